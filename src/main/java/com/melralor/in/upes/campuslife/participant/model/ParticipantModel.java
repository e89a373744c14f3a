/*
 * Process-wide cache of participant lists, keyed by string, that is kept as one serialized file in
 * the app's private storage. Each key maps to a small map holding the list, its last-update date
 * and an in-flight refresh flag. The data is loaded from the file when the singleton is first
 * built, and persistData writes the whole singleton back. Every getter first creates a default
 * entry for an unknown key, so callers never see a missing key.
 */
package com.melralor.in.upes.campuslife.participant.model;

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

public class ParticipantModel implements Serializable {
    private static final long serialVersionUID = -6537372145602247960L;
    private static ParticipantModel sParticipantListModel;
    private static String FILENAME = "ParticipantList1.fwd";
    /**
     * Per key, this holds "participantList" (a list or null), "lastUpdate" (a Date) and
     * "isRefresh" (a Boolean).
     */
    private HashMap<String, HashMap<String, Object>> participantList;

    private ParticipantModel() {
        loadData();
    }

    public static ParticipantModel getInstance() {
        if (sParticipantListModel == null) {
            synchronized (ParticipantModel.class) {
                sParticipantListModel = new ParticipantModel();
            }
        }
        return sParticipantListModel;
    }

    /**
     * The map from the stored model is taken over; a missing file on first run, or an unreadable
     * file, leaves the map empty.
     */
    private void loadData() {
        participantList = new HashMap<>();
        try (FileInputStream fis = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            sParticipantListModel = (ParticipantModel) ois.readObject();
            participantList = sParticipantListModel.participantList;
            UtilsMelralor.endRefreshes(participantList);
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the whole singleton, so every ParticipantVO in the map must be Serializable for
     * the write to succeed.
     */
    public void persistData() {
        FileOutputStream fos;
        ObjectOutputStream oos;
        try {
            fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            try {
                oos = new ObjectOutputStream(fos);
                oos.writeObject(sParticipantListModel);
                oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the file with just a stream header, so the next load fails to read an object and
     * starts empty; the in-memory map is also cleared.
     */
    public void removeModel() {
        try {
            FileOutputStream outputStream = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(outputStream);
            oos.reset();
            oos.close();
            participantList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is stored as null, which getParticipantList turns into an empty list.
     */
    public void setParticipantList(String key, List<ParticipantVO> list) {
        HashMap<String, Object> aux = new HashMap<>();
        aux.put("participantList", null);
        if (list != null) {
            aux.put("participantList", list);
        }
        aux.put("lastUpdate", new Date());
        aux.put("isRefresh", false);
        this.participantList.put(key, aux);
    }

    public List<ParticipantVO> getParticipantList(String key) {
        checkIfKeyExists(key);
        List<ParticipantVO> list = (List<ParticipantVO>) participantList.get(key).get("participantList");
        if (list != null) {
            return (list);
        }
        return new ArrayList<>();
    }

    public Date getLastUpdate(String key) {
        checkIfKeyExists(key);
        return (Date) this.participantList.get(key).get("lastUpdate");
    }

    public void setLastUpdate(String key) {
        checkIfKeyExists(key);
        this.participantList.get(key).put("lastUpdate", new Date());
    }

    public void setLastRefresh(String key, Boolean b) {
        checkIfKeyExists(key);
        participantList.get(key).put("isRefresh", b);
    }

    public boolean getLastRefresh(String key) {
        checkIfKeyExists(key);
        return (Boolean) participantList.get(key).get("isRefresh");
    }

    /**
     * A new key gets an epoch date, so it looks as old as possible, along with a null list and no
     * refresh in flight.
     */
    private void checkIfKeyExists(String key) {
        if (!this.participantList.containsKey(key)) {
            HashMap<String, Object> aux = new HashMap<>();
            aux.put("lastUpdate", new Date(0));
            aux.put("participantList", null);
            aux.put("isRefresh", false);
            this.participantList.put(key, aux);
        }
    }
}
