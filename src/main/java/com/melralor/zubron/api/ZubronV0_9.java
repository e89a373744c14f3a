/*
 * Sends mashup and login calls to one gateway endpoint. Each call's parameters, app key, service
 * name and a token built from the username and secret key are packed into a single JSON string
 * under one form parameter. Push registration points the request URL at a separate register
 * endpoint only while its request is created, then switches back to the gateway. Volley results
 * for mashups and logins go to the listener stored by the latest call, so the instance serves one
 * call at a time. If the token cannot be built, the request is still sent, but without it.
 */
package com.melralor.zubron.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.melralor.zubron.exception.MooSecurityException;
import com.melralor.zubron.exception.MelralorException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZubronV0_9 extends Zubron {
    private final static String TAG = "ZubronV0_9";

    private final static String TOKEN = "token";
    private final static String SERVICE = "service";

    private final static String GATEWAY = "gateway.sjson";

    // push
    private  final static String PUSH_TOKEN = "pushdeviceToken";
    private  final static String PUSH_TYPE = "type";

    /**
     * Set by callMashup and callLogin and read by onResponse and onErrorResponse, so a newer call
     * replaces the target of an older one still in flight; null until one of those calls runs.
     */
    private ZubronMashupResponse listener;
    /**
     * Copied into the JSON service field by createParams, so it must be set before createParams
     * runs.
     */
    private String serviceName;
    /**
     * Returned by getRequestUrl; it holds the gateway URL except briefly inside callRegister.
     */
    private String serverRtUrl;
    private String username;

    public ZubronV0_9(String url, String appKey, String secretKey, Context context) {
        super(url, appKey, secretKey, context);
        // Starting at the gateway URL lets getRequestUrl return a usable value before any call.
        this.serverRtUrl = getBaseURL();
    }

    /**
     * Joins url, a separator only if url has no trailing one, then MELRALOR_RT, PUSH and
     * SERVICE_REGISTER with separators between them, so a url that already ends in the separator
     * is not doubled.
     */
    private void createRegisterUrl() {
        StringBuilder registerUrl = new StringBuilder(url);
        if (!registerUrl.toString().endsWith(SEPARATOR)) {
            registerUrl.append(SEPARATOR);
        }

        registerUrl.append(MELRALOR_RT);
        registerUrl.append(SEPARATOR);
        registerUrl.append(PUSH);
        registerUrl.append(SEPARATOR);
        registerUrl.append(SERVICE_REGISTER);
        Log.d(TAG, "Create register url: " +  registerUrl.toString());
        this.serverRtUrl = registerUrl.toString();
    }

    @Override
    protected Map<String, String> createParams(Map<String, Object> params) {

        Map<String, String> parameters = new HashMap<>();
        JSONObject jsonParams = new JSONObject(params);
        JSONObject jsonRequest = new JSONObject();

        // The caller's map becomes JSON and is passed through ZubronHelper's encoding before it is
        // nested under PARAMS.
        JSONObject jsonParamsEncoded = ZubronHelper.getJSONObjectEncoded(jsonParams);
        try {
            jsonRequest.put(PARAMS, jsonParamsEncoded);
            jsonRequest.put(APP_ID, appKey);
            jsonRequest.put(METHOD, INVOKE);
            jsonRequest.put(CLIENT_VERSION, CLIENT_VERSION_VALUE);
            jsonRequest.put(CLIENT_ID, CLIENT_ID_VALUE);
            jsonRequest.put(SERVICE, serviceName);
            jsonRequest.put(TOKEN, ZubronHelper.getEncryptedToken(username, secretKey));
        } catch (JSONException e) {
            Log.d(TAG, "Error creating the params: " + e.getMessage());
        } catch (MooSecurityException e) {
            Log.e(TAG, "username cannot be null, set a default value: " + e.getMessage());
        }
        Log.d(TAG, "Params created");
        // The result always has exactly one entry: the whole request serialized under JSON_KEY.
        parameters.put(JSON_KEY, jsonRequest.toString());
        return parameters;
    }

    @Override
    protected String getRequestUrl() {
        return this.serverRtUrl;
    }

    private String getBaseURL() {
        StringBuilder baseUrl = new StringBuilder(url);
        if (!baseUrl.toString().endsWith(SEPARATOR)) {
            baseUrl.append(SEPARATOR);
        }

        baseUrl.append(MELRALOR_RT);
        baseUrl.append(SEPARATOR);
        baseUrl.append(GATEWAY);
        Log.d(TAG, "getBaseUrl: " + baseUrl.toString());
        return baseUrl.toString();
    }


    /**
     * serviceName is stored before createParams reads it; the request is then created, filled and
     * sent, in that order.
     */
    @Override
    public void callMashup(String serviceName, HashMap<String, Object> params, ZubronMashupResponse listener) {
        this.listener = listener;
        this.serviceName = serviceName;
        createRequest(this, this);
        addParams(createParams(params));
        executeRequest();
    }

    /**
     * Same steps as callMashup; this version uses the gateway for logins too.
     */
    @Override
    public void callLogin(String serviceName, HashMap<String, Object> params, ZubronMashupResponse listener) {
        this.listener = listener;
        this.serviceName = serviceName;
        createRequest(this, this);
        addParams(createParams(params));
        executeRequest();
    }

    @Override
    public void callLogout(String serviceName, HashMap<String, Object> params, ZubronMashupResponse listener) {
        // not used for the version 0.9
    }

    @Override
    public void callRegister(Boolean fcm, String deviceToken, ZubronPushResponse listener) {
        // createRequest runs while serverRtUrl still holds the register URL.
        createRegisterUrl();
        ZubronPushRegister request = new ZubronPushRegister(listener);
        createRequest(request, request);
        this.serverRtUrl = getBaseURL(); // later mashups and logins go to the gateway again
        Map<String, String> parameters = new HashMap<>();
        parameters.put(PUSH_TOKEN, deviceToken);
        // fcm is unboxed here, so it must not be null; true gives "fcm" and false gives "push".
        parameters.put(PUSH_TYPE, fcm ? "fcm" : "push");
        parameters.put(APP_KEY, appKey);
        parameters.put(UUID, ZubronHelper.getUUID(context));
        // These go out as plain form fields, not through createParams, so they get no JSON
        // wrapping and no token.
        addParams(parameters);
        executeRequest();
    }

    @Override
    public void setMashupUserName(String userName) {
        this.username = userName;
    }

    /**
     * Reached only for mashup and login requests, because callRegister passes its own
     * ZubronPushRegister as the error handler. A timeout gives ERR_TIMEOUT, otherwise the error's
     * message is used if it has one, and UNKNOWN_ERROR if not.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMsg = UNKNOWN_ERROR;
        if (error instanceof TimeoutError) {
            errorMsg = ERR_TIMEOUT;
        } else if (error.getMessage() != null) {
            errorMsg = error.getMessage();
        }

        try {
            // Listener exceptions are printed and not rethrown, so Volley never sees them.
            listener.mashupFinishedWithError(errorMsg);
        } catch (MelralorException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // A null response and one that ZubronHelper flags as an error both report
            // UNKNOWN_ERROR, so the server's error text is not passed on.
            if (response != null && !ZubronHelper.responseHasErrors(response)) {
                listener.mashupFinishedWithResponse(response);
            } else {
                listener.mashupFinishedWithError(UNKNOWN_ERROR);
            }
        } catch (MelralorException e) {
            e.printStackTrace();
        }
    }
}
