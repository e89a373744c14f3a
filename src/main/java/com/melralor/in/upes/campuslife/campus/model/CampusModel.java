/*
 * Caches campus lists per segment ID and saves them to a private app file with Java serialization.
 * getInstance builds the single instance on first use. The constructor reads the saved file and
 * copies the stored map into the new object. Every getter and setter first calls checkIfKeyExists,
 * so an unknown segment gets a default entry instead of a null lookup. persistData writes whatever
 * sCampusModel holds, so changes must be made through the instance that getInstance returns before
 * they can be saved.
 */
package com.melralor.in.upes.campuslife.campus.model;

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

public class CampusModel implements Serializable {

    private static final long serialVersionUID = -5916079339443803143L;
    private static CampusModel sCampusModel;
    private static String TAG = CampusModel.class.getSimpleName();
    private static String FILENAME = "CampusModel.fwd";
    /**
     * Outer key is the segment ID; each inner map holds "campusList" (a List of CampusVO or null),
     * "isRefresh" (Boolean) and "lastUpdate" (Date).
     */
    private HashMap<String, HashMap<String, Object>> campusList = new HashMap<String, HashMap<String, Object>>();

    public static CampusModel getInstance() {

        // Only the first call, while sCampusModel is still null, runs the constructor and so reads
        // the file.
        if (sCampusModel == null) {

            synchronized (CampusModel.class) {
                sCampusModel = new CampusModel();
            }

        }
        return sCampusModel;

    }

    private CampusModel() {
        loadData();
    }

    private void loadData() {

        // Starts from an empty map, so a missing or unreadable file leaves the model empty instead
        // of null.
        campusList = new HashMap<>();
        try (FileInputStream fis = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream is = new ObjectInputStream(fis)) {

            // The deserialized object sits in sCampusModel only briefly; once the constructor
            // returns, getInstance replaces it with the new instance, which keeps the restored
            // map.
            sCampusModel = (CampusModel) is.readObject();

            campusList = sCampusModel.campusList;
            UtilsMelralor.endRefreshes(campusList);

        } catch (IOException e) {
            Log.e(TAG, "Error while reading the file ");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Error while deserializing");
            e.printStackTrace();
        }

    }

    /**
     * Replaces the file's contents with the whole instance, inner maps and dates included, because
     * MODE_PRIVATE overwrites rather than appends.
     */
    public void persistData() {

        try {
            FileOutputStream outputStream = Constants.CONTEXT.openFileOutput(
                    FILENAME, Context.MODE_PRIVATE);

            try {

                ObjectOutputStream os = new ObjectOutputStream(outputStream);

                os.writeObject(sCampusModel);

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
     * Reopening the file in MODE_PRIVATE truncates it and writes no object, so the next load hits
     * the IOException path and starts empty; the in-memory map is cleared too.
     */
    public void removeModel() {

        try {

            FileOutputStream outputStream = Constants.CONTEXT.openFileOutput(
                    FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(outputStream);
            os.reset();
            os.close();
            campusList.clear();

        } catch (Exception e) {
            Log.e(TAG, "Error trying delete file ");
        }
    }

    /**
     * Replaces the segment's whole entry, marks it as not refreshing and stamps the current time;
     * a null list is stored as null.
     */
    public void setCampusList(String segmentID, List<CampusVO> campusList) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("campusList", null);
        if (campusList != null) {
            params.put("campusList", campusList);
        }
        params.put("isRefresh", false);
        params.put("lastUpdate",new Date());
        this.campusList.put(segmentID,params);
    }

    public List<CampusVO> getCampusList(String segmentID) {
        checkIfKeyExists(segmentID);
        // The returned list is the stored reference, so changes a caller makes to it change the
        // cache.
        List<CampusVO> campusList = (List<CampusVO>) this.campusList.get(segmentID).get("campusList");
        if (campusList != null) {
            return campusList;
        }
        // Callers never get null; a segment with no list gets a fresh empty list.
        return new ArrayList<CampusVO>();
    }

    public Date getLastUpdate(String segmentID) {

        checkIfKeyExists(segmentID);
        // For a segment never set, this returns new Date(0), the epoch, which is earlier than any
        // real update time.
        return (Date) this.campusList.get(segmentID).get("lastUpdate");
    }

    public void setLastUpdate(String segmentID) {
        checkIfKeyExists(segmentID);
        this.campusList.get(segmentID).put("lastUpdate", new Date());
    }

    /**
     * refresh should not be null, because getLastRefresh unboxes the stored value into a primitive
     * boolean.
     */
    public void setLastRefresh(String segmentID, Boolean refresh) {
        checkIfKeyExists(segmentID);
        this.campusList.get(segmentID).put("isRefresh",refresh);
    }

    public boolean getLastRefresh (String segmentID) {
        checkIfKeyExists(segmentID);
        return (Boolean) this.campusList.get(segmentID).get("isRefresh");
    }

    private void checkIfKeyExists(String segmentID) {
        if (!this.campusList.containsKey(segmentID)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("lastUpdate", new Date(0));
            params.put("isRefresh", false);
            params.put("campusList", null);
            this.campusList.put(segmentID, params);
        }
    }
}
