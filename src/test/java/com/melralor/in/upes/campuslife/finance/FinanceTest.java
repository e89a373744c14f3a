/*
 * Robolectric tests of the finance screen. They check what the screen shows and sends against the
 * CampusServer fixture, whose recorded request parameters (lastParams) and stored data (data())
 * the tests read, and which some tests change before acting. A test selects list rows by clicking
 * their tax_receipt or tax_certificate views and then presses btn_submit. The outcome is read from
 * a toast, from an alert dialog, or from the financeEmails array the fixture stores. One test
 * persists FinanceModel state, calls newProcess and reopens the screen, to check that a refresh
 * flag saved as in flight does not block the next list load.
 */
package com.melralor.in.upes.campuslife.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.finance.model.FinanceModel;
import com.melralor.in.upes.campuslife.home.HomeActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

public class FinanceTest extends AppTest {

    /**
     * Waits until the latest alert is a real AlertDialog and not a ProgressDialog, because a
     * progress dialog shown while a request runs would otherwise be taken for the answer. It then
     * reads the dialog's android.R.id.message text view.
     */
    private static String alertMessage() throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void dashboardTileListsReceiptsAndCertificates() throws Exception {
        // The fixture student's list has three rows: receipts at 0 and 1, and the fee certificate
        // at 2.
        Activity activity = tile("student", R.id.dash_finance_image);
        ViewGroup rows = rows(activity, R.id.finance_list);
        // The list request is made with the logged-in student's username, 1001.
        assertEquals("1001", CampusServer.lastParams("receiptGetDataClient").optString("username"));
        assertEquals(3, rows.getChildCount());
        assertEquals(Arrays.asList("Tuition fee, semester IV", "15/01/2019", "INR 1,23,000"), texts(rows.getChildAt(0)));
        assertEquals(Arrays.asList("Fee certificate", "Fee certificate", "Fees paid in the session 2018-19, for income tax purposes."),
                texts(rows.getChildAt(2)));
        // Submit stays hidden while no row is selected.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void selectedReceiptAndCertificateAreMailedAndNothingSelectedShowsAToast() throws Exception {
        Activity activity = tile("student", R.id.dash_finance_image);
        rows(activity, R.id.finance_list).getChildAt(1).findViewById(R.id.tax_receipt).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_submit).getVisibility());
        // A second click on the same view toggles the selection off. Submitting with nothing
        // selected must give the toast and send no email request, so lastParams stays null.
        rows(activity, R.id.finance_list).getChildAt(1).findViewById(R.id.tax_receipt).performClick(); // unselects it
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select atleast one!!", ShadowToast.getTextOfLatestToast());
        assertNull(CampusServer.lastParams("financeSendEmailClient"));

        // The certificate is picked before the receipt, and the stored emails follow that order:
        // the feeCertificate first, then the receipt's paymentKey. The alert names only the
        // receipt.
        rows(activity, R.id.finance_list).getChildAt(2).findViewById(R.id.tax_certificate).performClick();
        rows(activity, R.id.finance_list).getChildAt(1).findViewById(R.id.tax_receipt).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("The receipt of Hostel fee, semester IV has been sent to aarav.sharma@stu.upes.ac.in", alertMessage());
        JSONArray emails = CampusServer.data().getJSONArray("financeEmails");
        assertEquals(2, emails.length());
        assertEquals("feeCertificate", emails.getJSONObject(0).getString("type"));
        assertEquals("RC1001-0420", emails.getJSONObject(1).getString("paymentKey"));
        // Confirming the success alert finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);
    }

    @Test
    public void aCertificateTappedAgainIsNotSent() throws Exception {
        Activity activity = tile("student", R.id.dash_finance_image);
        rows(activity, R.id.finance_list).getChildAt(2).findViewById(R.id.tax_certificate).performClick();
        rows(activity, R.id.finance_list).getChildAt(1).findViewById(R.id.tax_receipt).performClick();
        // Tapping the certificate a third time unselects it, so only the receipt is sent.
        rows(activity, R.id.finance_list).getChildAt(2).findViewById(R.id.tax_certificate).performClick(); // unselects it
        activity.findViewById(R.id.btn_submit).performClick();
        // Called only to wait until the send has completed.
        alertMessage();
        JSONArray emails = CampusServer.data().getJSONArray("financeEmails");
        assertEquals(1, emails.length());
        assertEquals("RC1001-0420", emails.getJSONObject(0).getString("paymentKey"));
    }

    @Test
    public void aRefreshInFlightWhenTheAppDiedDoesNotStopTheNextOne() throws Exception {
        login("student");
        // Creates the dashboard entry, marks its refresh as in flight and persists that state.
        // After newProcess, the tile must still load all three rows, so a persisted in-flight flag
        // must not hold back the next request.
        FinanceModel.getInstance().getFinanceList("com.melralor.dashStudent"); // the entry of a first opening
        FinanceModel.getInstance().setLastRefresh("com.melralor.dashStudent", true); // its request in flight
        FinanceModel.getInstance().persistData();
        newProcess(FinanceModel.class);
        Activity activity = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        activity.findViewById(R.id.dash_finance_image).performClick();
        assertEquals(3, rows(next(activity), R.id.finance_list).getChildCount());
    }

    @Test
    public void theServersErrorsShowAsToastOrAlert() throws Exception {
        Activity activity = tile("student", R.id.dash_finance_image);
        rows(activity, R.id.finance_list).getChildAt(0).findViewById(R.id.tax_receipt).performClick();
        // With the student's document entry removed, the send fails and the server's error text is
        // shown in an alert.
        CampusServer.data().getJSONObject("financeDocuments").remove("1001");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("The document was not found", alertMessage());

        // Reopening the screen with the same intent, while that entry is still gone, yields no
        // receipts, which is reported as a toast.
        activity = start(FinanceActivity.class, activity.getIntent());
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No receipts found", ShadowToast.getTextOfLatestToast());
    }
}
