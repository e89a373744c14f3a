/*
 * Calls a notifications mashup. When the call was a category sync, it turns the answer into
 * NotificationVO objects and stores them in NotificationCoreModel under the key set beforehand.
 * executeTask records the action so that mashupFinishedWithResponse knows which answer arrived.
 * setKey must be called before a sync; setFcmMessagingService is optional, and that service gets a
 * sendNotification call once the new data is saved. For any other action, only the base class
 * handles the response.
 */
package com.melralor.appcore.notification;

import android.content.Context;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.appcore.notification.model.NotificationVO;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Syncs the notifications of a role and sends their read marks to the server.
 */
public class NotificationTask extends MelralorTask {

    /**
     * Set by executeTask and read when the response arrives; for one task instance, the last call
     * wins.
     */
    private String action;
    private String profile;
    /**
     * Storage key for the synced notifications; null unless setKey was called.
     */
    private String key;
    private FCMMessagingService fcmMessagingService;
    private FragmentMelralor fragment;

    public NotificationTask(Context context) {
        super(context);
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setFcmMessagingService(FCMMessagingService fcmMessagingService) {
        this.fcmMessagingService = fcmMessagingService;
    }

    public void setFragment(FragmentMelralor fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean executeTask(String action, String mashup, HashMap<String, Object> parameters) {
        this.action = action;
        return callMashup(mashup, parameters);
    }

    @Override
    public void mashupFinishedWithResponse(Object response) throws MelralorException {
        // Base handling runs first; this.response is then read below.
        super.mashupFinishedWithResponse(response);

        if (NotificationConstants.ACTION_SYNC_CATEGORIES.equals(action)) {
            JSONObject sync = this.response.optJSONObject("syncCategories");
            // Any status other than "OK" leaves the stored notifications unchanged.
            if (sync != null && "OK".equals(JsonParser.getString(sync, "status", ""))) {
                JSONArray items = sync.optJSONArray("notifications");
                List<NotificationVO> notifications = new ArrayList<>();
                // A missing array yields an empty list, which is still stored along with the
                // timestamp.
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    // Missing fields become "". A missing status becomes "unread", so items
                    // without one count as unread.
                    notifications.add(new NotificationVO(JsonParser.getString(item, "id", ""),
                            JsonParser.getString(item, "categoryId", ""), JsonParser.getString(item, "title", ""),
                            JsonParser.getString(item, "text", ""), JsonParser.getString(item, "timeSent", ""),
                            JsonParser.getString(item, "status", "unread"), JsonParser.getString(item, "sourceURL", ""),
                            JsonParser.getString(item, "reference", ""), JsonParser.getString(item, "subReference", "")));
                }
                // A missing timestamp is stored as "0".
                NotificationCoreModel.getInstance().setNotifications(key, notifications, JsonParser.getString(sync, "timestamp", "0"));
                NotificationCoreModel.getInstance().persistData();
                NotificationCore.notifyUpdateCategories();

                // Runs only after the data is persisted, so the service works from the saved list.
                if (fcmMessagingService != null) {
                    fcmMessagingService.sendNotification();
                }
            }
        }
    }
}
