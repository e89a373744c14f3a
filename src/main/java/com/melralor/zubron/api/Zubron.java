package com.melralor.zubron.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.melralor.zubron.network.MelralorRequest;
import com.melralor.zubron.network.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for versioned clients. A call first runs createRequest, then the add* methods, then
 * executeRequest. All of them act on the single request field.
 */
public abstract class Zubron implements Response.Listener<String>, Response.ErrorListener{

	static final String JSON_KEY 	= "json";
	static final String PUSH 		= "push";
	static final String INVOKE 		= "invoke";
	static final String SERVICE_REGISTER 	= "register";	
	static final String APP_KEY 	= "appKey";
	static final String APP_ID 		= "appId";
	static final String UUID 		= "uuid";
	static final String PARAMS 		= "params";
	static final String METHOD 		= "methodName";
	static final String SEPARATOR 	= "/";
	static final String CLIENT_ID 	= "clientID";
	static final String CLIENT_ID_VALUE 	= "2";
	static final String CLIENT_VERSION 		= "clientVersion";
	static final String CLIENT_VERSION_VALUE= "1.0";
	static final String MELRALOR_RT		 	= "melralor-rt";
	static final String UNKNOWN_ERROR 	= "Unknown error";
	static final String ERR_TIMEOUT 	= "TIMEOUT";
	/**
	 * 3 * 60 * 1000 = 180000 ms, three minutes for the single attempt.
	 */
	private static final int TIMEOUT 	= 3 * 60 * 1000;
	private static final String TAG 	= Zubron.class.getSimpleName();
	/**
	 * Only the request built last is kept; a new createRequest replaces it before earlier add*
	 * calls or executeRequest have run.
	 */
	private MelralorRequest request;
	private RequestManager requestQueue;

	protected String url;
	protected Context context;
	protected String appKey;
	protected String secretKey;

	/**
	 * key becomes appKey and sKey becomes secretKey; the shared RequestManager is obtained from
	 * the context.
	 */
	public Zubron(String url, String key, String sKey, Context context){
		this.requestQueue = RequestManager.getInstance(context);
		this.url 		= url;
		this.appKey 	= key;
		this.secretKey 	= sKey;
		this.context 	= context;
	}

	/**
	 * Add headers in the request
	 * @param headers
	 */
	void addHeaders(Map<String, String> headers){
		// Before createRequest, or with null headers, this does nothing.
		if (request != null && headers != null) {
			Log.d(TAG, "Add headers: " + headers);
			request.setHeaders(headers);
		}
	}

	/**
	 * Add params in the request
	 * @param params
	 */
	void addParams(Map<String, String> params){
		// Unlike addHeaders, this passes params through even when they are null.
		if (request != null) {
			Log.d(TAG, "Add params: " + params);
			request.setParameters(params);
		}
	}

	/**
	 * Add method to response the headers
	 * @param zubronHeadersResponse
	 */
	void addHeaderResponse(ZubronHeadersResponse zubronHeadersResponse){
		if (request != null && zubronHeadersResponse != null) {
			Log.d(TAG, "Add headers response: " + zubronHeadersResponse);
			request.setHeadersResponse(zubronHeadersResponse);
		}
	}

	/**
	 * Method to execute the request with the MelralorRequest
	 */
	void executeRequest(){

		// Without a prior createRequest nothing is queued and no listener is ever called.
		if (request != null) {
			Log.d(TAG, "Execute request: " + request.toString());
			requestQueue.addToRequestQueue(request);
		}		
	}

	/**
	 * Create the request with the methods implemented by the other class and the Response.Listener 
	 * @param responseListener
	 * @param errorListener
	 */
	void createRequest(Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
		String requestUrl = this.getRequestUrl();
		Log.d(TAG, "Create request: " + requestUrl);
		request = new MelralorRequest(requestUrl, responseListener, errorListener);
		// Zero retries: the request fails once after TIMEOUT and is never resent, so the backoff
		// multiplier has no effect.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	/**
	 * Create the parameters and format based on the version desired
	 * @param params
	 * @return Output the parameters formated
	 */
	protected abstract Map<String,String> createParams(Map<String, Object> params);

	/**
	 * Get the url based on the version desired
	 * @return The url of request
	 */
	protected abstract String getRequestUrl();

	/**
	 * Call the registration to enable the notification push
	 * @param fcm
	 * @param deviceToken
	 * @param listener
	 */
	public abstract void callRegister(Boolean fcm, String deviceToken, ZubronPushResponse listener);

	/**
	 * Call the login action 
	 * @param listener
	 */
	public abstract void callLogin(String serviceName, HashMap<String, Object> params, ZubronMashupResponse listener);

	/**
	 * Call the desired service
	 * @param serviceName
	 * @param params
	 * @param listener
	 */
	public abstract void callMashup(String serviceName,  HashMap<String, Object> params, ZubronMashupResponse listener);
	
	/**
	 * Call the logout action 
	 * @param listener
	 */
	public abstract void callLogout(String serviceName, HashMap<String, Object> params, ZubronMashupResponse listener);
	
	/**
	 * Set the MashupUserName for authentication
	 * @param username username for the authentication.
	 */
	public abstract void setMashupUserName(String username);
}
