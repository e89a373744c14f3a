/*
 * Fetches the campus list for one key and writes it into CampusModel, and into the list screen's
 * adapter when that screen is visible for the same key. executeTask chooses what to do: if a
 * refresh for the key is already flagged it only shows the spinner, otherwise it calls the service
 * when the cache is stale or the refresh is forced and then sets the flag. The response callback
 * turns the JSON into flat rows, clears the flag and saves the model, and the error and network
 * callbacks also clear the flag. setKey and setForceRefresh must be called before executeTask,
 * since it reads both.
 */
package com.melralor.in.upes.campuslife.campus;

import android.content.Context;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.campus.model.CampusModel;
import com.melralor.in.upes.campuslife.campus.model.CampusVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampusTask extends MelralorTask {
    /**
     * action remembers which call is running so that the callbacks and the spinner logic can
     * switch on it. key picks the CampusModel entry.
     */
    private boolean forceRefresh;
    private String action, key;
    public CampusTask(Context context) {
        super(context);
    }

    @Override
    public boolean executeTask(String action, String client, HashMap<String, Object> parameters) {
        this.action = action;
        // Error display is enabled only for user-started, forced refreshes.
        showError = forceRefresh;
        forceToResponse = true;
        Date lastUpdat = null;
        switch (action) {
            case CampusConstants.GET_CAMPUS_LIST:
                lastUpdat = CampusModel.getInstance().getLastUpdate(key);
                // True means an earlier call for this key has not finished, so no second call is
                // made and only the spinner is shown.
                if (CampusModel.getInstance().getLastRefresh(key)) {
                    showSwipeRefresh(true);
                } else if (isTimeToRefresh(lastUpdat) || forceRefresh) {
                    boolean execute = callMashup(client, parameters);
                    if (execute) {
                        showSwipeRefresh(true);
                        // Flags the refresh as running so that later executeTask calls for this
                        // key skip the service until a callback clears the flag.
                        updateIsRefresh(true);
                    } else {
                        showSwipeRefresh(false);
                    }
                }
                break;
        }
        // Returns false on every path, whether or not a call was made.
        return false;
    }

    @Override
    public void mashupFinishedWithResponse(Object param) throws MelralorException {
        super.mashupFinishedWithResponse(param);
        // A null response clears the running flag without saving the model and shows the default
        // error.
        if (response != null) {
            switch (action) {
                case CampusConstants.GET_CAMPUS_LIST:
                    try {
                        // With org.json, a missing response object or list throws JSONException,
                        // which falls to the catch and its default error toast.
                        JSONObject jsonObj = response.getJSONObject(CampusConstants.MAPS_RESPONSE_CLIENT);
                        JSONArray jsonList = null;
                        String statusCode = "ERR";
                        if (jsonObj != null) {
                            jsonList = jsonObj.getJSONArray(CampusConstants.MAPS_LIST);
                            statusCode = jsonObj.getString("status");
                        }

                        // "OK" saves the rows, "NOK" shows the server's message or the default
                        // error, and any other status shows the default error.
                        switch (statusCode) {

                            case "OK":
                                List<CampusVO> mapsList = getListCampus(jsonList);
                                // The screen is refilled only when it shows this same key and is
                                // visible. Otherwise the data is only saved.
                                if (CampusListFragment.key.equals(key) && CampusListFragment.isVisible) {
                                    CampusListFragment.mAdapter.clear();
                                    for (CampusVO vo : mapsList) {
                                        CampusListFragment.mAdapter.add(vo);
                                    }
                                    CampusListFragment.mAdapter.notifyDataSetChanged();
                                }
                                // The rows are saved whether or not the screen is visible, so that
                                // the next opening reads them from the cache.
                                persistData(mapsList);
                                break;
                            case "NOK":
                                showToast(JsonParser.getString(jsonObj, "message", getContext().getString(R.string.defaultError)));
                                break;
                            default:
                                showToast(getContext().getString(R.string.defaultError));
                        }
                    } catch (JSONException e) {
                        showToast(getContext().getString(R.string.defaultError));
                        e.printStackTrace();
                    }
                    // These steps run after every status and after a parse error: the spinner
                    // stops, the flag is cleared and the model is saved.
                    showSwipeRefresh(false);
                    CampusModel.getInstance().setLastRefresh(key, false);
                    CampusModel.getInstance().persistData();
                    updateLastUpdate();
                    break;
            }

        } else {
            // No persistData call is made here, so the cleared flag is kept only in memory.
            showSwipeRefresh(false);
            updateIsRefresh(false);
            showToast(getContext().getString(R.string.defaultError));
        }
    }

    @Override
    public void mashupFinishedWithError(Object param) throws MelralorException {
        // Clears the running flag so that the next executeTask for this key may call the service
        // again.
        super.mashupFinishedWithError(param);
        showSwipeRefresh(false);
        CampusModel.getInstance().setLastRefresh(key, false);
        CampusModel.getInstance().persistData();
    }

    @Override
    public void mashupNetworkError(Object param) throws MelralorException {
        // Same clean-up as a service error: the spinner stops and the flag is cleared and saved.
        super.mashupNetworkError(param);
        showSwipeRefresh(false);
        CampusModel.getInstance().setLastRefresh(key, false);
        CampusModel.getInstance().persistData();
    }

    /**
     * Flattens campuses into rows: one level-0 row per campus, followed by one level-1 row per
     * phone. For example, a first campus with two phones and a second with none give four rows:
     * campus, phone, phone, campus.
     */
    private List<CampusVO> getListCampus(JSONArray jsonArray) {
        List<CampusVO> posList = new ArrayList<>();
        if(jsonArray == null) return  posList;
        for (int i = 0; i < jsonArray.length(); i++) {
            List<CampusVO> mapsList = new ArrayList<>();
            final CampusVO vo = new CampusVO();
            JSONObject areaLists = null;
            // Starts as an empty array, so a campus without a "phone" field adds no phone rows.
            JSONArray phones = new JSONArray();
            try {
                areaLists = jsonArray.getJSONObject(i);
                if (areaLists.has("phone")) {
                    phones = areaLists.getJSONArray("phone");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            vo.setCampusName(JsonParser.getString(areaLists, "name", ""));
            vo.setLatitude(JsonParser.getString(areaLists, "lat", ""));
            vo.setLongitude(JsonParser.getString(areaLists, "long", ""));
            vo.setCampasAddress(JsonParser.getString(areaLists, "address", ""));
            vo.setEmail(JsonParser.getString(areaLists, "email", ""));
            vo.setLevel(0);
            posList.add(vo);

            // each phone number becomes its own row below the campus entry
            if (phones.length() > 0) {
                for (int j = 0; j < phones.length(); j++) {
                    try {
                        CampusVO vo_phone = new CampusVO();
                        // A phone entry that is not a JSON object is skipped after its stack trace
                        // is printed. The remaining phones are still added.
                        vo_phone.setPhoneNumber(JsonParser.getString(phones.getJSONObject(j), "no", ""));
                        vo_phone.setLevel(1);
                        posList.add(vo_phone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        // The empty-list text depends on the total row count, phone rows included, and is updated
        // only for the visible matching screen.
        updateVisibilityList(posList.size());
        return posList;
    }

    private void updateLastUpdate() {
        if (CampusListFragment.key.equals(key) && CampusListFragment.isVisible) {
            FragmentMelralor.updateLastUpdate(CampusModel.getInstance().getLastUpdate(key), CampusListFragment.activity);
        }
    }

    private void updateVisibilityList(int size) {
        if (CampusListFragment.key.equals(key) && CampusListFragment.isVisible) {
            FragmentMelralor.setVisibilityEmptyList(CampusListFragment.mEmptyList, size);
        }
    }

    private void showSwipeRefresh(boolean value) {
        // While the screen is visible, only a task with the matching key moves the spinner. While
        // it is hidden, any campus task may set it.
        if (CampusConstants.GET_CAMPUS_LIST == action) {
            if (CampusListFragment.isVisible) {
                if (CampusListFragment.key.equals(key) && CampusListFragment.mSwipeRefreshLayout != null) {
                    CampusListFragment.mSwipeRefreshLayout.setRefreshing(value);
                }
            } else {
                if (CampusListFragment.mSwipeRefreshLayout != null) {
                    CampusListFragment.mSwipeRefreshLayout.setRefreshing(value);
                }
            }
        }
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }


    /**
     * Replaces the cached list for this key and writes the whole model to storage.
     */
    private void persistData(List<CampusVO> list) {
        CampusModel.getInstance().setCampusList(key, list);
        CampusModel.getInstance().persistData();
    }

    /**
     * Sets the in-progress flag in memory only. It is saved by the later persistData calls in the
     * callbacks.
     */
    private void updateIsRefresh(boolean value) {
        CampusModel.getInstance().setLastRefresh(key, value);
    }

    public void setKey(String key) {
        this.key = key;
    }
}
