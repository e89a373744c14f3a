/*
 * Converts a JSON array of programs into a list of string maps holding at most programID,
 * programName, branch and campus.
 */
package com.melralor.in.upes.campuslife.course;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramHelper {

	/**
	 * Extrai dados do array JSON e popula lista de programas
	 */
	public static ArrayList<HashMap<String, String>> getProgramList(JSONArray programsArray) {
		ArrayList<HashMap<String, String>> programList = new ArrayList<>();

		String[] programKeys = {"programID", "programName", "branch", "campus"};

		try {
			for (int index = 0; index < programsArray.length(); index++) {
				JSONObject programObject = programsArray.getJSONObject(index);

				HashMap<String, String> groupItem = new HashMap<>();

				// Absent keys are skipped, so a map may hold fewer than four entries and get()
				// returns null for the others.
				for (String key : programKeys) {
					if (programObject.has(key)) {
						groupItem.put(key, programObject.getString(key));
					}
				}

				programList.add(groupItem);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		return programList;
	}
}
