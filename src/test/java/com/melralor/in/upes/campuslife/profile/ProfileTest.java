/*
 * Robolectric tests of the profile screen opened from the dashboard's profile tile. Each test logs
 * in, starts HomeActivity, clicks the tile and follows the started activity. The profile comes
 * from the CampusServer fixture, whose saveStudentDocument call carries a userId when reading and
 * a username with the changed fields when saving. The tests cover refused fields, a kept edit, the
 * server's message for an unknown user, and a cropped photo sent as Base64.
 */
package com.melralor.in.upes.campuslife.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.home.HomeActivity;
import com.melralor.in.upes.campuslife.profile.model.ProfileModel;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

public class ProfileTest extends AppTest {

    /**
     * Dashboard of the current test, set by dashboard; professorProfile clicks on it, so dashboard
     * must run first.
     */
    private Activity home;

    private Activity dashboard(String username) throws Exception {
        login(username);
        home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        return home;
    }

    /** The professor's profile tile asks the server for the profile, then opens the profile screen. */
    private Activity professorProfile() throws Exception {
        home.findViewById(R.id.dash_profile_image).performClick();
        // The profile screen starts only once the server has answered, so the test waits for a
        // started activity before taking it with next.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return next(home);
    }

    /**
     * Message of the latest alert dialog; with no dialog shown it throws, so call it only after a
     * step that must alert.
     */
    private static String alert() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void profileShowsTheServersDataRefusesBadFieldsAndKeepsAGoodEdit() throws Exception {
        dashboard("professor");
        Activity profile = professorProfile();
        assertTrue(profile instanceof ProfileActivity);
        // Opening the profile sent a read request for userId 2001.
        assertEquals("2001", CampusServer.lastParams("saveStudentDocument").optString("userId"));
        assertEquals("MEERA IYER", text(profile, R.id.profile_name));
        assertEquals("9812345678", text(profile, R.id.profile_phone));
        assertEquals("School of Computer Science", text(profile, R.id.profile_program_text));

        // Nine digits is refused as a phone number; the ten-digit value then passes, so the second
        // click reaches the email check.
        type(profile, R.id.profile_phone, "981234567");
        profile.findViewById(R.id.profile_update_btn).performClick();
        assertEquals(app.getString(R.string.profile_edit_bad_phone), alert());
        type(profile, R.id.profile_phone, "9800000000");
        type(profile, R.id.profile_email, "meera@");
        profile.findViewById(R.id.profile_update_btn).performClick();
        assertEquals(app.getString(R.string.profile_edit_bad_email), alert());
        // The last request still has no username, so neither refused edit reached the server.
        assertFalse(CampusServer.lastParams("saveStudentDocument").has("username"));

        type(profile, R.id.profile_email, "meera@upes.ac.in");
        profile.findViewById(R.id.profile_update_btn).performClick();
        await(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        // The save request carries the username, the new mobile and email, and no city key; the
        // new phone is also written to the shared preferences under phoneNumber.
        JSONObject sent = CampusServer.lastParams("saveStudentDocument");
        assertEquals("2001", sent.optString("username"));
        assertEquals("9800000000", sent.optString("mobile"));
        assertEquals("meera@upes.ac.in", sent.optString("email"));
        assertFalse(sent.has("city"));
        assertEquals("9800000000", prefs.getString("phoneNumber", null));

        // A second click with nothing changed since the save shows the not-edited alert, so the
        // saved values become the new baseline.
        profile.findViewById(R.id.profile_update_btn).performClick();
        assertEquals(app.getString(R.string.profile_not_edit), alert());

        // a later get returns the kept change
        ProfileModel.getInstance().removeModel();
        profile = professorProfile();
        assertEquals("9800000000", ProfileModel.getInstance().getProfile("com.melralor.dashStudent").getPhone());
        assertEquals("meera@upes.ac.in", text(profile, R.id.profile_email));
    }

    @Test
    public void profileOfAnUnknownUserShowsTheServersMessage() throws Exception {
        dashboard("alumni");
        // userId is overwritten with 9999, which the fixture does not know; the server's message
        // is toasted and no activity starts.
        prefs.edit().putString("userId", "9999").commit();
        home.findViewById(R.id.dash_profile_image).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unknown user 9999", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void studentChangesThePhotoAndTheCroppedPictureReachesTheServer() throws Exception {
        dashboard("student");
        home.findViewById(R.id.dash_profile_image).performClick();
        Activity profile = next(home);
        assertEquals("AARAV SHARMA", text(profile, R.id.profile_name));
        assertEquals("9876543210", text(profile, R.id.profile_phone));

        // Tapping the picture starts the crop screen for result; the test registers a stream for a
        // cropped URI and returns RESULT_OK with it, as the crop screen would.
        profile.findViewById(R.id.profile_image).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        Uri cropped = Uri.parse("content://com.melralor.in.campuslife.crop/cropped.jpg");
        byte[] picture = {1, 2, 3, 4, 5};
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(cropped, () -> new ByteArrayInputStream(picture));
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(cropped));

        profile.findViewById(R.id.profile_update_btn).performClick();
        await(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        String sent = CampusServer.lastParams("saveStudentDocument").optString("photo");
        // The photo is sent Base64 without line breaks, and the fixture stores it under the
        // student's id 1001 in profilePhotos.
        assertEquals(Base64.encodeToString(picture, Base64.NO_WRAP), sent);
        assertEquals(sent, CampusServer.data().getJSONObject("profilePhotos").optString("1001"));

        profile.findViewById(R.id.profile_update_btn).performClick(); // the photo went with the last update
        assertEquals(app.getString(R.string.profile_not_edit), alert());
    }
}
