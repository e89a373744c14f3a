/*
 * Fetches a course's file tree from the server and stores it in FileModel. If FileModel already
 * flags a refresh in flight for the key, executeTask only shows the spinner. Otherwise it calls
 * the server when the data is due or the refresh is forced, and flags the key as refreshing. The
 * response callback parses the nested JSON into FileVO trees and refills FileListFragment's shared
 * adapter when that screen is visible with the same key. It then saves the list. The completion
 * callbacks clear the refreshing flag and persist the model once they handle the list action.
 */
package com.melralor.in.upes.campuslife.filesBB;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.RequestParamsListener;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.filesBB.model.FileModel;
import com.melralor.in.upes.campuslife.filesBB.model.FileVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileTask extends MelralorTask implements RequestParamsListener {
    /**
     * executeTask records the action so that the async callbacks know which request finished.
     */
    private String action;
    /**
     * FileModel key the list is read from and saved under. setKey must be called before
     * executeTask.
     */
    private String key;
    private boolean forceRefresh;
    private Fragment fragment;

    public FileTask(Context context) {
        super(context);
    }

    @Override
    public boolean executeTask(final String action, String nameClient, HashMap<String, Object> parameters) {
        this.action = action;
        // showError follows forceRefresh, so it is set only for pulls that come from onRefresh.
        showError = forceRefresh;

        switch (action) {
            case FileConstants.ACTION_GET_FILE_LIST:
                Date lastUpdate = FileModel.getInstance().getLastUpdate(this.key);
                // A true flag means an earlier request for this key has not finished, so no second
                // request is sent and the spinner just shows that one.
                if (FileModel.getInstance().getLastRefresh(key)) {
                    showSwipeRefresh(true);
                }
                else if (isTimeToRefresh(lastUpdate) || forceRefresh) {
                    // callMashup reports whether a request was created, and only then is the key
                    // flagged as refreshing.
                    boolean requestCreated = callMashup(nameClient, parameters);

                    if (requestCreated) {
                        showSwipeRefresh(true);
                        updateIsRefresh(true);
                    }
                    else showSwipeRefresh(false);
                }
                break;
        }
        // Returns false whether or not a request was sent.
        return false;
    }

    @Override
    public void mashupFinishedWithResponse(Object response) throws MelralorException {
        super.mashupFinishedWithResponse(response);

        if (this.response != null) {

            switch (action) {
                case FileConstants.ACTION_GET_FILE_LIST:
                    boolean successfully = true;
                    String status = "ERR";
                    JSONArray array = new JSONArray();
                    try {
                        // Expects a files object with a status string and an optional list array.
                        // A missing files object or status throws JSONException, which leads to
                        // the default error toast.
                        JSONObject files = this.response.getJSONObject("files");
                        if (files != null) {
                            if (files.has("list"))
                                array = files.getJSONArray("list");
                            status = files.getString("status");
                        }
                        // Only OK counts as success. NOK and any other status are failures, and
                        // NOK may carry its own message.
                        switch (status) {
                            case "OK":
                                successfully = true;
                                break;

                            case "NOK":
                                successfully = false;
                                break;

                            default:
                                successfully = false;
                                break;
                        }
                        if (successfully) {
                            List<FileVO> items = new ArrayList<>();
                            // Each list entry becomes a FileVO, and folders hold their children
                            // recursively.
                            for (int i = 0; i < array.length(); i++) {
                                FileVO fileVO = getFile(array.getJSONObject(i));
                                items.add(fileVO);
                            }
                            // The adapter is static and shared, so it is refilled only when the
                            // visible screen shows this task's key. Otherwise the data is only
                            // saved.
                            if (FileListFragment.key.equals(key) && FileListFragment.isVisible) {
                                FileListFragment.mAdapter.clear();
                                for (FileVO fileVO : items) {
                                    FileListFragment.mAdapter.add(fileVO);
                                }
                                FileListFragment.mAdapter.notifyDataSetChanged();
                            }
                            // Rechecks the empty-list text against the adapter's new count.
                            updateVisibilityList(items.size());
                            // The list is saved even when no screen shows it, so a later screen
                            // for this key reads the fresh list from FileModel.
                            persistData(items);
                        } else {
                            if (status.equals("NOK")) {
                                // NOK responses show the server's message and fall back to the
                                // default error text when there is none.
                                String message = JsonParser.getString(files, "message", getContext().getString(R.string.defaultError));
                                showToast(message);
                            } else
                                showToast(getContext().getString(R.string.defaultError));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getContext().getString(R.string.defaultError));
                    }
                    // Runs after success, a server failure or a parse error, so the spinner stops
                    // and the key is no longer flagged as refreshing.
                    showSwipeRefresh(false);
                    FileModel.getInstance().setLastRefresh(this.key, false);
                    FileModel.getInstance().persistData();
                    // The last-update label changes only while the screen for this key is visible.
                    updateLastUpdate();
                    break;
            }
        }
    }


    @Override
    public void mashupFinishedWithError(Object result) throws MelralorException {
        super.mashupFinishedWithError(result);
        // Clears the in-flight flag so that the next executeTask can request again.
        if (FileConstants.ACTION_GET_FILE_LIST.equals(action)) {
            showSwipeRefresh(false);
            FileModel.getInstance().setLastRefresh(this.key, false);
            FileModel.getInstance().persistData();
        }
    }

    @Override
    public void mashupNetworkError(Object result) throws MelralorException {
        super.mashupNetworkError(result);
        // Same cleanup as a server error, so a lost connection does not leave the key flagged as
        // refreshing.
        if (FileConstants.ACTION_GET_FILE_LIST.equals(action)) {
            showSwipeRefresh(false);
            FileModel.getInstance().setLastRefresh(this.key, false);
            FileModel.getInstance().persistData();
        }
    }

    /**
     * Maps one JSON entry, using "-" for a missing name, type or url, and takes the folder id from
     * name as well. Only folders with a childrens array get children, parsed through getFiles, so
     * nesting depth follows the JSON.
     */
    private FileVO getFile(JSONObject object) throws JSONException {
        FileVO fileVO = new FileVO();
        fileVO.setName(JsonParser.getString(object, "name", "-"));
        fileVO.setType(JsonParser.getString(object, "type", "-"));
        fileVO.setUrl(JsonParser.getString(object, "url", "-"));
        fileVO.setFolderId(JsonParser.getString(object, "name", "-"));
        if (fileVO.getType().equalsIgnoreCase("folder") && object.has("childrens")) fileVO.setFileVOs(getFiles(object.getJSONArray("childrens")));
        return fileVO;
    }

    /**
     * Parses each child with getFile, which recurses again for nested folders. An empty array
     * gives an empty list.
     */
    private ArrayList<FileVO> getFiles(JSONArray jsonArray) throws JSONException {
        ArrayList<FileVO> fileVOs = new ArrayList<>();
        for (int j = 0; j < jsonArray.length(); j++) {
            FileVO fileVO = getFile(jsonArray.getJSONObject(j));
            fileVOs.add(fileVO);
        }
        return fileVOs;
    }


    /**
     * Reads a flat list from the fileTitle, fileDescription and fileURL keys, using fileTitle for
     * both title and name. A null or empty array gives an empty list.
     */
    private List<FileVO> getListFile(JSONArray jsonArray) {
        List<FileVO> fileVOs = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                FileVO fileVO = new FileVO();
                JSONObject json = null;
                try {
                    json = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fileVO.setTitle(JsonParser.getString(json, "fileTitle", ""));
                fileVO.setDescription(JsonParser.getString(json, "fileDescription", ""));
                fileVO.setName(JsonParser.getString(json, "fileTitle", ""));
                fileVO.setUrl(JsonParser.getString(json, "fileURL", ""));
                fileVOs.add(fileVO);
            }

        }
        return fileVOs;
    }

    private void updateLastUpdate() {
        if (FileListFragment.key.equals(key) && FileListFragment.isVisible)
            FragmentMelralor.updateLastUpdate(FileModel.getInstance().getLastUpdate(this.key), FileListFragment.activity);
    }

    private void updateVisibilityList(int size) {
        if (FileListFragment.key.equals(key) && FileListFragment.isVisible)
            FileListFragment.updateEmptyListVisibility();
    }

    /**
     * The layout is also null-checked, because it is set only after a list screen has created its
     * view.
     */
    private void showSwipeRefresh(boolean show) {
        if (FileListFragment.key.equals(key) && FileListFragment.isVisible && FileListFragment.mSwipeRefreshLayout != null)
            FileListFragment.mSwipeRefreshLayout.setRefreshing(show);
    }

    /**
     * Stores the parsed tree under this task's key and writes the model out.
     */
    private void persistData(List<FileVO> fileVOs) {
        FileModel.getInstance().setFileList(key, fileVOs);
        FileModel.getInstance().persistData();
    }


    /**
     * Sets FileModel's refreshing flag for this key, which executeTask checks so that it sends no
     * duplicate request.
     */
    private void updateIsRefresh(boolean isRefresh) {
        FileModel.getInstance().setLastRefresh(this.key, isRefresh);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Override
    public HashMap<String, Object> getParams() {
        // Adds to getParameters the token inside the stored userData JSON and the raw userData
        // string. If parsing fails, the error is printed and the map is returned without either.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        HashMap<String, Object> hash = getParameters();
        try {
            hash.put("token",
                    new JSONObject(sp.getString("userData", "userData")).getString("token"));
            hash.put("userData",
                    sp.getString("userData", "userData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hash;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
