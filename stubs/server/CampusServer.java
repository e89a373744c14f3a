// Stand-in for the app's campus "melralor-rt" server: answers the Zubron client over HTTP from its data files (stubs/server/*.json).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CampusServer {

    /** A mashup: computes the payload put under "response" from the call. */
    public interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    // JVM-wide slot holding the serving HttpServer, so that a copy in another class loader can take over the port
    private static final String INSTANCE_KEY = "campuslife.server.instance";

    private static final Map<String, Handler> HANDLERS = new HashMap<>();
    private static final Set<String> PUBLIC = new HashSet<>();

    private static HttpServer server;
    private static JSONObject data;
    private static final Map<String, String[]> sessions = new LinkedHashMap<>(); // id -> {username, uuid}
    private static final Map<String, JSONObject> registrations = new LinkedHashMap<>(); // uuid -> registration
    private static final Map<String, JSONObject> lastParams = new HashMap<>();

    static {
        AuthHandlers.register();
        NotificationHandlers.register();
        AcademicsHandlers.register();
        CoursesHandlers.register();
        MessagesHandlers.register();
        SettingsHandlers.register();
    }

    private CampusServer() {
    }

    static void mashup(String name, Handler handler) {
        HANDLERS.put(name, handler);
    }

    static void publicMashup(String name, Handler handler) {
        HANDLERS.put(name, handler);
        PUBLIC.add(name);
    }

    public static synchronized String start() {
        String url = System.getProperty("campuslife.server", "http://127.0.0.1:8480/");
        Object current = System.getProperties().get(INSTANCE_KEY);
        if (server != null && current == server) {
            return url;
        }
        if (current instanceof HttpServer) {
            ((HttpServer) current).stop(0);
        }
        if (data == null) {
            reset();
        }
        try {
            int port = new URL(url).getPort();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port < 0 ? 80 : port), 0);
        } catch (BindException e) {
            return url; // served by another process
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/melralor-rt/", CampusServer::serve);
        server.start();
        System.getProperties().put(INSTANCE_KEY, server);
        return url;
    }

    /** Reloads the data files (stubs/server/*.json) and forgets sessions, registrations and received params. */
    public static synchronized void reset() {
        try {
            data = new JSONObject();
            File[] files = new File("stubs/server").listFiles();
            for (File file : files) {
                if (file.getName().endsWith(".json")) { // each area's data under its own top-level keys
                    JSONObject part = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                    for (Iterator<String> it = part.keys(); it.hasNext(); ) {
                        String key = it.next();
                        data.put(key, part.get(key));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("campus data: " + e, e);
        }
        sessions.clear();
        registrations.clear();
        lastParams.clear();
    }

    /** The in-memory data; handlers change it to keep what calls changed. */
    public static synchronized JSONObject data() {
        return data;
    }

    /** The decoded params of the last request of that mashup, or null. */
    public static synchronized JSONObject lastParams(String name) {
        return lastParams.get(name);
    }

    /** Push registrations: {uuid, pushdeviceToken, type, appKey, username}. */
    public static synchronized List<JSONObject> registrations() {
        return new ArrayList<>(registrations.values());
    }

    /** Whether the user holds a session. */
    public static synchronized boolean hasSession(String username) {
        for (String[] s : sessions.values()) {
            if (s[0].equals(username)) {
                return true;
            }
        }
        return false;
    }

    /** Forgets every session, so the next mashup gets the 401 answer. */
    public static synchronized void endSessions() {
        sessions.clear();
    }

    /** The user record whose field has that value, or null. */
    static JSONObject user(String field, String value) {
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            if (u.optString(field).equals(value)) {
                return u;
            }
        }
        return null;
    }

    /** The courses of the LMS (courses.json), which every area's mashups share. */
    static List<JSONObject> courses() {
        return objects(data().optJSONArray("lmsCourses"));
    }

    /** The course of that courseId, or null. */
    static JSONObject course(String id) {
        for (JSONObject course : courses()) {
            if (course.optString("courseId").equals(id)) {
                return course;
            }
        }
        return null;
    }

    /** The user ids of the course's professors and students. */
    static List<String> members(JSONObject course) {
        List<String> ids = strings(course.optJSONArray("professors"));
        ids.addAll(strings(course.optJSONArray("students")));
        return ids;
    }

    static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optJSONObject(i));
        }
        return out;
    }

    static List<String> strings(JSONArray array) {
        List<String> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optString(i));
        }
        return out;
    }

    /** Whether the id is the user's userId or that of one of its roles (multi-profile users). */
    static boolean ownsId(JSONObject user, String id) {
        if (user.optString("userId").equals(id)) {
            return true;
        }
        JSONObject roles = user.optJSONObject("moreData").optJSONObject("roles");
        for (Iterator<String> it = roles == null ? null : roles.keys(); it != null && it.hasNext(); ) {
            if (roles.optJSONObject(it.next()).optString("userId").equals(id)) {
                return true;
            }
        }
        return false;
    }

    static String openSession(JSONObject user, String uuid) {
        String id = UUID.randomUUID().toString().replace("-", "");
        String username = user.optString("username");
        sessions.put(id, new String[]{username, uuid});
        for (JSONObject r : registrations.values()) {
            if (r.optString("uuid").equals(uuid)) {
                put(r, "username", username);
            }
        }
        return id;
    }

    static void removeRegistrations(String username) {
        for (Iterator<JSONObject> it = registrations.values().iterator(); it.hasNext(); ) {
            if (it.next().optString("username").equals(username)) {
                it.remove();
            }
        }
    }

    // ---- HTTP

    private static void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String session = null;
        JSONObject body;
        try {
            Map<String, String> form = readForm(ex.getRequestBody());
            String[] path = ex.getRequestURI().getPath().substring("/melralor-rt/".length()).split("/");
            synchronized (CampusServer.class) {
                if (path[0].equals("gateway.sjson")) {
                    body = gateway(new JSONObject(form.get("json")));
                } else if (path[0].equals("push") && path.length == 2 && path[1].equals("register")) {
                    body = register(form);
                } else if (path.length >= 2 && secret(path[0]) != null) {
                    String secret = secret(path[0]);
                    String uuid = stripMillis(decrypt(ex.getRequestHeaders().getFirst("x-zubron-uniqueid"), secret));
                    String[] s = sessions.get(stripMillis(decrypt(ex.getRequestHeaders().getFirst("x-zubron-sessionid"), secret)));
                    if (path[1].equals("logout")) {
                        sessions.values().remove(s);
                        body = answer(new JSONObject().put("status", "OK"));
                    } else {
                        JSONObject json = new JSONObject(form.get("json"));
                        Call call = new Call(path[2], (JSONObject) decode(json.optJSONObject("params")),
                                s == null ? null : user("username", s[0]), s == null ? uuid : s[1]);
                        body = dispatch(call);
                        session = call.newSession;
                    }
                } else {
                    code = 404;
                    body = new JSONObject().put("error", "no route " + ex.getRequestURI());
                }
            }
            if (body.has("error")) {
                code = 404;
                System.err.println("campus server: " + body.optString("error"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = new JSONObject();
            put(body, "error", e.toString());
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        if (session != null) {
            ex.getResponseHeaders().set("x-zubron-sessionid", session);
        }
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static JSONObject gateway(JSONObject json) throws Exception {
        String secret = secret(json.optString("appId"));
        String token = decrypt(json.optString("token"), secret);
        JSONObject user = null;
        if (token != null && token.contains("*UNS*") && token.contains("*UNE*")) {
            String name = token.substring(token.indexOf("*UNS*") + 5, token.indexOf("*UNE*"));
            user = user("userNC", name) != null ? user("userNC", name) : user("username", name);
        }
        return dispatch(new Call(json.optString("service"), (JSONObject) decode(json.optJSONObject("params")), user, null));
    }

    private static JSONObject dispatch(Call call) throws Exception {
        lastParams.put(call.name, call.params);
        Handler handler = HANDLERS.get(call.name);
        if (handler == null) {
            return new JSONObject().put("error", "no mashup " + call.name);
        }
        if (call.user == null && !PUBLIC.contains(call.name)) {
            return answer(new JSONObject().put("headers", new JSONObject().put("httpCode", "401")));
        }
        return answer(handler.handle(call));
    }

    private static JSONObject register(Map<String, String> form) throws Exception {
        if (secret(form.get("appKey")) == null) {
            return answer(new JSONObject().put("status", "NOK"));
        }
        String uuid = form.get("uuid");
        JSONObject r = new JSONObject().put("uuid", uuid).put("pushdeviceToken", form.get("pushdeviceToken"))
                .put("type", form.get("type")).put("appKey", form.get("appKey"));
        for (String[] s : sessions.values()) {
            if (s[1] != null && s[1].equals(uuid)) {
                r.put("username", s[0]);
            }
        }
        registrations.put(uuid, r);
        return answer(new JSONObject().put("status", "OK"));
    }

    private static JSONObject answer(JSONObject response) throws Exception {
        return new JSONObject().put("response", response);
    }

    private static String secret(String appKey) {
        JSONObject app = data.optJSONObject("apps").optJSONObject(appKey == null ? "" : appKey);
        return app == null ? null : app.optString("secretKey");
    }

    // ---- encoding

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : buf.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** Undoes ZubronHelper.getJSONObjectEncoded: URL-decodes every string, and its \" escaping of quotes. */
    private static Object decode(Object value) throws Exception {
        if (value == null) {
            return new JSONObject();
        } else if (value instanceof String) {
            String s = URLDecoder.decode((String) value, "UTF-8");
            return s.contains("\"") ? s.replace("\\\"", "\"") : s;
        } else if (value instanceof JSONObject) {
            JSONObject in = (JSONObject) value;
            JSONObject out = new JSONObject();
            for (Iterator<String> it = in.keys(); it.hasNext(); ) {
                String key = it.next();
                out.put(key, decode(in.get(key)));
            }
            return out;
        } else if (value instanceof JSONArray) {
            JSONArray in = (JSONArray) value;
            JSONArray out = new JSONArray();
            for (int i = 0; i < in.length(); i++) {
                out.put(decode(in.get(i)));
            }
            return out;
        }
        return value;
    }

    /** AESEncryption.encrypt reversed: AES/CBC/PKCS5Padding, key = secret's UTF-8 bytes, zero IV, hex text. */
    private static String decrypt(String hex, String secret) {
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret.getBytes("UTF-8"), "AES"), new IvParameterSpec(new byte[16]));
            return new String(cipher.doFinal(bytes), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static String stripMillis(String id) {
        return id == null || id.lastIndexOf('_') < 0 ? id : id.substring(0, id.lastIndexOf('_'));
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
