/*
 * Keeps one in-memory cache of announcement lists, keyed by kind, and saves it to a private app
 * file with Java serialization. Each kind maps to a small table holding "annList", "lastUpdate"
 * and "isRefresh". Any getter or setter first creates a default table for an unknown kind, so
 * reads never find a missing entry. The cache is read from disk when the singleton is first built,
 * and every persistData call rewrites the whole file.
 */
package com.melralor.announcement.model;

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

public class AnnouncementModel implements Serializable {

    private static String FILENAME = "AnnouncementModel.fwd";
    private static String TAG = "AnnouncementModel";
    private static final long serialVersionUID = 5637846962633230043L;
    private static AnnouncementModel sAnnouncementModel;
    /**
     * Each value holds "annList" (List of AnnouncementVO), "lastUpdate" (Date) and "isRefresh"
     * (Boolean).
     */
    private HashMap<String, HashMap<String, Object>> annList = new HashMap<>();

    private AnnouncementModel(){
        loadData();
    }

    /**
     * The instance is created lazily on first use, and creating it reads the saved file.
     */
    public static AnnouncementModel getInstance() {
        if (sAnnouncementModel == null) {
            synchronized (AnnouncementModel.class) {
                sAnnouncementModel = new AnnouncementModel();
            }
        }
        return sAnnouncementModel;
    }

    /**
     * The deserialized copy is stored in the static field only while the constructor runs. Its map
     * is handed to UtilsMelralor.endRefreshes and then adopted by the new instance, which
     * getInstance then stores, so both objects share the same map. If the file is missing or
     * unreadable, the map stays empty.
     */
    private void loadData() {
        try (FileInputStream fLIS = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream oLIS = new ObjectInputStream(fLIS)) {
            sAnnouncementModel = (AnnouncementModel) oLIS.readObject();
            UtilsMelralor.endRefreshes(sAnnouncementModel.annList);
            annList = sAnnouncementModel.annList;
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
            // MODE_PRIVATE overwrites the file, so each save replaces the previous snapshot
            // entirely.
            FileOutputStream fLOS = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream oLOS = new ObjectOutputStream(fLOS);
                oLOS.writeObject(sAnnouncementModel);
                oLOS.close();
            } catch (IOException e) {
                Log.e(TAG, "Error while writing the file ");
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Error while writing the file ");
            e.printStackTrace();
        }
    }

    public void removeModel(){
        try {
            // Opening the file for writing truncates it and leaves only a stream header. The next
            // load then fails to read an object and starts with an empty map.
            FileOutputStream fLOS = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream oLOS = new ObjectOutputStream(fLOS);
            oLOS.reset();
            oLOS.close();
            annList.clear();
        } catch (Exception e) {
            Log.e(TAG, "Error trying delete file ");
        }
    }

    /**
     * Replaces the kind's whole table, so a fresh list always comes with the current time and a
     * cleared refresh flag.
     */
    public void setAnnList(String kind, List<AnnouncementVO> list){
        checkIfKeyExists(kind);
        HashMap<String, Object>  announcementHM = new	HashMap<String, Object>();
        announcementHM.put("annList", list);
        announcementHM.put("lastUpdate", new Date());
        announcementHM.put("isRefresh", false);
        annList.put(kind, announcementHM);
    }

    @SuppressWarnings("unchecked")
    public List<AnnouncementVO> getAnnList(String kind){
        checkIfKeyExists(kind);
        return (List<AnnouncementVO>) annList.get(kind).get("annList");
    }

    public Date getLastUpdate(String kind){
        checkIfKeyExists(kind);
        return (Date) annList.get(kind).get("lastUpdate");
    }

    public void setLastUpdate(String kind){
        checkIfKeyExists(kind);
        // Marks the list as current without changing its contents.
        annList.get(kind).put("lastUpdate", new Date());
    }

    public void setIsRefresh(String kind, Boolean value){
        checkIfKeyExists(kind);
        annList.get(kind).put("isRefresh", value);
    }

    public boolean getIsRefresh(String kind){
        checkIfKeyExists(kind);
        // Unboxes the stored Boolean. Entries are created with false, so a newly added kind reads
        // false.
        return (boolean) annList.get(kind).get("isRefresh");
    }

    private void checkIfKeyExists(String kind){
        if(!annList.containsKey(kind)){
            HashMap<String, Object>  annHM = new	HashMap<String, Object>();
            // Epoch time, the earliest possible date, marks a kind that has never been loaded. For
            // example, getLastUpdate on a fresh kind returns Date(0).
            annHM.put("lastUpdate", new Date(0));
            annHM.put("annList", new ArrayList<AnnouncementVO>());
            annHM.put("isRefresh", false);
            annList.put(kind, annHM);
        }
    }
}
