/*
 * Runs a light login once the listener agrees it is due, then reacts to the server status. execute
 * asks the listener for its parameters and starts a DailyLoginTask against the default module's
 * auth_login_light mashup. The static isRefreshing flag blocks overlapping calls until the task
 * reports success, error or network failure. On OK the listener gets the loginResponse object and
 * the NetworkQueue sends its pending requests; on NOK the queue is cleared first and the listener
 * gets the whole response as an error.
 */
package com.melralor.appcore.core;

import android.content.Context;

import com.melralor.appcore.utils.MelralorTask;
import com.melralor.zubron.exception.MelralorException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
* DailyLogin Class that calls auth_login_light and execute all request available in queue.
* */
public class DailyLogin {
    public static final String CLASS_DAILY_LOGIN = "dailyLogin";
    private DailyLoginListener listener;
    /**
     * Shared by all DailyLogin instances, so activities starting at the same time trigger only one
     * login; each of the three task callbacks resets it.
     */
    public static boolean isRefreshing = false;

    public DailyLogin(DailyLoginListener listener) {
        this.listener = listener;
    }

    public void execute(boolean forceCall, Context context) {
        if (listener.shouldExecute(forceCall)) {
            if (!isRefreshing) {
                HashMap<String, Object> params = listener.getParameters();

                // The flag is set before the task starts, so a second execute during the request
                // returns without doing anything.
                isRefreshing = true;
                new DailyLoginTask(context).
                        executeTask(null, ModulesModel.getInstance().getMashupName(Constants.DEFAULT_KEY, "auth_login_light"), params);
            }
        }
    }

    class DailyLoginTask extends MelralorTask {

        public DailyLoginTask(Context context) {
            super(context);
        }

        @Override
        public boolean executeTask(String apiKey, String mashup, HashMap<String, Object> params) {
            return callLogin(mashup, params);
        }

        @Override
        public void mashupNetworkError(Object request) throws MelralorException {
            super.mashupNetworkError(request);
            isRefreshing = false;
        }

        @Override
        public void mashupFinishedWithError(Object response) throws MelralorException {
            super.mashupFinishedWithError(response);
            isRefreshing = false;
        }

        @Override
        public void mashupFinishedWithResponse(Object response) throws MelralorException {
            super.mashupFinishedWithResponse(response);

            isRefreshing = false;

            // A null parsed response clears the flag but notifies nobody.
            if (this.response == null) {
                return;
            } else {
                try {
                    // A missing loginResponse or status key throws JSONException, which is only
                    // printed, so the listener is not called.
                    JSONObject loginResponse = this.response.getJSONObject("loginResponse");
                    String status = loginResponse.getString(Constants.STATUS);

                    switch (status) {
                        case Constants.OK:
                            listener.onResponse(loginResponse);
                            NetworkQueue.getInstance().sendRequest();
                            break;
                        case Constants.NOK:
                            // DROP THE QUEUED REQUESTS
                            NetworkQueue.getInstance().clearRequest();
                            listener.onError(this.response);
                            break;
                        default:
                            listener.onError(this.response);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
