/*
 * Drives the app's notification features through Robolectric: pushes handed to
 * FCMMessagingService, the launcher badge broadcast, the category and item lists of
 * NotificationActivity, the detail screen with its link, and other modules marking items read.
 * Each test reads the NotificationCoreModel singleton and the JSON that CampusServer serves. It
 * can therefore compare the app's local unread counts with the read status stored on the server.
 * Most tests begin with home(), which logs in and waits for the first sync. Steps that reach the
 * server are checked with await, which runs the main looper until a condition holds.
 */
package com.melralor.appcore.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.melralor.appcore.R;
import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.appcore.utils.MelralorWebView;
import com.melralor.event.EventActivity;
import com.melralor.in.upes.campuslife.course.model.CourseVO;
import com.melralor.in.upes.campuslife.filesBB.FileActivity;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.app.SplashScreen;
import com.melralor.in.upes.campuslife.home.HomeActivity;
import com.melralor.in.upes.campuslife.publicinfo.PublicInfoActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.CampusServer;

public class NotificationTest extends AppTest {

    /**
     * Looked up on every use instead of kept in a field. AppTest sets static fields of a class's
     * own type to null before each test, so a held reference could outlive the instance the app
     * now uses.
     */
    private static NotificationCoreModel model() {
        return NotificationCoreModel.getInstance();
    }

    /** The student logged in, with the notifications synced as the home screen does. */
    private ActivityController<HomeActivity> home() throws Exception {
        login("student");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        // Both conditions must hold before returning: three unread under key "2" and the
        // isRegister flag. A test therefore never acts while the first sync or registration is
        // still in flight. await fails the test after 10 s otherwise.
        await(() -> model().getTotalUnread("2") == 3 && prefs.getBoolean("isRegister", false));
        return home;
    }

    private Activity notifications(Activity home) throws Exception {
        home.findViewById(com.melralor.in.campuslife.R.id.dash_notification_image).performClick();
        // next starts whatever activity the dashboard asked for on the click, which callers expect
        // to be NotificationActivity.
        return next(home);
    }

    private static List<String> listTexts(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // Without populateItems, a ListView that was never laid out has no child views. texts
        // walks children, so it would return an empty list.
        shadowOf(list).populateItems();
        return texts(list);
    }

    private static JSONObject onServer(String id) {
        // Returns the live object inside CampusServer.data(), so a put on it, as in the badge
        // test, changes what the server answers next. Returns null when no student notification
        // has that id.
        JSONArray list = CampusServer.data().optJSONObject("notifications").optJSONArray("student");
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optString("id").equals(id)) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    private static void badgeLauncher(Context app) {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "fr.neamar.kiss";
        launcher.activityInfo.name = "fr.neamar.kiss.MainActivity";
        // The same ResolveInfo answers both the HOME query and the badge-count broadcast, so the
        // package manager sees one launcher package that also receives badge updates.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
    }

    private static int lastBadge(Context app) {
        // -1 means no BADGE_COUNT_UPDATE broadcast was sent. Otherwise the loop keeps overwriting,
        // so the extra of the most recent broadcast wins.
        int badge = -1;
        for (Intent intent : shadowOf((Application) app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                badge = intent.getIntExtra("badge_count", -1);
            }
        }
        return badge;
    }

    private static RemoteMessage push(String body) {
        // Title and body travel as data entries of the message rather than as a notification
        // payload, and every push here has the title UPES.
        Bundle data = new Bundle();
        data.putString("title", "UPES");
        data.putString("body", body);
        return new RemoteMessage(data);
    }

    @Test
    public void pushWhileLoggedInSyncsTheNotificationsAndRaisesTheBadge() throws Exception {
        badgeLauncher(app);
        // Pausing and stopping sends the home screen to the background before the push; by then
        // the badge already shows the three synced unread items.
        home().pause().stop();
        assertEquals(3, lastBadge(app));
        // Flipping n2 to unread on the server makes the sync after the push find 3 + 1 = 4 unread,
        // which both the badge and the model must show.
        onServer("n2").put("status", "unread");

        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(push("Library hours extended"));
        assertEquals(4, lastBadge(app));
        await(() -> model().getTotalUnread("2") == 4);
    }

    @Test
    public void pushToAPublicUserShowsANotificationThatOpensTheApp() throws Exception {
        FCMMessagingService service = Robolectric.setupService(FCMMessagingService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(push("Admissions are open"));
        assertEquals(0, shadowOf(manager).size()); // the device is not registered yet

        // Setting firstTime and opening PublicInfoActivity registers the device without a login.
        // The test waits for isRegister before sending the second push.
        prefs.edit().putBoolean("firstTime", true).commit();
        start(PublicInfoActivity.class, new Intent(app, PublicInfoActivity.class));
        await(() -> prefs.getBoolean("isRegister", false));
        service.onMessageReceived(push("Admissions are open"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Admissions are open", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's tap target is read from the intent saved in its PendingIntent and
        // must name SplashScreen.
        assertEquals(SplashScreen.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void categoriesOfTheRoleShowGroupedWithTheirUnreadCounts() throws Exception {
        Activity activity = notifications(home().get());
        assertTrue(activity instanceof NotificationActivity);
        // Seven rows: Campus, General, News, Courses, Events, Messages and Files. The texts list
        // adds an unread count of 1 after each of General, Events and Files, which sums to the 3
        // that home() waited for.
        assertEquals(7, ((ListView) activity.findViewById(R.id.notif_category_list)).getCount());
        assertEquals("[Campus, General, 1, News, Courses, Events, 1, Messages, Files, 1]", listTexts(activity, R.id.notif_category_list).toString());
        assertEquals(View.GONE, activity.findViewById(R.id.notif_category_empty_list).getVisibility());
    }

    @Test
    public void categoryListsItsNotificationsAndItsEditMenuMarksTheCheckedOnesRead() throws Exception {
        Activity activity = notifications(home().get());
        ListView categories = (ListView) activity.findViewById(R.id.notif_category_list);
        // Position 1 is General, the row after Campus. Its two notifications are listed newest
        // first with their dates.
        categories.performItemClick(null, 1, 1);
        assertEquals("[Semester fee due, 12/01/2026 09:30, Library hours extended, 11/28/2026 17:00]", listTexts(activity, R.id.notif_list).toString());

        shadowOf(activity).clickMenuItem(R.id.menu_notifications_edit);
        ListView list = (ListView) activity.findViewById(R.id.notif_list);
        // The rows are populated again after the menu click so that getChildAt(0) has a row to
        // return.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.notif_check).performClick();
        activity.findViewById(R.id.notification_edit_footer).performClick();
        // Checking the first row (Semester fee due) and tapping the footer drops the local count
        // from 3 to 2 at once. The server's n1 status changes only after a round trip, hence the
        // await.
        assertEquals(2, model().getTotalUnread("2"));
        await(() -> onServer("n1").optString("status").equals("read"));
    }

    @Test
    public void detailShowsTheNotificationMarksItReadAndOpensItsLink() throws Exception {
        ActivityController<HomeActivity> controller = home();
        HomeActivity home = controller.get();
        assertEquals("1", ((TextView) home.findViewById(com.melralor.in.campuslife.R.id.dash_badge_notification)).getText().toString());
        home.findViewById(com.melralor.in.campuslife.R.id.dash_notification_image).performClick();
        // Built through a controller instead of start() so that the same activity can be recreated
        // below. The intent is the one the dashboard click started.
        ActivityController<NotificationActivity> notifications = Robolectric.buildActivity(NotificationActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ((ListView) notifications.get().findViewById(R.id.notif_category_list)).performItemClick(null, 1, 1);
        ((ListView) notifications.get().findViewById(R.id.notif_list)).performItemClick(null, 0, 0);
        notifications.recreate(); // the user turns the device: the notification stays on screen
        Activity activity = notifications.get();

        assertEquals("Semester fee due", ((TextView) activity.findViewById(R.id.notif_detail_title)).getText().toString());
        // The detail shows the date in a different pattern from the list row, which read
        // 12/01/2026 09:30 for the same item.
        assertEquals("01/12/26, 09:30", ((TextView) activity.findViewById(R.id.notif_detail_date)).getText().toString());
        // Opening the detail marks the item read locally at once; the server's n1 follows
        // asynchronously.
        assertFalse(model().isNotificationUnread("gnr", null, null));
        await(() -> onServer("n1").optString("status").equals("read"));

        shadowOf(activity).clickMenuItem(R.id.menu_notifications_link);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(MelralorWebView.class.getName(), link.getComponent().getClassName());
        assertEquals("http://www.upes.ac.in/fees", link.getStringExtra("melralor.KEY_URL"));

        // After the pause and resume, the badge that showed 1 before the detail was opened must be
        // hidden.
        controller.pause().resume();
        assertEquals(View.GONE, home.findViewById(com.melralor.in.campuslife.R.id.dash_badge_notification).getVisibility());
    }

    @Test
    public void modulesMarkTheirNotificationsReadByReference() throws Exception {
        // Only the login and first sync from home() are needed here; its controller is dropped.
        home();
        CourseVO course = course("CS101", "Data Structures", "CSEG 2001", "BB");
        EventActivity events = start(EventActivity.class, new Intent(app, EventActivity.class)
                .putExtra("com.melralor.content", content("TYPE_COURSE", "CS101", course)));
        ListView list = (ListView) events.findViewById(com.melralor.event.R.id.event_list);
        await(() -> list.getAdapter().getCount() == 1);
        // Opening the only event of course CS101 marks the "evt" notification with that reference
        // read but leaves the "fil" one unread. On the server, n3 turns read while n4 stays
        // unread.
        list.performItemClick(null, 0, 0);
        assertFalse(model().isNotificationUnread("evt", "CS101", null));
        assertTrue(model().isNotificationUnread("fil", "CS101", null));
        await(() -> onServer("n3").optString("status").equals("read"));
        assertEquals("unread", onServer("n4").optString("status"));

        // Replaces the LMS id that course() set (lms-CS101) before the files screen opens with
        // this course.
        course.setCourseIdLMS("_101_1");
        start(FileActivity.class, new Intent(app, FileActivity.class).putExtra("com.melralor.key", "CS101").putExtra("course", course));
        // Starting from 3 unread, the event screen took the count to 2 and the files screen takes
        // it to 1.
        assertEquals(1, model().getTotalUnread("2"));
        await(() -> onServer("n4").optString("status").equals("read"));
    }
}
