/*
 * Fetches a participant list from a remote service, caches it per key in ParticipantModel, and
 * refills whichever participant screen is showing that key. executeTask decides whether to start a
 * request, using the key's last-update time, its in-flight flag and the force flag. The response
 * callbacks then parse, persist and redraw, and always clear the spinner and the in-flight flag.
 * Every UI helper touches only the fragment that matches both the current action and this task's
 * key, and only while that fragment is visible. setKey and setForceRefresh must be called before
 * executeTask.
 */
package com.melralor.in.upes.campuslife.participant;

import android.content.Context;
import android.content.SharedPreferences;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.participant.model.ParticipantModel;
import com.melralor.in.upes.campuslife.participant.model.ParticipantVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantTask extends MelralorTask {
    /**
     * When true, the request runs even if the cached list is still fresh, and errors are shown to
     * the user through showError.
     */
    private boolean forceRefresh;
    private HashMap<String, Object> itemChecked;
    /**
     * Selects the cached entry in ParticipantModel and must equal a fragment's static key for that
     * fragment's views to be updated.
     */
    private String key;
    /**
     * Kept so the asynchronous callbacks know which fragment the response belongs to.
     */
    private String action;

    public ParticipantTask(Context context) {
        super(context);
    }

    /**
     * Both actions follow the same rules; only the fragment targeted by the UI helpers differs.
     */
    @Override
    public boolean executeTask(String action, String service, HashMap<String, Object> values) {
        this.action = action;
        this.showError = forceRefresh;

        // Reading these creates a default entry for an unknown key, with an epoch time stamp and
        // no request in flight.
        Date lastUpdate = ParticipantModel.getInstance().getLastUpdate(key);
        boolean isRefresh = ParticipantModel.getInstance().getLastRefresh(key);

        switch (action){
            case "ACTION_GET_PARTICIPANT_LIST":
                // A request for this key is already running, so only the spinner is restored and
                // no second call is made.
                if (isRefresh) {
                    showSwipeRefresh(true);
                } else if (isTimeToRefresh(lastUpdate) || forceRefresh) {
                    // The spinner stays on and the in-flight flag is set only if callMashup
                    // reports that the call was started.
                    if (doGetList(service, values)) {
                        showSwipeRefresh(true);
                        updateIsRefresh(true);
                    } else {
                        showSwipeRefresh(false);
                    }
                }
                break;
            case "ACTION_GET_PARTICIPANT_SELECT_LIST":
                if (isRefresh) {
                    showSwipeRefresh(true);
                } else if (isTimeToRefresh(lastUpdate) || forceRefresh) {
                    if (doGetList(service, values)) {
                        showSwipeRefresh(true);
                        updateIsRefresh(true);
                    } else {
                        showSwipeRefresh(false);
                    }
                }
                break;
        }
        // The result is false on every path, whether or not a request was started.
        return false;
    }

    private boolean doGetList(String service, HashMap<String, Object> values) {
        return this.callMashup(service, values);
    }

    @Override
    public void mashupFinishedWithResponse(Object data) throws MelralorException {
        super.mashupFinishedWithResponse(data);
        // A null response skips parsing, but the cleanup below still runs.
        if (this.response != null) {
            try {
                JSONObject respObj = this.response.getJSONObject("participantListResponse");
                JSONArray participantArray = null;
                String status = "ERR";
                if (respObj != null) {
                    status = respObj.getString("status");
                    if (respObj.has("list")) {
                        participantArray = respObj.getJSONArray("list");
                    }
                }
                // The status stays "ERR" when there is no response object, which falls through to
                // the generic error toast.
                switch (status) {
                    case "OK":
                        List<ParticipantVO> participantList = getListParticipant(participantArray);
                        // Storing the list also stamps the key's last update with the current time
                        // and resets its in-flight flag.
                        persistData(participantList);
                        if ("ACTION_GET_PARTICIPANT_LIST".equals(action)) {
                            if (ParticipantListFragment.key.equals(key) && ParticipantListFragment.isVisible) {
                                ParticipantListFragment.mAdapter.clear();
                                for (ParticipantVO p : participantList) {
                                    ParticipantListFragment.mAdapter.add(p);
                                }
                                ParticipantListFragment.mAdapter.notifyDataSetChanged();
                            }
                        } else if (ParticipantSelectListFragment.key.equals(key) && ParticipantSelectListFragment.isVisible) {
                            ParticipantSelectListFragment.mAdapter.clear();
                            for (ParticipantVO p : participantList) {
                                ParticipantSelectListFragment.mAdapter.add(p);
                            }
                            ParticipantSelectListFragment.mAdapter.notifyDataSetChanged();
                            // The menu item is shown only when at least one participant came back.
                            ParticipantSelectListFragment.showItemMenu(participantList.size() > 0);
                        }
                        break;
                    case "NOK":
                        // The server's message is used if present, otherwise the default error
                        // text.
                        this.showToast(JsonParser.getString(respObj, "message", this.getContext().getString(R.string.defaultError)));
                        break;
                    default:
                        this.showToast(this.getContext().getString(R.string.defaultError));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                this.showToast(this.getContext().getString(R.string.defaultError));
            }
        }
        // Runs for every status, so the spinner and in-flight flag are cleared even after NOK or a
        // parse error.
        showSwipeRefresh(false);
        ParticipantModel.getInstance().setLastRefresh(key, false);
        ParticipantModel.getInstance().persistData();
        // After NOK or an error the stored time stamp is unchanged, so the label shows the
        // previous successful update.
        updateLastUpdate();
    }

    @Override
    public void mashupFinishedWithError(Object error) throws MelralorException {
        // Clears the spinner and the in-flight flag so a later executeTask can retry; nothing is
        // written to disk here.
        super.mashupFinishedWithError(error);
        showSwipeRefresh(false);
        ParticipantModel.getInstance().setLastRefresh(key, false);
    }

    @Override
    public void mashupNetworkError(Object error) throws MelralorException {
        // Handled the same way as a service error.
        super.mashupNetworkError(error);
        showSwipeRefresh(false);
        ParticipantModel.getInstance().setLastRefresh(key, false);
    }

    private List<ParticipantVO> getListParticipant(JSONArray participantArray) {
        List<ParticipantVO> participantList = new ArrayList<ParticipantVO>();
        // The logged-in user's id is read from the preferences file named after the app package.
        SharedPreferences prefs = this.getContext().getSharedPreferences(this.getContext().getPackageName(), Context.MODE_PRIVATE);
        if (participantArray != null) {
            if (participantArray.length() > 0) {
                for (int i = 0; i < participantArray.length(); i++) {
                    ParticipantVO participant = new ParticipantVO();
                    JSONObject obj = null;
                    try {
                        obj = participantArray.getJSONObject(i);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    String id = JsonParser.getString(obj, "userId", "");
                    // For example, if the stored userId is "42" and an entry has userId "42", that
                    // entry is stored with the id "-1".
                    if (prefs.getString("userId", "").equals(id)) {
                        // The participant is the current user, who gets the id -1
                        id = String.valueOf(-1);
                    }
                    participant.setId(id);
                    participant.setName(JsonParser.getString(obj, "fullName", ""));
                    participant.setUsername(JsonParser.getString(obj, "userName", ""));
                    // Missing text fields default to "-", and deltaSeconds defaults to "-1".
                    participant.setEmail(JsonParser.getString(obj, "email", "-"));
                    participant.setFullImage(JsonParser.getString(obj, "imageIconURL", ""));
                    // The full and icon images are both taken from imageIconURL.
                    participant.setIconImage(JsonParser.getString(obj, "imageIconURL", ""));
                    participant.setLastSeen(JsonParser.getString(obj, "lastSeen", "-"));
                    participant.setProfileName(JsonParser.getString(obj, "profileName", "-"));
                    participant.setDeltaSeconds(JsonParser.getString(obj, "deltaSeconds", "-1"));
                    participant.setRosterData(JsonParser.getJSONObject(obj.toString(), "rosterData").toString());
                    participant.setStatusIcon(JsonParser.getString(obj, "statusIcon", ""));
                    participant.setChecked(false);

                    participantList.add(participant);
                }
            }
        }
        // Toggles the empty-list view on the matching fragment, so a null or empty array shows it.
        updateVisibilityList(participantList.size());
        return participantList;
    }

    /**
     * Refreshes the "last updated" label from the stored time stamp, but only on the fragment this
     * response belongs to.
     */
    private void updateLastUpdate() {
        if ("ACTION_GET_PARTICIPANT_LIST".equals(action)) {
            if (ParticipantListFragment.key.equals(key) && ParticipantListFragment.isVisible) {
                FragmentMelralor.updateLastUpdate(ParticipantModel.getInstance().getLastUpdate(key), ParticipantListFragment.activity);
            }
        } else if ("ACTION_GET_PARTICIPANT_SELECT_LIST".equals(action)) {
            if (ParticipantSelectListFragment.key.equals(key) && ParticipantSelectListFragment.isVisible) {
                FragmentMelralor.updateLastUpdate(ParticipantModel.getInstance().getLastUpdate(key), ParticipantSelectListFragment.activity);
            }
        }
    }

    private void updateVisibilityList(int size) {
        if ("ACTION_GET_PARTICIPANT_LIST".equals(action)) {
            if (ParticipantListFragment.key.equals(key) && ParticipantListFragment.isVisible) {
                FragmentMelralor.setVisibilityEmptyList(ParticipantListFragment.mEmptyList, size);
            }
        } else if ("ACTION_GET_PARTICIPANT_SELECT_LIST".equals(action)) {
            if (ParticipantSelectListFragment.key.equals(key) && ParticipantSelectListFragment.isVisible) {
                FragmentMelralor.setVisibilityEmptyList(ParticipantSelectListFragment.mEmptyList, size);
            }
        }
    }

    /**
     * A null layout is skipped, because the fragment's views may not exist yet or may already be
     * gone.
     */
    private void showSwipeRefresh(final boolean refresh) {
        if ("ACTION_GET_PARTICIPANT_LIST".equals(action)) {
            if (ParticipantListFragment.key.equals(key) && ParticipantListFragment.isVisible &&
                    ParticipantListFragment.mSwipeRefreshLayout != null) {
                ParticipantListFragment.mSwipeRefreshLayout.setRefreshing(refresh);
            }
        } else if ("ACTION_GET_PARTICIPANT_SELECT_LIST".equals(action)) {
            if (ParticipantSelectListFragment.key.equals(key) && ParticipantSelectListFragment.isVisible &&
                    ParticipantSelectListFragment.mSwipeRefreshLayout != null) {
                ParticipantSelectListFragment.mSwipeRefreshLayout.setRefreshing(refresh);
            }
        }
    }

    /**
     * Replaces the whole entry for the key, then writes the entire model to disk.
     */
    private void persistData(List<ParticipantVO> list) {
        ParticipantModel.getInstance().setParticipantList(key, list);
        ParticipantModel.getInstance().persistData();
    }

    private void updateIsRefresh(boolean b) {
        ParticipantModel.getInstance().setLastRefresh(key, b);
    }

    //----- setters
    public void setKey(String key) {
        // The key is used by executeTask and by every callback, so it must not change while a
        // request is running.
        this.key = key;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setItemChecked(HashMap<String, Object> itemChecked) {
        this.itemChecked = itemChecked;
    }
}
