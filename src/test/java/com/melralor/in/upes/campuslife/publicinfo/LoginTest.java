/*
 * Robolectric tests of the login form that PublicInfoActivity shows when asked for the LOGIN
 * screen. submit fills the user name, password and privacy box and presses the login button. The
 * tests then check the authLoginClient request recorded by CampusServer, the preferences written
 * on success, the toast or alert shown on failure, and the dashboard opened afterwards.
 */
package com.melralor.in.upes.campuslife.publicinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.home.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

public class LoginTest extends AppTest {

    private Activity loginForm() {
        // firstTime true matches a launch after the welcome screens, and the extra opens the
        // public screen on its login form.
        prefs.edit().putBoolean("firstTime", true).commit();
        return start(PublicInfoActivity.class, new Intent(app, PublicInfoActivity.class).putExtra("KEY_WELCOME_BUTTON", "LOGIN"));
    }

    /**
     * The fields are set directly before the click; the privacy box must be ticked for any request
     * to be sent.
     */
    private static void submit(Activity form, String username, String password, boolean privacy) {
        ((EditText) form.findViewById(R.id.username_edit_text)).setText(username);
        ((EditText) form.findViewById(R.id.password_edit_text)).setText(password);
        ((CheckBox) form.findViewById(R.id.privacytoggle)).setChecked(privacy);
        form.findViewById(R.id.login_btn).performClick();
    }

    /**
     * Returns null while no alert dialog has been shown, so it can be called before any alert.
     */
    private static String alertMessage() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void goodCredentialsStoreTheUserAndOpenTheDashboardOfTheProfile() throws Exception {
        // Each pair is a fixture user name and the name its dashboard shows; every password is the
        // user name followed by 123. multi has several profiles and lands on the profile chooser
        // instead.
        String[][] users = {{"student", "Aarav Sharma"}, {"professor", "Meera Iyer"}, {"alumni", "Rohan Verma"}, {"multi", "Kavya Nair"}};
        for (String[] user : users) {
            // Clearing the preferences each round means the login flag awaited next was set by
            // this login, not left from the user before.
            prefs.edit().clear().commit();
            Activity form = loginForm();
            submit(form, user[0], user[0] + "123", true);
            await(() -> prefs.getBoolean("login", false));
            assertEquals(user[0], CampusServer.lastParams("authLoginClient").optString("username"));
            assertEquals(user[0], prefs.getString("username", null));

            Activity home = next(form);
            assertTrue(home instanceof HomeActivity);
            if (user[0].equals("multi")) {
                assertTrue(prefs.getBoolean("isMultiprofile", false));
                assertNotNull(home.findViewById(R.id.multiprofile_btn1));
            } else {
                assertEquals(user[0], prefs.getString("profile", null));
                assertEquals(user[1].toUpperCase(), ((TextView) home.findViewById(R.id.dash_user_name)).getText().toString().toUpperCase());
                // Only the student dashboard has the hostel tile.
                assertEquals(user[0].equals("student"), home.findViewById(R.id.dash_hostel_image) != null);
            }
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity form = loginForm();
        submit(form, "student", "wrong", true);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the login flag false.
        assertFalse(prefs.getBoolean("login", false));
    }

    @Test
    public void emptyFieldOrUntickedPrivacyBoxShowsAnAlertAndSendsNothing() throws Exception {
        Activity form = loginForm();
        // An empty field alerts before the privacy box is checked, which is why the all-empty,
        // unticked case shows the field alert and not the disclaimer.
        submit(form, "student", "", true);
        assertEquals(form.getString(R.string.login_alert_user_and_pass), alertMessage());

        submit(form, "student", "student123", false);
        assertEquals(form.getString(R.string.login_disclaimer_alert), alertMessage());

        submit(form, "", "", false);
        assertEquals(form.getString(R.string.login_alert_user_and_pass), alertMessage());
        // None of the three attempts reached the server, so no authLoginClient request was
        // recorded.
        assertNull(CampusServer.lastParams("authLoginClient"));
    }

    @Test
    public void howToLoginShowsTheServersAnswer() throws Exception {
        Activity form = loginForm();
        form.findViewById(R.id.login_howtologin).performClick();
        TextView information = (TextView) form.findViewById(R.id.howtologin_information);
        // The help text is fetched from the server, so the test waits until the view starts with
        // its answer.
        await(() -> information.getText().toString().startsWith("Log in with your UPES user name"));
    }
}
