package com.melralor.in.upes.campuslife.historicalcourse.model;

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

/**
 * This class has model in hashMap with a static get method and serializable.
 * Here is cached all information about historical course for specific user.
 */
public class HistoricalCourseModel implements Serializable {

    private static volatile HistoricalCourseModel sHistoricalCourseModel;
    private static String TAG = HistoricalCourseModel.class.getSimpleName();
    /**
     * The name comes from the class name, giving "HistoricalCourseModel.fwd". Renaming the class
     * leaves existing cache files unread.
     */
    private static String FILENAME = TAG + ".fwd";

    private HashMap<String, HashMap<String, Object>> historicalCourseList = new HashMap<>();

    /**
     * To keep id generated on this
     */
    private static final long serialVersionUID = 5637846967453230043L;

    /**
     * Private constructor; loads the persisted data
     */
    private HistoricalCourseModel() {
        loadData();
    }

    /**
     * Method to ensure it return an instance of the class
     * @return instance of the class
     */
    public static HistoricalCourseModel getInstance() {
        // Double-checked locking on the volatile field. Construction, including the file read,
        // happens only while the class lock is held.
        if (sHistoricalCourseModel == null) {
            synchronized (HistoricalCourseModel.class) {
                if (sHistoricalCourseModel == null) {
                    sHistoricalCourseModel = new HistoricalCourseModel();
                }
            }
        }
        return sHistoricalCourseModel;
    }
 
    /**
     *  This method  to load the historical course data from file system
     */
    private void loadData() {
        // On first run the file is missing. openFileInput then throws FileNotFoundException, an
        // IOException, so the map stays empty.
        try (FileInputStream fileInputStream = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            // Deserializing does not run the private constructor, so this read cannot recurse into
            // loadData. The static field holds the read copy only until getInstance assigns the
            // new instance. The map is taken over from that copy.
            sHistoricalCourseModel = (HistoricalCourseModel) objectInputStream.readObject();
            this.historicalCourseList = sHistoricalCourseModel.historicalCourseList;
            UtilsMelralor.endRefreshes(historicalCourseList);
        } catch (IOException e) {
            Log.e(TAG, "Error while reading the file ");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Error while deserializing");
            e.printStackTrace();
        }
    }

    /**
     * Method that serializes the object.
     */
    public void persistData() {
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = Constants.CONTEXT.openFileOutput(FILENAME,
                    Context.MODE_PRIVATE);
            try {
                ObjectOutputStream      objectOutputStream  = new ObjectOutputStream( fileOutputStream ) ;
                // Writes the singleton with its whole map, so every stored value must be
                // Serializable, including the list given to setHistoricalCourseList. Otherwise
                // writeObject throws and the error is only logged.
                objectOutputStream.writeObject( sHistoricalCourseModel );
                objectOutputStream.close();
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
     * Method that Delete the serialize object.
     */
    public void removeModel() {
        FileOutputStream fileOutputStream;
        try {
            // MODE_PRIVATE truncates the file. Only the stream header and a reset marker are
            // written, so the next load finds no object and starts empty.
            fileOutputStream = Constants.CONTEXT.openFileOutput(FILENAME,
                    Context.MODE_PRIVATE);
            ObjectOutputStream   objectOutputStream  = new ObjectOutputStream( fileOutputStream ) ;
            objectOutputStream.reset();         
            objectOutputStream.close();
            // Runs only if the file steps succeed. If any of them throws, the in-memory map is
            // left as it was.
            historicalCourseList.clear();
        } catch (Exception e) {
            Log.e(TAG, "Error trying delete file ");
        }
    }
    
    /**
     * Store the historical course list for the key
     * @param key
     * @param list
     */
    public void setHistoricalCourseList(String key, List<HistoricalCourseVO> list) {
        HashMap<String, Object> hashMapDate = new HashMap<>();
        hashMapDate.put("historicalCourseList", null);

        if (list != null) {
            hashMapDate.put("historicalCourseList", list);
        }
        hashMapDate.put("lastUpdate", new Date());
        hashMapDate.put("isRefresh", false);
        // Replaces the whole entry for the key. All three setters share one key space, so a JSON
        // response or academic record stored under the same key is dropped.
        historicalCourseList.put(key, hashMapDate);
    }

    /**
     * The object which contains the Json String response wrt History Course
     * @param key
     * @param jsonResp
     */
    public void setHistoricalJsonResponse(String key, String jsonResp) {
        HashMap<String, Object> hashMapDate = new HashMap<>();
        hashMapDate.put("historicalReportJson", null);

        if (jsonResp != null) {
            hashMapDate.put("historicalReportJson", jsonResp);
        }
        hashMapDate.put("lastUpdate", new Date());
        hashMapDate.put("isRefresh", false);
        historicalCourseList.put(key, hashMapDate);
    }

    /**
     * Get the historical course report json string response for this key in the {@link HistoricalCourseModel}
     * @param key
     * @return it returns the Json String response wrt History Course. if null then it gives new String object
     */
    public String getHistoricalJsonRespons(String key) {
        checkIfKeyExists(key);
        String reportJson = (String) this.historicalCourseList.get(key).get("historicalReportJson");
        // The default entry has no "historicalReportJson", so a key never set this way also yields
        // an empty string.
        return reportJson != null ? reportJson : new String();
    }

    /**
     * Get the list of historical course for this key in the {@link HistoricalCourseModel}
     * @param key
     * @return
     */
    @SuppressWarnings("unchecked")
    public List<HistoricalCourseVO> getHistoricalCourseList(String key) {
        checkIfKeyExists(key);
        List<HistoricalCourseVO> courseList =
                (List<HistoricalCourseVO>) this.historicalCourseList.get(key).get("historicalCourseList");
        // Returns the list held in the map, so changes by the caller alter the cache. The empty
        // fallback is a new list on each call and is not stored.
        return courseList != null ? courseList : new ArrayList<HistoricalCourseVO>();
    }

    /**
     *  Add academic record in the hash.
     * @param key
     * @param academicRecord
     */
    public void setAcademicRecord(String key, AcademicRecordVO academicRecord) {
        HashMap<String, Object> hashMapDate = new HashMap<>();
        hashMapDate.put("info", academicRecord);
        hashMapDate.put("lastUpdate", new Date());
        hashMapDate.put("isRefresh", false);
        historicalCourseList.put(key, hashMapDate);
    }

    /**
     * Get historical report of this particular key
     * @param key
     * @return
     */
    public AcademicRecordVO getAcademicRecord(String key) {
        checkIfKeyExists(key);
        return (AcademicRecordVO) historicalCourseList.get(key).get("info");
    }
    
    /**
     * Get the date of the last update for the key
     * @param key
     * @return last update date
     */
    public Date getLastUpdate(String key) {
        checkIfKeyExists(key);
        return (Date) historicalCourseList.get(key).get("lastUpdate");
    }

    /**
     * Set the last update date for the key
     * @param key
     */
    public void setLastUpdate(String key) {
        checkIfKeyExists(key);
        historicalCourseList.get(key).put("lastUpdate", new Date());
    }

    /**
     * To decide if the data came from the server or from the persistence
     * @param key
     * @param isRefresh
     */
    public void setIsRefresh(String key, Boolean isRefresh) {
        // Pass a non-null flag. isRefresh unboxes the stored value and throws NullPointerException
        // on null.
        checkIfKeyExists(key);
        (historicalCourseList.get(key)).put("isRefresh", isRefresh);
    }

    /**
     * To know if the values came from the persistence or the server
     * @param key
     * @return the refresh flag for the key
     */
    public boolean isRefresh(String key) {
        checkIfKeyExists(key);
        return (Boolean) (historicalCourseList.get(key)).get("isRefresh");
    }
        
     /**
      * Check if the key exists in the HashMap
     * @param key
     */
    private void checkIfKeyExists(String key) {
      // Reading an unknown key inserts this default entry, so every getter below also adds the
      // key. The epoch date in lastUpdate is earlier than any real update time.
      if (!historicalCourseList.containsKey(key)) {
          HashMap<String, Object> hashMapDate = new HashMap<>();
          hashMapDate.put("lastUpdate", new Date(0));
          hashMapDate.put("historicalCourseList", null);
          hashMapDate.put("isRefresh", false);
          hashMapDate.put("info", null);
          historicalCourseList.put(key, hashMapDate);
      }        
    }

}
