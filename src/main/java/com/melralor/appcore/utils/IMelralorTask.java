package com.melralor.appcore.utils;

import java.util.HashMap;

public interface IMelralorTask {
	public boolean executeTask(String taskId, String screenName, HashMap<String, Object> data);
}
