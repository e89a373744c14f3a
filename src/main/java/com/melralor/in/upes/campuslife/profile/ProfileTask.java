/*
 * Runs the two profile calls, fetch and update, through MelralorTask and applies the JSON
 * "profileResponse" that comes back. A fetch serves a fresh cached profile directly. Otherwise it
 * calls the service, then saves all profile fields to preferences and ProfileModel and opens
 * ProfileActivity. An update saves only the sent fields and reports the server's message to
 * ProfileFragmentEdit. setKey and setmProgressDialog must be called before executeTask, since both
 * paths use the key and the dialog.
 */
package com.melralor.in.upes.campuslife.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.profile.model.ProfileModel;
import com.melralor.in.upes.campuslife.profile.model.ProfileVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.HashMap;

import org.json.JSONObject;

public class ProfileTask extends MelralorTask {

    // Profile fields as stored in the user preferences (the first six match UPDATE_PARAMS)
    private static final String[] FIELDS = {"phoneNumber", "email", "street", "city", "postalCode", "country",
            "program", "session", "year", "photo"};
    /**
     * Server parameter names for an update, in the same order as FIELDS. For example, "mobile" is
     * saved as "phoneNumber" and "postalcode" as "postalCode".
     */
    private static final String[] UPDATE_PARAMS = {"mobile", "email", "street", "city", "postalcode", "country"};

    private String key;
    private ProgressDialog mProgressDialog;
    private String action;
    private boolean forceToRefresh = false;
    private Fragment fragment;
    /**
     * This keeps the update's parameters until the response arrives, so only the fields that were
     * sent get saved.
     */
    private HashMap<String, Object> params;

    public ProfileTask(Context context) {
        super(context);
    }

    @Override
    public boolean executeTask(String type, String mashupName, HashMap<String, Object> params) {
        action = type;
        this.params = params;
        showError = true;
        // action is saved first because mashupFinishedWithResponse branches on it.
        switch (action) {

            case "ACTION_GET_PROFILE":
                // A fresh cache and no force opens the screen with no call. Otherwise the service
                // is called with the progress dialog shown. If the call cannot start, a cached
                // profile is shown, even a stale one.
                if (!isTimeToRefresh(ProfileModel.getInstance().getLastUpdate(key)) && !forceToRefresh) {
                    loadProfileActivity();
                } else if (callMashup(mashupName, params)) {
                    mProgressDialog.show();
                } else if (ProfileModel.getInstance().getProfile(key) != null) {
                    loadProfileActivity();
                }
                break;

            case "UPDATE_PROFILE_DATA":
                if (callMashup(mashupName, params))
                    mProgressDialog.show();
                break;

            default:
                break;
        }
        // This returns false on every path; the outcome arrives through the mashup callbacks.
        return false;
    }

    private void loadProfileActivity() {
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        // The cached ProfileVO goes to ProfileActivity as "com.melralor.content"; ProfileActivity
        // passes it on to ProfileFragmentEdit.
        intent.putExtra("com.melralor.content", ProfileModel.getInstance().getProfile(key));
        intent.putExtra("com.melralor.key", key);
        getContext().startActivity(intent);
    }

    @Override
    public void mashupFinishedWithResponse(Object arg0) throws MelralorException {
        super.mashupFinishedWithResponse(arg0);
        mProgressDialog.dismiss();
        JSONObject respObj = JsonParser.getJSONObject(String.valueOf(response), "profileResponse");
        // A missing status reads as "ERR", so any response without "OK" counts as a failure.
        boolean ok = "OK".equals(JsonParser.getString(respObj, "status", "ERR"));
        SharedPreferences.Editor editor = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit();

        if ("UPDATE_PROFILE_DATA".equals(action)) {
            // The ok test is part of the loop condition, so a failed update writes nothing. The
            // commit below then saves no changes.
            for (int i = 0; ok && i < UPDATE_PARAMS.length; i++) {
                if (params.containsKey(UPDATE_PARAMS[i])) {
                    editor.putString(FIELDS[i], (String) params.get(UPDATE_PARAMS[i]));
                }
            }
            editor.commit();
            if (ok) {
                // The chosen picture is dropped only after a successful update; after a failure it
                // is kept for another try.
                ProfileFragmentEdit.imageUri = null;
            }
            // The server message is shown after success and after failure alike; it is null when
            // the response has none.
            ProfileFragmentEdit.alertFromAsync(JsonParser.getString(respObj, "message", null));
        } else if (ok) {
            for (String field : FIELDS) {
                // Each of the ten fields is stored, with "-" for a missing one; this includes
                // "photo", which becomes "-" in preferences.
                editor.putString(field, JsonParser.getString(respObj, field, "-"));
            }
            editor.commit();
            ProfileModel.getInstance().setProfile(key, getProfile(respObj));
            ProfileModel.getInstance().persistData();
            // The profile is cached and saved before the activity opens, so ProfileActivity
            // receives the new data.
            loadProfileActivity();
        } else {
            showToast(JsonParser.getString(respObj, "message", getContext().getString(R.string.defaultError)));
        }
    }

    @Override
    public void mashupFinishedWithError(Object arg0) throws MelralorException {
        super.mashupFinishedWithError(arg0);
        // The dialog is dismissed on error too, so it does not stay on screen after a failed call.
        mProgressDialog.dismiss();
    }

    @Override
    public void mashupNetworkError(Object arg0) throws MelralorException {
        super.mashupNetworkError(arg0);
        mProgressDialog.dismiss();
    }

    private ProfileVO getProfile(JSONObject jsonObject) {
        ProfileVO profile = new ProfileVO();
        profile.setPhone(JsonParser.getString(jsonObject, "phoneNumber", "-"));
        profile.setEmail(JsonParser.getString(jsonObject, "email", "-"));
        profile.setStreet(JsonParser.getString(jsonObject, "street", "-"));
        profile.setCity(JsonParser.getString(jsonObject, "city", "-"));
        profile.setPostalCode(JsonParser.getString(jsonObject, "postalCode", "-"));
        profile.setCounrty(JsonParser.getString(jsonObject, "country", "-"));
        profile.setProgram(JsonParser.getString(jsonObject, "program", "-"));
        profile.setSession(JsonParser.getString(jsonObject, "session", "-"));
        profile.setYear(JsonParser.getString(jsonObject, "year", "-"));
        // The image fields default to "" instead of "-", unlike the text fields above.
        profile.setImageUrl(JsonParser.getString(jsonObject, "photo", ""));
        profile.setImageName(JsonParser.getString(jsonObject, "imageName", ""));
        return profile;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setmProgressDialog(ProgressDialog mProgressDialog) {
        this.mProgressDialog = mProgressDialog;
    }

    public void setForceToRefresh(boolean forceToRefresh) {
        this.forceToRefresh = forceToRefresh;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
