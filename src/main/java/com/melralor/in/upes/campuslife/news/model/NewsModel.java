/*
 * Caches news lists per string key, each with its store time and a refresh flag, in one shared
 * instance that is read from and written to a private file by Java serialization. getInstance
 * builds the instance, and its constructor loads the file. Callers fill entries with setNewsList
 * and read them back through getters that first create a default entry for unknown keys.
 * persistData saves the cache and removeModel empties it. Default entries hold a null list, which
 * getNewsList turns into an empty one.
 */
package com.melralor.in.upes.campuslife.news.model;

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
 * Cache of the news lists, per key, persisted in a file.
 */
public class NewsModel implements Serializable {

    private static final long serialVersionUID = 3021567483291405567L;
    private static NewsModel sNewsModel;
    private static String TAG = NewsModel.class.getSimpleName();
    private static String FILENAME = "NewsModel.fwd";
    /**
     * Inner map keys: "newsList" (list or null), "isRefresh" (Boolean), "lastUpdate" (Date).
     */
    private HashMap<String, HashMap<String, Object>> newsList = new HashMap<String, HashMap<String, Object>>();

    public static NewsModel getInstance() {
        if (sNewsModel == null) {
            synchronized (NewsModel.class) {
                sNewsModel = new NewsModel();
            }
        }
        return sNewsModel;
    }

    private NewsModel() {
        loadData();
    }

    private void loadData() {
        // Resetting first means a missing or unreadable file leaves an empty map rather than
        // whatever the field held.
        newsList = new HashMap<>();
        try (FileInputStream fis = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            // getInstance replaces this reference with the instance under construction once the
            // constructor returns; the next line keeps the loaded map by sharing it.
            sNewsModel = (NewsModel) is.readObject();
            newsList = sNewsModel.newsList;
            UtilsMelralor.endRefreshes(newsList);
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
                // Writes the shared instance, and with it the map; the file is overwritten because
                // of MODE_PRIVATE.
                os.writeObject(sNewsModel);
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
            // Truncates the file to a bare stream header, so the next load finds no object and
            // starts empty; the in-memory map is cleared only if the file steps succeed.
            FileOutputStream outputStream = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(outputStream);
            os.reset();
            os.close();
            newsList.clear();
        } catch (Exception e) {
            Log.e(TAG, "Error trying delete file ");
        }
    }

    public void setNewsList(String key, ArrayList<NewsVO> list) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("newsList", list);
        params.put("isRefresh", false);
        params.put("lastUpdate", new Date());
        this.newsList.put(key, params);
    }

    @SuppressWarnings("unchecked")
    public List<NewsVO> getNewsList(String key) {
        checkIfKeyExists(key);
        List<NewsVO> list = (List<NewsVO>) this.newsList.get(key).get("newsList");
        if (list != null) {
            return list;
        }
        // This fallback list is new on each call and is not stored, so adding to it leaves the
        // cache unchanged; a key whose list is null keeps returning a fresh empty list.
        return new ArrayList<NewsVO>();
    }

    public Date getLastUpdate(String key) {
        checkIfKeyExists(key);
        return (Date) this.newsList.get(key).get("lastUpdate");
    }

    public void setLastRefresh(String key, Boolean refresh) {
        checkIfKeyExists(key);
        this.newsList.get(key).put("isRefresh", refresh);
    }

    public boolean getLastRefresh(String key) {
        checkIfKeyExists(key);
        // The cast to Boolean then unboxes, so a stored null throws NullPointerException.
        return (Boolean) this.newsList.get(key).get("isRefresh");
    }

    private void checkIfKeyExists(String key) {
        if (!this.newsList.containsKey(key)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The epoch as last update makes an unfilled key look older than any real fetch.
            params.put("lastUpdate", new Date(0));
            params.put("isRefresh", false);
            params.put("newsList", null);
            this.newsList.put(key, params);
        }
    }
}
