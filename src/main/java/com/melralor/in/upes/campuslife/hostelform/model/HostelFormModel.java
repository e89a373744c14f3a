/*
 * Keeps cached hostel forms in one process-wide instance and saves it to an app-private file using
 * Java serialization. Each key maps to an entry that holds the form under "hostelform", a Date
 * under "lastUpdate" and a Boolean under "isRefresh". The getters and setters create a blank entry
 * the first time a key is used. The first getInstance call reads the saved file, and persistData
 * writes the whole instance back, so changes made through the setters are not saved unless
 * persistData follows.
 */
package com.melralor.in.upes.campuslife.hostelform.model;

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

public class HostelFormModel  implements Serializable {
    private static HostelFormModel hostelFormModel;
    private static String TAG = "HostelFormModel";
    private static String FILENAME = "HostelFormModel.fwd";
    /**
     * Must stay the same for saved files to stay readable; a mismatch makes readObject throw
     * InvalidClassException, an IOException, so loading only logs and the map starts empty.
     */
    private static final long serialVersionUID = 5637846962633230043L;

    private HashMap<String, HashMap<String, Object>> hostelList = new HashMap<>();

    private HostelFormModel() {
        loadData();
    }


    /**
     * Creates the instance on the first call. The constructor loads the file, and this assignment
     * then makes the new object, which now holds the loaded map, the shared instance.
     */
    public static HostelFormModel getInstance() {
        if (hostelFormModel == null) {
            synchronized (HostelFormModel.class) {
                hostelFormModel = new HostelFormModel();
            }
        }
        return hostelFormModel;
    }

    // Restores the previously saved model from internal storage, if any.
    private void loadData() {
        try (FileInputStream fis = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            // Deserializing runs only Object's no-arg constructor, not this class's private one,
            // so loading can't recurse. The static field briefly holds the read copy until
            // getInstance replaces it with the object being built.
            hostelFormModel = (HostelFormModel) ois.readObject();
            hostelList = hostelFormModel.hostelList;
            UtilsMelralor.endRefreshes(hostelList);
        } catch (IOException ioe) {
            android.util.Log.e(TAG, "Error while reading the file ");
            ioe.printStackTrace();
        } catch (ClassNotFoundException cnfe) {
            android.util.Log.e(TAG, "Error while deserializing");
            cnfe.printStackTrace();
        }
    }

    public void persistData() {
        try {
            // MODE_PRIVATE replaces the file's previous contents; failures are only logged, so
            // callers can't tell whether the write succeeded.
            FileOutputStream fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(hostelFormModel);
                oos.close();
            } catch (IOException ioe) {
                android.util.Log.e(TAG, "Error while writing the file ");
                ioe.printStackTrace();
            }
        } catch (FileNotFoundException fnfe) {
            android.util.Log.e(TAG, "Error while writing the file ");
            fnfe.printStackTrace();
        }
    }

    /**
     * Truncates the file to a stream with no model in it and then empties the in-memory map; if an
     * exception comes first, it is logged and the map keeps its entries.
     */
    public void removeModel() {
        try {
            FileOutputStream fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.reset();
            oos.close();
            hostelList.clear();

        } catch (Exception fnfe) {
            android.util.Log.e(TAG, "Error trying delete file ");
        }
    }

    /**
     * Replaces any existing entry for key, so an earlier isRefresh value is reset to false.
     */
    public void setHostelForm(String key, HostelFormVO model) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("hostelform", model);
        data.put("lastUpdate", new Date());
        data.put("isRefresh", false);
        hostelList.put(key, data);
    }

    /**
     * Returns null for a key never stored, after creating its blank entry.
     */
    public HostelFormVO getHostelForm(String key) {
        checkIfKeyExists(key);
        return (HostelFormVO) hostelList.get(key).get("hostelform");
    }

    public Date getLastUpdate(String key) {
        checkIfKeyExists(key);
        return (Date) hostelList.get(key).get("lastUpdate");
    }


    public void setLastUpdate(String key) {
        checkIfKeyExists(key);
        hostelList.get(key).put("lastUpdate", new Date());
    }

    public void setLastRefresh(String key, Boolean isRefresh) {
        checkIfKeyExists(key);
        hostelList.get(key).put("isRefresh", isRefresh);
    }

    /**
     * Unboxes the stored Boolean, so passing null to setLastRefresh makes this throw
     * NullPointerException.
     */
    public boolean getLastRefresh(String key) {
        checkIfKeyExists(key);
        return (boolean) hostelList.get(key).get("isRefresh");
    }

    // Creates an empty entry with an epoch timestamp so a refresh is triggered.
    private void checkIfKeyExists(String key) {
        if (!hostelList.containsKey(key)) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("lastUpdate", new Date(0));
            data.put("hostelform", null);
            data.put("isRefresh", false);
            hostelList.put(key, data);
        }
    }

}
