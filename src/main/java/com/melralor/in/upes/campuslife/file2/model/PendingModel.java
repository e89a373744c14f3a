/*
 * Caches one JSON response per key, with the time it was stored and an isRefresh flag, in a
 * process-wide instance saved to a private file by Java serialization. The constructor loads the
 * file and clears every isRefresh flag. The getters create a default entry for an unknown key, and
 * changes reach disk only through persistData. removeModel empties both the file and memory.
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
import java.util.Date;
import java.util.HashMap;

public class PendingModel implements Serializable {

    private static final long serialVersionUID = -8423690575121938401L;

    /**
     * Each entry holds "json" (String), "lastUpdate" (Date) and "isRefresh" (Boolean).
     */
    private HashMap<String, HashMap<String, Object>> pendingList = new HashMap<>();

    private static String TAG = "PendingModel";
    private static String FILENAME = "PendingModel.fwd";

    private static PendingModel sPendingModel;

    private PendingModel() {
        loadData();
    }

    public static PendingModel getInstance() {
        if (sPendingModel == null) {
            synchronized (PendingModel.class) {
                // After the constructor's loadData, this assignment replaces the loaded object
                // with the new one, which already holds the loaded pendingList.
                sPendingModel = new PendingModel();
            }
        }
        return sPendingModel;
    }

    private void loadData() {
        try (FileInputStream fileInput = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream in = new ObjectInputStream(fileInput)) {
            sPendingModel = (PendingModel) in.readObject();
            this.pendingList = sPendingModel.pendingList;
            // Without this, an entry saved while refreshing would stay marked isRefresh after a
            // restart.
            UtilsMelralor.endRefreshes(pendingList);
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
            FileOutputStream fileOutput = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream out = new ObjectOutputStream(fileOutput);
                // Writes the static instance rather than this, so it relies on getInstance having
                // run.
                out.writeObject(sPendingModel);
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
            FileOutputStream fileOutput = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(fileOutput);
            // Opening the file truncates it and the stream writes only its header, so the next
            // loadData finds no object, catches an IOException and starts empty.
            out.reset();
            out.close();
            pendingList.clear();
        } catch (Exception exception) {
            Log.e(TAG, "Error trying delete file ");
        }
    }

    public void setPendingJsonResponse(String key, String json) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("json", json);
        // A fresh response is stamped with the current time and marked as not refreshing.
        params.put("lastUpdate", new Date());
        params.put("isRefresh", false);
        pendingList.put(key, params);
    }

    public String getPendingJsonResponse(String key) {
        checkIfKeyExists(key);
        return (String) pendingList.get(key).get("json");
    }

    public Date getLastUpdate(String key) {
        checkIfKeyExists(key);
        return (Date) pendingList.get(key).get("lastUpdate");
    }

    /**
     * Pass a non-null value, because getLastRefresh unboxes it with a cast.
     */
    public void setLastRefresh(String key, Boolean isRefresh) {
        checkIfKeyExists(key);
        pendingList.get(key).put("isRefresh", isRefresh);
    }

    public boolean getLastRefresh(String key) {
        checkIfKeyExists(key);
        return (boolean) pendingList.get(key).get("isRefresh");
    }

    private void checkIfKeyExists(String key) {
        if (!pendingList.containsKey(key)) {
            HashMap<String, Object> params = new HashMap<>();
            // Defaults for an unknown key are the epoch (0 ms) as lastUpdate, "{}" as json and
            // isRefresh false, so a new key always looks older than any stored response.
            params.put("lastUpdate", new Date(0));
            params.put("json", "{}");
            params.put("isRefresh", false);
            pendingList.put(key, params);
        }
    }
}
