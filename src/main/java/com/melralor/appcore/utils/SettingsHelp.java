package com.melralor.appcore.utils;

import java.util.HashMap;

/**
 * 
 * Interface for retrieving information about the help. The implementation must
 * be provided by the module.
 * 
 * 
 */
public interface SettingsHelp {

	/**
	 * The contents of the map depend on each module's implementation.
	 */
	public HashMap<String, String> getHelp(String section);

}
