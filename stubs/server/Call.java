// Stand-in for the app's campus "melralor-rt" server: one mashup request as the handlers see it.
package server;

import org.json.JSONObject;

public final class Call {
    public final String name;
    /** The request's params, URL-decoded. */
    public final JSONObject params;
    /** The user record of the session (1.0) or token (0.9); null when unknown. */
    public final JSONObject user;
    private final String uuid;
    String newSession;

    Call(String name, JSONObject params, JSONObject user, String uuid) {
        this.name = name;
        this.params = params;
        this.user = user;
        this.uuid = uuid;
    }

    public String param(String key) {
        return params.isNull(key) ? "" : params.optString(key, "");
    }

    /** Starts a session for the user; its id goes back in the x-zubron-sessionid header. */
    public void login(JSONObject user) {
        newSession = CampusServer.openSession(user, uuid);
    }
}
