/*
 * Keeps a process-wide cache of file lists, each stored under a string key together with its
 * last-update time and a refresh flag, and saves the whole object to an app-private file. The
 * constructor loads the saved copy, getters create a default entry for unknown keys, setters stamp
 * the current time, and persistData writes everything back. The first getInstance call builds the
 * object and reads the file.
 */
package com.melralor.in.upes.campuslife.filesBB.model;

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

    /**
     * Must stay the same for an already written file to deserialize; otherwise readObject throws
     * InvalidClassException, which is an IOException and is logged.
     */
    private static final long serialVersionUID = 5637846967453230043L;
    /**
     * Maps each key to an entry map with "fileList" (List of FileVO or null), "lastUpdate" (Date)
     * and "isRefresh" (Boolean).
     */
    private HashMap<String, HashMap<String, Object>> fileList;

    private static String TAG = "FileModel";

    private static FileModel instance;

    private static String FILENAME = "FileModelBB.fwd";

    private FileModel() {
        fileList = new HashMap<String, HashMap<String, Object>>();
        loadData();
    }

    public static FileModel getInstance() {

        if (instance == null) {
            synchronized (FileModel.class) {
                // The constructor runs loadData, which points instance at the deserialized object,
                // and this assignment then replaces it with the new object; both hold the same
                // fileList map.
                instance = new FileModel();
            }
        }
        return instance;
    }

    private void loadData() {
        try (FileInputStream fin = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream oin = new ObjectInputStream(fin)) {
            // On the first run no file exists, so openFileInput throws FileNotFoundException, the
            // IOException branch logs it, and the map stays empty.
            instance = (FileModel) oin.readObject();
            // Only the loaded map is adopted; the constructed object stays in use and shares that
            // map with the deserialized one.
            this.fileList = instance.fileList;
            UtilsMelralor.endRefreshes(fileList);
        } catch (IOException ie) {
            Log.e(TAG, "Error while reading the file ");
            ie.printStackTrace();

        } catch (ClassNotFoundException cn) {
            Log.e(TAG, "Error while deserializing");
            cn.printStackTrace();
        }
    }

    public void persistData() {

        try {
            // MODE_PRIVATE truncates any earlier content, so each call replaces the whole saved
            // cache.
            FileOutputStream fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream os = null;
            try {
                os = new ObjectOutputStream(fos);
                // Every stored value, including each FileVO, must be Serializable, or
                // NotSerializableException is caught and logged below.
                os.writeObject(instance);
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
            // Truncating and writing only a stream header leaves a file that a later loadData
            // cannot read an object from (EOFException), so the cache then starts empty.
            FileOutputStream fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.reset();
            os.close();
            fileList.clear();
        } catch (Exception e) {
            Log.e(TAG, "Error trying delete file ");
        }
    }

    public void setFileList(String key, List<FileVO> fileList) {
        // Replaces any existing entry for the key, and resets its refresh flag to false.
        HashMap<String, Object> fileObj = new HashMap<String, Object>();
        fileObj.put("fileList", fileList);
        fileObj.put("lastUpdate", new Date());
        fileObj.put("isRefresh", false);
        if (this.fileList != null)
            this.fileList.put(key, fileObj);
    }

    public List<FileVO> getFileList(String key) {
        checkIfKeyExists(key);
        List<FileVO> list = (List<FileVO>) fileList.get(key).get("fileList");
        if (list != null)
            return list;
        // A key that has no list yet gets a new empty list on each call, and that list is not
        // stored.
        return new ArrayList<FileVO>();

    }

    public Date getLastUpdate(String key) {
        checkIfKeyExists(key);
        return (Date) fileList.get(key).get("lastUpdate");
    }

    public void setLastUpdate(String key) {
        checkIfKeyExists(key);
        fileList.get(key).put("lastUpdate", new Date());
    }

    public void setLastRefresh(String key, Boolean status) {
        checkIfKeyExists(key);
        fileList.get(key).put("isRefresh", status);
    }

    public boolean getLastRefresh(String key) {
        checkIfKeyExists(key);
        return (Boolean) fileList.get(key).get("isRefresh");
    }

    private void checkIfKeyExists(String key) {
        if (!fileList.containsKey(key)) {
            HashMap<String, Object> fileObj = new HashMap<String, Object>();
            // Epoch time marks the key as never updated, so any real timestamp compares as newer.
            fileObj.put("lastUpdate", new Date(0));
            fileObj.put("fileList", null);
            fileObj.put("isRefresh", false);
            fileList.put(key, fileObj);
        }
    }

}
