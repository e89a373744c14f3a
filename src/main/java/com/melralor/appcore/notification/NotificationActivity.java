package com.melralor.appcore.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.R;
import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.Constants;
import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.appcore.utils.MelralorAppStates;
import com.melralor.appcore.utils.SettingsHelp;
import com.melralor.appcore.utils.StyleMelralor;

import java.util.HashMap;

/**
 * Activity containing all view for notification module
 */
public class NotificationActivity extends ActivityMelralor implements SettingsHelp, MelralorAppStates {

    /**
     * Activity context
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Load layout references
        setContentView(R.layout.main_activity);

        // Static reference to the current screen. onDestroy clears it only if it still points to
        // this instance, so a newer instance keeps its reference.
        context = this;

        Bundle extras = getIntent().getExtras();

        // An optional content map whose "appearance" entry replaces colorsMap, which the fragments
        // read their colors from. Without it, colorsMap is left unchanged.
        if (extras != null && extras.containsKey("com.melralor.content")) {
            HashMap<String, Object> content = (HashMap<String, Object>) extras.get("com.melralor.content");
            if (content != null) {
                colorsMap = (HashMap<String, String>) content.get("appearance");
            }
        }

        if (savedInstanceState != null) {
            return; // the fragment manager restores the fragment that was shown
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        CategoryListFragment categoryListFrg = new CategoryListFragment();
        // The launch extras become the category list's arguments and may be null.
        categoryListFrg.setArguments(extras);

        ft.replace(R.id.main_container, categoryListFrg);
        ft.commit();
        // Runs the transaction now so the list is in place when onCreate returns.
        fm.executePendingTransactions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (context == this) {
            context = null; // keep no destroyed screen alive
        }
    }


    /**
     * Remove model in order to reinit module.
     */
    @Override
    public void removeModel() {
        // Removes the model for the stored "profile" value, or "" when none is stored.
        SharedPreferences melralorUser = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        String profileId = melralorUser.getString("profile", "");
        NotificationCoreModel.getInstance().removeModel(profileId);
    }

    /**
     * Sets key of the module which is passed as param to method getHelp; so information would be loaded based in this param.
     */
    @Override
    public void setKeyModule() {
        keyModule = "notification";
    }

    /**
     * Returns help info for module based on keyHelp param
     *
     * @param keyHelp
     * @return
     */
    @Override
    public HashMap<String, String> getHelp(String keyHelp) {
        return StyleMelralor.getHelpFromResource(Constants.CONTEXT, "notification", "notif", keyHelp);
    }

    @Override
    public void onAppUpdated() {
        // Forces a notification sync after the app has been updated.
        NotificationCore.syncNotifications(true);
    }
}
