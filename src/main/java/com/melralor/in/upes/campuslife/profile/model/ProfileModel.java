/*
 * Keeps one ProfileVO per string key with the time it was stored, in a shared instance persisted
 * to a private file through Java serialization. getInstance constructs the instance and the
 * constructor reads the file. setProfile stores an entry and the getters read it, creating a
 * default entry first for unknown keys. Unlike the list caches, entries have no refresh flag, and
 * a failed read or write is only logged, without a stack trace.
 */
package com.melralor.in.upes.campuslife.profile.model;

import android.content.Context;

import com.melralor.appcore.core.Constants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class ProfileModel implements Serializable {
    private static ProfileModel profileModel;
    private static String TAG = "ProfileModel";
    private static String FILENAME = "ProfileModel.fwd";
    private static final long serialVersionUID = 3120458834160983477L;

    /**
     * Inner map keys: "profile" (ProfileVO or null) and "lastUpdate" (Date).
     */
    private HashMap<String, HashMap<String, Object>> profileList = new HashMap<>();

    private ProfileModel() {
        loadData();
    }

    public static ProfileModel getInstance() {
        if (profileModel == null) {
            synchronized (ProfileModel.class) {
                profileModel = new ProfileModel();
            }
        }
        return profileModel;
    }

    private void loadData() {
        try (FileInputStream fis = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            // The loaded object's map is taken over on the next line; getInstance then replaces
            // this reference with the constructed instance.
            profileModel = (ProfileModel) ois.readObject();
            profileList = profileModel.profileList;
        } catch (IOException ioe) {
            android.util.Log.e(TAG, "Error while reading the file ");
        } catch (ClassNotFoundException cnfe) {
            android.util.Log.e(TAG, "Error while deserializing");
        }
    }

    public void persistData() {
        try {
            FileOutputStream fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                // MODE_PRIVATE overwrites the file, so the saved state is the whole current map.
                oos.writeObject(profileModel);
                oos.close();
            } catch (IOException ioe) {
                android.util.Log.e(TAG, "Error while writing the file ");
            }
        } catch (FileNotFoundException fnfe) {
            android.util.Log.e(TAG, "Error while writing the file ");
        }
    }

    public void removeModel() {
        try {
            // Leaves only a stream header, so the next load throws EOFException and begins empty.
            FileOutputStream fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.reset();
            oos.close();
            profileList.clear();
        } catch (Exception fnfe) {
            android.util.Log.e(TAG, "Error trying delete file ");
        }
    }

    public void setProfile(String key, ProfileVO profile) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("profile", profile);
        data.put("lastUpdate", new Date());
        profileList.put(key, data);
    }

    public ProfileVO getProfile(String key) {
        checkIfKeyExists(key);
        // Returns null for a key never set, because checkIfKeyExists stores a null profile.
        return (ProfileVO) profileList.get(key).get("profile");
    }

    public Date getLastUpdate(String key) {
        checkIfKeyExists(key);
        return (Date) profileList.get(key).get("lastUpdate");
    }

    private void checkIfKeyExists(String key) {
        if (!profileList.containsKey(key)) {
            HashMap<String, Object> data = new HashMap<>();
            // Date(0), the epoch, marks the default entry as older than any stored profile.
            data.put("lastUpdate", new Date(0));
            data.put("profile", null);
            profileList.put(key, data);
        }
    }
}
