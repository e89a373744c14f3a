package com.melralor.appcore.utils;

import com.melralor.appcore.core.Constants;
import com.melralor.zubron.api.ZubronHelper;

/**
 * Device helpers of the app core.
 */
public class UtilsMelralor {

    public static String getUUID() {
        return ZubronHelper.getUUID(Constants.CONTEXT);
    }
}
