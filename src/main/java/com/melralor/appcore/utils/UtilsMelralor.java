package com.melralor.appcore.utils;

import com.melralor.appcore.core.Constants;
import com.melralor.zubron.api.ZubronHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Device and model helpers of the app core.
 */
public class UtilsMelralor {

    /**
     * Returns the device identifier as ZubronHelper derives it from the app context.
     */
    public static String getUUID() {
        return ZubronHelper.getUUID(Constants.CONTEXT);
    }

    /** Clears the "isRefresh" flag of each list of a model read from its file: no request is in flight in a new process. */
    public static void endRefreshes(Map<String, HashMap<String, Object>> lists) {
        // Entries are changed in place, and their other keys are kept.
        for (HashMap<String, Object> data : lists.values()) {
            data.put("isRefresh", false);
        }
    }
}
