/*
 * Process-wide cache of message lists, read from and written to app-private files with Java
 * serialization. It keeps two maps with the same layout: one holds MessageVO lists and the other
 * holds MessageDetailVO lists grouped by user. Each key maps to an inner map holding the list, an
 * "isRefresh" Boolean and a "lastUpdate" Date. The constructor loads both files, persistData
 * writes both back, and removeModel empties both the files and the memory. Every accessor first
 * creates a default entry for an unknown key, so getters return an empty list, false or the epoch
 * date rather than failing on a missing key. Constants.CONTEXT must be set before the first
 * getInstance.
 */
package com.melralor.message.model;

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

public class MessageModel implements Serializable{
	
	private static final long serialVersionUID = -1952489156131482640L;
	private static String TAG = "MessageModel";
	/**
	 * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile MessageModel sMessageModel = null;
	/**
	 * Inner map keys are "messageList", "isRefresh" and "lastUpdate"; the by-user map uses
	 * "messageListByUser" in place of "messageList".
	 */
	private HashMap<String, HashMap<String, Object> > messageList;
	private HashMap<String, HashMap<String, Object> > messageListByUser;	
    /**
     * Names of the two files in the app's private storage, one per map.
     */
    private static String FILENAME = "MessageModel.fwd";
    private static String FILENAME_USER = "MessageModelByUser.fwd";

	private MessageModel() {
		this.messageList = new HashMap<String, HashMap<String, Object>>();
		this.messageListByUser = new HashMap<String, HashMap<String, Object> >();		
		// loadData replaces both maps, so the empty maps above only matter if loadData is changed.
		loadData();
	}

	public static MessageModel getInstance(){
		// The first check avoids locking once the instance exists; the second, inside the lock,
		// stops two threads from each building one.
		if (null ==  sMessageModel){
			synchronized (MessageModel.class) {
				if (null == sMessageModel) {
					sMessageModel = new MessageModel();
				}
			}
		}
		return sMessageModel;
	}


    @SuppressWarnings("unchecked")
    private void loadData() {
        // Both maps start empty, so a missing or unreadable file leaves an empty cache instead of
        // null fields.
        messageList = new HashMap<String, HashMap<String, Object>>();
        messageListByUser = new HashMap<String, HashMap<String, Object>>();
        
        try {
            FileInputStream fis = Constants.CONTEXT.openFileInput(FILENAME);
            ObjectInputStream ois = new ObjectInputStream(fis);
            // Unchecked cast: the file must hold the HashMap written by persistData, or a
            // ClassCastException escapes this method.
            messageList = (HashMap) ois.readObject();
            UtilsMelralor.endRefreshes(messageList);
            ois.close();
            fis.close();
            // The second file is read only after the first succeeds. A failure on the first leaves
            // both maps empty, while a failure on the second keeps the first map loaded.
            FileInputStream fisUser = Constants.CONTEXT.openFileInput(FILENAME_USER);
            ObjectInputStream oisUser = new ObjectInputStream(fisUser);
            messageListByUser = (HashMap) oisUser.readObject();
            UtilsMelralor.endRefreshes(messageListByUser);
            oisUser.close();
            fisUser.close();
        } catch (IOException e) {
            Log.e(TAG, "Error while reading the file ");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Error while deserializing");
            e.printStackTrace();
        }
    }

    public void persistData() {
        FileOutputStream fos = null;
        FileOutputStream fosUser = null;
        try {
            // Both files are opened before anything is written; if either cannot be opened,
            // neither map is serialized.
            fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            fosUser = Constants.CONTEXT.openFileOutput(FILENAME_USER, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Error while writing the file ");
            e.printStackTrace();
            return;
        }
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // Writes the singleton's maps, which are this instance's because the constructor is
            // private.
            oos.writeObject(sMessageModel.messageList);
            oos.close();
            
            ObjectOutputStream oosUser = new ObjectOutputStream(fosUser);
            oosUser.writeObject(sMessageModel.messageListByUser);
            oosUser.close();
        } catch (IOException e) {
            Log.e(TAG, "Error while writing the file ");
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public void removeModel() {
        try {
            FileOutputStream fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            // Opening with MODE_PRIVATE truncates the file, and the new stream writes only its
            // header. A later loadData then hits end of file, catches the IOException and starts
            // with empty maps.
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.reset();
            os.close();
            // Memory is cleared only after its file was rewritten; if the first file fails,
            // neither map is cleared.
            this.messageList.clear();
            
            FileOutputStream fosUser = Constants.CONTEXT.openFileOutput(FILENAME_USER, Context.MODE_PRIVATE);
            ObjectOutputStream osUser = new ObjectOutputStream(fosUser);
            osUser.reset();
            osUser.close();
            this.messageListByUser.clear();
        } catch (Exception e) {
            Log.e(TAG, "Error trying delete file ");
        }
    }
    
    /** Methods to modify/access the list **/
    //Add the list to the hashmap
    public void setMessageList(String key, List<MessageVO> list){
    	// Replaces any existing entry for the key entirely, so isRefresh resets to false and
    	// lastUpdate to now.
    	HashMap<String, Object > hashMap = new HashMap<String, Object>();
    	hashMap.put("messageList", list);
    	hashMap.put("isRefresh", false);
    	hashMap.put("lastUpdate", new Date());
    	messageList.put(key, hashMap);
    }
    
  //Add the list to the hashmap Group by user
    public void setMessageListByUser(String key, List<MessageDetailVO> list){
    	checkIfKeyExistsByUser(key);
    	HashMap<String, Object > hashMap = new HashMap<String, Object>();
    	hashMap.put("messageListByUser", list);
    	hashMap.put("isRefresh", false);
    	hashMap.put("lastUpdate", new Date());
    	messageListByUser.put(key, hashMap);
    }
    
    //get the list from the hashmap
    @SuppressWarnings("unchecked")
	public List<MessageVO> getMessageList(String key){
    	checkIfKeyExists(key);
		// Unchecked cast; a default entry holds an empty ArrayList, which casts without error
		// because it has no elements.
		return (List<MessageVO>) messageList.get(key).get("messageList");
    }
    
  //get the list from the hashmap Group by user
    @SuppressWarnings("unchecked")
	public List<MessageDetailVO> getMessageListByUser(String key){
    	checkIfKeyExistsByUser(key);
		return (List<MessageDetailVO>) messageListByUser.get(key).get("messageListByUser");
    }
    
    //Get the Date of the last update
    @SuppressWarnings("unchecked")
	public Date getLastUpdate(String key){
    	// An unknown key yields new Date(0), the epoch, so any age check treats it as never
    	// updated.
    	checkIfKeyExists(key);
		return (Date) messageList.get(key).get("lastUpdate");
    }
    
  //Get the Date of the last update
    @SuppressWarnings("unchecked")
	public Date getLastUpdateByUser(String key){
    	checkIfKeyExistsByUser(key);
		return (Date) messageListByUser.get(key).get("lastUpdate");
    }
    
    public void setLastUpdate(String key){
    	checkIfKeyExists(key);
    	// Updates only the timestamp; the stored list and isRefresh flag are left unchanged.
    	messageList.get(key).put("lastUpdate", new Date());
    }
    
    public void setLastUpdateByUser(String key){
    	checkIfKeyExistsByUser(key);
    	messageListByUser.get(key).put("lastUpdate", new Date());
    }
    
    private void checkIfKeyExists(String key){
    	if (!messageList.containsKey(key)){
    		HashMap<String, Object > hashMap = new HashMap<String, Object>();
	    	// The epoch date marks an entry that was created on access and never filled.
	    	hashMap.put("lastUpdate", new Date(0));
        	hashMap.put("messageList", new ArrayList<String>());
        	hashMap.put("isRefresh", false);
        	messageList.put(key, hashMap);
    	}
    }
    
    private void checkIfKeyExistsByUser(String key){
    	if (!messageListByUser.containsKey(key)){
    		HashMap<String, Object > hashMap = new HashMap<String, Object>();
	    	hashMap.put("lastUpdate", new Date(0));
        	hashMap.put("messageListByUser", new ArrayList<String>());
        	hashMap.put("isRefresh", false);
        	messageListByUser.put(key, hashMap);
    	}
    }
    
    public void setIsRefresh(String key, Boolean isRefresh){
    	checkIfKeyExists(key);
    	// The Boolean is stored as given; a null here makes getIsRefresh throw
    	// NullPointerException when it unboxes.
    	messageList.get(key).put("isRefresh", isRefresh);
    }
    
    public boolean getIsRefresh(String key){
    	checkIfKeyExists(key);
    	// Casting Object to boolean unboxes the stored Boolean.
    	return (boolean) messageList.get(key).get("isRefresh");
    }
    
    public void setIsRefreshByUser(String key, Boolean isRefresh){
    	checkIfKeyExistsByUser(key);
    	messageListByUser.get(key).put("isRefresh", isRefresh);
    }
    
    public boolean getIsRefreshByUser(String key){
    	checkIfKeyExistsByUser(key);
    	return (boolean) messageListByUser.get(key).get("isRefresh");
    }
	
}
