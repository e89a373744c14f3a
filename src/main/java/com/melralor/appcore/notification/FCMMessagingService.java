package com.melralor.appcore.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melralor.appcore.R;
import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.Constants;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.appcore.utils.ReflectionMelralor;
import com.melralor.appcore.utils.StyleMelralor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Handles FCM messages. It acts only when the device is registered.
 */
public class FCMMessagingService extends FirebaseMessagingService {

    private final String TAG = FCMMessagingService.class.getSimpleName();

    /**
     * Set in onMessageReceived and read by sendNotification, so sendNotification shows whatever
     * the last handled message stored.
     */
    private String title;
    private String message;

    /**
     * Called when message is received.
     *
     * @param message RemoteMessage containing message data
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Log.d(TAG, "Message data payload: " + message.getData());
        SharedPreferences melralorUser = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        boolean deviceRegistered = melralorUser.getBoolean(NotificationConstants.IS_REGISTER, false);
        boolean loggedIn = melralorUser.getBoolean("login", false);

        // Messages arriving before the device is registered are dropped.
        if (deviceRegistered) {


            // Fallbacks used when the payload has no "title" or "body" entry.
            title = getString(R.string.app_name);
            this.message = getString(R.string.notification_push_without_msg);

            String MESSAGE_KEY = "body";
            String TITLE_KEY = "title";

            //obtain message & title from message.getData()
            if (message.getData().containsKey(MESSAGE_KEY)) {
                this.message = message.getData().get(MESSAGE_KEY);
            }
            if (message.getData().containsKey(TITLE_KEY)) {
                this.title = message.getData().get(TITLE_KEY);
            }


            // Read by reflection from the Constants class in the app package named by
            // getMelralorApp.
            boolean hasPublicRole = ReflectionMelralor.getBooleanConstant(ModulesModel.getInstance().getMelralorApp() + ".Constants", "HAS_PUBLIC_ROLE");

            // Logged in: sync and notify screens; no system notification is posted here. Logged
            // out: a notification is shown only if the app has a public role. Otherwise nothing is
            // shown.
            if (loggedIn) {
                NotificationCore.syncNotifications(this);
                notifyToActivities(message.getData().get("categoryId"));
                if (ModulesModel.getInstance().hasAppBadge() && !ActivityMelralor.isVisible) {
                    String activeRole = melralorUser.getString("roleId", "public");
                    // Adds 1 for the message just received on top of the stored unread count. For
                    // example, 4 stored gives a badge of 5.
                    int total = NotificationCoreModel.getInstance().getTotalUnread(activeRole) + 1;

                    ShortcutBadger.applyCount(getApplicationContext(), total);
                }

            } else if (hasPublicRole) {
                //Show a notification with the message
                sendNotification();
            }

        }
    }

    /**
     * Notify to all Activities that implement method `onPushReceived`
     *
     * @param extra Intent extra
     */
    private void notifyToActivities(final String extra) {

        // Posted to the main looper so onPushReceived runs on the UI thread. Needs
        // Constants.CONTEXT, which is set in MelralorApplication.onCreate.
        new Handler(Constants.CONTEXT.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList activities = ActivityMelralor.activities;
                if (activities != null) {
                    // Each entry is a Class. A new instance is built with its public no-argument
                    // constructor and onPushReceived(String) is called on it. A failure for one
                    // class is logged and the loop moves on.
                    for (Class activity : (ArrayList<Class>) activities) {
                        try {
                            Constructor constructor = activity.getConstructor();
                            Object instance = null;
                            if (constructor != null) {
                                instance = constructor.newInstance();
                            }
                            Method method = activity.getMethod("onPushReceived", String.class);
                            method.invoke(instance, extra);

                        } catch (Exception e) {
                            Log.e(TAG, "Cannot execute onPushReceived " + e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Create and show a simple notification containing the received message.
     */
    public void sendNotification() {

        // On API 26+ a notification needs an existing channel. Creating a channel with an existing
        // id leaves its importance as it was.
        createNotificationChannel();

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, getString(R.string.app_name));
        mBuilder.setSmallIcon(getNotificationIcon(mBuilder))
                .setContentTitle(this.title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(this.message))
                .setContentText(this.message)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        final String className = ModulesModel.getInstance().getMelralorApp();

        try {
            // If the app package has no SplashScreen class, no notification is shown at all.
            Class<?> activity = Class.forName(className + ".SplashScreen");

            Intent resultIntent = new Intent(this, activity);
            // Request code 0 with FLAG_UPDATE_CURRENT makes these notifications share one
            // PendingIntent, which is updated each time.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            this,
                            0,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            mBuilder.setContentIntent(resultPendingIntent);

            Notification notification = mBuilder.build();

            // Dismissed when tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Sound
            notification.defaults |= Notification.DEFAULT_SOUND;

            // Vibrate
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            Random random = new Random();
            // nextInt(8999) gives 0 to 8998, so ids run from 1000 to 9998. Separate ids usually
            // make each message its own notification; an equal id replaces the earlier one.
            int idNumber = random.nextInt(9999 - 1000) + 1000;

            NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(this);
            mNotificationManager.notify(idNumber, notification);

        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Cannot start activity, " + e.getMessage());
        }
    }

    /**
     * Create notification channel for Android v8+ if it doesn't exits
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.notification_channel_name);
            String description = getString(R.string.notification_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(getString(R.string.app_name), name, importance);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // getSystemService can return null, in which case no channel is created.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Get notification icon according the API and set the color of background if it's necessary
     */
    private int getNotificationIcon(NotificationCompat.Builder builder) {
        int icon;

        // From Lollipop on, a tint color from "header_background_color" and a different icon name
        // are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(StyleMelralor.getColors(null, new String[]{"header_background_color"}, null)[0]);
            icon = StyleMelralor.getImage(Constants.CONTEXT, "upes_launch_icon");
        } else {
            icon = StyleMelralor.getImage(Constants.CONTEXT, "app_icon");
        }

        return icon;
    }
}
