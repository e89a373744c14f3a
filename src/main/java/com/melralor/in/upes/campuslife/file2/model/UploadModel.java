/*
 * Caches, per string key, a list of UploadVO items together with the time it was stored and a
 * refresh flag, and saves the whole cache to a private app file with Java serialization. The first
 * getInstance call builds the shared instance, whose constructor loads the file. persistData
 * writes it back and removeModel empties both the file and the map. Every getter first calls
 * checkIfKeyExists, so an unknown key reads as an empty list, the epoch as last update and refresh
 * false, never as a missing entry.
 */
package com.melralor.in.upes.campuslife.file2.model;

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

public class UploadModel implements Serializable {

    private static final long serialVersionUID = 3317406286519470624L;

    /**
     * Each inner map holds "eventsList" (List<UploadVO>), "lastUpdate" (Date) and "isRefresh"
     * (Boolean); the getters cast by these keys.
     */
    private HashMap<String, HashMap<String, Object>> uploadList = new HashMap<>();

    private static String TAG = "UploadModel";
    private static String FILENAME = "UploadModel.fwd";

    private static UploadModel sUploadModel;

    private UploadModel() {
        loadData();
    }

    public static UploadModel getInstance() {
        if (sUploadModel == null) {
            synchronized (UploadModel.class) {
                sUploadModel = new UploadModel();
            }
        }
        return sUploadModel;
    }

    private void loadData() {
        try (FileInputStream fileInput = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream in = new ObjectInputStream(fileInput)) {
            // getInstance later overwrites this assignment with the object being constructed; the
            // data still arrives because the next line shares the loaded map with this.
            sUploadModel = (UploadModel) in.readObject();
            this.uploadList = sUploadModel.uploadList;
            UtilsMelralor.endRefreshes(uploadList);
        } catch (IOException exception) {
            Log.e(TAG, "Error while reading the file ");
            exception.printStackTrace();
        } catch (ClassNotFoundException exception) {
            Log.e(TAG, "Error while deserializing");
            exception.printStackTrace();
        }
    }

    public void persistData() {
        try {
            // MODE_PRIVATE replaces the file's contents, so each call stores the current cache
            // whole; static fields are not written.
            FileOutputStream fileOutput = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream out = new ObjectOutputStream(fileOutput);
                out.writeObject(sUploadModel);
                out.close();
            } catch (IOException exception) {
                Log.e(TAG, "Error while writing the file ");
                exception.printStackTrace();
            }
        } catch (FileNotFoundException exception) {
            Log.e(TAG, "Error while writing the file ");
            exception.printStackTrace();
        }
    }

    public void removeModel() {
        try {
            // The file is truncated and gets only a stream header, so a later load's readObject
            // hits EOFException (an IOException) and the model starts empty.
            FileOutputStream fileOutput = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(fileOutput);
            out.reset();
            out.close();
            uploadList.clear();
        } catch (Exception exception) {
            Log.e(TAG, "Error trying delete file ");
        }
    }

    public void setUploadList(String key, List<UploadVO> list) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("eventsList", list);
        params.put("lastUpdate", new Date());
        params.put("isRefresh", false);
        uploadList.put(key, params);
    }

    @SuppressWarnings("unchecked")
    public List<UploadVO> getUploadList(String key) {
        checkIfKeyExists(key);
        // Returns the stored list itself, so a caller's changes to it change the cache.
        return (List<UploadVO>) uploadList.get(key).get("eventsList");
    }

    public Date getLastUpdate(String key) {
        checkIfKeyExists(key);
        return (Date) uploadList.get(key).get("lastUpdate");
    }

    public void setLastRefresh(String key, Boolean isRefresh) {
        checkIfKeyExists(key);
        uploadList.get(key).put("isRefresh", isRefresh);
    }

    public boolean getLastRefresh(String key) {
        checkIfKeyExists(key);
        // Unboxing throws NullPointerException if setLastRefresh stored null.
        return (boolean) uploadList.get(key).get("isRefresh");
    }

    private void checkIfKeyExists(String key) {
        if (!uploadList.containsKey(key)) {
            HashMap<String, Object> params = new HashMap<>();
            // Date(0) is the epoch, earlier than any time setUploadList records, so a new key
            // reads as never updated.
            params.put("lastUpdate", new Date(0));
            params.put("eventsList", new ArrayList<UploadVO>());
            params.put("isRefresh", false);
            uploadList.put(key, params);
        }
    }
}
