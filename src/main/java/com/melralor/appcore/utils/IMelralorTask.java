/*
 * Callback contract that runs a task by id and mashup name with keyed data.
 */
package com.melralor.appcore.utils;

import java.util.HashMap;

public interface IMelralorTask {
	public boolean executeTask(String taskId, String mashupName, HashMap<String, Object> data);
}
