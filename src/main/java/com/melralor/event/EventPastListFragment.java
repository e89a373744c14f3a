/*
 * Shows past events for a key from EventModel, optionally limited to one course, and opens an
 * event's detail when tapped. onCreateView builds the list on the model's cached events and starts
 * an unforced EventTask; pull to refresh starts a forced one. The adapter, empty text, key,
 * activity and flags are public static, so code elsewhere can reach the list of the most recently
 * created fragment. onResume reloads the adapter from the model when updateAdapter is set, and
 * isVisible follows the resume and pause calls.
 */
package com.melralor.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.ReflectionMelralor;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.event.model.EventModel;
import com.melralor.event.model.EventVO;

import java.util.HashMap;
import java.util.List;

/**
 * A fragment showing the list of past events.
 */
public class EventPastListFragment extends FragmentMelralor implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String SCREEN_NAME = "EVENT PAST LIST";
    /**
     * The list handed to the adapter at creation; onItemClick picks the tapped event from it by
     * position.
     */
    private List<EventVO> mItems;
    public static EventAdapter mAdapter;
    public static TextView mEmptyList;
    /**
     * Storage key for past events. Being static, it holds across instances until the next fragment
     * with arguments sets it.
     */
    public static String key;
    public static EventActivity activity;
    /**
     * When true, onResume reloads the adapter from the model and clears the flag; this class
     * itself only ever sets it to false.
     */
    public static boolean updateAdapter;
    public static boolean isVisible;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Course object from the arguments, of the class named by the course module's "vo" entry; its
     * getters are read by reflection.
     */
    private Object courseSelected;

    public EventPastListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.event_list, container, false);
        rootView.setBackgroundColor(getResources().getColor(android.R.color.white));
        screenName = SCREEN_NAME;
        activity = (EventActivity) getActivity();

        // Eight colors in the order EventAdapter takes them, read from the event module's style.
        int[] colorsArray = StyleMelralor.getColors("event", new String[]{"text_color2", "text_color1", "text_color2", "text_color2", "text_color1", "text_color1", "text_color2", "text_color2"}, activity.colorsMap);
        activity.getWindow().getDecorView().findViewById(R.id.main_separator).setVisibility(View.GONE);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "-past" suffix keeps past events apart from others stored under the same base
            // key; for example, "events" becomes "events-past". Without arguments, the key keeps
            // its previous value.
            key = bundle.getString("com.melralor.key") + "-past";
            courseSelected = bundle.get("course");
        }

        activity.setTitle(getString(R.string.event_list_title_text_view));
        activity.findViewById(R.id.tabs).setVisibility(View.VISIBLE);

        mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(rootView, R.id.event_container, this);
        mEmptyList = (TextView) rootView.findViewById(R.id.event_list_empty);
        // Cached events for the key show at once, before the task answers.
        mItems = EventModel.getInstance().getEventList(key);
        mAdapter = new EventAdapter(getActivity(), mItems, colorsArray);
        ListView mList = (ListView) rootView.findViewById(R.id.event_list);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);

        isVisible = true;
        updateAdapter = false;
        // Unforced at creation; onRefresh starts the forced variant.
        executeTask(false);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // The event and the key travel to the detail fragment in its arguments.
        bundle.putSerializable("event", mItems.get(position));
        bundle.putSerializable("com.melralor.key", key);
        EventDetailFragment eventDetailFragment = new EventDetailFragment();
        eventDetailFragment.setArguments(bundle);
        transaction.replace(R.id.main_container, eventDetailFragment);
        transaction.addToBackStack("DETAIL");
        transaction.commit();
        // Runs the pending replace immediately rather than later.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onRefresh() {
        executeTask(true);
    }

    private HashMap<String, Object> getParameters() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        // Missing values are sent as null, except where a default is given below.
        params.put("userId", prefs.getString("userId", null));
        params.put("userNC", prefs.getString("userNC", null));
        params.put("roleId", prefs.getString("profile", null));
        // Missing or malformed userData becomes an empty JSON object.
        params.put("userData", JsonParser.createJSONObject(prefs.getString("userData", null)));
        params.put("userToken", prefs.getString("userToken", "NOMOODLE"));
        // numMax is sent as a string, with "40" when no limit is stored.
        params.put("numMax", prefs.getString("numMaxList", "40"));
        params.put(EventConstants.TYPE, EventConstants.PAST);
        params.put(EventConstants.FROM, EventConstants.USER);
        // Without a course, the request is for the user's events from both sources.
        params.put("SOURCE", "BOTH");

        if (courseSelected != null) {
            String vo = ModulesModel.getInstance().getClass("course", "vo");
            // A course overrides FROM, and SOURCE then holds the course's type id instead of
            // "BOTH".
            params.put(EventConstants.FROM, EventConstants.COURSE);
            params.put("SOURCE", ReflectionMelralor.getStringField(vo, courseSelected, "getTypeId"));
            params.put("courseIdLMS", ReflectionMelralor.getStringField(vo, courseSelected, "getCourseIdLMS"));
            params.put("courseData", ReflectionMelralor.getJsonObjectField(vo, courseSelected, "getCourseData"));
            params.put("courseId", ReflectionMelralor.getStringField(vo, courseSelected, "getCourseId"));
            params.put("courseNC", ReflectionMelralor.getStringField(vo, courseSelected, "getCourseNC"));
        }
        return params;
    }

    private void executeTask(boolean forceRefresh) {
        EventTask eventTask = new EventTask(getActivity());
        eventTask.setForceRefresh(forceRefresh);
        eventTask.setFragment(this);
        eventTask.setKey(key);
        // Every call uses the event module's "list" mashup with ACTION_GET_EVENT_LIST_OLD and
        // freshly built parameters.
        eventTask.executeTask(EventConstants.ACTION_GET_EVENT_LIST_OLD, ModulesModel.getInstance().getMashupName("event", "list"), getParameters());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty text follows mItems before any reload happens.
        FragmentMelralor.setVisibilityEmptyList(mEmptyList, mItems.size());
        FragmentMelralor.updateLastUpdate(EventModel.getInstance().getLastUpdate(key), activity);
        if (updateAdapter) {
            // The model's list is copied before the adapter is cleared, so it survives even if the
            // adapter wraps that same list. The empty text is then set from the new size.
            FragmentMelralor.setVisibilityEmptyList(mEmptyList, EventModel.getInstance().getEventList(key), mAdapter);
            updateAdapter = false;
        }
        // False only between onPause and the next resume or creation.
        isVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }
}
