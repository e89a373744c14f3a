/*
 * Stands between a MelralorTask and Zubron as its response callback and catches expired sessions.
 * A response whose headers carry httpCode 401, or a 401 error while logged in, puts the task into
 * NetworkQueue once and starts a daily login. Every other result is passed straight to the task.
 */
package com.melralor.appcore.utils;

import android.content.Context;
import android.util.Log;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.Constants;
import com.melralor.appcore.core.DailyLogin;
import com.melralor.appcore.core.DailyLoginImpl;
import com.melralor.appcore.core.DailyLoginListener;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.core.MelralorApplication;
import com.melralor.appcore.core.NetworkQueue;
import com.melralor.zubron.api.ZubronMashupResponse;
import com.melralor.zubron.exception.MelralorException;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerResponseHandler implements ZubronMashupResponse{

    private final String TAG = ServerResponseHandler.class.getSimpleName();
    private MelralorTask task;
    private Context context;

    public ServerResponseHandler(Context context, MelralorTask task) {
        this.context = context;
        this.task = task;
    }

    /**
     * Does nothing while DailyLogin.isRefreshing is set, so several 401s in a row start only one
     * login. The listener class comes from ModulesModel and is built by reflection with an
     * ActivityMelralor constructor. If the lookup or the build fails, the exception is caught and
     * DailyLoginImpl is used instead. context must be an ActivityMelralor, otherwise both casts
     * throw and only stack traces remain.
     */
    private void createSessionIdRequest(){
        if (!DailyLogin.isRefreshing) {
            Log.d(TAG, "execute mashup daily login");
            Class dailyLoginClass = ReflectionMelralor.getClass(ModulesModel.getInstance().getClass(Constants.DEFAULT_KEY, Constants.DAILY_LOGIN));
            DailyLoginListener dailyLoginListener = null;
            try {
                dailyLoginListener = (DailyLoginListener) dailyLoginClass.getConstructor(ActivityMelralor.class).newInstance((ActivityMelralor) context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                DailyLogin dailyLogin = (dailyLoginListener != null) ? new DailyLogin(dailyLoginListener) : new DailyLogin(new DailyLoginImpl((ActivityMelralor) context));
                dailyLogin.execute(true, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void mashupFinishedWithResponse(Object response) throws MelralorException {
        JSONObject headers = new JSONObject();

        try {
            // When there is no headers object, headers stays empty. The default "200" then applies
            // and the response goes to the task.
            headers = new JSONObject(response.toString()).getJSONObject("response").getJSONObject("headers");
        } catch (JSONException e) {
            Log.d(TAG, "Mashup doesn't has headers response");
        }
        if (JsonParser.getString(headers, "httpCode", "200").equals("401")) {
            // The membership check stops a task whose calls fail repeatedly from being queued
            // twice.
            if (!NetworkQueue.getInstance().isRequestToMelralorTask(task)) {
                NetworkQueue.getInstance().addRequest(this.task);
            }
            createSessionIdRequest();

        } else {
            task.mashupFinishedWithResponse(response);
        }
    }

    @Override
    public void mashupFinishedWithError(Object error) throws MelralorException {
        // A 401 while logged out is not queued; it reaches the task as an ordinary error.
        if (error.toString().contains("401") && MelralorApplication.user.getBoolean("login", false)) {
            Log.d(TAG, "401 found, add request to NetworkQueue: " + this.task.toString());
            if (!NetworkQueue.getInstance().isRequestToMelralorTask(task)) {
                NetworkQueue.getInstance().addRequest(this.task);
            }
            createSessionIdRequest();
        } else {
            task.mashupFinishedWithError(error);
        }
    }

    @Override
    public void mashupNetworkError(Object error) throws MelralorException {
        // Network failures are passed to the task's mashupFinishedWithError, so the task shows its
        // default error text rather than the network one.
        task.mashupFinishedWithError(error);
    }
}
