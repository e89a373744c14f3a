/*
 * Keeps a per-key cache of attendance summary lists in one process-wide instance and saves it to a
 * private app file by Java serialization. Each key maps to a small map holding "list",
 * "lastUpdate" and "isRefresh". The getters create a default entry for unknown keys, so they never
 * see a missing one. The instance is built on the first getInstance call, which loads any saved
 * copy; callers must call persistData themselves after changes.
 */
package com.melralor.in.upes.campuslife.attendance.attendanceSummary.model;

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

public class AttendanceSummaryModel  implements Serializable {


    private static String FILENAME = "AttendanceSummaryModel.fwd";
    private static String TAG = "AttendanceSummaryModel";
    private static final long serialVersionUID = -4047227889881088072L;
    /**
     * Key-to-entry map; entries are created by checkIfKeyExists or replaced whole by
     * setAttendanceSummaryList.
     */
    private HashMap<String, HashMap<String, Object>> attendanceSummaryList = new HashMap<>();
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile AttendanceSummaryModel attendanceSummaryModel;

    private AttendanceSummaryModel() {
        loadData();
    }


    public static AttendanceSummaryModel getInstance() {
        if (attendanceSummaryModel == null) {
            synchronized (AttendanceSummaryModel.class) {
                if (attendanceSummaryModel == null) {
                    attendanceSummaryModel = new AttendanceSummaryModel();
                }
            }
        }
        return attendanceSummaryModel;
    }

    /**
     * Runs inside the constructor: it adopts the saved map, then getInstance overwrites the static
     * field with the instance being built, which now holds that map. Needs Constants.CONTEXT set
     * beforehand. A missing or unreadable file is caught and leaves the map empty.
     */
    private void loadData() {
        try (FileInputStream fis = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            attendanceSummaryModel = (AttendanceSummaryModel) is.readObject();
            attendanceSummaryList = attendanceSummaryModel.attendanceSummaryList;
            UtilsMelralor.endRefreshes(attendanceSummaryList);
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
            FileOutputStream fileOutputStream = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream os = new ObjectOutputStream(fileOutputStream);
                // Writes the whole singleton, so every stored list and its items must be
                // Serializable.
                os.writeObject(attendanceSummaryModel);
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

    /**
     * Opening with MODE_PRIVATE truncates the file and only a stream header is written back, so a
     * later load ends in a caught IOException. The in-memory map is cleared only if the write
     * succeeds.
     */
    public void removeModel() {
        try {
            FileOutputStream fo = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fo);
            os.reset();
            os.close();
            attendanceSummaryList.clear();
        } catch (Exception e) {
            Log.e(TAG, "Error trying delete file ");
        }
    }

    /**
     * Replaces any earlier entry for key, stamping lastUpdate with the current time and clearing
     * isRefresh.
     */
    public void setAttendanceSummaryList(String key, List<AttendanceSummaryVO> attendanceSummaryList) {
        HashMap<String, Object> mapKey = new HashMap<>();
        mapKey.put("list", attendanceSummaryList);
        mapKey.put("lastUpdate", new Date());
        mapKey.put("isRefresh", false);
        this.attendanceSummaryList.put(key, mapKey);
    }

    public List<AttendanceSummaryVO> getAttendanceSummaryList(String key) {
        checkIfKeyExists(key);
        // Unchecked cast. A default entry holds null, and for it a new empty list is returned
        // without being stored.
        List<AttendanceSummaryVO> list = (List<AttendanceSummaryVO>) attendanceSummaryList.get(key).get("list");
        if (list != null) {
            return list;
        } else
            return new ArrayList<>();
    }

    public Date getLastUpdate(String key) {
        checkIfKeyExists(key);
        return (Date) attendanceSummaryList.get(key).get("lastUpdate");
    }

    public void setLastUpdate(String key) {
        checkIfKeyExists(key);
        attendanceSummaryList.get(key).put("lastUpdate", new Date());
    }

    public void setLastRefresh(String key, Boolean isRefresh) {
        checkIfKeyExists(key);
        attendanceSummaryList.get(key).put("isRefresh", isRefresh);
    }

    public boolean getLastRefresh(String key) {
        checkIfKeyExists(key);
        // The unboxing relies on checkIfKeyExists having stored false for a new key.
        return ((Boolean) attendanceSummaryList.get(key).get("isRefresh"));
    }

    private void checkIfKeyExists(String key) {
        if (!attendanceSummaryList.containsKey(key)) {
            HashMap<String, Object> mapKey = new HashMap<>();
            // Date(0), the epoch, marks a key as never updated, so it is earlier than any real
            // update time.
            mapKey.put("lastUpdate", new Date(0));
            mapKey.put("list", null);
            mapKey.put("isRefresh", false);
            attendanceSummaryList.put(key, mapKey);
        }
    }


}
