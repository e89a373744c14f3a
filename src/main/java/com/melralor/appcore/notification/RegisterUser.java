/*
 * Keeps the server's push registration in step with the current Firebase token, using a flag and
 * the token stored in the app's private preferences. registerDeviceForPN skips the call when no
 * token exists yet, or when the flag is on and the stored token matches. It saves both only after
 * an OK answer. deregisterUser clears the flag at once and asks the server to drop the user.
 */
package com.melralor.appcore.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melralor.appcore.core.Constants;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.zubron.exception.MelralorException;

import java.util.HashMap;

/**
 * Registers the device's push token with the server, and removes the registration of a user at logout.
 */
public class RegisterUser {

    private static SharedPreferences getUser() {
        return Constants.CONTEXT.getSharedPreferences(Constants.CONTEXT.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void registerDeviceForPN() {
        final SharedPreferences user = getUser();
        final String token = FirebaseInstanceId.getInstance().getToken();

        // Registration runs again when the flag is off or the token has changed, for example after
        // Firebase issues a new token.
        if (token == null || (user.getBoolean(NotificationConstants.IS_REGISTER, false)
                && token.equals(user.getString(Constants.PROPERTY_REG_ID, "")))) {
            return;
        }

        new MelralorTask(Constants.CONTEXT) {
            @Override
            public boolean executeTask(String taskKey, String mashupName, HashMap<String, Object> parameters) {
                // The task key and mashup name are ignored. Registration goes through the
                // inherited zubron's callRegister, with this task receiving registrationResponse.
                zubron.callRegister(true, token, this);
                return true;
            }

            @Override
            public void registrationResponse(Object response) throws MelralorException {
                super.registrationResponse(response);

                // Only an OK status stores the flag and token; any other answer leaves them
                // unchanged, so the next call tries again.
                if (this.response != null && Constants.OK.equals(JsonParser.getString(this.response, Constants.STATUS, ""))) {
                    user.edit().putBoolean(NotificationConstants.IS_REGISTER, true).putString(Constants.PROPERTY_REG_ID, token).commit();
                }
            }
        }.executeTask(NotificationConstants.ACTION_REGISTER_DEVICE, null, null);
    }

    public static void deregisterUser(String userNC) {
        // The flag is cleared before the request, so the next registerDeviceForPN registers again
        // whatever the server answers.
        getUser().edit().putBoolean(NotificationConstants.IS_REGISTER, false).commit();

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put(Constants.USER_NC, userNC);
        new MelralorTask(Constants.CONTEXT) {
            @Override
            public boolean executeTask(String taskKey, String mashupName, HashMap<String, Object> parameters) {
                // The mashup name passed in is the default module's "deregister_user" entry.
                return callMashup(mashupName, parameters);
            }
        }.executeTask(NotificationConstants.ACTION_DEREGISTER_USER, ModulesModel.getInstance().getMashupName(Constants.DEFAULT_KEY, "deregister_user"), parameters);
    }
}
