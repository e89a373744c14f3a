package com.melralor.appcore.core;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melralor.appcore.utils.MelralorDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
    Base fragment of every module screen. screenName is tracked as ActivityMelralor's.
     */
public class FragmentMelralor extends Fragment {
    protected String screenName; // THIS IS NECESSARY IF YOU WILL TRACK FRAGMENTS

    @Override
    public void onResume() {
        super.onResume();

        if (screenName != null) { // SEND TRACKER, ONLY IF SCREEN NAME IS SET
            MelralorApplication.getInstance().sendTracker(getActivity(), screenName);
        }
    }

    /**
     * Shows the empty-list text when the list has no items.
     */
    public static void setVisibilityEmptyList(TextView emptyList, int size) {
        emptyList.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Refreshes the adapter with the list and shows the empty-list text when it has no items.
     */
    public static <T> void setVisibilityEmptyList(TextView emptyList, List<T> list, ArrayAdapter<T> adapter) {
        List<T> items = new ArrayList<T>(list);
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
        setVisibilityEmptyList(emptyList, items.size());
    }

    /**
     * Shows the time of the last update as the subtitle of the module activity.
     */
    public static void updateLastUpdate(Date lastUpdate, ActivityMelralor activity) {
        activity.setSubtitle(MelralorDate.getTimeAgo(activity, lastUpdate.getTime()));
    }
}
