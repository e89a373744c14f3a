/*
 * Keeps one session id string in a SharedPreferences file opened with MODE_MULTI_PROCESS and
 * commits each change at once. When no id is stored, getSessionID returns the device id from
 * ZubronHelper.getUUID.
 */
package com.melralor.zubron.api;

import android.content.Context;
import android.content.SharedPreferences;

class SessionManager {
	private static final String PREF_NAME = "x_zubron_sessionid";

	private static final String FIELD_NAME = "session_id";

	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private Context context;

	SessionManager(Context context) {
		this.context = context;
		this.pref = this.context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
		this.editor = pref.edit();
	}

	void setSessionID(String sessionID){
		editor.putString(FIELD_NAME, sessionID);
		editor.commit();
	}
	
	public void clearSessionID(){
		// Clears every key in this preferences file, so later reads fall back to the device id.
		editor.clear();
		editor.commit();
	}
	
	String getSessionID(){
		return pref.getString(FIELD_NAME, ZubronHelper.getUUID(this.context));
	}
	
}
