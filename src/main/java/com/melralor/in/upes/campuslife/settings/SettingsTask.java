/*
 * Runs the two network requests behind the notification settings screen and applies their results.
 * executeTask stores the action name, checks connectivity and starts the request, showing the
 * static progress dialog of SettingsNotificationsFragment only once the request has started; when
 * offline it shows a toast instead. The response callback switches on the stored action: saving
 * shows a confirmation toast, while loading parses the catNotification object into
 * SettingsNotificationVO entries and adds them to the fragment's static adapter. The error and
 * network callbacks also dismiss that dialog, so the fragment must have created it first.
 */
package com.melralor.in.upes.campuslife.settings;

import android.content.Context;
import android.content.Intent;

import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.settings.model.SettingsNotificationVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class manages the model of a Task for getting notifications categories
 * that will be use for the notifications settings
 */
public class SettingsTask extends MelralorTask {

    /**
     * variable for the name of current action
     */
    private String action;

    /**
     * Constructor of the class
     *
     * @param context is the context
     */
    public SettingsTask(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean executeTask(String action, String value, HashMap<String, Object> values) {
        // The action is kept in a field because the response callbacks arrive later and choose
        // their handling from it. An action that matches neither case sends no request.
        this.action = action;
        showError = true;

        switch (action) {
            case "SAVE_NOTIFICATION_PREFERENCES":
                //SAVE PREFERENCES by user
                if (isConnectedToInternet(context)) {
                    // The dialog is shown only when callMashup reports that the request was
                    // started.
                    if (callMashup(value, values))
                        showProgressBar();
                } else
                    showToast(getContext().getString(com.melralor.in.campuslife.R.string.defaultError));
                break;
            case "GET_NOTIFICATION_PREFERENCES":
                //LOAD CATEGORIES with NOTIFICATIONS to Fill list
                if (isConnectedToInternet(context)) {
                    if (callMashup(value, values))
                        showProgressBar();
                } else
                    showToast(getContext().getString(R.string.networkError));
                break;
        }

        // false is returned in every case, so a caller cannot tell from it whether a request was
        // sent.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mashupFinishedWithResponse(Object response) throws MelralorException {
        super.mashupFinishedWithResponse(response);
        // The base class handles the response first. If this.response is still null after that,
        // the call counts as a failure: the dialog is dismissed and the default error toast
        // appears.
        if (this.response != null) {
            switch (action) {
                case "SAVE_NOTIFICATION_PREFERENCES":
                    hideProgressBar();
                    String text = getContext().getString(com.melralor.in.campuslife.R.string.settings_notif_save_changes);
                    showToast(text);
                    loadListFragment();
                    break;
                case "GET_NOTIFICATION_PREFERENCES": {
                    String status;
                    try {
                        // The expected shape is {"catNotification":{"status":"OK","list":[...]}}.
                        // org.json's getJSONObject and getJSONArray throw on a missing key, which
                        // lands in the catch, and the dialog is still dismissed afterwards.
                        JSONObject json = this.response.getJSONObject("catNotification");
                        if (json != null) {
                            // read status and list
                            status = json.getString("status");
                            JSONArray entries = json.getJSONArray("list");

                            // Any status other than OK leaves the list unchanged.
                            if ("OK".equals(status)) {
                                List<SettingsNotificationVO> data = getListNotificationCategories(entries);
                                for (SettingsNotificationVO item : data)
                                    SettingsNotificationsFragment.mAdapter.add(item);
                                SettingsNotificationsFragment.mAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    hideProgressBar();
                }
                break;
            }
        } else {
            hideProgressBar();
            showToast(getContext().getString(com.melralor.in.campuslife.R.string.defaultError));
        }
    }

    /**
     * Creates an intent for the settings screen; the intent is not started
     */
    private void loadListFragment() {
        Intent intent = new Intent(getContext(), SettingsActivity.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mashupFinishedWithError(Object response) throws MelralorException {
        super.mashupFinishedWithError(response);
        hideProgressBar();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mashupNetworkError(Object response) throws MelralorException {
        super.mashupNetworkError(response);
        hideProgressBar();
    }

    /**
     * This method generates a list of notifications categories
     *
     * @param entriesArray is the array of the categories
     * @return the list of the categories
     */
    private List<SettingsNotificationVO> getListNotificationCategories(JSONArray entriesArray) {
        List<SettingsNotificationVO> notifications = new ArrayList<>();

        if (entriesArray != null) {
            for (int i = 0; i < entriesArray.length(); i++) {
                JSONObject entryObject = null;
                try {
                    entryObject = entriesArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SettingsNotificationVO notification = new SettingsNotificationVO();
                // Only the string "1" counts as checked: "checked":"1" gives true, while "0" gives
                // false, and "0" is also the default passed here.
                notification.setIsChecked(JsonParser.getString(entryObject, "checked", "0").equals("1"));
                notification.setNotificationCategory(JsonParser.getString(entryObject, "name", ""));
                notification.setNotificationId(JsonParser.getString(entryObject, "id", ""));

                notifications.add(notification);
            }
        }
        return notifications;
    }

    /**
     * This method shows the progress bar
     */
    private void showProgressBar() {
        SettingsNotificationsFragment.mProgressDialog.show();
        // Touches outside the dialog do not dismiss it, so it stays up until hideProgressBar runs.
        SettingsNotificationsFragment.mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * This method hides the progress bar
     */
    private void hideProgressBar() {
        SettingsNotificationsFragment.mProgressDialog.dismiss();
    }
}
