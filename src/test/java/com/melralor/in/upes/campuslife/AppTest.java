package com.melralor.in.upes.campuslife;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.appcore.core.DailyLogin;
import com.melralor.in.upes.campuslife.course.model.CourseVO;
import com.melralor.in.upes.campuslife.home.HomeActivity;
import com.melralor.in.upes.campuslife.publicinfo.LoginTask;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CampusServer;

/**
 * Base of the app's tests: the campus server stand-in answers, and the app's static state (kept by
 * Robolectric from one test to the next) points at this test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void startServerAndResetApp() throws Exception {
        // The server is reset before every test, so data edits made through CampusServer.data()
        // never leak into the next test.
        CampusServer.start();
        CampusServer.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        List<String> classes = new ArrayList<>();
        // Resolved from the working directory. If the folder is missing, no class is found and no
        // static is reset.
        listClasses(new File("target/classes/com/melralor"), "com.melralor", classes);
        for (String name : classes) {
            for (Field field : Class.forName(name, false, getClass().getClassLoader()).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final statics cannot be set and are skipped.
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                // Statics holding preferences or a Context get this test's objects, since the
                // previous test's application is gone.
                if (field.getType() == SharedPreferences.class) {
                    field.set(null, prefs);
                } else if (field.getType() == Context.class) {
                    field.set(null, app);
                } else if (field.getType() == field.getDeclaringClass() && !Application.class.isAssignableFrom(field.getType())) {
                    field.set(null, null); // singletons of models and queues start empty
                }
            }
        }
        // A boolean matches none of the rules above, so this flag is reset by hand.
        DailyLogin.isRefreshing = false;
    }

    /** The app's process ends and starts again: the model's singleton is read back from its file when next asked for. */
    protected static void newProcess(Class<?> model) throws Exception {
        // Only the in-memory instance is cleared; the model's file stays and is read back.
        for (Field field : model.getDeclaredFields()) {
            if (field.getType() == model && Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    private static void listClasses(File dir, String pkg, List<String> out) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder, which is treated as empty.
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                listClasses(f, pkg + "." + f.getName(), out);
            } else if (f.getName().endsWith(".class") && !f.getName().startsWith("R$") && !f.getName().equals("R.class")) {
                out.add(pkg + "." + f.getName().replace(".class", ""));
            }
        }
    }

    /** Logs the user in through the app's own login task, as the login form does, and forgets the screen it opened. */
    protected void login(String username) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        // The password is the username followed by "123", e.g. "student123".
        params.put("password", username + "123");
        new LoginTask(app, false).executeTask("ACTION_LOGIN", "authLoginClient", params);
        // The login is done once the app has stored "login" as true.
        await(() -> prefs.getBoolean("login", false));
        // Without this, a later next() would pick up the home screen.
        shadowOf(app).clearNextStartedActivities(); // the home screen that the login opened
    }

    /** Logs the user in and opens the screen of a tile of the home screen. */
    protected Activity tile(String username, int tileId) throws Exception {
        login(username);
        Activity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        home.findViewById(tileId).performClick();
        return next(home);
    }

    /** The list of the screen, once its rows arrived. */
    protected static ViewGroup rows(Activity activity, int listId) throws Exception {
        ViewGroup list = (ViewGroup) activity.findViewById(listId);
        // List children only exist once the rows have arrived and been laid out.
        await(() -> list.getChildCount() > 0);
        return list;
    }

    /** Runs the main looper until the condition holds (Volley answers arrive there), for 10 s at most. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // The sleep gives network threads time to post their answers. The final check turns a
        // timeout into a failed assertion instead of a silent return.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** Starts the activity of the intent as Android would: created, started, resumed and visible. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one asked for last. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Once the layout's spinner stopped, the user pulls its content down and lets go. */
    protected static void pull(View swipeRefreshLayout) throws Exception {
        await(() -> !((SwipeRefreshLayout) swipeRefreshLayout).isRefreshing());
        // All events share one time. Going down at x 10, y moves 10 → 200 → 400, a 390 px drag.
        long now = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 400}};
        for (int[] move : moves) {
            swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 10, move[1], 0));
        }
    }

    /** The texts shown on screen, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden views and their children are skipped, as are empty texts. Typed EditText text
        // counts.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** A course as the course list gives it to the course screens. */
    protected static CourseVO course(String id, String name, String code, String typeId) {
        CourseVO course = new CourseVO();
        course.setCourseId(id);
        course.setCourseName(name);
        course.setCourseCodeDisplay(code);
        course.setTypeId(typeId);
        // For id "CS101" this gives "lms-CS101" and "CS101-NC".
        course.setCourseIdLMS("lms-" + id);
        course.setCourseNC(id + "-NC");
        course.setCourseData("{\"term\":\"2026-27\",\"section\":\"A\"}");
        return course;
    }

    /** The text of a view of the screen. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user types into a field. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The content map that the dashboard tiles and the course screen build. */
    protected static HashMap<String, Object> content(String type, String key, CourseVO course) {
        HashMap<String, Object> content = new HashMap<>();
        content.put("com.melralor.type", type);
        content.put("com.melralor.key", key);
        // A null course leaves the "course" key out entirely.
        if (course != null) {
            content.put("course", course);
        }
        return content;
    }

    /** The texts of a row of a list. */
    protected static List<String> row(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // A null convertView builds a fresh row, so rows that are off screen work too.
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** The user taps a row of a list. */
    protected static void click(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // The row's position is passed both as the position and as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
