/*
 * Singleton cache of exam-detail lists by key, saved as one serialized object in a private app
 * file. Each key maps to a small map with "list", "lastUpdate" and "isRefresh" entries. Building
 * the singleton reads the file back, and getters add a default entry for any unknown key. Changes
 * live only in memory until persistData writes the whole object out again.
 */
package com.melralor.in.upes.campuslife.examinfo.model;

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

public class ExaminationDetailModel implements Serializable {
	private static ExaminationDetailModel sExaminationDetailModel;

	private static String TAG = "ExaminationDetailModel";
	private static String FILENAME = "ExaminationDetailModel.fwd";
	private static final long serialVersionUID = -4047227889881088072L;

	/**
	 * Outer key is the caller's key; each inner map holds exactly the three entries written by the
	 * setter or checkIfKeyExists.
	 */
	private HashMap<String, HashMap<String, Object>> ExaminationDetailList = new HashMap<>();

	public static ExaminationDetailModel getInstance() {
		if (sExaminationDetailModel == null) {
			synchronized (ExaminationDetailModel.class) {
				// loadData briefly points the static field at the deserialized copy, but this
				// assignment then replaces it with the new instance. That instance already holds
				// the loaded map.
				sExaminationDetailModel = new ExaminationDetailModel();
			}
		}
		return sExaminationDetailModel;
	}

	private ExaminationDetailModel() {
		this.loadData();
	}

	private void loadData() {
		// Constants.CONTEXT must be set before the first getInstance call.
		try (FileInputStream fileInput = Constants.CONTEXT.openFileInput(FILENAME);
		     ObjectInputStream objectInput = new ObjectInputStream(fileInput)) {
			// A missing or unreadable file is logged, and the map stays empty.
			sExaminationDetailModel = (ExaminationDetailModel) objectInput.readObject();
			this.ExaminationDetailList = sExaminationDetailModel.ExaminationDetailList;
			UtilsMelralor.endRefreshes(ExaminationDetailList);
		} catch (IOException e) {
			Log.e(TAG, "Error while reading the file ");
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Error while deserializing");
			e.printStackTrace();
		}
	}

	public void persistData() {
		FileOutputStream fileOutput;
		try {
			fileOutput = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			try {
				ObjectOutputStream objectOutput = new ObjectOutputStream(fileOutput);
				// Writes the whole singleton including its map, replacing the file's previous
				// content.
				objectOutput.writeObject(sExaminationDetailModel);
				objectOutput.close();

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
	 * Opening the file for output truncates it, leaving only a stream header. A later load then
	 * fails to read an object and starts empty; the in-memory map is cleared too.
	 */
	public void removeModel() {
		try {
			FileOutputStream fileOutput = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			ObjectOutputStream objectOutput = new ObjectOutputStream(fileOutput);
			objectOutput.reset();
			objectOutput.close();
			this.ExaminationDetailList.clear();
		} catch (Exception e) {
			Log.e(TAG, "Error trying delete file ");
		}
	}

	/**
	 * Replaces the key's entry as a whole, stamping lastUpdate with now and isRefresh with false.
	 */
	public void setExaminationDetailList(String key, List<ExaminationDetailVO> ExaminationDetailList) {
		HashMap<String, Object> ExaminationDetailInfo = new HashMap<>();
		ExaminationDetailInfo.put("list", ExaminationDetailList);
		ExaminationDetailInfo.put("lastUpdate", new Date());
		ExaminationDetailInfo.put("isRefresh", false);
		this.ExaminationDetailList.put(key, ExaminationDetailInfo);
	}

	public List<ExaminationDetailVO> getExaminationDetailList(String key) {
		this.checkIfKeyExists(key);
		List<ExaminationDetailVO> ExaminationDetailList = (List<ExaminationDetailVO>) this.ExaminationDetailList.get(key).get("list");

		if (ExaminationDetailList != null) {
			// Returns the stored list itself, so changes made by the caller change the cache.
			return ExaminationDetailList;
		} else {
			return new ArrayList<>();
		}
	}

	public Date getLastUpdate(String key) {
		this.checkIfKeyExists(key);
		return (Date) this.ExaminationDetailList.get(key).get("lastUpdate");
	}

	public void setLastUpdate(String key) {
		this.checkIfKeyExists(key);
		this.ExaminationDetailList.get(key).put("lastUpdate", new Date());
	}

	public void setLastRefresh(String key, Boolean isRefresh) {
		this.checkIfKeyExists(key);
		this.ExaminationDetailList.get(key).put("isRefresh", isRefresh);
	}

	public boolean getLastRefresh(String key) {
		this.checkIfKeyExists(key);
		return (Boolean) this.ExaminationDetailList.get(key).get("isRefresh");
	}

	/**
	 * Default entry: lastUpdate is the epoch (new Date(0)), list is null and isRefresh is false.
	 * Every getter calls this first, so it never finds a missing key.
	 */
	private void checkIfKeyExists(String key) {
		if (!this.ExaminationDetailList.containsKey(key)) {
			HashMap<String, Object> ExaminationDetailInfo = new HashMap<>();
			ExaminationDetailInfo.put("lastUpdate", new Date(0));
			ExaminationDetailInfo.put("list", null);
			ExaminationDetailInfo.put("isRefresh", false);
			this.ExaminationDetailList.put(key, ExaminationDetailInfo);
		}
	}
}
