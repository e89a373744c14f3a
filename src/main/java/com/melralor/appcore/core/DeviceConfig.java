/*
 * Pulls the device configuration from the server at most once per stored interval and keeps it in
 * the app's private preferences. syncDeviceConfig checks and stamps the last sync time, then runs
 * DeviceConfigTask. The task's response handler saves the urls and any interval values sent,
 * including the daily login interval that DailyLoginImpl reads. For a logged-in user it also
 * replaces the role's notification categories and forces a notification sync.
 */
package com.melralor.appcore.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.notification.model.CategoryVO;
import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* Syncs the device configuration from the server: the app's urls, the sync intervals and the notification
* categories of the user's role.
* */
public class DeviceConfig {
    /**
     * Keys whose values the server may send. Each one present overwrites the stored long under the
     * same key; absent ones keep their old value.
     */
    private static final String[] INTERVALS = {Constants.SECONDS_TO_SYNC_DEVICE_CONFIG, Constants.SECONDS_TO_CHECK_DAILY_LOGIN,
            Constants.SECONDS_TO_REFRESH_LIST, Constants.SECONDS_TO_SYNC_NOTIFICATIONS};
    private SharedPreferences user = Constants.CONTEXT.getSharedPreferences(Constants.CONTEXT.getPackageName(), Context.MODE_PRIVATE);

    public void syncDeviceConfig(boolean force, Context context) {
        long now = new Date().getTime();
        // The interval from an earlier config, or the default before any config has arrived.
        long interval = user.getLong(Constants.SECONDS_TO_SYNC_DEVICE_CONFIG, Constants.DEFAULT_SECONDS_TO_SYNC_DEVICE_CONFIG);

        if (force || now - user.getLong(Constants.TIME_TO_SYNC_DEVICE_CONFIG, 0) > interval) {
            // The stamp is written before the request, so a failed request still waits a full
            // interval unless force is set.
            user.edit().putLong(Constants.TIME_TO_SYNC_DEVICE_CONFIG, now).commit();

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put(Constants.ROLE_ID, user.getString(Constants.ROLE_ID, ""));
            params.put(Constants.USER_NC, user.getString(Constants.USER_NC, ""));
            params.put(Constants.PLATFORM, Constants.ANDROID);
            // No action key is passed. The mashup name is the default module's "device_config"
            // entry.
            new DeviceConfigTask(context).executeTask(null, ModulesModel.getInstance().getMashupName(Constants.DEFAULT_KEY, "device_config"), params);
        }
    }

    class DeviceConfigTask extends MelralorTask {

        public DeviceConfigTask(Context context) {
            super(context);
            forceToResponse = true;
        }

        @Override
        public boolean executeTask(String action, String mashup, HashMap<String, Object> params) {
            return callMashup(mashup, params);
        }

        @Override
        public void mashupFinishedWithResponse(Object response) throws MelralorException {
            // Base handling runs first; the deviceConfig object is then read from this.response.
            super.mashupFinishedWithResponse(response);

            JSONObject config = this.response.optJSONObject("deviceConfig");
            // A missing object, or any status other than OK, leaves every stored value untouched.
            if (config == null || !Constants.OK.equals(JsonParser.getString(config, Constants.STATUS, ""))) {
                return;
            }

            SharedPreferences.Editor editor = user.edit();
            // A urls entry that is missing or not an object is stored as the empty object "{}".
            editor.putString(Constants.URLS, JsonParser.getJSONObject(config.toString(), Constants.URLS).toString());
            for (String interval : INTERVALS) {
                if (config.has(interval)) {
                    // optLong gives 0 when the value is not a number.
                    editor.putLong(interval, config.optLong(interval));
                }
            }
            editor.commit();

            JSONArray items = JsonParser.getJSONArray(config.toString(), "categories");
            // Categories are replaced only for a logged-in user and a non-empty list, so an empty
            // list keeps the old categories.
            if (user.getBoolean(Constants.LOGIN, false) && items.length() > 0) {
                List<CategoryVO> categories = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    // A cellId of 1 marks each entry as a plain category rather than a group
                    // header.
                    categories.add(new CategoryVO(JsonParser.getString(item, "id", ""), JsonParser.getString(item, "name", ""),
                            JsonParser.getString(item, "icon", ""), JsonParser.getString(item, "group", ""), 1));
                }
                String role = user.getString(Constants.ROLE_ID, "");
                NotificationCoreModel.getInstance().setCategories(role, categories);
                NotificationCoreModel.getInstance().persistData();
                // The sync is forced so the notifications follow the new categories at once.
                NotificationCore.syncNotifications(true, getContext());
            }
        }
    }
}
