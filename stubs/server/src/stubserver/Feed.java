package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Wire.Bean;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The envelope calls of /feed, /productsearch and the push-registration path. Request and reply
 * are a JSONNetworkRequestData (structure 0): CALL_NAME (echoed), DSERVICE_ID (the session id;
 * a login replaces the device id the app sends first), REQUEST_DATA / RESPONSE_DATA (tagged beans),
 * STATUS SUCCESS|FAIL and, on FAIL, MESSAGE "ERROR_TYPE:n$ERROR_SUB_TYPE:m$ERROR_MSG:text".
 * Handlers sit in tables: by call name, and for FOR_REPORT / FOR_SUBMIT / FOR_SEARCH by the
 * DotFormPost's ADAPTER_ID or DOC_ID, so later parts add a line each.
 */
final class Feed {
    /** The exact text the app takes as an expired session (type 3, sub-type 3). */
    static final String SESSION_EXPIRED = "ERROR_TYPE:3$ERROR_SUB_TYPE:3$ERROR_MSG:Your Session expired , Please Login Again!";

    /** A call's context: the request and who sent it. */
    static final class Ctx {
        String call, session, newSession, user;
        Object req;
        Bean post;
        Map<String, Object> data = new LinkedHashMap<>();

        String p(String key) {
            Object v = data.get(key);
            return v == null ? "" : String.valueOf(v).trim();
        }

        String doc(String key) {
            return post == null ? "" : String.valueOf(post.f.getOrDefault(key, ""));
        }
    }

    interface Call {
        Object run(Ctx c) throws Fail;
    }

    /** A FAIL reply; type 3 is reserved for session errors, which make the app log out. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int type, sub;

        Fail(int type, int sub, String msg) {
            super(msg);
            this.type = type;
            this.sub = sub;
        }
    }

    private static final class Session {
        final String user;
        long seen = System.currentTimeMillis();

        Session(String user) { this.user = user; }
    }

    final Db db;
    final Meta meta;
    final Map<String, Call> calls = new HashMap<>();
    final Map<String, Call> reports = new HashMap<>();
    final Map<String, Call> submits = new HashMap<>();
    final Map<String, Call> searches = new HashMap<>();
    /** The base URL the current request came in on (http://host:port/pcdealer), for links in replies. */
    String base = "";
    /** Calls answered without a live session. */
    final Set<String> open = Set.of("FOR_LOGIN", "FOR_LOGOUT", "FOR_SEARCH_IGNORE_SESSION", "FOR_NOTIFY_DEVICE_REGISTER");
    private final Map<String, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Feed(Db db) {
        this.db = db;
        this.meta = new Meta(db);
        calls.put("FOR_LOGIN", this::login);
        calls.put("FOR_CHANGE_PASSWORD", this::changePassword);
        calls.put("FOR_LOGOUT", this::logout);
        calls.put("FOR_NOTIFY_DEVICE_REGISTER", this::registerDevice);
        calls.put("FOR_REPORT", c -> byKey(reports, c, "FOR_REPORT", "report"));
        calls.put("FOR_SUBMIT", c -> byKey(submits, c, "FOR_SUBMIT", "submission"));
        calls.put("FOR_SEARCH", this::search);
        calls.put("FOR_SEARCH_IGNORE_SESSION", this::search);
        reports.put("DOT_REPORT_MYDETAIL", c -> meta.myDetail(c.user));
    }

    // ---- envelope ----

    JsonElement handle(JsonObject body, String endpoint) {
        Object env = Wire.decode(body);
        if (!(env instanceof Bean) || ((Bean) env).id != 0) {
            return envelope("", "", "FAIL", msg(1, 1, "The request to /" + endpoint + " is not an envelope of the app's protocol"), null);
        }
        Bean in = (Bean) env;
        Ctx c = new Ctx();
        c.call = String.valueOf(in.f.getOrDefault("CALL_NAME", ""));
        c.session = String.valueOf(in.f.getOrDefault("DSERVICE_ID", ""));
        c.req = in.get("REQUEST_DATA");
        if (c.req instanceof Bean && ((Bean) c.req).id == 4) {
            c.post = (Bean) c.req;
            c.data = c.post.map("POST_DATA");
        } else if (c.req instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) c.req;
            c.data = m;
        }
        c.user = sessionUser(c.session);
        try {
            Call h = calls.get(c.call);
            if (h == null) throw new Fail(1, 1, "This server does not handle the call " + c.call + ".");
            if (c.user == null && !open.contains(c.call)) return envelope(c.call, c.session, "FAIL", SESSION_EXPIRED, null);
            noteMaxDocNo(c);
            Object data = h.run(c);
            return envelope(c.call, c.newSession != null ? c.newSession : c.session, "SUCCESS", null, data);
        } catch (Fail f) {
            return envelope(c.call, c.session, "FAIL", msg(f.type, f.sub, f.getMessage()), null);
        }
    }

    static JsonElement envelope(String call, String session, String status, String message, Object data) {
        return Wire.encode(new Bean(0).put("DSERVICE_ID", session).put("CALL_NAME", call)
                .put("RESPONSE_DATA", data).put("STATUS", status).put("MESSAGE", message));
    }

    static String msg(int type, int sub, String text) {
        return "ERROR_TYPE:" + type + "$ERROR_SUB_TYPE:" + sub + "$ERROR_MSG:" + text.replace('$', ' ');
    }

    // ---- sessions ----

    private String sessionUser(String sid) {
        Session s = sessions.get(sid);
        if (s == null) return null;
        long now = System.currentTimeMillis();
        if (now - s.seen > db.setting("sessionIdleMinutes", 120) * 60_000L) {
            sessions.remove(sid);
            return null;
        }
        s.seen = now;
        return s.user;
    }

    private String newSession(String user) {
        String sid = "XMW" + Long.toHexString(random.nextLong() & Long.MAX_VALUE).toUpperCase();
        sessions.put(sid, new Session(user));
        return sid;
    }

    private void endSessions(String user) {
        sessions.values().removeIf(s -> s.user.equals(user));
    }

    /** Keeps the highest document number a user's posts carried; login hands it back as MAX_DOC_NO. */
    private void noteMaxDocNo(Ctx c) {
        if (c.user == null || c.post == null || !(c.post.get("MAX_DOC_NO") instanceof Integer)) return;
        int n = (Integer) c.post.get("MAX_DOC_NO");
        JsonObject m = db.coll("maxDocNo");
        if (!m.has(c.user) || m.get(c.user).getAsInt() < n) {
            m.addProperty(c.user, n);
            db.save();
        }
    }

    // ---- calls ----

    private Object login(Ctx c) throws Fail {
        if (!(c.req instanceof Bean) || ((Bean) c.req).id != 1) throw new Fail(1, 1, "The login request carries no ClientUserLogin.");
        Bean l = (Bean) c.req;
        String id = db.userId(l.str("USER_NAME"));
        String module = db.setting("moduleId", "xmwpcdealer");
        if (!module.equals(l.str("MODULE_ID"))) return loginFailed("This app (module " + l.str("MODULE_ID") + ") is not served here.");
        if (id == null || !db.userField(id, "password").equals(l.str("PASSWORD"))) {
            return loginFailed("Invalid Registry ID or Password. Please try again.");
        }
        c.user = id;
        c.newSession = newSession(id);
        return meta.loginResponse(id, Api.token(db, id));
    }

    private static Bean loginFailed(String why) {
        return new Bean(2).put("USER_LOGIN_STATUS", "0").put("USER_LOGIN_MSG", why).put("PASS_STATE", "0").put("MAX_DOC_NO", 0);
    }

    /** DOT_FORM_1: OLD_PASSWORD must match; NEW_PASSWORD (= CONFIRM_PASSWORD) is stored and the user logs in again. */
    private Object changePassword(Ctx c) {
        String old = c.p("OLD_PASSWORD"), neu = c.p("NEW_PASSWORD");
        int min = db.setting("minPasswordLength", 6);
        String error = null;
        if (!db.userField(c.user, "password").equals(old)) error = "The old password is not correct.";
        else if (neu.length() < min) error = "The new password must have at least " + min + " characters.";
        else if (!neu.equals(c.p("CONFIRM_PASSWORD"))) error = "The new password and its confirmation differ.";
        else if (neu.equals(old)) error = "The new password must differ from the old one.";
        if (error != null) return docResponse("0", "", error, null);
        db.setUserField(c.user, "password", neu);
        db.setUserField(c.user, "passState", "0");
        endSessions(c.user);
        return docResponse("1", "", "Your password has been changed. Please log in with the new password.", null);
    }

    /** Ends the session; with FOR_NOTIFY_DEVICE_DEREGISTER "1" it also drops the user's device tokens for APP_ID. */
    private Object logout(Ctx c) {
        if (c.user == null) return docResponse("S", "", "Your session had already ended. You are logged out.", null);
        int dropped = 0;
        if ("1".equals(c.p("FOR_NOTIFY_DEVICE_DEREGISTER")) && db.coll("devices").has(c.user)) {
            JsonObject mine = db.coll("devices").getAsJsonObject(c.user);
            for (String k : new ArrayList<>(mine.keySet())) {
                if (c.p("APP_ID").isEmpty() || c.p("APP_ID").equals(Db.str(mine.getAsJsonObject(k), "APP_ID", ""))) {
                    mine.remove(k);
                    dropped++;
                }
            }
            db.save();
        }
        sessions.remove(c.session);
        return docResponse("S", "", "You have been logged out" + (dropped > 0 ? " and this device gets no more notifications." : "."), null);
    }

    /** Stores the device's push token (NotificationDeviceRegister, structure 300) for its user, one entry per IMEI. */
    private Object registerDevice(Ctx c) throws Fail {
        if (!(c.req instanceof Bean) || ((Bean) c.req).id != 300) throw new Fail(1, 1, "The request carries no NotificationDeviceRegister.");
        Bean r = (Bean) c.req;
        String id = db.userId(r.str("USER_ID"));
        if (id == null) throw new Fail(1, 2, "Unknown user " + r.str("USER_ID") + ".");
        String token = r.str("DEVICE_REGISTER_ID");
        if (token == null || token.isEmpty()) throw new Fail(1, 2, "The device token is missing.");
        JsonObject devices = db.coll("devices");
        if (!devices.has(id)) devices.add(id, new JsonObject());
        JsonObject d = new JsonObject();
        for (String k : new String[]{"DEVICE_REGISTER_ID", "DEVICE_PORT", "APP_ID", "MODULE_ID", "IMEI", "OS"}) d.addProperty(k, r.str(k));
        d.addProperty("REGISTERED_ON", System.currentTimeMillis());
        String key = r.str("IMEI") == null || r.str("IMEI").isEmpty() ? token : r.str("IMEI");
        boolean known = devices.getAsJsonObject(id).has(key);
        devices.getAsJsonObject(id).add(key, d);
        db.save();
        return docResponse("1", "", known ? "The device registration was renewed." : "The device is registered for notifications.", null);
    }

    /** FOR_REPORT / FOR_SUBMIT: the handler of the post's ADAPTER_ID (or DOC_ID). */
    private Object byKey(Map<String, Call> table, Ctx c, String call, String what) throws Fail {
        Call h = table.get(c.doc("ADAPTER_ID"));
        if (h == null) h = table.get(c.doc("DOC_ID"));
        if (h == null) throw new Fail(1, 2, "The " + what + " " + c.doc("ADAPTER_ID") + " is not available on this server.");
        return h.run(c);
    }

    /**
     * FOR_SEARCH(_IGNORE_SESSION): the handler of DOC_ID, or else rows [code, label] of the master
     * data list named DOC_ID, filtered by SEARCH_TEXT on the code (SBC) or the label (other SEARCH_BY).
     */
    private Object search(Ctx c) throws Fail {
        if (c.user == null) c.user = db.userId(c.p("USERNAME"));
        Call h = searches.get(c.doc("DOC_ID"));
        if (h != null) return h.run(c);
        Object list = c.user == null ? null : meta.masterData(c.user).get(c.doc("DOC_ID"));
        if (!(list instanceof Map)) throw new Fail(1, 2, "The search " + c.doc("DOC_ID") + " is not available on this server.");
        String text = c.p("SEARCH_TEXT").toLowerCase();
        boolean byCode = c.p("SEARCH_BY").isEmpty() || "SBC".equals(c.p("SEARCH_BY"));
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<?, ?> en : ((Map<?, ?>) list).entrySet()) {
            String code = String.valueOf(en.getKey()), label = String.valueOf(en.getValue());
            if ((byCode ? code : label).toLowerCase().contains(text)) rows.add(List.of(code, label));
        }
        return searchResponse(rows, List.of("CODE:Code", "NAME:Name"), "CODE", List.of("NAME"));
    }

    // ---- reply beans ----

    /** A DocPostResponse (6); SUBMIT_STATUS "1"/"S" is success to the app. */
    static Bean docResponse(String status, String tracker, String message, Map<String, Object> data) {
        return new Bean(6).put("TRACKER_NO", tracker).put("SUBMIT_MESSAGE", message).put("SUBMIT_STATUS", status)
                .put("SUBMIT_RESPONSE_DATA", data == null ? new LinkedHashMap<>() : data);
    }

    /** A SearchResponse (9): header "NAME:Caption" list, submit column, display columns, rows. */
    static Bean searchResponse(List<Object> rows, List<String> header, String submit, List<String> display) {
        return new Bean(9).put("SEARCH_MESSAGE", rows.isEmpty() ? "No records found." : rows.size() + " records found.")
                .put("SEARCH_HEADER_DETAIL", new ArrayList<Object>(header)).put("SEARCH_DATA_FOR_SUBMIT", submit)
                .put("SEARCH_DATA_FOR_DISPLAY", new ArrayList<Object>(display)).put("SEARCH_RECORD", rows);
    }
}
