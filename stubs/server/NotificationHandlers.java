// Stand-in for the app's campus "melralor-rt" server: device configuration and notification mashups.
package server;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class NotificationHandlers {

    private NotificationHandlers() {
    }

    static void register() {
        CampusServer.publicMashup("deviceConfigClient", NotificationHandlers::deviceConfig);
        CampusServer.mashup("notificationSyncCategoriesClient", NotificationHandlers::sync);
        CampusServer.mashup("notificationCheckReadClient", NotificationHandlers::checkRead);
        CampusServer.mashup("notificationCheckReadByReferenceClient", NotificationHandlers::checkReadByReference);
    }

    /** The app's urls, and the notification categories of the role asked for. */
    private static JSONObject deviceConfig(Call call) throws Exception {
        JSONObject data = CampusServer.data();
        JSONArray categories = data.optJSONObject("notificationCategories").optJSONArray(call.param("roleId"));
        return new JSONObject().put("deviceConfig", new JSONObject().put("status", "OK")
                .put("urls", data.optJSONObject("urls")).put("categories", categories == null ? new JSONArray() : categories));
    }

    /** The notifications of the session's user in the categories of the role. */
    private static JSONObject sync(Call call) throws Exception {
        JSONArray categories = CampusServer.data().optJSONObject("notificationCategories").optJSONArray(call.param("roleId"));
        JSONArray list = new JSONArray();
        for (JSONObject n : notifications(call)) {
            for (int i = 0; categories != null && i < categories.length(); i++) {
                if (categories.optJSONObject(i).optString("id").equals(n.optString("categoryId"))) {
                    list.put(n);
                }
            }
        }
        return new JSONObject().put("syncCategories", new JSONObject().put("status", "OK")
                .put("timestamp", String.valueOf(System.currentTimeMillis())).put("notifications", list));
    }

    /** Marks read the notifications whose ids are listed (comma separated). */
    private static JSONObject checkRead(Call call) throws Exception {
        List<String> ids = Arrays.asList(call.param("notifications").split(","));
        for (JSONObject n : notifications(call)) {
            if (ids.contains(n.optString("id")) && n.optString("categoryId").equals(call.param("categoryId"))) {
                n.put("status", "read");
            }
        }
        return new JSONObject().put("checkRead", new JSONObject().put("status", "OK"));
    }

    /** Marks read the notifications of a category about a reference and subreference (empty matches any). */
    private static JSONObject checkReadByReference(Call call) throws Exception {
        for (JSONObject n : notifications(call)) {
            if (n.optString("categoryId").equals(call.param("catId")) && matches(call.param("reference"), n.optString("reference"))
                    && matches(call.param("subReference"), n.optString("subReference"))) {
                n.put("status", "read");
            }
        }
        return new JSONObject().put("checkReadByReference", new JSONObject().put("status", "OK"));
    }

    private static boolean matches(String asked, String value) {
        return asked.isEmpty() || asked.equals(value);
    }

    private static List<JSONObject> notifications(Call call) {
        JSONArray list = CampusServer.data().optJSONObject("notifications").optJSONArray(call.user.optString("username"));
        JSONObject[] out = new JSONObject[list == null ? 0 : list.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.optJSONObject(i);
        }
        return Arrays.asList(out);
    }
}
