/*
 * Keeps cached event lists per key in memory as one shared model, and saves or restores the whole
 * model to a private app file using Java serialization. Each key maps to a small record map that
 * holds the list under "eventList", a Date under "lastUpdate" and a Boolean under "isRefresh". The
 * constructor loads the saved file. The getters and setters create a default record the first time
 * a key is used. Changes survive a restart only after persistData is called.
 */
package com.melralor.event.model;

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

public class EventModel implements Serializable {

    /**
     * Shared instance. Because it is static, it is not part of the serialized state.
     */
    private static EventModel sEventModel;
    private static String FILENAME = "EventModel.fwd";
    private static String TAG = "EventModel";
    private static final long serialVersionUID = -4019864409775976800L;

    /**
     * Maps each outer key to its record map. It is the only instance field, so it is everything
     * the serialized model carries.
     */
    private HashMap<String, HashMap<String, Object>> eventList = new HashMap<>();

    /**
     * The first call constructs the model, which loads from disk. Later calls return that same
     * object.
     */
    public static EventModel getInstance() {
        if (sEventModel == null) {
            synchronized (EventModel.class) {
                sEventModel = new EventModel();
            }
        }
        return sEventModel;
    }

    private EventModel() {
        loadData();
    }

    /**
     * Reads the saved model and adopts its map. If the file is missing or unreadable, the error is
     * logged and the map stays empty. During construction this also sets sEventModel to the
     * deserialized object, but getInstance then replaces it with the new instance, which shares
     * the loaded map.
     */
    private void loadData() {
        try (FileInputStream fis = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            sEventModel = (EventModel) is.readObject();
            // Runs over the loaded records before they become this instance's map.
            UtilsMelralor.endRefreshes(sEventModel.eventList);
            eventList = sEventModel.eventList;
        } catch (IOException e) {
            Log.e(TAG, "Error while reading the file ");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Error while deserializing");
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the file with the current shared instance. Every EventVO in a list must be
     * serializable; otherwise the write throws an IOException, which is only logged.
     */
    public void persistData() {
        try {
            FileOutputStream fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(sEventModel);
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
     * Opening the file for output truncates it, and the stream writes only its header. A later
     * load therefore reads no model and logs an error. If opening the file throws, the in-memory
     * map is left untouched.
     */
    public void removeModel() {
        try {
            FileOutputStream fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.reset();
            oos.close();
            this.eventList.clear();
        }catch (Exception e) {
            Log.e(TAG, "Error trying delete file ");
        }
    }

    /**
     * Replaces any existing record for the key, so lastUpdate becomes now and isRefresh goes back
     * to false.
     */
    public void setEventList(String key, List<EventVO> eventList) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("eventList", eventList);
        eventData.put("lastUpdate", new Date());
        eventData.put("isRefresh", false);
        this.eventList.put(key, eventData);
    }

    /**
     * Never returns null for an unknown key, because the default record supplies an empty list.
     */
    public List<EventVO> getEventList(String key) {
        checkIfKeyExists(key);
        HashMap<String, Object> data = this.eventList.get(key);
        return (List<EventVO>) data.get("eventList");
    }

    public Date getLastUpdate(String key) {
        checkIfKeyExists(key);
        HashMap<String, Object> data = this.eventList.get(key);
        return (Date) data.get("lastUpdate");
    }

    public void setLastUpdate(String key) {
        checkIfKeyExists(key);
        HashMap<String, Object> data = this.eventList.get(key);
        data.put("lastUpdate", new Date());
    }

    /**
     * Storing null here makes getIsRefresh throw when it unboxes the value.
     */
    public void setIsRefresh(String key, Boolean isRefresh) {
        checkIfKeyExists(key);
        HashMap<String, Object> data = this.eventList.get(key);
        data.put("isRefresh", isRefresh);
    }

    public boolean getIsRefresh(String key) {
        checkIfKeyExists(key);
        HashMap<String, Object> data = this.eventList.get(key);
        return (Boolean) data.get("isRefresh");
    }

    /**
     * Adds a default record for an unseen key, with lastUpdate set to Date(0), the epoch, so the
     * key reads as never updated. For example, getLastUpdate on a new key returns a Date whose
     * getTime() is 0. Reads therefore add entries to the map too.
     */
    private void checkIfKeyExists(String key) {
        if(!this.eventList.containsKey(key)) {
            HashMap<String, Object> eventData = new HashMap<>();
            eventData.put("lastUpdate", new Date(0));
            eventData.put("eventList", new ArrayList<EventVO>());
            eventData.put("isRefresh", false);
            this.eventList.put(key, eventData);
        }
    }
}
