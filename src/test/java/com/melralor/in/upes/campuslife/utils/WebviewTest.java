/*
 * Checks the screens that show pages in a web view: the portal tile of the public screen, the
 * ticketing tile of the home screen, and a PDF URL passed straight to WebviewActivity. Where a
 * tile's URL comes from the device configuration, the test waits until the urls preference names
 * it before tapping. Each test then reads the action bar title and the last URL loaded by the
 * shadow WebView. The ticketing test also drives the page's WebViewClient directly, covering tel:
 * and mailto: links, ordinary links, load errors and a device with no app to handle the links.
 */
package com.melralor.in.upes.campuslife.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melralor.appcore.R;
import com.melralor.appcore.utils.MelralorWebView;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.home.HomeActivity;
import com.melralor.in.upes.campuslife.publicinfo.PublicInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WebviewTest extends AppTest {

    /**
     * WebviewActivity and MelralorWebView pages are both read through detail_webview from the
     * appcore R class.
     */
    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.detail_webview);
    }

    @Test
    public void portalTileOfThePublicScreenShowsThePortalPage() throws Exception {
        prefs.edit().putBoolean("firstTime", true).commit();
        Activity publicInfo = start(PublicInfoActivity.class, new Intent(app, PublicInfoActivity.class));
        await(() -> prefs.getString("urls", "").contains("portal")); // the device configuration arrived
        publicInfo.findViewById(R.id.minidash_portal_img).performClick();
        Activity page = next(publicInfo);
        assertTrue(page instanceof WebviewActivity);
        assertEquals("Portal", page.getActionBar().getTitle().toString());
        assertEquals("https://www.upes.ac.in/", shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void ticketingTileShowsTheTicketingPageWhoseLinksAndErrorsAreHandled() throws Exception {
        login("student");
        Activity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        await(() -> prefs.getString("urls", "").contains("ticketing"));
        home.findViewById(R.id.dash_ticketing_image).performClick();
        Activity page = next(home);
        assertTrue(page instanceof MelralorWebView);
        assertEquals("Ticketing", page.getActionBar().getTitle().toString());
        WebView web = webView(page);
        assertEquals("https://www.upes.ac.in/helpdesk", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A true result from shouldOverrideUrlLoading means the client handled the link itself,
        // here by starting an intent, so the WebView does not load it.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:+911352770137"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:helpdesk@upes.ac.in"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());
        // A plain https link returns false, so it stays inside the page.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.upes.ac.in/helpdesk/new"));
        // The error path gets null request and error arguments and must still show the
        // defaultError toast.
        client.onReceivedError(web, null, null);
        assertEquals(app.getString(R.string.defaultError), ShadowToast.getTextOfLatestToast());

        // With checkActivities on, Robolectric throws from startActivity when no activity matches
        // the intent, so the links must still count as handled and a toast is shown instead.
        shadowOf(app).checkActivities(true); // a device with no dialer and no mail app
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:+911352770137"));
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:helpdesk@upes.ac.in"));
        // Three toasts in all: one from the load error above and one for each of the two links
        // that found no app.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void pdfPageOpensInTheDocumentViewer() throws Exception {
        Activity page = start(WebviewActivity.class, new Intent(app, WebviewActivity.class)
                .putExtra("urlWebview", "https://www.upes.ac.in/fees.pdf").putExtra("TITLE", "Fees"));
        assertEquals("Fees", page.getActionBar().getTitle().toString());
        // For this .pdf URL the page loads the Google Docs viewer with the original URL appended
        // unencoded after url=, rather than the file itself.
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://www.upes.ac.in/fees.pdf", shadowOf(webView(page)).getLastLoadedUrl());
    }
}
