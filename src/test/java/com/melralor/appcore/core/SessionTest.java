/*
 * Checks session handling against CampusServer: renewing an expired session by logging in again
 * with the stored password, resending or dropping the queued request depending on that login, the
 * daily login renewal and the first-start push registration with configuration sync. Each test
 * sets stored preferences, starts an activity and then awaits server state or preferences before
 * asserting.
 */
package com.melralor.appcore.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.home.HomeActivity;
import com.melralor.in.upes.campuslife.publicinfo.PublicInfoActivity;

import org.json.JSONObject;
import org.junit.Test;

import server.CampusServer;

public class SessionTest extends AppTest {

    /** Marks a notification read on the server after the student's session has expired there. */
    private void markReadAfterTheSessionExpired(String password) throws Exception {
        // Waits until the CS101 file notification is unread, then sets the stored password, ends
        // all server sessions and marks it read, so the mark-read request meets an expired
        // session.
        login("student");
        Activity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        await(() -> NotificationCoreModel.getInstance().isNotificationUnread("fil", "CS101", null));
        prefs.edit().putString("password", password).commit();
        CampusServer.endSessions();
        NotificationCore.markRead("fil", null, "CS101", home);
    }

    private static String serverStatusOfFileNotification() {
        // Index 3 of the student's notifications on the server is the CS101 file notification used
        // above.
        return CampusServer.data().optJSONObject("notifications").optJSONArray("student").optJSONObject(3).optString("status");
    }

    @Test
    public void anExpiredSessionLogsInAgainAndResendsTheQueuedRequest() throws Exception {
        // The stored password is still valid, so the light login succeeds, the queued request is
        // resent and the server status becomes read.
        markReadAfterTheSessionExpired("student123");
        await(() -> serverStatusOfFileNotification().equals("read"));
        assertEquals("student123", CampusServer.lastParams("authLoginLightClient").optString("password"));
    }

    @Test
    public void aRefusedReloginDropsTheQueuedRequest() throws Exception {
        markReadAfterTheSessionExpired("changed");
        // Waiting for the login request and for DailyLogin to stop refreshing ensures the refused
        // login is finished before the unchanged status is checked.
        await(() -> CampusServer.lastParams("authLoginLightClient") != null && !DailyLogin.isRefreshing);
        assertEquals("unread", serverStatusOfFileNotification());
    }

    @Test
    public void dailyLoginRenewsTheSessionOnceItsIntervalHasPassed() throws Exception {
        login("student");
        start(HomeActivity.class, new Intent(app, HomeActivity.class));
        // Right after login the daily interval has not passed, so starting home sends no light
        // login.
        assertEquals(null, CampusServer.lastParams("authLoginLightClient"));

        // A dailyLogin of 0 makes the interval look passed; the next start renews the session and
        // stores a new time.
        prefs.edit().putLong("dailyLogin", 0).commit();
        start(HomeActivity.class, new Intent(app, HomeActivity.class));
        await(() -> prefs.getLong("dailyLogin", 0) > 0);
        assertEquals("student", CampusServer.lastParams("authLoginLightClient").optString("username"));
    }

    @Test
    public void startingTheAppRegistersTheDeviceForPushAndSyncsItsConfiguration() throws Exception {
        // With firstTime set, starting the public info screen registers the device's FCM token
        // with the server and stores the server's urls JSON.
        prefs.edit().putBoolean("firstTime", true).commit();
        start(PublicInfoActivity.class, new Intent(app, PublicInfoActivity.class));
        await(() -> prefs.getBoolean("isRegister", false) && prefs.contains("urls"));
        JSONObject registration = CampusServer.registrations().get(0);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registration.optString("pushdeviceToken"));
        assertEquals("fcm", registration.optString("type"));
        assertEquals("https://www.upes.ac.in/", new JSONObject(prefs.getString("urls", "")).optString("portal"));
    }
}
