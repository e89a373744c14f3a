/*
 * Shows one event in detail, taken from the EventVO in the fragment arguments: its name, course
 * code, start and end dates and times, and its HTML description rendered in a WebView. Creating
 * the view also sets the header of the hosting EventActivity, marks the event's notification read
 * and applies theme colors. A menu action hands the event to a calendar app through an ACTION_EDIT
 * intent. The WebView is paused and resumed along with the fragment.
 */
package com.melralor.event;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.utils.MelralorDate;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.event.model.EventVO;

import java.text.ParseException;
import java.util.Date;

public class EventDetailFragment extends FragmentMelralor {
    private static final String SCREEN_NAME = "EVENT DETAIL";
    WebView mEventDetail;
    private EventVO eventSelected;

    /**
     * Pattern used for both displayed dates; the times use MelralorDate.getTime's own format.
     */
    private String formatDateDisplay = "MMM d, y";

    @SuppressLint("SimpleDateFormat")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.event_detail, container, false);


        v.setBackgroundColor(getResources().getColor(android.R.color.white));
        screenName = SCREEN_NAME;
        getActivity().getWindow().getDecorView().findViewById(R.id.main_separator).setVisibility(View.VISIBLE);

        // Set Header
        EventActivity activity = (EventActivity)getActivity();
        // The host must be an EventActivity or the cast fails; while the detail is shown, its
        // title is replaced, its subtitle cleared and its tab bar hidden.
        activity.setTitle(getString(R.string.event_detail_title_text_view));
        activity.setSubtitle(null);
        activity.findViewById(R.id.tabs).setVisibility(View.GONE);

        //get views

        TextView eventName = (TextView) v.findViewById(R.id.event_name);
        TextView eventCode = (TextView) v.findViewById(R.id.event_code);
        mEventDetail = (WebView)v.findViewById(R.id.event_detail);
        TextView dateStart = (TextView) v.findViewById(R.id.event_date_start);
        TextView timeStart = (TextView) v.findViewById(R.id.event_time_start);
        TextView dateEnd = (TextView) v.findViewById(R.id.event_date_end);
        TextView timeEnd = (TextView) v.findViewById(R.id.event_time_end);

        // The arguments must carry an EventVO under KEY_EVENT; every later step, including the
        // menu handler, reads it from this field.
        eventSelected = (EventVO) getArguments().get(EventConstants.KEY_EVENT);

        dateStart.setText(MelralorDate.getDate(getActivity(), eventSelected.getDateStart(), formatDateDisplay));
        timeStart.setText(MelralorDate.getTime(getActivity(), eventSelected.getDateStart()));
        dateEnd.setText(MelralorDate.getDate(getActivity(), eventSelected.getDateEnd(), formatDateDisplay));
        timeEnd.setText(MelralorDate.getTime(getActivity(), eventSelected.getDateEnd()));

        eventName.setText(eventSelected.getName());
        eventCode.setText(eventSelected.getCourseCodeDisplay());
        String html= eventSelected.getDescription();

        //get mEventDetail html and show it

        mEventDetail.getSettings().setDefaultTextEncodingName("utf-8");
        // The description is rendered as HTML and decoded as UTF-8. Right after loading, the "evt"
        // notification for this event is marked read; the list adapter checks that same key for
        // its badge.
        mEventDetail.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        //notif read
        NotificationCore.markRead("evt", eventSelected.getId(), null);

        setHasOptionsMenu(true);

        //style
        int[] colors = StyleMelralor.getColors("event", new String[]{"background_color1",
                "text_color1_over_bg1", "text_color1_over_bg1",
                "text_color2", "text_color2", "text_color2",
                "text_color1", "text_color2", "text_color1"}, ((EventActivity)getActivity()).colorsMap);
        // The colors are read by position and follow the order of the nine keys above. The
        // container gets background_color1, the name and code get text_color1_over_bg1, the two
        // labels and the start date get text_color2, and the start and end times get text_color1.
        v.findViewById(R.id.event_container).setBackgroundColor(colors[0]);
        eventName.setTextColor(colors[1]);
        eventCode.setTextColor(colors[2]);

        TextView startText = (TextView) v.findViewById(R.id.event_date_start_text);
        startText.setTextColor(colors[3]);
        TextView endText = (TextView) v.findViewById(R.id.event_date_end_text);
        endText.setTextColor(colors[4]);

        dateStart.setTextColor(colors[5]);
        timeStart.setTextColor(colors[6]);
        dateEnd.setTextColor(colors[7]);
        timeEnd.setTextColor(colors[8]);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_event, menu);

        // Of the menu_event items only the add action stays, and its icon is swapped for the
        // themed head_schedule_btn_new image.
        MenuItem item = menu.findItem(R.id.menu_event_add);
        item.setIcon(StyleMelralor.getImage(getContext(), "head_schedule_btn_new"));
        menu.removeItem(R.id.menu_event_new);
        menu.removeItem(R.id.menu_event_send);

        menu.removeItem(R.id.menu_event_new);
        menu.removeItem(R.id.menu_event_send);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_event_add) {
            Intent dateIntent = new Intent(Intent.ACTION_EDIT);
            dateIntent.setType("vnd.android.cursor.item/event");

            try {
                // Both dates are parsed before either extra is added. If either fails to parse,
                // the error is logged and neither time is set, but the intent is still sent with
                // the title, description and all-day flag.
                Date startTime = MelralorDate.getDateFormatted(eventSelected.getDateStart());
                Date endTime = MelralorDate.getDateFormatted(eventSelected.getDateEnd());
                dateIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getTime());
                dateIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTime());
            } catch (ParseException e) {
                Log.e(EventConstants.KEY_MODULE, "Error parsing date in detail event: " + e.getMessage());
            }

            dateIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
            dateIntent.putExtra(CalendarContract.Events.TITLE, eventSelected.getName());
            dateIntent.putExtra(CalendarContract.Events.DESCRIPTION, eventSelected.getDescription());
            startActivity(dateIntent);

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // mEventDetail is assigned in onCreateView, so these calls need the view to exist already.
        mEventDetail.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mEventDetail.onResume();
    }
}
