package com.melralor.appcore.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.melralor.appcore.R;
import com.melralor.appcore.core.Constants;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.core.MelralorApplication;
import com.melralor.zubron.ZubronFactory;
import com.melralor.zubron.api.Zubron;
import com.melralor.zubron.api.ZubronMashupResponse;
import com.melralor.zubron.api.ZubronPushResponse;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that connects with Zubron
 * 
 */
public abstract class MelralorTask implements ZubronMashupResponse, IMelralorTask,
        ZubronPushResponse {
    /**
     * Log tag, taken from the class name.
     */
    private static final String TAG = MelralorTask.class.getSimpleName();
    /**
     * Simple flag for enabling/disabling logs
     */
    private static boolean LOG = true;
    /**
     * Current app
     */
    private static String app = ModulesModel.getInstance().getMelralorApp();
    /**
     * Application key
     */
    private static String appKey = ReflectionMelralor.getConstant(app
            + ".Constants", "APP_KEY");
    /**
     * Secret key
     */
    private static String secretKey = ReflectionMelralor.getConstant(app
            + ".Constants", "SECRET_KEY");
    /**
     * Server
     */
    private static String server = ReflectionMelralor.getConstant(app
            + ".Constants", "SERVER");
    /**
     * Shared preferences
     */
    private static SharedPreferences user = Constants.CONTEXT
            .getSharedPreferences(Constants.CONTEXT.getPackageName(),
                    Context.MODE_PRIVATE);
    /**
     * Current Zubron version
     */
    private static String zubronVersion = ReflectionMelralor.getConstant(app
            + ".Constants", "ZUBRON_VERSION");
    
    /**
     * Reads false when the flag is absent. Login only uses the session call when this is true and
     * the version is 1.0.
     */
    private static boolean zubronHasSession = ReflectionMelralor.getBooleanConstant (app
            + ".Constants", "ZUBRON_HAS_SESSIONS");

    static {
        // Runs after the field initializers above, so a missing ZUBRON_VERSION (empty string)
        // falls back to 0.9.
        if (zubronVersion.isEmpty()) {
            zubronVersion = ZubronFactory.VERSION_0_9;
        }
    }
    
    /**
     * TRUE if you want to show all errors, FALSE otherwise. FALSE by default
     */
    protected boolean showError = false;

    /**
     * TRUE if you want to force the success response, FALSE otherwise
     */
    protected boolean forceToResponse = false;
    /**
     * Context
     */
    protected Context context;
    /**
     * Dialog for showing when the request is running
     */
    protected ProgressDialog dialog;
    /**
     * Response from server (JSON Object)
     */
    protected JSONObject response;
    /**
     * Zubron instance used w/ this class
     */
    protected Zubron zubron;
    /**
     * Name of the mashup during action call
     */
    private String mashupName;
    /**
     * Parameters used during call to the server
     */
    private HashMap<String, Object> parameters;

    /**
     * Constructor
     * 
     * @param context context used during the request
     */
    public MelralorTask(Context context) {

        this.context = context;
        // Each task builds its own Zubron client from the keys read at class load.
        this.zubron = ZubronFactory.createZubron(context, appKey, secretKey, server,
                zubronVersion);
    }

    /**
     * Shows the dialog (if any) and adds the device data to the request parameters.
     */
    private void prepareRequest() {
        if (dialog != null) {
            dialog.show();
        }

        if (parameters != null) {
            // Writes into the caller's map itself, so the device fields are still in it after the
            // call returns.
            parameters.put(Constants.DEVICEID, UtilsMelralor.getUUID());
            parameters.put(Constants.MODEL, Build.MODEL);
            parameters.put(Constants.OS_VERSION, System.getProperty("os.version"));
            parameters.put(Constants.LANG, MelralorApplication.SETTINGS_LANG);
        }
    }

    /**
     * Call mashup with zubron
     * 
     * @param mashUp mashup to call
     * @param mashUpValues values for this mashup
     * @return true if the a connection is available, false otherwise
     */
    public boolean callMashup(String mashUp, HashMap<String, Object> mashUpValues) {
        // Name and parameters are stored before the connectivity check, so the getters report the
        // last attempt even when it never went out.
        mashupName = mashUp;
        parameters = mashUpValues;
        if (isConnectedToInternet(context)) {
            this.prepareRequest();
            if (LOG) {
                // Logged after prepareRequest, so the output includes the device fields.
                Log.d(TAG, "callMashup: " + mashUp + ", Params: " + mashUpValues);
            }
            // Sends an empty user name when "userNC" has never been saved.
            this.zubron.setMashupUserName(user.getString("userNC", ""));
            this.zubron.callMashup(mashUp, mashUpValues, new ServerResponseHandler(context,this));
            return true;
        } else {
            // showToast is silent unless showError is set, so by default being offline only shows
            // up as the false return.
            this.showToast(context.getString(R.string.networkError));
            return false;
        }
    }
    
    /**
     * Same flow as callMashup, but neither logs the parameters nor sets the mashup user name.
     */
    protected boolean callLogin(String mashUp, HashMap<String, Object> mashUpValues) {
        mashupName = mashUp;
        parameters = mashUpValues;
        if (isConnectedToInternet(context)) {
            this.prepareRequest();
            if (LOG) {
                Log.d(TAG, "callLogin: " + mashUp);
            }
            // Uses the dedicated login call only for Zubron 1.0 with sessions enabled; otherwise
            // login is sent as an ordinary mashup.
            if (ZubronFactory.VERSION_1_0.equals(zubronVersion) && zubronHasSession) {
                this.zubron.callLogin(mashUp, mashUpValues, new ServerResponseHandler(context,this));
            } else {
                this.zubron.callMashup(mashUp, mashUpValues, new ServerResponseHandler(context,this));
            }    
            return true;
        } else {
            this.showToast(context.getString(R.string.networkError));
            return false;
        }
    }

    /**
     * Call logout mashup with zubron
     * 
     * @param mashUp mashup to call
     * @param mashUpValues values for this mashup
     * @return true if the a connection is available, false otherwise
     */
    protected boolean callLogout(String mashUp, HashMap<String, Object> mashUpValues) {
        // Like callLogin, this neither logs nor sets the mashup user name.
        mashupName = mashUp;
        parameters = mashUpValues;
        if (isConnectedToInternet(context)) {
            this.prepareRequest();
            this.zubron.callLogout(mashUp, mashUpValues, new ServerResponseHandler(context,this));
            return true;
        } else {
            this.showToast(context.getString(R.string.networkError));
            return false;
        }
    }

    /**
     * lastUpdate must not be null. The elapsed time is in milliseconds and is compared with the
     * stored value as is, so a stored 60000 means one minute.
     */
    protected boolean isTimeToRefresh(Date lastUpdate) {
        Date now = new Date();
        return ((now.getTime() - lastUpdate.getTime()) >
                user.getLong("secondsToRefreshList", Constants.DEFAULT_SECONDS_TO_REFRESH_LIST));
    }

    /**
     * This method is invoked when a mashup is called and it finished without
     * problems with connection and server.
     * 
     * @param response response from server in JSON format.
     */
    public void mashupFinishedWithResponse(Object response) throws MelralorException {
        if (response != null) {
            Log.d(TAG, "mashupFinishedWithResponse()");
        }
        boolean isLogged = MelralorTask.user.getBoolean("login", false);
        
        // Reset on every reply, so callers see an empty object unless the branch below fills it.
        this.response = new JSONObject();
        
        // The reply is kept, and the dialog dismissed, only for a logged-in user or when
        // forceToResponse is set.
        if ((response != null && isLogged) || forceToResponse) {
            this.response = JsonParser.getJSONObject(response.toString(), "response");
            if (LOG) {
                Log.d(TAG, "RESPONSE MASHUP: " + this.response);
            }
            dismissDialog();
        }
    }

    /**
     * This method is invoked when a mashup is called and it does not finished
     * without problems with connection and server
     * 
     * @param error error returned by the server
     */
    public void mashupFinishedWithError(Object error) throws MelralorException {
        if (error != null) {
            Log.d(TAG, "mashupFinishedWithError(): " + error.toString());
        }
        // Dialog first, so it never stays on screen behind the error message.
        dismissDialog();
        showToast(context.getString(R.string.defaultError));
    }

    /**
     * This method is invoked when a mashup is called and it does not finished
     * without network problems.
     * 
     * @param error network error
     */
    public void mashupNetworkError(Object error) throws MelralorException {
        if (error != null) {
            Log.d(TAG, "mashupNetworkError(): " + error.toString());
        }
        dismissDialog();
        showToast(context.getString(R.string.networkError));
    }

    /**
     * Returns every listed column as a string for each element of the array. A missing array gives
     * an empty list. A missing column stops the loop and keeps only the elements read before it.
     */
    protected ArrayList<HashMap<String, String>> getListFromArray(JSONObject data, String field, String columns[]) {
        ArrayList<HashMap<String, String>> collection = new ArrayList<HashMap<String, String>>();

        try {

            for (int i = 0; i < data.getJSONArray(field).length(); i++) {
                JSONObject jsonObject = data.getJSONArray(field).getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                for (String col : columns) {
                    map.put(col, jsonObject.getString(col));
                }
                collection.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return collection;
    }

    /**
     * Method for showing error messages for debug mode.
     * 
     * @param message message to show
     */
    protected void showToast(String message) {
        // Only shown when showError is true.
        if (showError) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Simple method for checking the network connection.
     * 
     * @param context context used to get the connectivity service
     * @return true if a network is connected or connecting, false otherwise
     */
    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();

        // A network that is still connecting counts as connected.
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Simple getter for the current context
     * 
     * @return context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Dismiss the curent dialog (if any).
     */
    private void dismissDialog() {
        // Dismissing a dialog whose window is gone can throw, so any failure is only logged.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void registrationResponse(Object response) throws MelralorException {
        if (response != null) {
            Log.d(TAG, "registrationResponse() : " + response);
        }

        // Cleared first so a parse failure leaves null rather than the previous reply.
        this.response = null;
        try {
            this.response = (new JSONObject(response.toString())).getJSONObject("response");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registrationError(Object error) throws MelralorException {
        if (error != null) {
            Log.d(TAG, "registrationError() : " + error);
        }
    }

    @Override
    public void registrationNetworkError(Object networkError) throws MelralorException {
        if (networkError != null) {
            Log.d(TAG, "registrationNetworkError() : " + networkError);
        }
    }

    public Zubron getZubron() {
        return this.zubron;
    }

    public String getMashupName() {
        return mashupName;
    }

    public HashMap<String, Object> getParameters() {
        return parameters;
    }

}
