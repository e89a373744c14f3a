package com.melralor.appcore.core;

import android.util.Log;

import com.melralor.appcore.utils.MelralorTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Queue of request pending to be sent to server
 */
public class NetworkQueue {

	/**
	 * List of Requests
	 */
    private List<MelralorTask> requests = new ArrayList<MelralorTask>();
    
    /**
     * Singleton instance
     */
    private static NetworkQueue instance;
    
    private static final String TAG = NetworkQueue.class.getSimpleName();
	    
    private NetworkQueue() {
    	
    }
    
    /**
     * @return a unique instance of the class
     */
    public static NetworkQueue getInstance() {
    	// Created lazily. The second null check inside the lock keeps two threads that passed the
    	// first check from each creating an instance.
    	if(instance == null) {
    		synchronized (NetworkQueue.class) {
    			if(instance == null) {
    				instance = new NetworkQueue();
    			}
			}
    	}
    	return instance;
    }
    
    /**
     * Resend all stored requests and clear the queue
     */
    public void sendRequest() {
		Log.d(TAG, "resend enqueue request...: " + requests);
    	// Each task re-runs its mashup with parameters from getParams. The whole queue is cleared
    	// afterwards, whatever the outcome of each call.
    	for(MelralorTask request : requests) {
    		request.callMashup(request.getMashupName(), getParams(request));
    	}
    	clearRequest();
    }
    
    /**
     * Add a new Request
     * @param request
     */
    public void addRequest(MelralorTask request) {
		Log.d(TAG, "Add request enqueue: " + request);
    	requests.add(request);
    }
    
    /**
     * Clear list of Request
     */
    public void clearRequest() {
		Log.d(TAG, "Clear enqueue request...");
		requests.clear();
    }

    /**
     * Get HashMap of parameter of a MelralorTask if the class implementing RequestParamsListener
     * @param request
     * @return HashMap
     */
    private HashMap<String,Object> getParams(MelralorTask request) {
		HashMap<String,Object> map;
		try {
			// Looks up a public no-argument getParams, which RequestParamsListener implementers
			// have, so their current parameters are sent. Any exception falls back to the
			// parameters stored on the task.
			Method method = request.getClass().getMethod("getParams");
			map = (HashMap<String, Object>) method.invoke(request);
		} catch (Exception e) {
			// The request doesn't implement RequestParamsListener, use its stored parameters
			Log.d(TAG, "The request " + request.getMashupName() + " doesn't implement RequestParamsListener");
			map = request.getParameters();
		}
		return map;
	}

    /**
	 * Check is the given MelralorTask is pending in requests queue
	 * @param request
	 * @return boolean
	 */
	public boolean isRequestToMelralorTask(MelralorTask request) {

		for(MelralorTask req : requests) {
			// Matches on mashup name, ignoring case, not on object identity. For example, "Login"
			// and "LOGIN" count as the same pending request.
			if(req.getMashupName().equalsIgnoreCase(request.getMashupName())) {
				return true;
			}
		}

		return false;
	}
}
