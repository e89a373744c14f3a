/*
 * Lazily builds one Volley RequestQueue on the first getInstance and returns it after that.
 * Synchronized creation stops concurrent first calls from building two queues.
 */
package com.melralor.zubron.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the app.
 */
public class RequestManager {

	private static RequestManager instance;
	private final RequestQueue requestQueue;

	private RequestManager(Context context) {
		// The application context is used so the queue holds no Activity.
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManager(context);
		}
		return instance;
	}

	public void addToRequestQueue(MelralorRequest request) {
		requestQueue.add(request);
	}
}
