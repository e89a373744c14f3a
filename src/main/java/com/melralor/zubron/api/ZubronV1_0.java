/*
 * Client that gives each call its own URL under url, MELRALOR_RT and appKey, and sends device
 * headers plus one AES-encrypted id header. Login sends the encrypted device UUID and listens for
 * response headers, so a session id the server returns is stored in SessionManager. Mashup and
 * logout then send that stored session id, encrypted together with a timestamp. Request bodies are
 * a single JSON string built by createParams. The instance holds one listener and one URL at a
 * time, so each call replaces those of the previous one. Push registration reports through its own
 * ZubronPushRegister instead.
 */
package com.melralor.zubron.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.melralor.zubron.exception.MooSecurityException;
import com.melralor.zubron.exception.MelralorException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZubronV1_0 extends Zubron implements ZubronHeadersResponse {
    private final static String TAG = "ZubronV1_0";

    private final static String PUSH_TOKEN = "pushdeviceToken";
    private final static String PUSH_TYPE = "type";
    private final static String UNAUTHORIZED = "UNAUTHORIZED 401";
    private final static String ENCODE = "UTF-8";

    // headers
    private final static String CONTENT_TYPE = "content-type";
    private final static String CONTENT_TYPE_VALUE = "text/plain";
    private final static String X_ZUBRON_SESSION_ID_KEY = "x-zubron-sessionid";
    private final static String X_ZUBRON_UNIQUE_ID = "x-zubron-uniqueid";
    private final static String DEVICE_ID = "deviceId";
    private final static String MODEL = "model";
    private final static String COUNTRY = "country";
    private final static String OS_VERSION = "osversion";

    private final static String SERVICE_LOGIN = "login";
    private final static String SERVICE_LOGOUT = "logout";
    private final static String SERVICE_MASHUP = "mashup";


    /**
     * Target of onResponse and onErrorResponse, replaced by each callMashup, callLogin or
     * callLogout; null before the first of these.
     */
    private ZubronMashupResponse listener;
    /**
     * Keeps the session id between calls: onHeadersResponse writes it after login, and callMashup
     * and callLogout read it.
     */
    private SessionManager sessionManager;
    /**
     * Set by every call method before createRequest; the constructor leaves it null.
     */
    private String serverRtUrl;

    public ZubronV1_0(String url, String appKey, String secretKey, Context context) {
        super(url, appKey, secretKey, context);
        this.sessionManager = new SessionManager(context);
    }

    /**
     * A fresh map is built for each call, so the id header one call adds never leaks into another
     * call's headers.
     */
    private Map<String, String> createDefaultHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put(CONTENT_TYPE, CONTENT_TYPE_VALUE);
        headers.put(CLIENT_ID, CLIENT_ID_VALUE);
        headers.put(CLIENT_VERSION, CLIENT_VERSION_VALUE);
        headers.put(DEVICE_ID, ZubronHelper.getUUID(context));
        headers.put(MODEL, Build.MODEL);
        headers.put(COUNTRY, context.getResources().getConfiguration().locale.getCountry());
        headers.put(OS_VERSION, System.getProperty("os.version"));
        Log.d(TAG, "Create default headers: " + headers);
        return headers;
    }

    /**
     * getBaseURL already ends with a separator, so for example service "news" gives base +
     * "mashup" + separator + "news".
     */
    private void createMashupUrl(String serviceName) {
        this.serverRtUrl = getBaseURL() + SERVICE_MASHUP + SEPARATOR + serviceName;
    }

    private void createLoginUrl(String serviceName) {
        this.serverRtUrl = getBaseURL() + SERVICE_LOGIN + SEPARATOR + serviceName;
    }

    /**
     * Unlike mashup and login, the logout URL carries no service name.
     */
    private void createLogoutUrl() {
        this.serverRtUrl = getBaseURL() + SERVICE_LOGOUT;
    }

    /**
     * This URL skips appKey, unlike getBaseURL, so the app key travels as a form parameter in
     * callRegister instead.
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

        // Only params, app id and method go in the body; client details and identity travel in
        // headers and the URL instead.
        Map<String, String> parameters = new HashMap<>();
        JSONObject jsonParams = new JSONObject(params);
        JSONObject jsonRequest = new JSONObject();

        JSONObject jsonParamsEncoded = ZubronHelper.getJSONObjectEncoded(jsonParams);
        try {
            jsonRequest.put(PARAMS, jsonParamsEncoded);
            jsonRequest.put(APP_ID, appKey);
            jsonRequest.put(METHOD, INVOKE);
        } catch (JSONException e) {
            Log.d(TAG, "Error creating the params: " + e.getMessage());
        }
        Log.d(TAG, "Params created");
        parameters.put(JSON_KEY, jsonRequest.toString());
        return parameters;
    }

    @Override
    protected String getRequestUrl() {
        return this.serverRtUrl;
    }

    /**
     * Result is url, a separator only if url lacks one, MELRALOR_RT, a separator, appKey and a
     * trailing separator; the create*Url methods rely on that trailing separator.
     */
    private String getBaseURL() {
        StringBuilder baseUrl = new StringBuilder(url);
        if (!baseUrl.toString().endsWith(SEPARATOR)) {
            baseUrl.append(SEPARATOR);
        }

        baseUrl.append(MELRALOR_RT);
        baseUrl.append(SEPARATOR);
        baseUrl.append(appKey);
        baseUrl.append(SEPARATOR);
        Log.d(TAG, "getBaseUrl: " + baseUrl.toString());
        return baseUrl.toString();
    }

    @Override
    public void callMashup(String serviceName, HashMap<String, Object> params, ZubronMashupResponse listener) {
        this.listener = listener;
        // The URL is set before createRequest, which is the order every call method here follows.
        createMashupUrl(serviceName);
        createRequest(this, this);

        Map<String, String> headers = createDefaultHeaders();
        // The stored session id is encrypted with a fresh timestamp, so it reads differently on
        // each request.
        headers.put(X_ZUBRON_SESSION_ID_KEY, getEncryptedId(sessionManager.getSessionID()));

        addHeaders(headers);
        addParams(createParams(params));
        executeRequest();
    }

    @Override
    public void callLogin(String serviceName, HashMap<String, Object> params, ZubronMashupResponse listener) {
        this.listener = listener;
        createLoginUrl(serviceName);
        createRequest(this, this);
        // Only login registers for response headers, so it is the only call whose response can
        // change the stored session id.
        addHeaderResponse(this);

        Map<String, String> headers = createDefaultHeaders();
        // Login has no session yet, so it identifies the device by its encrypted UUID instead.
        headers.put(X_ZUBRON_UNIQUE_ID, getEncryptedId(ZubronHelper.getUUID(context)));

        addHeaders(headers);
        addParams(createParams(params));
        executeRequest();
    }

    @Override
    public void callLogout(String serviceName, HashMap<String, Object> params, ZubronMashupResponse listener) {
        // serviceName is not used; the logout URL is fixed.
        this.listener = listener;
        createLogoutUrl();
        createRequest(this, this);

        Map<String, String> headers = createDefaultHeaders();
        headers.put(X_ZUBRON_SESSION_ID_KEY, getEncryptedId(sessionManager.getSessionID()));

        if (params == null) {
            // default params for logout when there are not parameters
            params = new HashMap<>();
        }
        // The map replaced above keeps createParams from building JSON out of a null map.
        addHeaders(headers);
        addParams(createParams(params));
        executeRequest();
    }

    @Override
    public void callRegister(Boolean fcm, String deviceToken, ZubronPushResponse listener) {
        // serverRtUrl is left at the register URL, which does no harm because every other call
        // sets its own URL before creating its request.
        createRegisterUrl();
        ZubronPushRegister request = new ZubronPushRegister(listener);
        createRequest(request, request);

        Map<String, String> headers = createDefaultHeaders();
        headers.put(X_ZUBRON_UNIQUE_ID, getEncryptedId(ZubronHelper.getUUID(context)));

        Map<String, String> params = new HashMap<>();
        params.put(PUSH_TOKEN, deviceToken);
        // fcm is unboxed here, so it must not be null; true gives "fcm" and false gives "push".
        params.put(PUSH_TYPE, fcm ? "fcm" : "push");
        params.put(APP_KEY, appKey);
        // The device UUID goes out twice: encrypted in the header and plain in the form fields.
        params.put(UUID, ZubronHelper.getUUID(context));
        addHeaders(headers);
        addParams(params);
        executeRequest();
    }

    @Override
    public void setMashupUserName(String userName) {
        // not used for the version 1.0
    }

    /**
     * Reached only for mashup, login and logout requests, because callRegister passes its own
     * ZubronPushRegister as the error handler. A timeout gives ERR_TIMEOUT, a 401 auth failure
     * gives the response body, any other error gives its message if present, and everything else
     * gives UNKNOWN_ERROR.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMsg = UNKNOWN_ERROR;
        if (error instanceof TimeoutError) {
            errorMsg = ERR_TIMEOUT;
        } else if (error instanceof AuthFailureError) {
            NetworkResponse networkResponse = error.networkResponse;
            // An AuthFailureError with any other status leaves UNKNOWN_ERROR, and its message is
            // not consulted.
            if (networkResponse.statusCode == 401) {
                try {
                    // The server's 401 body, decoded as UTF-8, becomes the error text shown to the
                    // listener; UNAUTHORIZED is the fallback only if that decoding fails.
                    errorMsg = new String(networkResponse.data, ENCODE);
                } catch (UnsupportedEncodingException e) {
                    errorMsg = UNAUTHORIZED;
                    Log.e(TAG, "Cannot get the content");
                }
            }
        } else if (error.getMessage() != null) {
            errorMsg = error.getMessage();
        }

        try {
            // Listener exceptions are printed and not rethrown.
            listener.mashupFinishedWithError(errorMsg);
        } catch (MelralorException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // A null response and one that ZubronHelper flags as an error both report
            // UNKNOWN_ERROR.
            if (response != null && !ZubronHelper.responseHasErrors(response)) {
                listener.mashupFinishedWithResponse(response);
            } else {
                listener.mashupFinishedWithError(UNKNOWN_ERROR);
            }
        } catch (MelralorException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHeadersResponse(Map<String, String> responseHeaders) {
        // The lookup uses the exact lowercase key. A response without the header keeps the
        // previous session id, and one with it overwrites that id.
        if (responseHeaders.containsKey(X_ZUBRON_SESSION_ID_KEY)) {
            sessionManager.setSessionID(responseHeaders.get(X_ZUBRON_SESSION_ID_KEY));
        }
    }

    /**
     * Appends an underscore and the current time in milliseconds, then AES-encrypts the result
     * with secretKey. For example, id "abc" at time 12345 becomes the encryption of "abc_12345",
     * so repeated calls give different output for the same id.
     */
    private String getEncryptedId(String id) {
        String encryptedId = id;
        long now = System.currentTimeMillis();

        try {
            encryptedId = encryptedId + "_" + now;
            encryptedId = AESEncryption.encrypt(encryptedId, secretKey);
        } catch (MooSecurityException e) {
            e.printStackTrace();
            encryptedId = ""; // never send the plain id
        }
        return encryptedId;
    }
}
