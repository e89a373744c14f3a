/*
 * Abstract base for the app's activities that ties lifecycle callbacks to shared app services.
 * onCreate records the concrete class in a static list that is persisted to preferences, runs the
 * update hooks once after an app update, asks the subclass for its module key, registers for push,
 * syncs notifications and starts the daily login. onStart sends the screen tracker and styles the
 * action bar, header line and status bar from keyModule, so subclasses must set it in
 * setKeyModule(). onResume and onPause keep the static mContext and isVisible current, and onStop
 * refreshes or clears the launcher badge.
 */
package com.melralor.appcore.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melralor.appcore.R;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.notification.RegisterUser;
import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.appcore.utils.ObjectSerializer;
import com.melralor.appcore.utils.ReflectionMelralor;
import com.melralor.appcore.utils.StyleMelralor;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

/*
    Base activity. The header and status bar are styled from the module set in setKeyModule(); any entry in
    colorsMap overrides the module's default property.
     */

public abstract class ActivityMelralor extends AppCompatActivity {
    private static final String TAG = ActivityMelralor.class.getSimpleName();
    /**
     * Shared by all subclasses: set true in any subclass's onResume and false in any subclass's
     * onPause.
     */
    public static boolean isVisible = false;
    /**
     * Holds the most recently resumed activity; it is replaced on every onResume and is not
     * cleared on pause.
     */
    public static Context mContext;
    /**
     * Name of the preference file that holds the serialized activities list; removeAllModels wipes
     * this file.
     */
    private static final String KEY_PREF = ActivityMelralor.class.getPackage() + ActivityMelralor.class.getSimpleName();
    /**
     * Read once when the class initializes, so onStop uses the value from that moment for the rest
     * of the process.
     */
    private static boolean hasAppBadge = ModulesModel.getInstance().hasAppBadge();
    /**
     * Classes of every subclass whose onCreate has run, without duplicates. The list is restored
     * in the static block and saved in onSaveInstanceState, so removeAllModels and updatedApp can
     * reach classes from earlier processes.
     */
    public static ArrayList<Class<?>> activities = new ArrayList<Class<?>>();
    /**
     * Constants.CONTEXT must be non-null when this class first loads, because static
     * initialization uses it; these preferences hold the update flag and the role id.
     */
    private static SharedPreferences user = Constants.CONTEXT.getSharedPreferences(Constants.CONTEXT.getPackageName(), Context.MODE_PRIVATE);

    /**
     * Module key that selects styling; the subclass sets it in setKeyModule() during onCreate,
     * before onStart reads it.
     */
    public String keyModule;
    /**
     * Optional per-activity overrides keyed by property name; color values go through
     * Color.parseColor, so they must be strings such as "#RRGGBB".
     */
    public HashMap<String, String> colorsMap;
    protected String screenName; // THIS IS NECESSARY IF YOU WILL TRACK ACTIVITIES

    static {
        if (activities.size() == 0) {
            SharedPreferences settings = Constants.CONTEXT.getSharedPreferences(KEY_PREF, MODE_PRIVATE);

            try {
                // If deserialize throws, the assignment never happens and the empty list from the
                // field initializer stays in place.
                activities = (ArrayList<Class<?>>) ObjectSerializer.deserialize(settings.getString("activities", null));

                // A missing or null stored value is replaced by an empty list, so the list is
                // never null after loading.
                if (activities == null) {
                    activities = new ArrayList<Class<?>>();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every subclass gets resources in the locale from MelralorApplication.getAppLocale(); a
        // null locale leaves the configuration untouched.
        super.attachBaseContext(ContextWrapper.wrap(newBase, MelralorApplication.getAppLocale()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the class is recorded, not the instance, so later reflection loops build fresh
        // objects through a public no-arg constructor.
        if (!activities.contains(this.getClass())) {
            activities.add(this.getClass());
        }

        // The flag is cleared and committed before the update work runs, so only the first
        // activity created after an update runs that work.
        if (user.getBoolean(Constants.APP_UPDATED, false)) {
            SharedPreferences.Editor editor = user.edit();
            editor.putBoolean(Constants.APP_UPDATED, false);
            editor.commit();

            callDailyLogin();
            new DeviceConfig().syncDeviceConfig(true, this);
            updatedApp(); // call onAppUpdated method for each class
        }

        // Runs in onCreate so that keyModule is ready when onStart applies the header and status
        // bar styles.
        setKeyModule();

        // UPDATE THE REG ID
        RegisterUser.registerDeviceForPN();

        NotificationCore.syncNotifications(false);

        callDailyLogin();
    }

    private void callDailyLogin() {
        // Call DailyLogin
        DailyLogin dailyLogin = null;
        // The listener class name comes from the default module's DAILY_LOGIN setting; that class
        // must have a public constructor taking an ActivityMelralor.
        Class<?> clazz = ReflectionMelralor.getClass(ModulesModel.getInstance().getClass(Constants.DEFAULT_KEY, Constants.DAILY_LOGIN));
        DailyLoginListener listener = null;

        try {
            Constructor<?> ctor = clazz.getConstructor(ActivityMelralor.class);
            listener = (DailyLoginListener) ctor.newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure to find or build the configured listener leaves it null, which selects
        // DailyLoginImpl instead.
        if (listener != null) {
            dailyLogin = new DailyLogin(listener);
        } else {
            dailyLogin = new DailyLogin(new DailyLoginImpl(this));
        }

        // forceCall is false, so the listener's shouldExecute decides whether a login is due.
        dailyLogin.execute(false, this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (screenName != null) { // SEND TRACKER, ONLY IF SCREEN NAME IS SET
            MelralorApplication.getInstance().sendTracker(this, screenName);
        }

        // The background image is applied after the background color, so when both succeed the
        // image replaces the color drawable.
        setHeaderBgColor();
        setHeaderLineColor();
        setHeaderBgImage();
        setStatusBarColor();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mContext = this;
        isVisible = true;

        new DeviceConfig().syncDeviceConfig(false, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (hasAppBadge) {
            // Update number of notifications in app badge
            String profile = user.getString(Constants.ROLE_ID, Constants.PUBLIC_ROLE);
            int total = NotificationCoreModel.getInstance().getTotalUnread(profile);
            ShortcutBadger.applyCount(getApplicationContext(), total);
        } else {
            try {
                ShortcutBadger.removeCount(getApplicationContext());
            } catch (NoClassDefFoundError nodef) {
                Log.d(TAG, "Cannot clear the app badge because the library is not loaded in build.gradle of your app");
            }
        }
    }

    /**
     * Serializes the whole activities list into the KEY_PREF file; an IOException is only printed,
     * leaving the previously saved value.
     */
    private void saveActivitiesOnModel() {
        SharedPreferences settings = getSharedPreferences(KEY_PREF, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        try {
            editor.putString("activities", ObjectSerializer.serialize(activities));
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving here means the list survives the process being killed after the system stores
        // this activity's state.
        saveActivitiesOnModel();
    }

    /**
     * Each recorded class gets a new instance from its public no-arg constructor, then its public
     * removeModel() is called on that instance; a class lacking either is logged and skipped.
     * Afterwards the in-memory list and the KEY_PREF file are both cleared. An empty list returns
     * early without touching preferences.
     */
    public void removeAllModels() {
        if (activities.size() > 0) {
            for (Class<?> c : activities) {
                try {
                    Constructor<?> ctor = c.getConstructor();
                    Object instance = null;

                    if (ctor != null) {
                        instance = ctor.newInstance();
                    }

                    Method method = c.getMethod("removeModel");
                    method.invoke(instance);
                } catch (Exception e) {
                    Log.i(TAG, "The " + c.getSimpleName() + " class doesn't implement removeModel");
                }
            }

            activities.clear();
            Constants.CONTEXT.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE).edit().clear().commit(); // remove KEY_PREF
        }
    }

    /**
     * Uses the same reflection pattern as removeAllModels, but calls onAppUpdated on a fresh
     * instance of each class and keeps the list intact.
     */
    private void updatedApp() {
        Log.d(TAG, "Notify to activities that app was updated. Total activities: " + activities.size());

        if (activities.size() > 0) {
            for (Class<?> c : activities) {
                try {
                    Constructor<?> ctor = c.getConstructor();
                    Object instance = null;

                    if (ctor != null) {
                        instance = ctor.newInstance();
                    }

                    Method method = c.getMethod("onAppUpdated");
                    method.invoke(instance);
                } catch (Exception e) {
                    Log.i(TAG, "The " + c.getSimpleName() + " class doesn't implement onAppUpdated");
                    e.printStackTrace();
                }
            }
        }
    }

    public abstract void removeModel(); // MUST BE IMPLEMENTED IN ALL CHILDREN

    /**
     * Colors the whole title with the module's title color; if the color lookup or span fails, the
     * plain title is set instead.
     */
    public void setTitle(String title) {
        try {
            int color = getColor(keyModule, Constants.HEADER_TITLE_COLOR);
            Spannable text = new SpannableString(title);
            // The span runs from 0 to the title's length, so every character is colored; an empty
            // title gives a zero-length span.
            text.setSpan(new ForegroundColorSpan(color), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(text);
        } catch (Exception e) {
            Log.d(TAG, "Cannot set the " + Constants.HEADER_TITLE_COLOR + " for: " + keyModule);
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Works like setTitle, but uses the subtitle color property.
     */
    public void setSubtitle(String subtitle) {
        try {
            int color = getColor(keyModule, Constants.HEADER_SUBTITLE_COLOR);
            Spannable text = new SpannableString(subtitle);
            text.setSpan(new ForegroundColorSpan(color), 0, subtitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setSubtitle(text);
        } catch (Exception e) {
            Log.d(TAG, "Cannot set the " + Constants.HEADER_SUBTITLE_COLOR + " for: " + keyModule);
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    public void setHeaderBgColor() {
        try {
            int color = getColor(keyModule, Constants.HEADER_BACKGROUND_COLOR);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        } catch (Exception e) {
            Log.d(TAG, "Cannot set the bg color for: " + keyModule);
        }
    }

    public void setHeaderLineColor() {
        try {
            // The separator view is optional in the layout; without R.id.main_separator nothing
            // changes.
            View v = getWindow().getDecorView().findViewById(R.id.main_separator);

            if (v != null) {
                v.setBackgroundColor(getColor(keyModule, Constants.HEADER_BOTTOM_LINE_COLOR));
            }
        } catch (Exception e) {
            Log.d(TAG, "Cannot set header line color for: " + keyModule);
        }
    }

    public void setHeaderBgImage() {
        try {
            // colorsMap can replace the module's image name; StyleMelralor.getImage turns the name
            // into a drawable resource id.
            String image = ModulesModel.getInstance().getHeaderBgImage(keyModule);

            if (colorsMap != null && colorsMap.containsKey(Constants.HEADER_BACKGROUND_IMAGE)) {
                image = colorsMap.get(Constants.HEADER_BACKGROUND_IMAGE);
            }

            int headerBgImageId = StyleMelralor.getImage(this, image);
            Drawable drawableImage = getResources().getDrawable(headerBgImageId);
            getSupportActionBar().setBackgroundDrawable(drawableImage);
        } catch (Exception e) {
            Log.d(TAG, "Cannot set the headerBackgroundImage for: " + keyModule);
        }
    }

    public void setStatusBarColor() {
        try {
            // SET STATUS BAR COLOR ONLY ON LOLLIPOP AND ABOVE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int color = getColor(keyModule, Constants.STATUS_BAR_COLOR);
                Window window = getWindow();
                // This window flag is required for setStatusBarColor to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        } catch (Exception e) {
            Log.d(TAG, "Cannot set the status bar color for: " + keyModule);
        }
    }

    /**
     * Get the color of a property for the given module key. A value for the property in colorsMap
     * takes priority over the module's default color.
     *
     * @param key
     * @param propertyName
     * @return
     */
    private int getColor(String key, String propertyName) {
        int color = ModulesModel.getInstance().getCustomColor(key, propertyName);

        // Example: the module default is blue and colorsMap maps the property to "#FF0000", so the
        // result is red. An unparseable value throws IllegalArgumentException, and the caller's
        // catch then leaves the previous style.
        if (colorsMap != null && colorsMap.containsKey(propertyName)) {
            color = Color.parseColor(colorsMap.get(propertyName)); // CUSTOM PROPERTIES TAKE PRIORITY OVER DEFAULT PROPERTIES
        }

        return color;
    }

    /**
     * Subclasses set keyModule here, and colorsMap if needed; onCreate calls this before any
     * styling runs.
     */
    public abstract void setKeyModule();
}
