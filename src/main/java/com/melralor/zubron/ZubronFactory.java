package com.melralor.zubron;

import android.content.Context;

import com.melralor.zubron.api.Zubron;
import com.melralor.zubron.api.ZubronV0_9;
import com.melralor.zubron.api.ZubronV1_0;

/**
 * Chooses the Zubron implementation from the API version string.
 */
public class ZubronFactory {
	
	/**
	 * Version 0.9 of Zubron
	 */
	public final static String VERSION_0_9 		= "0.9";
	/**
	 * Version 1.0 of Zubron
	 */
	public final static String VERSION_1_0 	= "1.0";

	/**
	 * Create an instance of a zubron service
	 * @param context - Process context
	 * @param appKey - App key unique by app
	 * @param secretKey - The key for encryption
	 * @param url - The url of server Melralor
	 * @param apiVersion - The version of the API
	 * @return Zubron, or null for an unknown version
	 */
	public static Zubron createZubron(Context context,
			String appKey, 
			String secretKey,
			String url, 
			String apiVersion){
		
		Zubron zubron = null;
		
		// A null apiVersion throws NullPointerException in the String switch; any value other than
		// "0.9" or "1.0" returns null.
		switch (apiVersion) {
		case VERSION_0_9:
			zubron = new ZubronV0_9(url, appKey, secretKey, context);
			break;
		case VERSION_1_0:
			zubron = new ZubronV1_0(url, appKey, secretKey, context);
			break;
		}
		
		return zubron;
	}
}
