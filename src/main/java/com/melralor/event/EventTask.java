/*
 * Loads the current or past event list and submits new events through the inherited mashup call,
 * then turns each reply into screen changes. executeTask records the action and either starts a
 * call or only shows the spinner. The mashup callbacks later read that action back to decide how
 * to handle the reply. Lists are stored per key in the shared EventModel singleton, together with
 * a persisted refreshing flag that is set when a list call starts and cleared on every list reply,
 * error or network failure. The list and new-event screens are reached through static fields of
 * their fragment classes.
 */
package com.melralor.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.event.model.EventModel;
import com.melralor.event.model.EventVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventTask extends MelralorTask {
    /**
     * Set by executeTask and read by every callback, so it must stay unchanged between a call and
     * its reply.
     */
    private String action;
    private boolean forceRefresh;
    /**
     * Key of the event list in EventModel; also compared with the fragments' static keys to decide
     * which screen a reply may touch.
     */
    private String key;
    /**
     * Only read after a successful new-event reply, to finish its activity or pop its back stack,
     * so setFragment must come first on that path.
     */
    private Fragment fragment;

    public EventTask(Context context) {
        super(context);
    }

    /**
     * Also stores a progress dialog in the inherited dialog field.
     */
    public EventTask(Context context, ProgressDialog dialog) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public boolean executeTask(String action, String mashup, HashMap<String, Object> params) {
        this.action = action;
        // The inherited showError flag follows forceRefresh for list loads; the new-event branch
        // below overrides it to true.
        showError = forceRefresh;
        switch (action) {
            case EventConstants.ACTION_GET_EVENT_LIST_NEW:
            case EventConstants.ACTION_GET_EVENT_LIST_OLD:
                // The persisted flag means a list call for this key was started and has not yet
                // answered or failed, so only the spinner is shown and no second call is made.
                if (EventModel.getInstance().getIsRefresh(key)) {
                    showSwipeRefresh(true);
                } else if (isTimeToRefresh(EventModel.getInstance().getLastUpdate(key)) || forceRefresh) {
                    // If the call could not be started, the spinner is hidden and the refreshing
                    // flag stays unset, so a later executeTask may try again.
                    if (callMashup(mashup, params)) {
                        showSwipeRefresh(true);
                        setIsRefresh(true);
                    } else {
                        showSwipeRefresh(false);
                    }
                }
                break;
            case EventConstants.ACTION_NEW_EVENT_DASH:
            case EventConstants.ACTION_NEW_EVENT_COURSE:
                // Creating an event reports errors whatever forceRefresh holds.
                showError = true;
                callMashup(mashup, params);
                break;
        }
        // Every branch returns false; results arrive only through the callbacks.
        return false;
    }

    @Override
    public void mashupFinishedWithResponse(Object object) throws MelralorException {
        // The base callback runs first; the reply is then read from the inherited response field.
        super.mashupFinishedWithResponse(object);
        JSONObject eventResponse = new JSONObject();
        JSONArray eventListJA = new JSONArray();
        // Starting at ERR means a reply without the wrapper object or its status falls to the
        // default branch and shows the generic error.
        String status = "ERR";
        switch (action) {
            case EventConstants.ACTION_GET_EVENT_LIST_NEW:
            case EventConstants.ACTION_GET_EVENT_LIST_OLD:
                try {
                    eventResponse = response.getJSONObject("eventListResponse");
                    // Without eventList the empty array stays, so an OK status then stores an
                    // empty list for this key.
                    if (eventResponse.has("eventList"))
                        eventListJA = eventResponse.getJSONArray("eventList");
                    status = eventResponse.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (status) {
                    case "OK":
                        // The parsed list replaces the one stored under key and is persisted
                        // before any screen is touched, so a screen not showing it now can read it
                        // later.
                        List<EventVO> events = getListEvent(eventListJA);
                        EventModel.getInstance().setEventList(key, events);
                        EventModel.getInstance().persistData();
                        if (isPast()) {
                            // If that screen is hidden or shows another key, its static
                            // updateAdapter flag is set instead of refreshing it now.
                            if (!showList(EventPastListFragment.key, EventPastListFragment.isVisible, EventPastListFragment.mAdapter, EventPastListFragment.mEmptyList, EventPastListFragment.activity, events))
                                EventPastListFragment.updateAdapter = true;
                        } else {
                            if (!showList(EventActualListFragment.key, EventActualListFragment.isVisible, EventActualListFragment.mAdapter, EventActualListFragment.mEmptyList, EventActualListFragment.activity, events))
                                EventActualListFragment.updateAdapter = true;
                        }
                        break;
                    case "NOK":
                        // NOK shows the reply's message, falling back to the default error text
                        // when it has none.
                        showToast(JsonParser.getString(eventResponse, "message", getContext().getString(R.string.defaultError)));
                        break;
                    default:
                        showToast(getContext().getString(R.string.defaultError));
                        break;
                }
                // Spinner and refreshing flag are cleared whatever the status was, parse failures
                // included.
                showSwipeRefresh(false);
                setIsRefresh(false);
                break;
            case EventConstants.ACTION_NEW_EVENT_DASH:
            case EventConstants.ACTION_NEW_EVENT_COURSE:
                // True for the dashboard action, false for the course action; chooses how the
                // new-event screen is left.
                boolean dash = EventConstants.ACTION_NEW_EVENT_DASH.equals(action);
                try {
                    eventResponse = response.getJSONObject("eventResponse");
                    status = eventResponse.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (status) {
                    case "OK":
                        // On success notifications are synced and the current-events list is
                        // marked to reload.
                        NotificationCore.syncNotifications(true);
                        EventActualListFragment.forceToRefresh = true;
                        // When the new-event screen is not showing, the outcome is stored in its
                        // static isCreated field as DASH or COURSE instead of navigating.
                        if (!EventNewFragment.isVisible) {
                            EventNewFragment.isCreated = dash ? "DASH" : "COURSE";
                        } else if (dash) {
                            // From the dashboard the hosting activity returns result code 200 and
                            // closes.
                            fragment.getActivity().setResult(200, new Intent());
                            fragment.getActivity().finish();
                        } else {
                            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the
                            // activity's back stack.
                            fragment.getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        break;
                    case "NOK":
                        showToast(JsonParser.getString(eventResponse, "message", getContext().getString(R.string.defaultError)));
                        break;
                    default:
                        showToast(getContext().getString(R.string.defaultError));
                        break;
                }
                break;
        }
    }

    @Override
    public void mashupFinishedWithError(Object object) throws MelralorException {
        super.mashupFinishedWithError(object);
        // Only list actions own a spinner and refreshing flag, so only they clear them here;
        // new-event errors are left to the base class.
        if (isList()) {
            showSwipeRefresh(false);
            setIsRefresh(false);
        }
    }

    @Override
    public void mashupNetworkError(Object object) throws MelralorException {
        super.mashupNetworkError(object);
        // Same cleanup as for a server error, so a lost connection does not leave the flag set and
        // block later loads for this key.
        if (isList()) {
            showSwipeRefresh(false);
            setIsRefresh(false);
        }
    }

    /**
     * Builds one EventVO per array element in array order; each missing field becomes an empty
     * string.
     */
    private List<EventVO> getListEvent(JSONArray eventListJA) {
        List<EventVO> events = new ArrayList<>();
        for (int i = 0; i < eventListJA.length(); i++) {
            EventVO eventVO = new EventVO();
            JSONObject eventJO = null;
            try {
                eventJO = eventListJA.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            eventVO.setId(JsonParser.getString(eventJO, "id", ""));
            eventVO.setName(JsonParser.getString(eventJO, "name", ""));
            eventVO.setCourseCodeDisplay(JsonParser.getString(eventJO, "courseCodeDisplay", ""));
            eventVO.setDateStart(JsonParser.getString(eventJO, "dateStart", ""));
            eventVO.setDateEnd(JsonParser.getString(eventJO, "dateEnd", ""));
            eventVO.setDescription(JsonParser.getString(eventJO, "description", ""));
            events.add(eventVO);
        }
        return events;
    }

    /**
     * Touches a list screen only when it is visible and its key equals this task's key: it updates
     * the empty-list view and the last-update label and returns true. For example, with key "a"
     * and a visible screen on "b" it returns false and changes nothing.
     */
    private boolean showList(String listKey, boolean visible, EventAdapter adapter, TextView emptyList, EventActivity activity, List<EventVO> events) {
        if (!key.equals(listKey) || !visible) {
            return false;
        }
        FragmentMelralor.setVisibilityEmptyList(emptyList, events, adapter);
        FragmentMelralor.updateLastUpdate(EventModel.getInstance().getLastUpdate(key), activity);
        return true;
    }

    private boolean isPast() {
        return EventConstants.ACTION_GET_EVENT_LIST_OLD.equals(action);
    }

    /**
     * True for both list actions, false for the new-event actions.
     */
    private boolean isList() {
        return isPast() || EventConstants.ACTION_GET_EVENT_LIST_NEW.equals(action);
    }

    /**
     * Stores the refreshing flag for key and persists the model at once, so the check in
     * executeTask sees it.
     */
    private void setIsRefresh(boolean isRefresh) {
        EventModel.getInstance().setIsRefresh(key, isRefresh);
        EventModel.getInstance().persistData();
    }

    private void showSwipeRefresh(boolean show) {
        SwipeRefreshLayout layout = isPast() ? EventPastListFragment.mSwipeRefreshLayout : EventActualListFragment.mSwipeRefreshLayout;
        boolean visible = isPast() ? EventPastListFragment.isVisible : EventActualListFragment.isVisible;
        String listKey = isPast() ? EventPastListFragment.key : EventActualListFragment.key;
        // A missing layout is skipped. A hidden screen is toggled whatever its key, a visible one
        // only when it shows this key; a visible screen on "b" keeps its spinner when this task's
        // key is "a".
        if (layout != null && (!visible || key.equals(listKey))) {
            layout.setRefreshing(show);
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Must be set before executeTask, since key.equals is called on it in the callbacks.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Read at the start of executeTask, so it must be set beforehand.
     */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }
}
