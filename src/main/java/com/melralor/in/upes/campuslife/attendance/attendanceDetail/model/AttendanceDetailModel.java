/*
 * Keeps a per-key cache of attendance detail lists, each stored with its last-update time and a
 * refresh flag, in one process-wide instance that is saved to and restored from a private app
 * file. The first getInstance call builds the instance, and its constructor deserializes any saved
 * copy and adopts that copy's map. persistData writes the current instance back to the file.
 * removeModel empties both the file and the map. The per-key getters and setters all go through
 * checkIfKeyExists first, so reading a key that was never set returns defaults instead of failing.
 */
package com.melralor.in.upes.campuslife.attendance.attendanceDetail.model;

import android.content.Context;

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

public class AttendanceDetailModel implements Serializable {
    private static AttendanceDetailModel attendanceDetailModel;

    private static final long serialVersionUID = -4047227889881088072L;
    private static String TAG = "AttendanceDetailModel";
    private static String FILENAME = "AttendanceDetailModel.fwd";

    /**
     * Maps a key to an entry holding "list" (List of AttendanceDetailVO or null), "lastUpdate"
     * (Date) and "isRefresh" (Boolean); it is the only state that is serialized.
     */
    private HashMap<String, HashMap<String, Object>> attendanceDetailsList;

    public static AttendanceDetailModel getInstance() {
        if (attendanceDetailModel == null) {
            synchronized (AttendanceDetailModel.class) {
                attendanceDetailModel = new AttendanceDetailModel();
            }
        }
        return attendanceDetailModel;
    }

    private AttendanceDetailModel() {
        this.attendanceDetailsList = new HashMap<>();
        loadData();
    }

    private void loadData() {
        try (FileInputStream fis = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            // The static field briefly points at the deserialized copy, but getInstance then
            // assigns the newly built instance over it; both share the same map, so persistData
            // later writes the instance that callers actually use.
            attendanceDetailModel = (AttendanceDetailModel) is.readObject();
            this.attendanceDetailsList = attendanceDetailModel.attendanceDetailsList;
            UtilsMelralor.endRefreshes(attendanceDetailsList);
        } catch (IOException e) {
            android.util.Log.e(TAG, "Error while reading the file ");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            android.util.Log.e(TAG, "Error while deserializing");
            e.printStackTrace();
        }
    }

    public void persistData() {
        FileOutputStream fos;
        try {
            // MODE_PRIVATE replaces the file's previous contents, so each save overwrites the last
            // one instead of appending to it.
            fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream out = new ObjectOutputStream(fos);
                out.writeObject(attendanceDetailModel);
                out.close();
            } catch (IOException e) {
                android.util.Log.e(TAG, "Error while writing the file ");
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            android.util.Log.e(TAG, "Error while writing the file ");
            e.printStackTrace();
        }
    }

    public void removeModel() {
        try {
            // Reopening the file in MODE_PRIVATE truncates it, and only an empty object-stream
            // header is written; a later loadData then fails in readObject, its IOException
            // handler runs, and the cache starts empty.
            FileOutputStream fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.reset();
            oos.close();
            attendanceDetailsList.clear();
        } catch (Exception e) {
            android.util.Log.e(TAG, "Error trying delete file ");
        }
    }

    public void setAttendanceDetailsList(String key, List<AttendanceDetailVO> attendanceDetailsList) {
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("list", attendanceDetailsList);
        // Storing a list always stamps the current time and clears the refresh flag for that key.
        temp.put("lastUpdate", new Date());
        temp.put("isRefresh", false);
        this.attendanceDetailsList.put(key, temp);
    }

    public List<AttendanceDetailVO> getAttendanceDetailsList(String key) {
        checkIfKeyExists(key);
        List<AttendanceDetailVO> temp = (List<AttendanceDetailVO>) this.attendanceDetailsList.get(key).get("list");
        // A key that has no stored list yet holds null, so callers get a new empty list in that
        // case.
        if (temp != null) return temp;
        else return new ArrayList<>();
    }

    public Date getLastUpdate(String key) {
        checkIfKeyExists(key);
        return (Date) this.attendanceDetailsList.get(key).get("lastUpdate");
    }

    public void setLastUpdate(String key) {
        checkIfKeyExists(key);
        this.attendanceDetailsList.get(key).put("lastUpdate", new Date());
    }

    public void setLastRefresh(String key, Boolean isRefresh) {
        checkIfKeyExists(key);
        this.attendanceDetailsList.get(key).put("isRefresh", isRefresh);
    }

    public boolean getLastRefresh(String key) {
        checkIfKeyExists(key);
        return (Boolean) this.attendanceDetailsList.get(key).get("isRefresh");
    }

    private void checkIfKeyExists(String key) {
        if (!this.attendanceDetailsList.containsKey(key)) {
            HashMap<String, Object> temp = new HashMap<>();
            // Date(0), the epoch, is the default so that an uncached key looks older than any real
            // update.
            temp.put("lastUpdate", new Date(0));
            temp.put("list", null);
            temp.put("isRefresh", false);
            this.attendanceDetailsList.put(key, temp);
        }
    }
}
