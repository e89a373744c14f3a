/*
 * Lets a queued request supply fresh parameters through getParams when NetworkQueue resends it.
 */
package com.melralor.appcore.core;

import java.util.HashMap;

public interface RequestParamsListener {

    HashMap<String,Object> getParams();
}
