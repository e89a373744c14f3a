/*
 * Application subclass that prepares shared app state at startup: it stores the installed version
 * code in private preferences and flags an update when it differs from the stored one, seeds the
 * sync intervals, sets the app locale from a string resource, overrides fonts and asks Play
 * services to install a security provider. The singleton, the preferences and the locale are kept
 * in static fields so other code can read them after onCreate has run. setLocale depends on
 * Constants.CONTEXT and user, so onCreate must assign both before calling it. Configuration
 * changes re-apply the locale and resync the device configuration.
 */
package com.melralor.appcore.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.melralor.appcore.analytics.MelralorAnalytics;
import com.melralor.appcore.utils.FontsOverride;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.zubron.api.ZubronMashupResponse;
import com.melralor.zubron.exception.MelralorException;

import java.util.HashMap;
import java.util.Locale;

public class MelralorApplication extends MultiDexApplication {

    /**
     * Private preferences file named after the package, assigned in onCreate, so it is null before
     * the application has been created.
     */
    public static SharedPreferences user;

    public static String SETTINGS_LANG;

    /**
     * Assigned in onCreate; getInstance returns null until then.
     */
    private static MelralorApplication instance = null;

    private static Locale locale;

    private static final String TAG = MelralorApplication.class.getSimpleName();

    /**
     * sendTracker reports only when this is non-null and ACTIVE_TRACKER is true; with the
     * defaults, null and false, it does nothing.
     */
    protected static MelralorAnalytics melralorAnalytics;

    protected static boolean ACTIVE_TRACKER;

    /**
     * @return the instance
     */
    public static MelralorApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Constants.CONTEXT = getApplicationContext();

        user = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // -1 means no version has been stored yet (first launch), so the check below fails and no
        // update flag is written. For example, stored 12 and current 13 sets APP_UPDATED; stored
        // -1 only stores the current version.
        int versionOld = user.getInt(Constants.VERSION, -1);
        
        try {
            SharedPreferences.Editor editor = user.edit();
            int versionCurrent = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            editor.putInt(Constants.VERSION, versionCurrent);
            if (versionOld > 0 && versionOld != versionCurrent) {
                editor.putBoolean(Constants.APP_UPDATED, true);
                Log.d(TAG, "App updated");
            }
            // commit writes synchronously, so the version and update flag are on disk before later
            // startup code reads them.
            editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error getting version app. Error: " + e.getMessage());
        }
        // Both calls write through user, and setLocale reads Constants.CONTEXT, so the assignments
        // at the top of onCreate must come first.
        setDefaultConfig();
        setLocale(MelralorApplication.SETTINGS_LANG);
        //Override the default fonts of the application
        try {
            FontsOverride.setDefaultFonts(getApplicationContext());
        } catch (Exception e) {
            FontsOverride.logFontError(e);
        }

        try {
            // A failure to install or update the provider is only printed; startup continues.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate runs, so classes in secondary dex files
        // can be loaded during startup.
        MultiDex.install(this);
    }

    public void logout() {
        // executeTask is called directly with the key "LOGOUT"; the response callbacks are empty,
        // so success, server error and network error lead to the same outcome.
        new MelralorTask(Constants.CONTEXT) {
            @Override
            public boolean executeTask(String taskKey, final String mashupName, HashMap<String, Object> parameters) {
                // Call server to logout
                zubron.callLogout(null, null, new ZubronMashupResponse() {

                    @Override
                    public void mashupFinishedWithError(Object error) throws MelralorException {

                    }

                    @Override
                    public void mashupFinishedWithResponse(Object success) throws MelralorException {

                    }

                    @Override
                    public void mashupNetworkError(Object error) throws MelralorException {

                    }
                });

                return false;
            }
        }.executeTask("LOGOUT", "NO MASHUP", null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //check language change
        setLocale(newConfig.locale.getLanguage());

        //resync device configuration
        DeviceConfig dc = new DeviceConfig();
        // The device configuration is resynced on every configuration change, not only when the
        // language changes.
        dc.syncDeviceConfig(true, this);
    }

    /**
     * Each interval is rewritten with its stored value and falls back to the default only when the
     * key is absent. A stored 3600 stays 3600, and a missing key gets the DEFAULT_ constant.
     */
    private void setDefaultConfig() {
        SharedPreferences.Editor editor = user.edit();
        editor.putLong(Constants.SECONDS_TO_SYNC_DEVICE_CONFIG, user.getLong(Constants.SECONDS_TO_SYNC_DEVICE_CONFIG, Constants.DEFAULT_SECONDS_TO_SYNC_DEVICE_CONFIG));
        editor.putLong(Constants.SECONDS_TO_CHECK_DAILY_LOGIN, user.getLong(Constants.SECONDS_TO_CHECK_DAILY_LOGIN, Constants.DEFAULT_SECONDS_TO_CHECK_DAILY_LOGIN));
        editor.putLong(Constants.SECONDS_TO_REFRESH_LIST, user.getLong(Constants.SECONDS_TO_REFRESH_LIST, Constants.DEFAULT_SECONDS_TO_REFRESH_LIST));
        editor.commit();
    }

    public static Locale getAppLocale() {
        return locale;
    }

    /**
     * Sets the application language from the "multilanguage" string resource; the given value is not used.
     *
     * @param lang
     */
    public static void setLocale(String lang) {
        Log.d(TAG, "LANG: " + "en");

        String language = null;

        //Access to string resource to known multilanguage
        try {
            // The language comes from the "multilanguage" string resource. If the resource is
            // missing the exception leaves language null.
            language = StyleMelralor.getStringFromResource(Constants.CONTEXT, "multilanguage");
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "multilanguage key not found in yours string files, lang will be " + "en");
        }

        // Null or any casing of "en" becomes lowercase "en", so "EN" gives "en" and "es" stays
        // "es".
        if (language == null || "en".equalsIgnoreCase(language)) {
            language = "en";
        }

        SETTINGS_LANG = language;

        // The locale carries only a language, with no country.
        locale = new Locale(language);

        SharedPreferences.Editor editor = user.edit();
        editor.putString(Constants.LANG, language).commit();
    }

    public void sendTracker(Activity activity, String screen) {
        if(ACTIVE_TRACKER && melralorAnalytics != null && screen != null) {
            // The profile falls back to Constants.PUBLIC_ROLE when none is stored.
            String profile = user.getString(Constants.PROFILE, Constants.PUBLIC_ROLE);
            melralorAnalytics.sendScreen(activity, screen, profile);
        }
    }
}
