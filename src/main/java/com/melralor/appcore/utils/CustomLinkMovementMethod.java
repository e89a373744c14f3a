/*
 * Opens links tapped inside a TextView in an in-app web screen instead of using the default link
 * handling. A caller first passes an Activity to getInstance, which stores it in a static field
 * and returns one shared instance. onTouchEvent later uses that stored Activity either to show a
 * toast for an invalid URL or to start MelralorWebView with the link and fixed privacy title
 * extras.
 */
package com.melralor.appcore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import com.melralor.appcore.R;

public class CustomLinkMovementMethod extends LinkMovementMethod {
    private String url;
    private static CustomLinkMovementMethod linkMovementMethod = new CustomLinkMovementMethod();
    private static Context movementContext;

    /**
     * Every call overwrites the stored context, so taps are handled against the Activity passed
     * most recently.
     */
    public static MovementMethod getInstance(Activity context) {
        movementContext = context;
        return linkMovementMethod;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean linkClicked = false;

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates: with 20px left padding and no
            // scroll, a touch at x=120 maps to x=100.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only a URLSpan covering the touched character counts, and if several overlap, the
            // first one returned is used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            if (link.length != 0) {
                url = link[0].getURL();
                Log.e("LINK", url);
                if (URLUtil.isValidUrl(url)) {
                    linkClicked = true;
                } else {
                    Toast.makeText(movementContext, R.string.defaultError, Toast.LENGTH_SHORT).show();
                }

            }
        }
        if (linkClicked) {
            Intent intent = new Intent(movementContext, MelralorWebView.class);
            intent.putExtra(MelralorWebView.KEY_URL, url);
            intent.putExtra(MelralorWebView.KEY_TITLE, movementContext.getString(R.string.privacy));
            intent.putExtra(MelralorWebView.KEY_SCREEN_NAME, "PRIVACY");
            intent.putExtra(MelralorWebView.KEY_MORE, false);
            movementContext.startActivity(intent);
            return linkClicked;
        }
        // Touches that open no link, including every event other than ACTION_UP, return false
        // without passing the event to the superclass.
        return false;
    }
}
