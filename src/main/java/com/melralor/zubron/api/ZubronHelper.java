/*
 * Static utilities for the service layer. They supply a device identifier, build an AES-encrypted
 * token from a username and the current time, flag JSON responses that carry an "error" key or
 * fail to parse, and URL-encode every string in a JSON tree in place. The token relies on
 * AESEncryption, and SessionManager uses getUUID as its fallback session id.
 */
package com.melralor.zubron.api;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.VolleyLog;
import com.melralor.zubron.exception.MooSecurityException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZubronHelper {

	/**
	 * Marker pairs that wrap the name, fixed-name and timestamp segments of the token.
	 */
	private static String NSS = "*NSS*";
	private static String NSE = "*NSE*";
	private static String TSS = "*TSS*";
	private static String TSE = "*TSE*";
	private static String UNS = "*UNS*";
	private static String UNE = "*UNE*";

	/**
	 * Get the UUID of the device
	 * @param context - Process context
	 * @return 
	 *  - Return the unique identification of the device
	 */
	public static String getUUID(Context context){
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// When ANDROID_ID is missing, the Wi-Fi MAC address from the current connection info is
		// returned instead.
		if (android_id != null) {
			return android_id;
		} else {
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			
			return manager.getConnectionInfo().getMacAddress();
		}
	}

	static String getEncryptedToken(String username, String secretKey) throws MooSecurityException {
		StringBuffer bf = new StringBuffer();
		String time = String.valueOf(System.currentTimeMillis());
		// Layout: UNS, username, UNE, NSS, a fixed name, NSE, TSS, the milliseconds since the
		// epoch, TSE. The timestamp makes each token differ from call to call.
		bf.append(UNS).append(username).append(UNE).append(NSS).append("Melralor").append(NSE).append(TSS).append(time).append(TSE);
		
		// secretKey becomes the raw AES key, so it must be 16, 24 or 32 bytes in UTF-8.
		return AESEncryption.encrypt(bf.toString(), secretKey);
	}

	static boolean responseHasErrors(String response){

		try {
			// Unparseable text, including an empty string, throws JSONException and counts as an
			// error. Only a top-level "error" key is checked.
			JSONObject jsonObject = new JSONObject(response);

			if (jsonObject.has("error"))
				return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return true;
		}
		return false;
	}

	public static JSONObject getJSONObjectEncoded(JSONObject jsonObject) {
		// Changes the given object in place and returns it. Numbers, booleans and nulls are left
		// untouched, and nested objects and arrays are encoded recursively.
		for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
			String key = iterator.next();
			try {
				Object object = jsonObject.get(key);
				
				if (object instanceof String) {
					jsonObject.put(key, getStringEncoded(object.toString()));
				} else if (object instanceof JSONObject) {
					jsonObject.put(key, getJSONObjectEncoded((JSONObject)object));
				} else if (object instanceof JSONArray) {
					jsonObject.put(key, getJSONArrayEncoded((JSONArray)object));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	private static JSONArray getJSONArrayEncoded(JSONArray jsonArray) {
		for (int i = 0, size = jsonArray.length(); i < size; i++) {
			try {
				Object object = jsonArray.get(i);
				
				if (object instanceof String) {
					// Each element is replaced at its own index, so the array length and order
					// stay the same.
					jsonArray.put(i, getStringEncoded(object.toString()));
				} else if (object instanceof JSONObject) {
					jsonArray.put(i, getJSONObjectEncoded((JSONObject)object));
				} else if (object instanceof JSONArray) {
					jsonArray.put(i, getJSONArrayEncoded((JSONArray)object));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray;
	}

	private static String urlEncodeStrWithQuote(String s) {
		try {
			// Quotes become \" before encoding, which turns into %5C%22 and is then put back as a
			// bare quote. The result keeps quotes literal: say "hi" becomes say+"hi".
			s = s.replaceAll("\"", "\\\\\"");
			s = URLEncoder.encode(s, "UTF-8");
			s = s.replaceAll("%5C%22", "\\\"");
		} catch (UnsupportedEncodingException e) {
			Log.d(VolleyLog.TAG, "Cannot encode the string with quote: " + s + ". Error: " + e.getMessage());
			e.printStackTrace();
		}
		return s;
	}

	private static String getStringEncoded(String str) {
		try {
			if (str.contains("\"")) {
				str = urlEncodeStrWithQuote(str);
			} else {
				// Without quotes the whole string is form-encoded; for example, a b&c becomes
				// a+b%26c.
				str = URLEncoder.encode(str, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			Log.d(VolleyLog.TAG, "Cannot encode the string: " + str + ". Error: " + e.getMessage());
			e.printStackTrace();
		}
		return str;
	}

}
