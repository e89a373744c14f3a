package com.melralor.in.upes.campuslife.messagebb.model;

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
 * The Class MessageBBModel.
 */
public class MessageBBModel implements Serializable{
	/**
	 * Log tag shared by every error this class logs.
	 */
	private static String TAG = "MessageBBModel";
	private static String FILENAME = "MessageBBModel.fwd";
	private static String FILENAME_USER = "MessageBBModelByUser.fwd";

    /**
     * Unique ID for serialization
     */
    private static final long serialVersionUID = -72552675739979952L;
    /**
     * Each key maps to its own map holding "messageBBList" (a list or null), "isRefresh" (Boolean)
     * and "lastUpdate" (Date).
     */
    private HashMap<String,HashMap<String,Object>> messageBBList = new HashMap<String,HashMap<String,Object>>();
    /**
     * Same layout as messageBBList, except the list sits under "messageBBListByUser".
     */
    private HashMap<String,HashMap<String,Object>> messageBBListByUser = new HashMap<String,HashMap<String,Object>>();

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile MessageBBModel sMessageBBModel;
    
    /**
     * Instantiates a new message bb model.
     */
    private MessageBBModel(){
    	// Construction reads both files, so the first getInstance call does disk I/O and needs
    	// Constants.CONTEXT already set.
    	loadData();
    }
 
    public static MessageBBModel getInstance() {
    	// The unlocked check skips synchronization once the instance exists. The locked check
    	// below stops two threads both constructing it.
    	if (sMessageBBModel == null){
    		synchronized (MessageBBModel.class) {
    			if (sMessageBBModel == null)
    				sMessageBBModel = new MessageBBModel();
			}
    	}
        return sMessageBBModel;
    }

    /**
     * Loads the data of the model, deserializes it.
     */
    @SuppressWarnings("unchecked")
	private void loadData()
    {
        // Start from empty maps, so a missing or unreadable file leaves an empty model rather than
        // null fields.
        messageBBList = new HashMap<String,HashMap<String,Object>>();
        messageBBListByUser = new HashMap<String,HashMap<String,Object>>();
        
        // Both reads share one try. If the first file is missing, which raises
        // FileNotFoundException (an IOException), the by-user file is not read and both maps stay
        // empty.
        try
        {
        	// First load normal model
            try (FileInputStream fis = Constants.CONTEXT.openFileInput(FILENAME);
                 ObjectInputStream ois = new ObjectInputStream(fis)) {

                Object obj = ois.readObject();
                messageBBList = (HashMap<String,HashMap<String,Object>>)obj;
            }
            UtilsMelralor.endRefreshes(messageBBList);
            
            // then load by user
            try (FileInputStream fisByUser = Constants.CONTEXT.openFileInput(FILENAME_USER);
                 ObjectInputStream oisByUser = new ObjectInputStream(fisByUser)) {

                Object objByUser = oisByUser.readObject();
                messageBBListByUser = (HashMap<String,HashMap<String,Object>>)objByUser;
            }
            UtilsMelralor.endRefreshes(messageBBListByUser);
        }
        catch(IOException e)
        {
            Log.e(TAG, "Error while reading the file ");
            e.printStackTrace();
        }
        catch(ClassNotFoundException e)
        {
            Log.e(TAG, "Error while deserializing");
            e.printStackTrace();
        }
    }

    /**
     * Serialize the model, store it in file 
     */
    public void persistData()
    {
        try {
            // MODE_PRIVATE replaces each file's contents as it opens. Both files are emptied
            // before either is written, so an exception below leaves a file empty.
            FileOutputStream fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            FileOutputStream fosByUser = Constants.CONTEXT.openFileOutput(FILENAME_USER, Context.MODE_PRIVATE);
            try
            {
                ObjectOutputStream os = new ObjectOutputStream(fos);
                // sMessageBBModel is the only instance, because the constructor is private and
                // only getInstance calls it.
                os.writeObject(sMessageBBModel.messageBBList);
                os.close();

            	ObjectOutputStream osByUser = new ObjectOutputStream(fosByUser);
            	osByUser.writeObject(sMessageBBModel.messageBBListByUser);
            	osByUser.close();
            }
            catch (IOException e)
            {
                Log.e(TAG, "Error while writing the file ");
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Error while writing the file ");
            e.printStackTrace();
        }
    }

    /**
     * Removes the serialized file.
     */
    public void removeModel() {
    	try {
    		FileOutputStream fosDelete = 
    				Constants.CONTEXT.openFileOutput(FILENAME,Context.MODE_PRIVATE);
    		// Only a stream header is written. The next loadData then hits end of stream in
    		// readObject (an EOFException, which is an IOException), and the model loads empty.
    		ObjectOutputStream os = new ObjectOutputStream(fosDelete);
    		os.reset();
    		os.close();
    		// Memory is cleared only after its file was rewritten. An exception while opening
    		// leaves that map untouched.
    		messageBBList.clear();
    		
    		fosDelete = Constants.CONTEXT.openFileOutput(FILENAME_USER,Context.MODE_PRIVATE);
    		os = new ObjectOutputStream(fosDelete);
    		os.reset();
    		os.close();
    		messageBBListByUser.clear();
    		
    	} catch (Exception e) {
    		Log.e(TAG, "Error trying delete file ");
    	}
    }

	/**
	 * Sets the message list.
	 *
	 * @param key the key
	 * @param messageBBVOs the new message list
	 */
	public void setMessageList(String key, List<MessageBBVO> messageBBVOs) {
		HashMap<String,Object> messageData = new HashMap<String,Object>();
		// A null list is stored as a null value. getMessageList turns it into a new empty list.
		messageData.put("messageBBList", null);
		if(messageBBVOs != null){
			messageData.put("messageBBList", messageBBVOs);
		}
		// Storing a list always resets isRefresh to false and stamps lastUpdate with the current
		// time.
		messageData.put("isRefresh", false);
		messageData.put("lastUpdate", new Date());
		messageBBList.put(key, messageData);
	}
	
	/**
	 * Sets the message list by user.
	 *
	 * @param key the key
	 * @param messageBBDetailVOs the new message list by user
	 */
	public void setMessageListByUser(String key,
			List<MessageBBDetailVO> messageBBDetailVOs) {
		checkIfKeyExistsByUser(key);
		HashMap<String,Object> messageData = new HashMap<String,Object>();
		messageData.put("messageBBListByUser", null);
		if(messageBBDetailVOs != null){
			messageData.put("messageBBListByUser", messageBBDetailVOs);
		}
		messageData.put("isRefresh", false);
		messageData.put("lastUpdate", new Date());
		messageBBListByUser.put(key, messageData);
	}


	/**
	 * Gets the message list.
	 *
	 * @param key the key
	 * @return the message list
	 */
	@SuppressWarnings("unchecked")
	public List<MessageBBVO> getMessageList(String key) {
		checkIfKeyExists(key);
		// checkIfKeyExists ran first, so get(key) is never null here. The stored list itself is
		// returned, so changes to it change the model.
		List<MessageBBVO> messageBBVOs = (List<MessageBBVO>) messageBBList.get(key).get("messageBBList");
		if(messageBBVOs != null){
			return messageBBVOs;
		}
		// This fallback list is not stored, so items added to it are lost.
		return new ArrayList<MessageBBVO>();
	}

    /**
     * Total unread messages.
     *
     * @param key the key, corresponding list
     * @return the int, number of unread messages
     */
    @SuppressWarnings("unchecked")
    public int getTotalUnreadMessages(String key) {
        checkIfKeyExists(key);
        int count = 0;
        List<MessageBBVO> messageBBVOs = getMessageList(key);
        for (MessageBBVO messageBBVO : messageBBVOs) {
            // Only "false" in any letter case counts as unread. A null value throws
            // NullPointerException. Example: "false", "FALSE", "true" gives 2.
            if (messageBBVO.getHasBeenRead().equalsIgnoreCase(
                    "false")) {
                count++;
            }
        }
        return count;
    }
	
	/**
	 * Gets the message list by user.
	 *
	 * @param key the key
	 * @return the message list by user
	 */
	@SuppressWarnings("unchecked")
	public List<MessageBBDetailVO> getMessageListByUser(String key) {
		checkIfKeyExistsByUser(key);
		List<MessageBBDetailVO> messageBBDetailVOs = (List<MessageBBDetailVO>) messageBBListByUser.get(key).get("messageBBListByUser");
		if(messageBBDetailVOs != null){
			return messageBBDetailVOs;
		}
		return new ArrayList<MessageBBDetailVO>();
	}


    /**
     * Gets the last update of model by key.
     *
     * @param key the key
     * @return the last update
     */
    public Date getLastUpdate(String key)
    {
        checkIfKeyExists(key);
        // A key never stored returns new Date(0), the epoch, set by checkIfKeyExists.
        return (Date)messageBBList.get(key).get("lastUpdate");
    }
    
    /**
     * Gets the last update of model by key by user.
     *
     * @param key the key
     * @return the last update of model by key by user
     */
    public Date getLastUpdateByUser(String key)
    {
        checkIfKeyExistsByUser(key);
        return (Date)messageBBListByUser.get(key).get("lastUpdate");
    }

    /**
     * Sets the last update.
     *
     * @param key the new last update
     */
    public void setLastUpdate(String key)
    {
        checkIfKeyExists(key);
        messageBBList.get(key).put("lastUpdate", new Date());
    }
    
    /**
     * Sets the last update by user.
     *
     * @param key the new last update by user
     */
    public void setLastUpdateByUser(String key){
    	checkIfKeyExistsByUser(key);
    	messageBBListByUser.get(key).put("lastUpdate", new Date());
    }


    /**
     * Check if key exists.
     *
     * @param key the key
     */
    @SuppressWarnings("unchecked")
    private void checkIfKeyExists(String key){
        if(!messageBBList.containsKey(key)){
            HashMap<String,Object> mapData = new HashMap<String,Object>();
            // Date(0) sorts before any real update time.
            mapData.put("lastUpdate", new Date(0));
            mapData.put("messageBBList", new ArrayList<MessageBBVO>());
            mapData.put("isRefresh", false);
            messageBBList.put(key, mapData);
        }
    }
    
    /**
     * Check if key exists by user.
     *
     * @param key the key
     */
    @SuppressWarnings("unchecked")
    private void checkIfKeyExistsByUser(String key){
    	if(!messageBBListByUser.containsKey(key)){
    		HashMap<String,Object> mapData = new HashMap<String,Object>();
    		mapData.put("lastUpdate", new Date(0));
    		// An unknown key gets a null list here, where checkIfKeyExists stores an empty one.
    		// Both reach callers of the list getters as an empty list.
    		mapData.put("messageBBListByUser", null);
    		mapData.put("isRefresh", false);
    		messageBBListByUser.put(key, mapData);
    	}
    }


	/**
     * Sets the last refresh.
     *
     * @param key the key
     * @param refresh the refresh
     */
    public void setLastRefresh(String key, Boolean refresh) {
        checkIfKeyExists(key);
        messageBBList.get(key).put("isRefresh", refresh);
    }

    /**
     * Gets the last refresh.
     *
     * @param key the key
     * @return the last refresh
     */
    public boolean getLastRefresh(String key){
        checkIfKeyExists(key);
        // Unboxing throws NullPointerException if setLastRefresh was given a null Boolean.
        return (Boolean)messageBBList.get(key).get("isRefresh");
    }
    
	/**
	 * Sets the last refresh by user.
	 *
	 * @param key the key
	 * @param refresh the refresh
	 */
	public void setLastRefreshByUser(String key, Boolean refresh) {
		checkIfKeyExistsByUser(key);
		messageBBListByUser.get(key).put("isRefresh", refresh);
	}
	
	  /**
  	 * Gets the last refresh by user.
  	 *
  	 * @param key the key
  	 * @return the last refresh by user
  	 */
  	public boolean getLastRefreshByUser(String key){
        checkIfKeyExistsByUser(key);
        // Unboxing throws NullPointerException if setLastRefreshByUser was given a null Boolean.
        return (Boolean)messageBBListByUser.get(key).get("isRefresh");
    }
}
