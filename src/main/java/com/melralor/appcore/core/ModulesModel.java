/*
 * Lazily loads res/raw/modules.json once into a singleton and answers lookups from it. Each lookup
 * goes through getModule, which picks a module object by name (null means "default"). For an
 * unknown module it returns an empty object, so lookups give null, an empty array or an empty map.
 * getAppearance merges the default module's appearance with the named module's, and the color and
 * header-image lookups read from that merged map.
 */
package com.melralor.appcore.core;

import android.graphics.Color;
import android.util.Log;

import com.melralor.appcore.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Configuration of the modules (res/raw/modules.json): per module its mashup names, classes, appearance,
 * roles and strings; the "default" module holds the appearance used when a module lacks a property.
 */
public class ModulesModel {
    private static final String TAG = ModulesModel.class.getSimpleName();
    private static final String DEFAULT_MODULE = "default";
    private static ModulesModel instance;
    /**
     * Replaced by the parsed file; stays an empty object if loading fails.
     */
    private JSONObject config = new JSONObject();

    public static ModulesModel getInstance() {
        if (instance == null) {
            synchronized (ModulesModel.class) {
                instance = new ModulesModel();
            }
        }
        return instance;
    }

    private ModulesModel() {
        try {
            InputStream is = Constants.CONTEXT.getResources().openRawResource(R.raw.modules);
            // The \A delimiter makes Scanner return the whole stream as a single token.
            config = new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
            is.close();
        } catch (Exception e) {
            Log.e(TAG, "Cannot load the modules configuration. Error: " + e.getMessage());
        }
    }

    private JSONObject getModule(String module) {
        JSONObject modules = config.optJSONObject("modules");
        JSONObject data = modules.optJSONObject(module == null ? DEFAULT_MODULE : module);
        return data != null ? data : new JSONObject();
    }

    private String getValue(String module, String group, String key) {
        JSONObject values = getModule(module).optJSONObject(group);
        // A missing group, a missing key and a JSON null value all give null; any other value is
        // returned as a string.
        return values == null || values.isNull(key) ? null : values.optString(key);
    }

    public String getMashupName(String module, String key) {
        return getValue(module, "mashups", key);
    }

    public String getClass(String module, String key) {
        return getValue(module, "classes", key);
    }

    public String getStringFromModule(String module, String key) {
        // The null default makes a missing key give null rather than an empty string.
        return getModule(module).optString(key, null);
    }

    public JSONArray getJSONArrayConfig(String module, String key) {
        JSONArray array = getModule(module).optJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    public HashMap<String, String> getAppearance(String module) {
        HashMap<String, String> appearance = new HashMap<String, String>();
        // The default module is read first and the named module second, so the module's keys
        // overwrite the default's. For example, default text_color1 "#000000" with module
        // text_color1 "#FF0000" gives "#FF0000"; keys found only in the default keep the default
        // value.
        for (String name : new String[]{DEFAULT_MODULE, module}) {
            JSONObject values = getModule(name).optJSONObject(Constants.KEY_APPEARANCE);
            // An empty iterator skips a module without appearance, so a null values is never read.
            Iterator<String> keys = values == null ? new JSONObject().keys() : values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                appearance.put(key, values.optString(key));
            }
        }
        return appearance;
    }

    public int getCustomColor(String module, String property) {
        // The property must exist in the merged appearance as a color string that Color.parseColor
        // accepts.
        return Color.parseColor(getAppearance(module).get(property));
    }

    public String getHeaderBgImage(String module) {
        return getAppearance(module).get(Constants.HEADER_BACKGROUND_IMAGE);
    }

    public String getMelralorApp() {
        // These keys are top-level, outside any module. When absent, optString gives "" and
        // optBoolean gives false.
        return config.optString("app");
    }

    public boolean hasAppBadge() {
        return config.optBoolean("appBadge");
    }
}
