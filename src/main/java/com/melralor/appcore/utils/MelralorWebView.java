/*
 * Shows one web page in a full-screen activity. The launching intent's extras supply the title,
 * the URL, a flag for a button that opens the page in another app, a screen name and an appearance
 * map. Two inner clients then attach to the web view. One sends dial and mail links to other apps
 * and shows a toast when loading fails. The other drives the progress bar. The activity's pause
 * and resume calls are passed on to the web view.
 */
package com.melralor.appcore.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melralor.appcore.R;
import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.Constants;

import java.util.HashMap;

public class MelralorWebView extends ActivityMelralor {

    /**
     * Intent key for title.
     */
    public static final String KEY_TITLE = "melralor.KEY_TITLE";
    /**
     * Intent key for url.
     */
    public static final String KEY_URL = "melralor.KEY_URL";
    /**
     * Intent key for more button enable flag.
     */
    public static final String KEY_MORE = "melralor.KEY_MORE";

    /**
     * Intent key for the screen name, which is copied into the inherited screenName field.
     */
    public static final String KEY_SCREEN_NAME = "melralor.KEY_SCREEN_NAME";
    /**
     * Progress bar for checking page load.
     */
    private ProgressBar progressBar;
    /**
     * Web view showing the url.
     */
    WebView urlWeb;
    /**
     * Url for web view. Set in the intent.
     */
    private String url = "";
    /**
     * Load more button flag.
     */
    private boolean more = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_view_normal_p_style_1);

        // Extras can be null when the activity starts without any. In that case the title stays
        // "NO NAME" and url stays empty.
        Bundle bundle = getIntent().getExtras();
        String title = "NO NAME";

        if (bundle != null) {
            if (bundle.containsKey(KEY_TITLE)) {
                title = bundle.getString(KEY_TITLE);
            }
            if (bundle.containsKey(KEY_URL)) {
                this.url = bundle.getString(KEY_URL);
            }
            if (bundle.containsKey(KEY_MORE)) {
                this.more = bundle.getBoolean(KEY_MORE);
            }
            if (bundle.containsKey(KEY_SCREEN_NAME)) {
                this.screenName = bundle.getString(KEY_SCREEN_NAME);
            }
            
            // This key is read without a containsKey check, so when "appearance" is absent
            // colorsMap becomes null.
            this.colorsMap = (HashMap) bundle.get("appearance");
        }

        this.setTitle(title);

        urlWeb = (WebView) findViewById(R.id.detail_webview);
        WebSettings webSettings = urlWeb.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode lays the page out at its own width and then
        // zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        progressBar = (ProgressBar) findViewById(R.id.pB1);
        urlWeb.setWebChromeClient(new MelralorWebChromeClient());
        urlWeb.setWebViewClient(new WebViewClientMelralor());

        // The check is case-sensitive, so ".PDF" is loaded directly. A matching URL is appended
        // unchanged to the viewer page's query string, so "a.com/x.pdf" loads the viewer with
        // url=a.com/x.pdf.
        if (url.endsWith(".pdf")) { // Use google docs viewer
            urlWeb.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);
        } else {
            urlWeb.loadUrl(this.url);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        // Items are added only when the intent's flag was true; otherwise the menu stays empty.
        if (more) {
            inflater.inflate(R.menu.menu_webview, menu);
            menu.findItem(R.id.menu_webview_more).setIcon(StyleMelralor.getImage(this, "head_linkbrowser_btn"));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_webview_more) {
            // Uses the stored url, not the viewer address built for PDFs, so the other app
            // receives the original link.
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browser);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the web view along with the activity stops its work while the screen is hidden;
        // onResume below restarts it.
        urlWeb.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        urlWeb.onResume();
    }

    class WebViewClientMelralor extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the web view from loading the link itself; returning false lets
            // it load normally.
            if (url.startsWith("tel:")) {

                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                startLinkActivity(intent);
                return true;
            } else {
                // Mail links are handed off only when Constants.API is above API level 10.
                // Otherwise they fall through to false and the web view handles them.
                if (url.startsWith("mailto:") && Constants.API > Build.VERSION_CODES.GINGERBREAD_MR1) {

                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
                            .parse(url));
                    startLinkActivity(intent);
                    return true;
                } else {
                    return false;
                }
            }
        }

        /** Opens a tel: or mailto: link; a device with no app for it shows the default error. */
        private void startLinkActivity(Intent intent) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(MelralorWebView.this, getString(R.string.defaultError), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This callback runs for failures of sub-resources as well as of the main page, so one
            // failed image also produces the toast.
            Toast.makeText(MelralorWebView.this, getString(R.string.defaultError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Internal class for progress bar feedback.
     */
    class MelralorWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // The bar reappears when a new load reports under 100, is updated on every call and
            // hides at 100. Example: 30 makes it visible at 30; 100 sets it full and then hides
            // it.
            if (progress < 100
                    && progressBar.getVisibility() == ProgressBar.GONE) {
                progressBar.setVisibility(ProgressBar.VISIBLE);
            }
            progressBar.setProgress(progress);
            if (progress == 100) {
                progressBar.setVisibility(ProgressBar.GONE);
            }
        }
    }

    /**
     * Left empty because this screen sets no module key and removes no model.
     */
    @Override
    public void setKeyModule() {
    }

    @Override
    public void removeModel() {
    }

}
