package com.melralor.appcore.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.core.MelralorApplication;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Util class, responsible for specific melralor styles
 */
public class StyleMelralor {

    private static final String TAG = "StyleMelralor";

    /**
     * My listener, implementing a custom onTouchListener
     */
    public static View.OnTouchListener onTouch = new View.OnTouchListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public boolean onTouch(View view, MotionEvent event) {

            // Dims the touched view to half opacity while pressed and restores full opacity on
            // release. Only DOWN and UP change the alpha.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setAlpha(0.5f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                view.setAlpha(1.0f);
            }

            // Returning false leaves the event unconsumed, so the view still gets its own click
            // handling.
            return false;
        }
    };

    /**
     * Method to get the id of the resource (image), from the mipmaps (melralor project)
     *
     * @param context is the current context
     * @param image is the internal id of the resource (from the configuration file)
     * @return the id of the mipmap or -1 if the resource was not found
     */
    public static int getImage(Context context, String image) {
        try {
            //in api 21 the way to get the image from the resources changed because of the vector drawables
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // getIdentifier returns 0 for a name with no mipmap, so -1 comes back only when
                // the lookup throws.
                return context.getResources().getIdentifier(image, "mipmap", context.getPackageName());
            }
            else{
                return context.getResources().getIdentifier(image, "mipmap", context.getPackageName());
            }

        } catch (Exception e) {
            Log.e(TAG, "Cannot get the image " +  image + " from resources. Error: " + e.getMessage());
        }

        return -1;
    }

    /**
     * Method to get the id of the resource (image), from the drawables on api 21 and above, otherwise from the mipmaps (melralor project)
     *
     * @param context is the current context
     * @param image is the internal id of the resource (from the configuration file)
     * @return the id of the resource or -1 if the resource was not found
     */
    public static int getImageNew(Context context, String image) {
        try {
            //in api 21 the way to get the image from the resources changed because of the vector drawables
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above the name is looked up among drawables, below it among
                // mipmaps. A missing name gives 0, and -1 follows only an exception.
                return context.getResources().getIdentifier(image, "drawable", context.getPackageName());
            }
            else{
                return context.getResources().getIdentifier(image, "mipmap", context.getPackageName());
            }

        } catch (Exception e) {
            Log.e(TAG, "Cannot get the image " +  image + " from resources. Error: " + e.getMessage());
        }

        return -1;
    }

    /**
     * Method that creates the Swipe Refresh control with a default style
     *
     * @param view view container
     * @param idSwipe the id of the swipe refresh control
     * @param onRefreshListener is the listener to catch the click event
     *
     * @return the control
     */
    public static SwipeRefreshLayout createSwipeRefresh(View view, int idSwipe, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        // The id must belong to a SwipeRefreshLayout inside the given view, or the cast fails.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(idSwipe);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_purple);
        // The spinner travels from 0 to 24 dp below the top; at a density of 2.0 that is 48 px.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, view.getResources().getDisplayMetrics()));

        return swipeRefreshLayout;
    }

    /**
     * Method that returns the array with the colors
     *
     * @param moduleName the module key
     * @param arrayColors the array with the names of the colors expected for the module
     *
     * @param colorsMap the map of the colors to apply
     * @return array with the colors
     */
    public static int[] getColors(String moduleName, String[] arrayColors, HashMap<String, String> colorsMap) {
        // Model colors fill every slot first, then entries found in colorsMap replace them by
        // position. For example, names ["a","b"] with map {"b":"#FF0000"} keep the model color for
        // "a" and use red for "b".
        int[] colorsArray = new int[arrayColors.length];

        for(int i = 0; i < arrayColors.length; i++) {
            colorsArray[i] = ModulesModel.getInstance().getCustomColor(moduleName, arrayColors[i]);
        }

        //overwrite the colorsArray with the colors from my colorsMap
        try {
            for(int i = 0; i < arrayColors.length; i++) {
                if(colorsMap.containsKey(arrayColors[i])) {
                    colorsArray[i] = Color.parseColor(colorsMap.get(arrayColors[i]));
                }
            }
        }
        catch(Exception e) {
            Log.w(TAG, "Colors map is null, returning colors from model");
        }

        return colorsArray;
    }

    /**
     * Method that returns a string for the id introduced
     *
     * @param context is the present context
     * @param id is the name of the string resource
     *
     * @return the string from the resources
     */
    public static String getStringFromResource(Context context, String id) {
        // use the app locale when one is set
        Configuration configuration = context.getResources().getConfiguration();
        Resources resources;
        // With an app locale set, a Resources instance is built for that locale so the string
        // resolves in it rather than in the system locale.
        if ((MelralorApplication.getAppLocale() != null)) {
            configuration.locale = MelralorApplication.getAppLocale();
            DisplayMetrics metrics = new DisplayMetrics();
            resources = new Resources(context.getAssets(), metrics, configuration);
        } else {
            resources = context.getResources();
        }

        // getIdentifier returns 0 for an unknown name, and getString(0) throws
        // Resources.NotFoundException to the caller.
        return resources.getString(context.getResources().getIdentifier(id, "string", context.getPackageName()));

    }

    /**
     * This method retrieves from the String resources helped added for the capability of Help button
     *
     * @param context current context
     * @param key module
     * @param helpKey profile mashup
     * @param roleId user role id
     *
     * @return the HashMap with the data
     */
    public static HashMap<String, String> getHelpFromResource(Context context, String key, String helpKey, String roleId) {
        HashMap<String, String> help = new HashMap<>();

        JSONArray roles = ModulesModel.getInstance().getJSONArrayConfig(key, "roles");

        StringBuilder helpId = new StringBuilder();
        // Ids are built as helpKey_help_roleId_ plus "title" or "detail". With helpKey "event" and
        // role "3" this reads event_help_3_title and event_help_3_detail.
        helpId.append(helpKey).append("_").append("help").append("_").append(roleId).append("_");
        // Only the first role entry matching roleId fills the map. A failing entry is logged and
        // the search goes on, and no match returns an empty map.
        for(int i = 0; i < roles.length(); i++) {
            try {
                if (roles.getJSONObject(i).getString("role").equals(roleId)) {
                    String title = getStringFromResource(context, helpId.toString() + "title");
                    String detail = getStringFromResource(context, helpId.toString() + "detail");
                    String icon = roles.getJSONObject(i).getString("help_icon");
                    help.put("title", title);
                    help.put("detail", detail);
                    help.put("icon", icon);
                    return help;
                }
            } catch (Exception e) {
                Log.e(TAG, "Cannot get the help resources for " + key + " and profile " + roleId + e.getMessage());
            }
        }

        return help;
    }


}
