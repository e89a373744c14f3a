/*
 * Keeps, per string key, a cached list of FileVO items with a last-update time and an in-progress
 * refresh flag, and saves them to an app-private file through Java serialization. getInstance
 * builds the single instance lazily, and its constructor reads any saved copy back. Every accessor
 * first calls checkIfKeyExists, so an unknown key gets default entries instead of failing. Changes
 * stay in memory until persistData writes them.
 */
package com.melralor.in.upes.campuslife.file1.model;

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

public class FileModel implements Serializable {

    private static final long serialVersionUID = 5637846967453230043L;

    /**
     * The inner map's entries are "fileList", "lastUpdate" and "isRefresh", stored as Object, so
     * readers must cast them.
     */
    private HashMap<String, HashMap<String, Object>>  fileList = new HashMap<>();

    private static String TAG = "FileModel";
    private static String FILENAME = "FileModel.fwd";

    private static FileModel sFileModel;

    private FileModel() {
        loadData();
    }

    public static FileModel getInstance() {
        if (sFileModel == null) {
            synchronized (FileModel.class) {
                sFileModel = new FileModel();
            }
        }
        return sFileModel;
    }

    private void loadData() {
        try (FileInputStream fileInput = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream in = new ObjectInputStream(fileInput)) {
            // The loaded object becomes the static instance, and this object shares its map. If
            // reading fails, for example on first launch when no file exists yet, the error is
            // logged and the empty map from the field initializer is kept.
            sFileModel = (FileModel) in.readObject();

            this.fileList = sFileModel.fileList;
            UtilsMelralor.endRefreshes(fileList);
        } catch (IOException exception) {
            Log.e(TAG, "Error while reading the file ");
            exception.printStackTrace();
        } catch (ClassNotFoundException exception) {
            Log.e(TAG, "Error while deserializing");
            exception.printStackTrace();
        }

    }

    public void persistData() {
        FileOutputStream fileOutput;
        ObjectOutputStream out;
        try {
            fileOutput = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            try {
                out = new ObjectOutputStream(fileOutput);
                // Writes the static instance, including its map; MODE_PRIVATE replaces the earlier
                // file contents.
                out.writeObject(sFileModel);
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
        FileOutputStream fileOutput;
        ObjectOutputStream out;
        try {
            // Reopening in MODE_PRIVATE truncates the file and only a stream header is written, so
            // the saved map is dropped before the in-memory one is cleared. An exception thrown
            // before clear leaves the memory copy intact.
            fileOutput = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            out = new ObjectOutputStream(fileOutput);
            out.reset();
            out.close();
            fileList.clear();
        } catch (Exception exception) {
            Log.e(TAG, "Error trying delete file ");
        }
    }

    public void setFileList(String key, List<FileVO> list) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("fileList", list);
        // Storing a list stamps it with the current time and marks it as no longer refreshing.
        params.put("lastUpdate", new Date());
        params.put("isRefresh", false);

        fileList.put(key, params);
    }

    public List<FileVO> getFileList(String key) {
        checkIfKeyExists(key);

        List<FileVO> list = (List<FileVO>)fileList.get(key).get("fileList");

        // A key created only by checkIfKeyExists has a null list, so callers get a new empty list
        // instead.
        if (list != null) {
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    public Date getLastUpdate(String key) {
        checkIfKeyExists(key);

        return (Date)fileList.get(key).get("lastUpdate");
    }

    public void setLastUpdate(String key) {
        checkIfKeyExists(key);

        fileList.get(key).put("lastUpdate", new Date());
    }

    public void setLastRefresh(String key, Boolean isRefresh) {
        checkIfKeyExists(key);
        fileList.get(key).put("isRefresh", isRefresh);
    }

    public boolean getLastRefresh(String key) {
        checkIfKeyExists(key);
        // The stored Boolean is unboxed, so a null passed to setLastRefresh makes this throw.
        return (boolean)fileList.get(key).get("isRefresh");
    }

    private void checkIfKeyExists(String key) {
        if (!fileList.containsKey(key)) {
            HashMap<String, Object> params = new HashMap<>();
            // The defaults are epoch time, so the key reads as never updated, no list, and not
            // refreshing.
            params.put("lastUpdate", new Date(0));
            params.put("fileList", null);
            params.put("isRefresh", false);
            fileList.put(key, params);
        }
    }
}
