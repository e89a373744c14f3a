/*
 * Caches social network lists per string key with a store time and a refresh flag, in one shared
 * instance serialized to a private app file. getInstance builds it and the constructor restores
 * the file's contents; persistData saves the whole cache and removeModel empties file and map. The
 * getters go through checkIfKeyExists, which adds an entry with a null list, the epoch and refresh
 * false for unknown keys, and getSocialList turns that null into an empty list.
 */
package com.melralor.in.upes.campuslife.social.model;

import android.content.Context;
import android.util.Log;

import com.melralor.appcore.core.Constants;
import com.melralor.appcore.utils.UtilsMelralor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Cache of the social network lists, per key, persisted in a file.
 */
public class SocialModel implements Serializable {

    private static final long serialVersionUID = -8471250917364012548L;
    private static SocialModel sSocialModel;
    private static String TAG = SocialModel.class.getSimpleName();
    private static String FILENAME = "SocialModel.fwd";
    /**
     * Inner map keys: "socialList" (List<SocialVO> or null), "isRefresh" (Boolean), "lastUpdate"
     * (Date).
     */
    private HashMap<String, HashMap<String, Object>> socialList = new HashMap<String, HashMap<String, Object>>();

    public static SocialModel getInstance() {
        if (sSocialModel == null) {
            synchronized (SocialModel.class) {
                sSocialModel = new SocialModel();
            }
        }
        return sSocialModel;
    }

    private SocialModel() {
        loadData();
    }

    private void loadData() {
        // Starting from a new map means a failed read leaves the cache empty.
        socialList = new HashMap<>();
        try (FileInputStream fis = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            // This reference is overwritten by getInstance after construction; sharing the loaded
            // map on the next line is what carries the data into the kept instance.
            sSocialModel = (SocialModel) is.readObject();
            socialList = sSocialModel.socialList;
            UtilsMelralor.endRefreshes(socialList);
        } catch (IOException e) {
            Log.e(TAG, "Error while reading the file ");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Error while deserializing");
            e.printStackTrace();
        }
    }

    public void persistData() {
        try {
            FileOutputStream outputStream = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream os = new ObjectOutputStream(outputStream);
                // Saves the shared instance with its map; the file is replaced because of
                // MODE_PRIVATE.
                os.writeObject(sSocialModel);
                os.close();
            } catch (IOException e) {
                Log.e(TAG, "Error while writing the file ");
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Error while writing the file ");
            e.printStackTrace();
        }
    }

    public void removeModel() {
        try {
            // Truncating the file and writing only a header makes the next load fail with
            // EOFException, so it starts empty; clear runs only if these steps succeed.
            FileOutputStream outputStream = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(outputStream);
            os.reset();
            os.close();
            socialList.clear();
        } catch (Exception e) {
            Log.e(TAG, "Error trying delete file ");
        }
    }

    public void setSocialList(String key, List<SocialVO> list) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("socialList", list);
        params.put("isRefresh", false);
        params.put("lastUpdate", new Date());
        this.socialList.put(key, params);
    }

    @SuppressWarnings("unchecked")
    public List<SocialVO> getSocialList(String key) {
        checkIfKeyExists(key);
        // The stored list is returned as is, so callers share it with the cache.
        List<SocialVO> list = (List<SocialVO>) this.socialList.get(key).get("socialList");
        if (list != null) {
            return list;
        }
        // A new empty list per call, not stored in the map, so changes to it are lost.
        return new ArrayList<SocialVO>();
    }

    public Date getLastUpdate(String key) {
        checkIfKeyExists(key);
        return (Date) this.socialList.get(key).get("lastUpdate");
    }

    public void setLastRefresh(String key, Boolean refresh) {
        checkIfKeyExists(key);
        this.socialList.get(key).put("isRefresh", refresh);
    }

    public boolean getLastRefresh(String key) {
        checkIfKeyExists(key);
        // Unboxing a null stored by setLastRefresh throws NullPointerException.
        return (Boolean) this.socialList.get(key).get("isRefresh");
    }

    private void checkIfKeyExists(String key) {
        if (!this.socialList.containsKey(key)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The epoch as last update makes a new key older than any list set by setSocialList.
            params.put("lastUpdate", new Date(0));
            params.put("isRefresh", false);
            params.put("socialList", null);
            this.socialList.put(key, params);
        }
    }
}
