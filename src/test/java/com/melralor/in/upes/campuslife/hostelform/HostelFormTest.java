/*
 * Robolectric tests of the hostel application form, opened from the student dashboard's hostel
 * tile. The form shows four conditions as disabled checkboxes, filled from the CampusServer
 * fixture's hostelForms entry for user 1001. Tests change that entry to make a condition fail
 * before opening, or to make the server refuse after opening. Submitting asks for confirmation
 * through an alert, sends the form, and shows a success alert whose confirmation finishes the
 * form. A second opening then reports the form as already submitted.
 */
package com.melralor.in.upes.campuslife.hostelform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.home.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

public class HostelFormTest extends AppTest {

    /**
     * Kept across calls within a test, so a second hostelForm call reuses the same dashboard and
     * logs in only once.
     */
    private Activity home;

    private Activity hostelForm() throws Exception {
        if (home == null) {
            login("student");
            home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        }
        home.findViewById(R.id.dash_hostel_image).performClick();
        // The form activity may start after the click returns, so its intent is awaited before
        // next takes it.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return next(home);
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert has been shown, so tests can poll it with await.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void confirm() {
        // Presses the positive button of whichever alert is latest, either the confirmation or the
        // result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static CheckBox box(Activity form, int id) {
        return (CheckBox) form.findViewById(id);
    }

    @Test
    public void dashboardTileShowsTheStudentsFormWithTheFourConditions() throws Exception {
        Activity form = hostelForm();
        assertEquals("2018-19", CampusServer.lastParams("hostelGetDataClient").optString("session"));
        assertEquals("500061001", ((TextView) form.findViewById(R.id.studentNumber)).getText().toString());
        assertEquals("Aarav Sharma", ((TextView) form.findViewById(R.id.studentName)).getText().toString());
        assertEquals("2nd Year / Semester IV", ((TextView) form.findViewById(R.id.yearSem)).getText().toString());
        // The checkbox text carries the student's value and the required minimum.
        assertEquals("SGPA of the last semester 7.8 (at least 6.0)", box(form, R.id.checkbox2).getText().toString());
        // All four conditions are met and shown as disabled checkboxes, so the user cannot change
        // them.
        for (int id : new int[]{R.id.checkbox1, R.id.checkbox2, R.id.checkbox3, R.id.checkbox4}) {
            assertTrue(box(form, id).isChecked());
            assertFalse(box(form, id).isEnabled());
        }
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.hostelWarnLabel).getVisibility());
    }

    @Test
    public void confirmedFormIsSubmittedOnceAndThenShowsAsAlreadySubmitted() throws Exception {
        Activity form = hostelForm();
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Do you want to submit the hostel form?", message());
        confirm();
        // The request carries the amount paid and the student number shown on the form.
        await(() -> "Your hostel form has been submitted".equals(message()));
        assertEquals("85000", CampusServer.lastParams("hostelSendClient").optString("paidMount"));
        assertEquals("500061001", CampusServer.lastParams("hostelSendClient").optString("studentId"));
        confirm();
        await(form::isFinishing);

        // Opens a fresh form from the same dashboard. It now opens with an alert about the earlier
        // submission and with submit disabled.
        form = hostelForm();
        assertTrue(message().startsWith("Your hostel form was already submitted on "));
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void formFailingAConditionHasSubmitDisabledAndShowsTheMessage() throws Exception {
        // An SGPA of 5.4, below the 6.0 minimum, is set before opening. This unchecks that
        // condition, disables submit and shows the warning label.
        CampusServer.data().getJSONObject("hostelForms").getJSONObject("1001").put("sgpaLastSem", "5.4");
        Activity form = hostelForm();
        assertEquals("You cannot apply for the hostel: SGPA of the last semester 5.4 (at least 6.0)", message());
        assertFalse(box(form, R.id.checkbox2).isChecked());
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(View.VISIBLE, form.findViewById(R.id.hostelWarnLabel).getVisibility());
    }

    @Test
    public void submissionRefusedByTheServerShowsItsMessage() throws Exception {
        Activity form = hostelForm();
        // Dues are set only after the form has loaded, so submit is still enabled. The refusal
        // then comes from the server as a toast, and the form stays open.
        CampusServer.data().getJSONObject("hostelForms").getJSONObject("1001").put("duesPending", "1200");
        form.findViewById(R.id.btn_submit).performClick();
        confirm();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You cannot apply for the hostel: No dues pending", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
