/*
 * Robolectric tests of app start-up. SplashScreen finishes at once, and launch follows it to the
 * screen it started, which depends on the firstTime and login preferences. The tests also check
 * the welcome pager's page dots and the path from the mini dashboard to the login form.
 */
package com.melralor.in.upes.campuslife.publicinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.app.SplashScreen;
import com.melralor.in.upes.campuslife.home.HomeActivity;

import org.junit.Test;

public class WelcomeTest extends AppTest {

    private Activity launch() throws Exception {
        // The splash must already be finishing when start returns; next then yields the activity
        // it started.
        Activity splash = start(SplashScreen.class, new Intent(Intent.ACTION_MAIN).setClass(app, SplashScreen.class));
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    /**
     * Resource id of the drawable shown by the dot ImageView, so dot states compare with
     * R.drawable constants.
     */
    private static int dot(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstRunOpensWelcomeWhosePagerTurnsPagesAndMovesItsDots() throws Exception {
        assertEquals("en", prefs.getString("lang", null)); // MelralorApp.onCreate ran

        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        assertEquals(R.drawable.circle, dot(welcome, R.id.btn1));
        assertEquals(R.drawable.circle_transparent, dot(welcome, R.id.btn2));

        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
        // The dots are checked right after setCurrentItem, so the page change must swap the filled
        // and transparent dots without waiting.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.circle_transparent, dot(welcome, R.id.btn1));
        assertEquals(R.drawable.circle, dot(welcome, R.id.btn2));
    }

    @Test
    public void laterRunsOpenThePublicScreenOrHomeWhenLoggedIn() throws Exception {
        // firstTime true skips the welcome pager; adding login true with a profile opens
        // HomeActivity instead.
        prefs.edit().putBoolean("firstTime", true).commit();
        assertTrue(launch() instanceof PublicInfoActivity);

        prefs.edit().putBoolean("login", true).putString("profile", "multiprofile").commit();
        assertTrue(launch() instanceof HomeActivity);
    }

    @Test
    public void miniDashButtonOpensThePublicDashboardWhoseLoginTileShowsTheLoginForm() throws Exception {
        Activity welcome = launch();
        welcome.findViewById(R.id.welcome_mini_dash).performClick();
        Activity publicInfo = next(welcome);
        assertTrue(publicInfo instanceof PublicInfoActivity);
        // Leaving the welcome through the mini dashboard sets firstTime, which the test above
        // shows makes later launches skip the welcome.
        assertTrue(prefs.getBoolean("firstTime", false));

        publicInfo.findViewById(R.id.minidash_login).performClick();
        assertNotNull(publicInfo.findViewById(R.id.username_edit_text));
        assertNotNull(publicInfo.findViewById(R.id.privacytoggle));
    }
}
