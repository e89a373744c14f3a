/*
 * Keeps assignment lists per key in one process-wide instance, each key mapping to a small map of
 * taskList, lastUpdate and isRefresh. The first getInstance call builds the instance, which
 * restores the whole object from a private file through Java serialization. persistData writes the
 * object back. Both use Constants.CONTEXT, so it must be set first. Every accessor goes through
 * checkIfKeyExists, so an unknown key gets default entries instead of failing.
 */
package com.melralor.in.upes.campuslife.assignments.model;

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

public class AssignmentModel implements Serializable {
	/**
	 * Saved files depend on this value; a mismatch makes loadData fail and start with an empty
	 * map.
	 */
	private static final long serialVersionUID = 5637846962633130043L;
	private static AssignmentModel sAssignmentModel;
	private static String TAG = "AssignmentModel";
	private static String FILENAME = "TasktModel.fwd";
	/**
	 * Maps each key to a map holding taskList (a list or null), lastUpdate (a Date) and isRefresh
	 * (a Boolean).
	 */
	private HashMap<String, HashMap<String, Object>> taskList;

	private AssignmentModel() {
		taskList = new HashMap<>();
		loadData();
	}

	/**
	 * Building the instance also reads the file, so the first call does file I/O.
	 */
	public static AssignmentModel getInstance() {
		if (sAssignmentModel == null) {
			synchronized (AssignmentModel.class) {
				sAssignmentModel = new AssignmentModel();
			}
		}
		return sAssignmentModel;
	}

	/**
	 * On success the static field briefly points at the deserialized object. getInstance then
	 * overwrites it with the constructing instance, which keeps only the loaded map after
	 * endRefreshes is applied to it. A missing or unreadable file leaves the constructor's empty
	 * map.
	 */
	private void loadData() {
		try (FileInputStream fis = Constants.CONTEXT.openFileInput(FILENAME);
		     ObjectInputStream is = new ObjectInputStream(fis)) {
			sAssignmentModel = (AssignmentModel) is.readObject();
			taskList = sAssignmentModel.taskList;
			UtilsMelralor.endRefreshes(taskList);
		} catch (IOException e) {
			Log.e(TAG, "Error while reading the file ");
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Error while deserializing");
			e.printStackTrace();
		} // end of try-catch block
	}

	/**
	 * Writes the static singleton over the whole file; failures are only logged and the in-memory
	 * data stays unchanged.
	 */
	public void persistData() {
		FileOutputStream fos;
		try {
			fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);

			try {
				@SuppressWarnings("resource")
				ObjectOutputStream os = new ObjectOutputStream(fos);
				os.writeObject(sAssignmentModel);
				os.close();
			} catch (IOException e) {
				Log.e(TAG, "Error while writing the file ");
				e.printStackTrace();

			} // end of try-catch block to write data to file
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Error while writing the file ");
			e.printStackTrace();
		} // end of try-catch block to create a file
	}

	/**
	 * MODE_PRIVATE truncates the file and only a stream header is written, so the next load finds
	 * no object and starts empty; the in-memory map is cleared as well. If anything fails first,
	 * the map is left untouched.
	 */
	public void removeModel() {
		FileOutputStream fos;
		try {
			fos = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.reset();
			os.close();
			taskList.clear();
		} catch (Exception e) {
			Log.e(TAG, "Error trying delete file ");
		}
	}

	/**
	 * Replaces the key's whole entry: stores the list (null stays null), stamps lastUpdate with
	 * now and clears isRefresh.
	 */
	public void setTaskList(String key, List<AssignmentVO> listTask) {
		HashMap<String, Object> hash = new HashMap<>();
		hash.put("taskList", null);
		if (listTask != null) {
			hash.put("taskList", listTask);
		}
		hash.put("lastUpdate", new Date());
		hash.put("isRefresh", false);
		taskList.put(key, hash);
	}

	/**
	 * For a key with no list it returns a new empty list that is not stored.
	 */
	@SuppressWarnings("unchecked")
	public List<AssignmentVO> getTaskList(String key) {
		checkIfKeyExists(key);
		HashMap<String, Object> hash = taskList.get(key);
		List<AssignmentVO> taskList = (List<AssignmentVO>) hash.get("taskList");
		if (taskList != null) {
			return taskList;
		}
		return new ArrayList<>();
	}

	public Date getLastUpdate(String key) {
		checkIfKeyExists(key);
		HashMap<String, Object> hash = taskList.get(key);
		return (Date) hash.get("lastUpdate");
	}

	public void setLastUpdate(String key) {
		checkIfKeyExists(key);
		HashMap<String, Object> hash = taskList.get(key);
		hash.put("lastUpdate", new Date());
		taskList.put(key, hash);
	}

	public void setLastRefresh(String key, Boolean isRefresh) {
		checkIfKeyExists(key);
		HashMap<String, Object> hash = taskList.get(key);
		hash.put("isRefresh", isRefresh);
		taskList.put(key, hash);
	}

	/**
	 * Reads false for a key seen for the first time, through the defaults below.
	 */
	public boolean getLastRefresh(String key) {
		checkIfKeyExists(key);
		HashMap<String, Object> hash = taskList.get(key);
		Boolean isRefresh = (Boolean) hash.get("isRefresh");
		return isRefresh;
	}

	/**
	 * A new key starts with lastUpdate at the epoch, no list and isRefresh false, so it looks as
	 * old as any Date can.
	 */
	private void checkIfKeyExists(String key) {
		if (!taskList.containsKey(key)) {
			HashMap<String, Object> hash = new HashMap<>();
			hash.put("lastUpdate", new Date(0));
			hash.put("taskList", null);
			hash.put("isRefresh", false);
			taskList.put(key, hash);
		}
	}
}
