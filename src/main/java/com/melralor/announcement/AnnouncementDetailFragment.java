/*
 * Shows one announcement passed in the "announcement" argument: title, code and date as text, and
 * the description as HTML in a WebView, colored with the module's appearance map from the host
 * activity. The WebView is paused and resumed together with the fragment.
 */
package com.melralor.announcement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melralor.announcement.model.AnnouncementVO;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.StyleMelralor;

public class AnnouncementDetailFragment extends FragmentMelralor {

    private static final String SCREEN_NAME = "ANNOUNCEMENT DETAIL";
    private WebView mAnnDetail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ann_detail, container, false);
        view.setBackgroundColor(getResources().getColor(android.R.color.white));
        screenName = SCREEN_NAME;

        // The cast limits this fragment to AnnouncementActivity, whose colorsMap is read below.
        AnnouncementActivity activity = (AnnouncementActivity) getActivity();
        activity.setTitle(getString(R.string.ann_detail_title_text_view));
        activity.setSubtitle(null);

        AnnouncementVO announcement = (AnnouncementVO) getArguments().get("announcement");

        TextView title = (TextView) view.findViewById(R.id.ann_title);
        TextView code = (TextView) view.findViewById(R.id.ann_code);
        TextView date = (TextView) view.findViewById(R.id.ann_date);
        mAnnDetail = (WebView) view.findViewById(R.id.ann_detail);

        title.setText(announcement.getTitle());
        code.setText(announcement.getCode());
        date.setText(announcement.getDate());
        mAnnDetail.getSettings().setDefaultTextEncodingName("utf-8");
        // With a null base URL, relative links in the description have no base to resolve against.
        mAnnDetail.loadDataWithBaseURL(null, announcement.getDescription(), "text/html", "utf-8", null);

        // Colors come back in key order: [0] layout background, [1] title, [2] code, [3] date.
        // Title and code share one key, so they always get the same color.
        int[] colors = StyleMelralor.getColors("announcement", new String[] {"background_color1", "text_color1_over_bg1", "text_color1_over_bg1", "text_color2"}, activity.colorsMap);
        view.findViewById(R.id.ann_layout).setBackgroundColor(colors[0]);
        title.setTextColor(colors[1]);
        code.setTextColor(colors[2]);
        date.setTextColor(colors[3]);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView's extra processing while the fragment is not in front; onResume below
        // restarts it.
        mAnnDetail.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAnnDetail.onResume();
    }
}
