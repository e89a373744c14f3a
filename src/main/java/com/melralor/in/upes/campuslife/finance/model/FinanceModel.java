/*
 * Keeps the cached finance data for each key in one singleton, saves it by Java serialization to a
 * private app file and reloads it when the singleton is first built. Each key maps to a small map
 * holding the receipt list, the time of its last store and an in-progress refresh flag. The
 * getters and the single-value setters first create a default entry for an unknown key. Changes
 * reach disk only when persistData is called, so callers change the map and then persist it.
 */
package com.melralor.in.upes.campuslife.finance.model;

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

public class FinanceModel implements Serializable {

    /**
     * Set by getInstance; loadData briefly assigns the deserialized copy here, but getInstance
     * then overwrites it with the constructed instance, which by then holds the loaded map.
     */
    private static FinanceModel financeModel;
    private static String TAG = FinanceModel.class.getSimpleName();
    private static String FILENAME = "FinanceModel.fwd";
    private static final long serialVersionUID = -4047227889881088072L;
    /**
     * Key to entry map, each entry holding list, lastUpdate and isRefresh; it is the only state
     * carried over from a reload.
     */
    private HashMap<String, HashMap<String, Object>> financeList;


    private FinanceModel() {
        super();
        financeList = new HashMap<>();
        // A missing or unreadable file leaves the map empty instead of failing construction.
        loadData();
    }

    public static FinanceModel getInstance() {
        if (financeModel == null) {
            synchronized (FinanceModel.class) {
                financeModel = new FinanceModel();
            }
        }
        return financeModel;
    }

    private void loadData() {
        try (FileInputStream fileInputStream = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            // Deserializing does not run this constructor, so there is no recursion; only the
            // copy's map is kept.
            financeModel = (FinanceModel) objectInputStream.readObject();
            financeList = financeModel.financeList;
            UtilsMelralor.endRefreshes(financeList);
        } catch (IOException e) {
            Log.e(TAG, "Error while reading the file ");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Error while deserializing");
            e.printStackTrace();
        }
    }

    public void persistData() {
        FileOutputStream fileOutputStream;
        ObjectOutputStream objectOutputStream;
        try {
            fileOutputStream = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Error while writing the file ");
            e.printStackTrace();
            return;
        }
        try {
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // Writes the static instance, which getInstance has made this same object;
            // MODE_PRIVATE replaces the previous file content.
            objectOutputStream.writeObject(financeModel);
            objectOutputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "Error while writing the file ");
            e.printStackTrace();
        }
    }

    public void removeModel() {
        ObjectOutputStream objectOutputStream;
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // The file is left with only a stream header and no object, so the next load hits end
            // of stream, an IOException, and starts with an empty map.
            objectOutputStream.reset();
            objectOutputStream.close();
            // The in-memory map is cleared only if the file was rewritten without an exception.
            financeList.clear();
        } catch (Exception e) {
            Log.e(TAG, "Error trying delete file ");
        }
    }

    public void setFinanceList(String key, List<FinanceVO> list) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("list", list);
        map.put("lastUpdate", new Date());
        // Storing a list always ends any refresh flagged for that key.
        map.put("isRefresh", false);
        this.financeList.put(key, map);
    }

    @SuppressWarnings("unchecked")
    public List<FinanceVO> getFinanceList(String key) {
        checkIfKeyExists(key);
        List<FinanceVO> list = (List<FinanceVO>) financeList.get(key).get("list");
        if (list != null) {
            return list;
        } else {
            return new ArrayList<FinanceVO>();
        }
    }

    public Date getLastUpdate(String key) {
        checkIfKeyExists(key);
        return (Date) financeList.get(key).get("lastUpdate");
    }

    public void setLastUpdate(String key) {
        checkIfKeyExists(key);
        financeList.get(key).put("lastUpdate", new Date());
    }

    public void setLastRefresh(String key, Boolean value) {
        checkIfKeyExists(key);
        financeList.get(key).put("isRefresh", value);
    }

    public boolean getLastRefresh(String key) {
        checkIfKeyExists(key);
        return (Boolean) financeList.get(key).get("isRefresh");
    }

    private void checkIfKeyExists(String idFeed) {
        if (!financeList.containsKey(idFeed)) {
            HashMap<String, Object> map = new HashMap<>();
            // lastUpdate at the epoch makes a never-fetched key look as old as possible, and a
            // null list makes getFinanceList return a new empty list.
            map.put("lastUpdate", new Date(0));
            map.put("list", null);
            map.put("isRefresh", false);
            financeList.put(idFeed, map);
        }
    }
}
