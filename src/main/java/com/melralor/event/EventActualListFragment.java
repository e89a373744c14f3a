package com.melralor.event;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.ReflectionMelralor;
import com.melralor.appcore.utils.Role;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.event.model.EventModel;
import com.melralor.event.model.EventVO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * A fragment showing the list of current events.
 */

public class EventActualListFragment extends FragmentMelralor implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /* Constant for the screen name*/
    private static final String SCREEN_NAME = "EVENT ACTUAL LIST";

    /* list of items that it's showing */
    private List<EventVO> mItems;

    /* adapter for the model */
    public static EventAdapter mAdapter;

    /* view for the empty list */
    public static TextView mEmptyList;

    /* key to help when we need to refresh the adapter from a background thread */
    public static String key;

    /* activity */
    public static EventActivity activity;

    /* value to define when the adapter needs to be updated */
    public static boolean updateAdapter;

    /* value to define if the fragment is visible */
    public static boolean isVisible;

    /* value to define when the fragment needs to update the data */
    public static boolean forceToRefresh;

    /* Refresh layout */
    public static SwipeRefreshLayout mSwipeRefreshLayout;

    /* type */
    private String type;

    /* current selected course */
    private Object courseSelected;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public EventActualListFragment() {
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.event_list, container, false);
        rootView.setBackgroundColor(getResources().getColor(android.R.color.white));
        screenName = SCREEN_NAME;

        //Activity
        activity = (EventActivity) getActivity();

        //my style colors configuration
        int[] colorsArray = StyleMelralor.getColors("event", new String[]{"text_color2", "text_color1", "text_color2", "text_color2", "text_color1", "text_color1", "text_color2", "text_color2"}, ((EventActivity)getActivity()).colorsMap);

        //Need to do this at this moment, because during the onCreate the fragment didn't exist yet. The method is exactly the same from ActivityMelralor
        getActivity().getWindow().getDecorView().findViewById(R.id.main_separator).setVisibility(View.GONE);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Adds "-actual" to the key from the activity, so "events" becomes "events-actual".
            // The model list, last update and task all use this key. Without a key in the bundle
            // it becomes "null-actual".
            key = bundle.getString("com.melralor.key") + "-actual";
            // EventActivity always puts a type in the arguments, so get() is not null here.
            type = bundle.get("com.melralor.type").toString();
            if(getArguments().containsKey("course")) {
                //we can not cast to a class from here
                courseSelected = getArguments().get("course");
            }
        }

        activity.setTitle(getString(R.string.event_list_title_text_view));
        activity.findViewById(R.id.tabs).setVisibility(View.VISIBLE);

        // The layout must hold a SwipeRefreshLayout with id event_container; pulling it calls
        // onRefresh.
        mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(rootView, R.id.event_container, this);


        //message when the list is empty
        mEmptyList = (TextView) rootView.findViewById(R.id.event_list_empty);
        // mItems is the model's list for this key and backs the adapter, and onItemClick indexes
        // into it.
        mItems = EventModel.getInstance().getEventList(key);

        mAdapter = new EventAdapter(getActivity(), mItems, colorsArray);
        ListView mList = (ListView) rootView.findViewById(R.id.event_list);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);

        isVisible = true;
        // These flags are static and shared by every instance, so each new view resets them.
        updateAdapter = false;

        //execute the task to get and update the list
        executeTask(false);
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // position comes from the adapter built on mItems, so it indexes the same list.
        EventVO eventSelected = mItems.get(position);
        EventDetailFragment eventDetailFragment;
        Bundle bundle = new Bundle();
        bundle.putSerializable("event", eventSelected);
        bundle.putSerializable("com.melralor.key", key);
        eventDetailFragment = new EventDetailFragment();
        eventDetailFragment.setArguments(bundle);
        transaction.replace(R.id.main_container, eventDetailFragment);
        // The "DETAIL" back stack entry lets back return to this list.
        transaction.addToBackStack("DETAIL");
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_event, menu);

        //get the role id
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        // roleId is null when never stored; the equals calls then return false and the new button
        // stays.
        String roleId = sharedPreferences.getString("roleId", null);

        //students and CCE can not create events
        if (Role.PROFILE_STUDENT.getRole().equals(roleId) || Role.PROFILE_CCE.getRole().equals(roleId) || Role.STUDENT.getRole().equals(roleId)) {
            menu.removeItem(R.id.menu_event_new);
        } else {
            menu.findItem(R.id.menu_event_new).setIcon(StyleMelralor.getImage(getContext(), "head_new_btn"));
        }

        // The add and send items never show on this list.
        menu.removeItem(R.id.menu_event_add);
        menu.removeItem(R.id.menu_event_send);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_event_new) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // TYPE_DASH means no course is chosen yet, so the course activity opens first to pick
            // one. TYPE_COURSE already has a course and opens the form directly, and other types
            // do nothing.
            if ("TYPE_DASH".equals(type)) {
                //we have the pick course from the dashboard, lets call to half dash using the reflection
                String className = ModulesModel.getInstance().getClass("course", "activity");
                HashMap<String, Object> content = new HashMap<>();
                content.put("com.melralor.type", "TYPE_NEW");
                content.put("com.melralor.key", key);

                HashMap<String, Object> params = new HashMap<>();
                params.put("com.melralor.type", "TYPE_NO_DASH");
                params.put("com.melralor.key", "com.melralor.dashProfessor");
                params.put("class", getActivity().getClass());
                params.put("com.melralor.content", content);
                HashMap<String, String> colorMap = ((EventActivity) getActivity()).colorsMap;

                //the colors come from the main module
                if (colorMap != null) {
                    params.put("appearance", colorMap);
                } else {
                    params.put("appearance", ModulesModel.getInstance().getAppearance("event"));
                }

                // Request code 200. onActivityResult refreshes only when the returned result code
                // equals it.
                ReflectionMelralor.startActivityForResult(getActivity(), this, className, params, 200);
            } else if ("TYPE_COURSE".equals(type)) {
                //we have selected the course, so lets open the new fragment
                EventNewFragment eventNewFragment = new EventNewFragment();
                Bundle bundle = new Bundle();
                if (courseSelected != null) {
                    bundle.putSerializable("course", (Serializable) courseSelected);
                }
                eventNewFragment.setArguments(bundle);
                transaction.replace(R.id.main_container, eventNewFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                fragmentManager.executePendingTransactions();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        executeTask(true);
    }

    /**
     * Define the parameters for the gateway. For the event module we need to send different parameters depending of the type. To be able to handle this, we need to filter by TYPE
     *
     * @return the HashMap with the required params
     */
    private HashMap<String, Object> getParameters() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        //we need to put the userData for the case of having more than one institution

        params.put("userId", prefs.getString("userId", null));
        params.put("userNC", prefs.getString("userNC", null));
        params.put("roleId", prefs.getString("profile", null));
        params.put("userData", JsonParser.createJSONObject(prefs.getString("userData", null)));
        // Defaults when preferences lack them: userToken "NOMOODLE", and numMax "40" sent as a
        // string.
        params.put("userToken", prefs.getString("userToken", "NOMOODLE"));
        params.put("numMax", prefs.getString("numMaxList", "40"));

        //mandatory params that defines the list that we want: ACTUAL/PAST and the origin: FROM: USER/COURSE or both and SOURCE: LMS/MELRALOR or both
        //Actual events for the current user, no matter the type of activities the user will see in that place
        params.put(EventConstants.TYPE, EventConstants.ACTUAL);
        params.put(EventConstants.FROM, EventConstants.USER);
        params.put("SOURCE", "BOTH");

        //add params if we are in a course
        if (courseSelected != null) {
            // A selected course overrides FROM and SOURCE set above, because put replaces the
            // values; SOURCE then carries the course type id. Getters are read by name from the
            // class configured for the course module.
            String vo = ModulesModel.getInstance().getClass("course", "vo");
            String typeId = ReflectionMelralor.getStringField(vo, courseSelected, "getTypeId");
            String courseIdLMS = ReflectionMelralor.getStringField(vo, courseSelected, "getCourseIdLMS");
            JSONObject courseData = ReflectionMelralor.getJsonObjectField(vo, courseSelected, "getCourseData");
            String courseId = ReflectionMelralor.getStringField(vo, courseSelected, "getCourseId");
            String courseNC = ReflectionMelralor.getStringField(vo, courseSelected, "getCourseNC");

            //change the user from for the course
            params.put(EventConstants.FROM, EventConstants.COURSE);
            params.put("SOURCE", typeId);
            params.put("courseIdLMS", courseIdLMS);
            params.put("courseData", courseData);
            params.put("courseId", courseId);
            params.put("courseNC", courseNC);
        }

        return params;
    }

    /**
     * @param forceRefresh define if the refresh is being executed from the swipe refresh or if we forcing the refresh programmatically
     */
    private void executeTask(boolean forceRefresh) {
        // forceRefresh is false on first load and true for a swipe, a return from the course
        // picker and a forced refresh.
        EventTask eventTask = new EventTask(getActivity());
        eventTask.setForceRefresh(forceRefresh);
        eventTask.setFragment(this);
        eventTask.setKey(key);
        eventTask.executeTask(EventConstants.ACTION_GET_EVENT_LIST_NEW, ModulesModel.getInstance().getMashupName("event", "list"), getParameters());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code equal to the request code, 200 from the course picker, triggers a
        // refresh. Other results only mark the fragment visible.
        isVisible = true;

        //check if the result code matches the request code
        if (requestCode == resultCode) {
            //the request is from the selection by the professor when he want to propose an event on a course
            executeTask(true);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        //re-check if we need to show the no elements message
        FragmentMelralor.setVisibilityEmptyList(mEmptyList, mItems.size());
        FragmentMelralor.updateLastUpdate(EventModel.getInstance().getLastUpdate(key), activity);

        if (forceToRefresh) {
            // The flag is cleared before the task starts, so one request triggers one refresh.
            forceToRefresh = false;
            executeTask(true);
        }

        if (updateAdapter) {
            // Applies the model's current list to the adapter and empty view, then clears the
            // flag.
            FragmentMelralor.setVisibilityEmptyList(mEmptyList, EventModel.getInstance().getEventList(key), mAdapter);
            updateAdapter = false;
        }

        isVisible = true;


    }

    @Override
    public void onPause() {
        super.onPause();
        // isVisible stays false from pause until the next resume or activity result.
        isVisible = false;
    }
}
