// Stand-in for the app's campus "melralor-rt" server: login, login help and push deregistration mashups.
package server;

import org.json.JSONObject;

final class AuthHandlers {

    private static final String[] LOGIN_FIELDS = {"city", "photo", "barcode", "country", "postalCode", "street",
            "phoneNumber", "session", "year", "enrollmentNumber", "program", "userId", "roleId", "userNC", "userToken",
            "name", "shortname", "profile", "email", "userData", "moreData"};

    private AuthHandlers() {
    }

    static void register() {
        CampusServer.publicMashup("authLoginClient", AuthHandlers::login);
        CampusServer.publicMashup("authLoginLightClient", AuthHandlers::login);
        CampusServer.publicMashup("authLoginHelp", AuthHandlers::help);
        CampusServer.publicMashup("pushDeregisterClient", AuthHandlers::deregister);
    }

    private static JSONObject login(Call call) throws Exception {
        JSONObject user = CampusServer.user("username", call.param("username"));
        JSONObject res = new JSONObject();
        if (user == null || !user.optString("password").equals(call.param("password"))) {
            res.put("status", "NOK").put("message", text("loginFailed"));
        } else {
            res.put("status", "OK");
            for (String field : LOGIN_FIELDS) {
                res.put(field, user.opt(field));
            }
            call.login(user);
        }
        return new JSONObject().put("loginResponse", res);
    }

    private static JSONObject help(Call call) throws Exception {
        return new JSONObject().put("helpResponse", new JSONObject().put("status", "OK").put("information", text("howToLogin")));
    }

    private static JSONObject deregister(Call call) throws Exception {
        JSONObject user = CampusServer.user("userNC", call.param("userNC"));
        CampusServer.removeRegistrations((user != null ? user : call.user).optString("username"));
        return new JSONObject().put("status", "OK");
    }

    private static String text(String key) {
        return CampusServer.data().optJSONObject("texts").optString(key);
    }
}
