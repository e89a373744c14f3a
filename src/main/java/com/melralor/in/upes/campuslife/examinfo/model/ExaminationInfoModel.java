/*
 * Per-key cache of exam lists held in one serialized singleton inside a private app file. Each key
 * maps to a map of "list", "lastUpdate" and "isRefresh". getInstance loads the saved copy on first
 * use, and getters create default entries on demand. ExamInfoTask writes results and refresh flags
 * here, then calls persistData so they survive a restart.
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

public class ExaminationInfoModel implements Serializable {
	private static ExaminationInfoModel sExaminationInfoModel;

	private static String TAG = "ExaminationInfoModel";
	private static String FILENAME = "ExaminationInfoModel.fwd";
	private static final long serialVersionUID = -4047227889881088072L;

	/**
	 * Keyed by the caller's key; inner maps hold only the "list", "lastUpdate" and "isRefresh"
	 * entries.
	 */
	private HashMap<String, HashMap<String, Object>> ExaminationInfoList = new HashMap<>();

	public static ExaminationInfoModel getInstance() {
		if (sExaminationInfoModel == null) {
			synchronized (ExaminationInfoModel.class) {
				// Although loadData sets the static field to the deserialized copy, this
				// assignment leaves the freshly built instance there. That instance shares the
				// loaded map.
				sExaminationInfoModel = new ExaminationInfoModel();
			}
		}
		return sExaminationInfoModel;
	}

	private ExaminationInfoModel() {
		this.loadData();
	}

	private void loadData() {
		// Relies on Constants.CONTEXT being set before first use.
		try (FileInputStream fileInput = Constants.CONTEXT.openFileInput(FILENAME);
		     ObjectInputStream objectInput = new ObjectInputStream(fileInput)) {
			// If reading fails, the error is logged and the instance keeps its empty map.
			sExaminationInfoModel = (ExaminationInfoModel) objectInput.readObject();
			this.ExaminationInfoList = sExaminationInfoModel.ExaminationInfoList;
			UtilsMelralor.endRefreshes(ExaminationInfoList);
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
				// The whole singleton is written, replacing any earlier file content.
				objectOutput.writeObject(sExaminationInfoModel);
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
	 * Truncates the file to a bare stream header, so the next load finds no object and starts
	 * empty. It also clears the map in memory.
	 */
	public void removeModel() {
		try {
			FileOutputStream fileOutput = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			ObjectOutputStream objectOutput = new ObjectOutputStream(fileOutput);
			objectOutput.reset();
			objectOutput.close();
			this.ExaminationInfoList.clear();
		} catch (Exception e) {
			Log.e(TAG, "Error trying delete file ");
		}
	}

	/**
	 * Overwrites the entry for key, recording the current time and a cleared refresh flag.
	 */
	public void setExaminationInfoList(String key, List<ExaminationInfoVO> ExaminationInfoList) {
		HashMap<String, Object> ExaminationInfo = new HashMap<>();
		ExaminationInfo.put("list", ExaminationInfoList);
		ExaminationInfo.put("lastUpdate", new Date());
		ExaminationInfo.put("isRefresh", false);
		this.ExaminationInfoList.put(key, ExaminationInfo);
	}

	public List<ExaminationInfoVO> getExaminationInfoList(String key) {
		this.checkIfKeyExists(key);
		List<ExaminationInfoVO> ExaminationInfoList = (List<ExaminationInfoVO>) this.ExaminationInfoList.get(key).get("list");

		if (ExaminationInfoList != null) {
			// The cached list object is returned directly; edits by the caller change the cache.
			return ExaminationInfoList;
		} else {
			return new ArrayList<>();
		}
	}

	public Date getLastUpdate(String key) {
		this.checkIfKeyExists(key);
		return (Date) this.ExaminationInfoList.get(key).get("lastUpdate");
	}

	public void setLastUpdate(String key) {
		this.checkIfKeyExists(key);
		this.ExaminationInfoList.get(key).put("lastUpdate", new Date());
	}

	public void setLastRefresh(String key, Boolean isRefresh) {
		this.checkIfKeyExists(key);
		this.ExaminationInfoList.get(key).put("isRefresh", isRefresh);
	}

	public boolean getLastRefresh(String key) {
		this.checkIfKeyExists(key);
		return (Boolean) this.ExaminationInfoList.get(key).get("isRefresh");
	}

	/**
	 * New keys get lastUpdate new Date(0), a null list and isRefresh false. Every getter runs this
	 * first, so lookups never return a null entry.
	 */
	private void checkIfKeyExists(String key) {
		if (!this.ExaminationInfoList.containsKey(key)) {
			HashMap<String, Object> ExaminationInfo = new HashMap<>();
			ExaminationInfo.put("lastUpdate", new Date(0));
			ExaminationInfo.put("list", null);
			ExaminationInfo.put("isRefresh", false);
			this.ExaminationInfoList.put(key, ExaminationInfo);
		}
	}
}
