// Stand-in for the app's campus "melralor-rt" server: settings and profile mashups.
package server;

import static server.CampusServer.strings;

import org.json.JSONArray;
import org.json.JSONObject;

final class SettingsHandlers {

    // Profile fields of the user record, and the update params that change them (same order)
    private static final String[] FIELDS = {"phoneNumber", "email", "street", "city", "postalCode", "country",
            "program", "session", "year", "photo"};
    private static final String[] UPDATE_PARAMS = {"mobile", "email", "street", "city", "postalcode", "country"};

    private SettingsHandlers() {
    }

    static void register() {
        CampusServer.mashup("notificationGetCategoriesClient", SettingsHandlers::categories);
        CampusServer.mashup("notifSaveUserPreference", SettingsHandlers::savePreferences);
        CampusServer.mashup("saveStudentDocument", SettingsHandlers::profile);
    }

    /** The notification categories of the role, checked "1" where the user wants them (all, until the user saved a choice). */
    private static JSONObject categories(Call call) throws Exception {
        JSONArray categories = roleCategories(call);
        JSONObject res = new JSONObject();
        JSONArray list = new JSONArray();
        if (categories == null) {
            res.put("status", "NOK").put("message", "Unknown user or role");
        } else {
            JSONArray chosen = CampusServer.data().optJSONObject("notificationPreferences").optJSONArray(preferenceKey(call));
            for (int i = 0; i < categories.length(); i++) {
                String id = categories.optJSONObject(i).optString("id");
                list.put(new JSONObject().put("id", id).put("name", categories.optJSONObject(i).optString("name"))
                        .put("checked", chosen == null || strings(chosen).contains(id) ? "1" : "0"));
            }
            res.put("status", "OK");
        }
        return new JSONObject().put("catNotification", res.put("list", list));
    }

    /** Keeps the ids of itemsSel {"categories":[{"id":..}]} as the user's choice for the role. */
    private static JSONObject savePreferences(Call call) throws Exception {
        JSONArray categories = roleCategories(call);
        Object sel = call.params.opt("itemsSel");
        JSONArray selected = (sel instanceof JSONObject ? (JSONObject) sel : new JSONObject(String.valueOf(sel))).optJSONArray("categories");
        JSONArray ids = new JSONArray();
        for (int i = 0; categories != null && selected != null && i < selected.length(); i++) {
            String id = selected.optJSONObject(i).optString("id");
            for (int j = 0; j < categories.length(); j++) {
                if (categories.optJSONObject(j).optString("id").equals(id)) {
                    ids.put(id);
                }
            }
        }
        if (categories == null || selected == null || ids.length() < selected.length()) {
            return new JSONObject().put("status", "NOK").put("message", "Unknown user, role or category");
        }
        CampusServer.data().optJSONObject("notificationPreferences").put(preferenceKey(call), ids);
        return new JSONObject().put("status", "OK");
    }

    /** Get (params userId...) or update (params username and the changed fields) of the session user's profile. */
    private static JSONObject profile(Call call) throws Exception {
        boolean update = call.params.has("username");
        String id = call.param(update ? "username" : "userId");
        JSONObject res = new JSONObject();
        if (!CampusServer.ownsId(call.user, id)) {
            res.put("status", "NOK").put("message", "Unknown user " + id);
        } else if (update) {
            for (int i = 0; i < UPDATE_PARAMS.length; i++) {
                if (call.params.has(UPDATE_PARAMS[i])) {
                    call.user.put(FIELDS[i], call.param(UPDATE_PARAMS[i]));
                }
            }
            if (call.params.has("photo")) {
                CampusServer.data().optJSONObject("profilePhotos").put(id, call.param("photo"));
            }
            res.put("status", "OK").put("message", "Profile updated");
        } else {
            for (String field : FIELDS) {
                res.put(field, call.user.optString(field));
            }
            res.put("imageName", CampusServer.data().optJSONObject("profilePhotos").has(id) ? id + ".jpg" : "");
            res.put("status", "OK");
        }
        return new JSONObject().put("profileResponse", res);
    }

    /** The categories of the role asked for, or null when the userNC is not the session user's or the role is unknown. */
    private static JSONArray roleCategories(Call call) {
        if (!call.user.optString("userNC").equals(call.param("userNC"))) {
            return null;
        }
        return CampusServer.data().optJSONObject("notificationCategories").optJSONArray(call.param("roleId"));
    }

    private static String preferenceKey(Call call) {
        return call.param("userNC") + ":" + call.param("roleId");
    }
}
