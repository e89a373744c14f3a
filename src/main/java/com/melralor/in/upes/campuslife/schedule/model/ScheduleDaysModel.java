/*
 * Keeps a process-wide cache of lists keyed by a string, each entry holding the list, the time it
 * was stored and a refresh flag, and saves the whole cache to a private app file with Java
 * serialization. The constructor, run once by getInstance, reads that file back and adopts the
 * stored map. Every getter first calls checkIfKeyExists, which inserts a placeholder entry so the
 * lookup that follows never returns null. Changes reach disk only when persistData is called.
 * Constants.CONTEXT must be set before the first getInstance, because loading and saving go
 * through it.
 */
package com.melralor.in.upes.campuslife.schedule.model;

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

public class ScheduleDaysModel implements Serializable {

    private static final long serialVersionUID = -4047227889881088072L;
    private static ScheduleDaysModel scheduleDaysModel;
    private static String TAG = "ScheduleDaysModel";
    private static String FILENAME = "ScheduleDaysModel.fwd";
    /**
     * Each key maps to an inner map with the keys "list", "lastUpdate" (a Date) and "isRefresh" (a
     * Boolean); both list setters and checkIfKeyExists build entries of this shape.
     */
    private HashMap<String, HashMap<String, Object>> scheduleDaysList = new HashMap<>();

    private ScheduleDaysModel() {
        loadData();
    }


    /**
     * During construction, loadData points the static field at the deserialized copy. The
     * assignment here then replaces it with the new instance, which already holds that copy's map.
     */
    public static ScheduleDaysModel getInstance(){
        if (scheduleDaysModel == null) {
            synchronized (ScheduleDaysModel.class) {
                scheduleDaysModel = new ScheduleDaysModel();
            }
        }
        return scheduleDaysModel;
    }

    private void loadData() {
        // A missing or unreadable file ends in a logged IOException (FileNotFoundException is
        // one), and the map keeps its empty initial value.
        try (FileInputStream fis = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            scheduleDaysModel = (ScheduleDaysModel) is.readObject();
            scheduleDaysList = scheduleDaysModel.scheduleDaysList;
            UtilsMelralor.endRefreshes(scheduleDaysList);
        } catch (IOException e) {
            Log.e(TAG, "Error while reading the file ");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Error while deserializing");
            e.printStackTrace();
        }
    }

    /**
     * Writes the shared instance, and with it every stored list, over the old file. List elements
     * must be Serializable, or writeObject throws NotSerializableException, which is caught and
     * logged here.
     */
    public void persistData() {
        try {
            FileOutputStream fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(scheduleDaysModel);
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
     * MODE_PRIVATE truncates the file and the stream writes only its header. The next loadData
     * therefore finds no object, gets an IOException and starts with an empty map.
     */
    public void removeModel() {
        try { // clear internal storage
            FileOutputStream fileout = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream outputStream = new ObjectOutputStream(fileout);
            outputStream.reset();
            outputStream.close();
            scheduleDaysList.clear(); // clear in-memory map
        } catch (Exception e) {
            Log.e(TAG, "Error trying delete file ");
        }
    }

    public void setScheduleDays(String subject, List<ScheduleDaysVO> scheduleDaysVO) {
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("list", scheduleDaysVO);
        temp.put("lastUpdate", new Date());
        temp.put("isRefresh", false);
        scheduleDaysList.put(subject, temp);
    }
    /**
     * Uses the same key space as setScheduleDays. A key must be read back with the getter that
     * matches the setter that stored it, because the getters' casts are unchecked.
     */
    public void setSchedueByCourse(String subject, List<ScheduleCourseVO> scheduleByCourseVO) {
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("list", scheduleByCourseVO);
        temp.put("lastUpdate", new Date());
        temp.put("isRefresh", false);
        scheduleDaysList.put(subject, temp);
    }

    /**
     * For an unknown key the placeholder's null list yields a fresh empty ArrayList that is not
     * stored, so adding to it leaves the cache unchanged.
     */
    public List<ScheduleDaysVO> getScheduleDaysList(String filter){
        checkIfKeyExists(filter);
        List<ScheduleDaysVO> time = (List<ScheduleDaysVO>) scheduleDaysList.get(filter)
                .get("list");
        return (time != null) ? time : new ArrayList<>();
    }
    public List<ScheduleCourseVO> getScheduleByCourse(String filter){
        checkIfKeyExists(filter);
        List<ScheduleCourseVO> time = (List<ScheduleCourseVO>) scheduleDaysList.get(filter)
                .get("list");
        return (time != null) ? time : new ArrayList<>();
    }

    /**
     * A key never set returns Date(0), the epoch, so it compares as older than any stored time.
     */
    public Date getLastUpdate(String filter){
        checkIfKeyExists(filter);
        return (Date) scheduleDaysList.get(filter).get("lastUpdate");
    }

    public void setLastUpdate(String filter){
        checkIfKeyExists(filter);
        scheduleDaysList.get(filter).put("lastUpdate", new Date());
    }

    public void setLastRefresh(String filter, Boolean value){
        checkIfKeyExists(filter);
        scheduleDaysList.get(filter).put("isRefresh", value);
    }

    public boolean getLastRefresh(String filter){
        checkIfKeyExists(filter);
        return (boolean) scheduleDaysList.get(filter).get("isRefresh");
    }

    private void checkIfKeyExists(String filter){
        if(!scheduleDaysList.containsKey(filter)){
            HashMap<String, Object> temp = new HashMap<>();
            temp.put("lastUpdate", new Date(0));
            temp.put("list", null);
            temp.put("isRefresh", false);
            scheduleDaysList.put(filter, temp);
        }
    }
}
