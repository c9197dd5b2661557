package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's part for chat with employees, push messages, notifications: the chat API under
 * PushMessage/api (contacts, threads and messages with their read state, per party: a dealer is
 * "<id>@dealer", an employee "<id>@employee"), the pushes it records for a dealer's registered
 * device tokens, notices with a document to download, and the DR_LME_DETAILS report. Employees
 * (seed chat.json) have no app token: they sign in with username and password in the request.
 */
final class Chat {
    private final Db db;
    private final JsonObject seed;

    private Chat(Db db) {
        this.db = db;
        this.seed = db.seed("chat").getAsJsonObject();
        if (db.coll("chatThreads").size() == 0 && db.coll("chatMessages").size() == 0) {
            for (JsonElement t : seed.getAsJsonArray("threads")) {
                JsonObject th = t.deepCopy().getAsJsonObject();
                th.add("deletedFor", new JsonArray());
                db.coll("chatThreads").add(th.get("id").getAsString(), th);
            }
            for (JsonElement m : seed.getAsJsonArray("messages")) {
                JsonObject msg = m.deepCopy().getAsJsonObject();
                msg.addProperty("messageType", "Text");
                msg.addProperty("hiddenMessage", "");
                db.coll("chatMessages").add(msg.get("id").getAsString(), msg);
                touch(thread(msg.get("chatThreadId").getAsString()), msg.get("messageDate").getAsLong());
            }
        }
    }

    static void install(Db db, Feed feed, Api api) {
        Chat c = new Chat(db);
        api.chatSignIn = c::signIn;
        api.chatCalls.put("getContacts", c::contacts);
        api.chatCalls.put("chatThreadsGroupByUser", c::groupByUser);
        api.chatCalls.put("chatThreads", (r, d, u) -> ok("list", c.threadsOf(party(u))));
        api.chatCalls.put("createChatThread", c::create);
        api.chatCalls.put("messages", c::messages);
        api.chatCalls.put("pushMessage", c::send);
        api.chatCalls.put("messagesRead", c::read);
        api.chatCalls.put("deleteChatThreads", c::delete);
        api.chatCalls.put("updateChatThreadStatus", c::status);
        api.chatCalls.put("sendNotice", c::notice);
        api.pages.put("notices", c::noticeFile);
        feed.reports.put("DR_LME_DETAILS", c::lme);
    }

    // ---- parties ----

    private JsonObject employees() {
        return seed.getAsJsonObject("employees");
    }

    /** An employee whose username and password match the seed, or null. */
    private String signIn(JsonObject req) {
        String name = Db.str(req, "username", "");
        JsonObject e = employees().getAsJsonObject(name);
        return e != null && Db.str(e, "password", "").equals(Db.str(req, "password", null)) ? name : null;
    }

    static String party(String user) {
        return user.endsWith("@employee") ? user : user + "@dealer";
    }

    private static boolean isEmployee(String party) {
        return party.endsWith("@employee");
    }

    private String dealerId(String party) {
        return party.endsWith("@dealer") ? db.userId(party.substring(0, party.length() - 7)) : null;
    }

    private String displayName(String party) {
        if (isEmployee(party)) return employees().has(party) ? Db.str(employees().getAsJsonObject(party), "name", party) : party;
        JsonObject u = db.user(dealerId(party));
        return u == null ? party : Db.str(u.getAsJsonObject("profile"), "customer_name", party);
    }

    // ---- contacts and threads ----

    private JsonObject contacts(JsonObject req, JsonObject d, String user) {
        JsonArray contacts = new JsonArray(), hidden = new JsonArray();
        if (isEmployee(party(user))) {
            for (String id : db.users.keySet()) contacts.add(contact(id + "@dealer", displayName(id + "@dealer"), ""));
        } else {
            for (Map.Entry<String, JsonElement> e : employees().entrySet()) {
                JsonObject emp = e.getValue().getAsJsonObject();
                (emp.has("hidden") && emp.get("hidden").getAsBoolean() ? hidden : contacts)
                        .add(contact(e.getKey(), Db.str(emp, "name", e.getKey()), emp.get("emailId").isJsonNull() ? null : emp.get("emailId").getAsString()));
            }
        }
        JsonObject out = new JsonObject();
        out.add("contacts", contacts);
        out.add("hiddenContacts", hidden);
        return ok(out);
    }

    private static JsonObject contact(String id, String name, String email) {
        JsonObject c = new JsonObject();
        c.addProperty("userId", id);
        c.addProperty("name", name);
        c.add("emailId", email == null ? com.google.gson.JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(email));
        return c;
    }

    private JsonObject thread(String id) {
        return db.coll("chatThreads").getAsJsonObject(id);
    }

    private static boolean partyOf(JsonObject t, String party) {
        return t != null && (party.equals(Db.str(t, "fromUserId", "")) || party.equals(Db.str(t, "toUserId", "")));
    }

    private static String other(JsonObject t, String party) {
        return party.equals(Db.str(t, "fromUserId", "")) ? Db.str(t, "toUserId", "") : Db.str(t, "fromUserId", "");
    }

    private static void touch(JsonObject t, long when) {
        if (!t.has("lastMessageOn") || t.get("lastMessageOn").getAsLong() < when) t.addProperty("lastMessageOn", when);
    }

    /** The thread as one party sees it: deleted for that party, and its unread count. */
    private JsonObject view(JsonObject t, String party) {
        JsonObject v = t.deepCopy();
        v.remove("deletedFor");
        v.addProperty("deleted", t.getAsJsonArray("deletedFor").contains(new com.google.gson.JsonPrimitive(party)));
        int unread = 0;
        for (JsonObject m : messagesOf(t.get("id").getAsString())) {
            if (party.equals(Db.str(m, "to", "")) && !m.get("messageRead").getAsBoolean()) unread++;
        }
        v.addProperty("unreadMessageCount", unread);
        return v;
    }

    /** The party's threads, newest message first. */
    private JsonArray threadsOf(String party) {
        List<JsonObject> mine = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : db.coll("chatThreads").entrySet()) {
            if (partyOf(e.getValue().getAsJsonObject(), party)) mine.add(view(e.getValue().getAsJsonObject(), party));
        }
        mine.sort(Comparator.comparingLong((JsonObject t) -> t.get("lastMessageOn").getAsLong()).reversed());
        JsonArray a = new JsonArray();
        mine.forEach(a::add);
        return a;
    }

    /** Threads grouped by the other party; the group of the newest thread comes first. */
    private JsonObject groupByUser(JsonObject req, JsonObject d, String user) {
        String me = party(user);
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement t : threadsOf(me)) {
            groups.computeIfAbsent(other(t.getAsJsonObject(), me), k -> new JsonArray()).add(t);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", g.getKey());
            o.add("threads", g.getValue());
            list.add(o);
        }
        return ok("groupByUser", list);
    }

    private JsonObject create(JsonObject req, JsonObject d, String user) {
        String me = party(user), to = Db.str(d, "to", "");
        JsonObject first = d.has("message") && d.get("message").isJsonObject() ? d.getAsJsonObject("message") : new JsonObject();
        String subject = Db.str(d, "subject", "").trim(), text = Db.str(first, "message", "").trim();
        if (!me.equals(Db.str(d, "from", me))) return Api.chatError("A chat can be started only in your own name.");
        boolean known = isEmployee(me) ? dealerId(to) != null
                : employees().has(to) && !(employees().getAsJsonObject(to).has("hidden") && employees().getAsJsonObject(to).get("hidden").getAsBoolean());
        if (!known) return Api.chatError("You can't chat with " + to + ".");
        if (subject.isEmpty()) return Api.chatError("Please enter a subject.");
        if (text.isEmpty()) return Api.chatError("Please type a message.");
        int id = db.next("chatThread");
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("subject", subject);
        t.addProperty("fromUserId", me);
        t.addProperty("toUserId", to);
        t.addProperty("status", "Open");
        t.addProperty("spaNo", Db.str(d, "spaNo", ""));
        t.addProperty("spaExpiry", Db.str(d, "spaExpiry", ""));
        t.addProperty("lmeNote", "");
        t.add("deletedFor", new JsonArray());
        db.coll("chatThreads").add(String.valueOf(id), t);
        JsonObject m = store(t, me, text);
        JsonObject key = new JsonObject(), msg = new JsonObject();
        key.addProperty("chatThreadId", id);
        key.addProperty("messageId", m.get("id").getAsInt());
        for (String k : new String[]{"subject", "spaNo", "spaExpiry", "lmeNote"}) key.add(k, t.get(k));
        key.addProperty("from", me);
        key.addProperty("to", to);
        msg.addProperty("chatThread", id);
        msg.addProperty("from", me);
        msg.addProperty("to", to);
        msg.addProperty("message", text);
        msg.addProperty("fromDisplayName", displayName(me));
        key.add("message", msg);
        push(to, "NEW_THREAD", displayName(me) + ": " + subject, text, key);
        db.save();
        JsonObject out = new JsonObject();
        out.addProperty("chatThreadId", id);
        return ok(out);
    }

    /** Stores a message from one party of the thread to the other. */
    private JsonObject store(JsonObject t, String from, String text) {
        long now = System.currentTimeMillis();
        JsonObject m = new JsonObject();
        m.addProperty("id", db.next("chatMessage"));
        m.add("chatThreadId", t.get("id"));
        m.addProperty("from", from);
        m.addProperty("to", other(t, from));
        m.addProperty("message", text);
        m.addProperty("messageType", "Text");
        m.addProperty("messageDate", now);
        m.addProperty("messageRead", false);
        m.addProperty("hiddenMessage", "");
        db.coll("chatMessages").add(m.get("id").getAsString(), m);
        touch(t, now);
        t.add("deletedFor", new JsonArray());
        return m;
    }

    private List<JsonObject> messagesOf(String threadId) {
        List<JsonObject> l = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : db.coll("chatMessages").entrySet()) {
            if (threadId.equals(e.getValue().getAsJsonObject().get("chatThreadId").getAsString())) l.add(e.getValue().getAsJsonObject());
        }
        l.sort(Comparator.comparingLong((JsonObject m) -> m.get("messageDate").getAsLong()).thenComparingInt(m -> m.get("id").getAsInt()));
        return l;
    }

    private JsonObject messages(JsonObject req, JsonObject d, String user) {
        JsonObject t = thread(Db.str(d, "chatThreadId", ""));
        if (!partyOf(t, party(user))) return Api.chatError("This chat thread is not yours.");
        JsonArray list = new JsonArray();
        messagesOf(t.get("id").getAsString()).forEach(list::add);
        return ok("list", list);
    }

    private JsonObject send(JsonObject req, JsonObject d, String user) {
        String me = party(user), text = Db.str(d, "message", "").trim();
        JsonObject t = thread(Db.str(d, "chatThread", ""));
        if (!partyOf(t, me) || !me.equals(Db.str(d, "from", me))) return Api.chatError("This chat thread is not yours.");
        if ("Close".equalsIgnoreCase(Db.str(t, "status", ""))) return Api.chatError("This chat thread has been closed.");
        if (text.isEmpty()) return Api.chatError("Please type a message.");
        JsonObject m = store(t, me, text);
        JsonObject key = new JsonObject();
        key.add("chatThread", t.get("id"));
        key.add("messageId", m.get("id"));
        key.addProperty("from", me);
        key.add("to", m.get("to"));
        key.addProperty("message", text);
        key.addProperty("messageType", "Text");
        key.addProperty("fromDisplayName", displayName(me));
        push(m.get("to").getAsString(), "NEW_MESSAGE", displayName(me) + ": " + Db.str(t, "subject", ""), text, key);
        db.save();
        JsonObject out = new JsonObject();
        out.add("messageId", m.get("id"));
        return ok(out);
    }

    /** Marks the given messages of the thread read, those addressed to the caller only. */
    private JsonObject read(JsonObject req, JsonObject d, String user) {
        String me = party(user);
        JsonObject t = thread(Db.str(d, "chatThreadId", ""));
        if (!partyOf(t, me)) return Api.chatError("This chat thread is not yours.");
        JsonArray ids = d.has("messageIds") && d.get("messageIds").isJsonArray() ? d.getAsJsonArray("messageIds") : new JsonArray();
        JsonArray updated = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject m = db.coll("chatMessages").getAsJsonObject(id.getAsString());
            if (m != null && m.get("chatThreadId").getAsString().equals(t.get("id").getAsString()) && me.equals(Db.str(m, "to", ""))) {
                m.addProperty("messageRead", true);
                updated.add(m.get("id"));
            }
        }
        db.save();
        return ok("updated", updated);
    }

    /** Hides the threads for the caller; a later message shows them again. */
    private JsonObject delete(JsonObject req, JsonObject d, String user) {
        String me = party(user);
        JsonArray ids = d.has("chatThreads") && d.get("chatThreads").isJsonArray() ? d.getAsJsonArray("chatThreads") : new JsonArray();
        JsonArray deleted = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject t = thread(id.getAsString());
            if (!partyOf(t, me)) continue;
            if (!t.getAsJsonArray("deletedFor").contains(new com.google.gson.JsonPrimitive(me))) t.getAsJsonArray("deletedFor").add(me);
            deleted.add(t.get("id"));
        }
        if (deleted.size() == 0) return Api.chatError("No chat thread was deleted.");
        db.save();
        return ok("deleted", deleted);
    }

    /** The employee's side sets a thread's status (Accept, Accept-Talk, Close); the dealer gets a push. */
    private JsonObject status(JsonObject req, JsonObject d, String user) {
        String me = party(user), status = Db.str(d, "status", "");
        JsonObject t = thread(Db.str(d, "chatThreadId", ""));
        if (!isEmployee(me) || !partyOf(t, me)) return Api.chatError("This chat thread is not yours.");
        if (!List.of("Open", "Accept", "Accept-Talk", "Close").contains(status)) return Api.chatError("Unknown status " + status + ".");
        t.addProperty("status", status);
        JsonObject key = new JsonObject();
        key.add("chatThreadId", t.get("id"));
        key.addProperty("status", status);
        key.addProperty("closingMessage", Db.str(d, "closingMessage", ""));
        push(other(t, me), "CHAT_THREAD_STATUS_UPDATE", displayName(me) + ": " + Db.str(t, "subject", ""), "Status " + status, key);
        db.save();
        return ok("status", new com.google.gson.JsonPrimitive(status));
    }

    // ---- pushes and notices ----

    /**
     * Records a push for each device token the dealer registered: the data map of the message,
     * whose DATA is the JSON text the app reads. Chat pushes carry OPERATION "8".
     */
    private void push(String to, String callName, String title, String text, JsonObject key) {
        JsonObject data = new JsonObject();
        data.addProperty("OPERATION", "8");
        data.addProperty("NOTIFY_CALLNAME", callName);
        data.addProperty("NOTIFY_CONTENT_TITLE", title);
        data.addProperty("NOTIFY_CONTENT_MSG", text);
        data.add("NOTIFY_MESSAGE_KEY", key);
        record(dealerId(to), data);
    }

    private void record(String dealer, JsonObject data) {
        JsonObject devices = dealer == null ? null : db.coll("devices").getAsJsonObject(dealer);
        if (devices == null) return;
        for (Map.Entry<String, JsonElement> dev : devices.entrySet()) {
            JsonObject p = new JsonObject(), map = new JsonObject();
            map.addProperty("DATA", data.toString());
            p.addProperty("token", Db.str(dev.getValue().getAsJsonObject(), "DEVICE_REGISTER_ID", ""));
            p.addProperty("user", dealer);
            p.add("data", map);
            p.addProperty("sentOn", System.currentTimeMillis());
            db.coll("pushes").add(String.valueOf(db.next("push")), p);
        }
    }

    /** An employee sends a notice with a document to a dealer (to "<id>@dealer") or to all ("all"). */
    private JsonObject notice(JsonObject req, JsonObject d, String user) {
        String title = Db.str(d, "title", "").trim(), text = Db.str(d, "message", "").trim(), to = Db.str(d, "to", "");
        if (!isEmployee(party(user))) return Api.chatError("Only employees send notices.");
        if (title.isEmpty() || text.isEmpty()) return Api.chatError("A notice needs a title and a message.");
        List<String> dealers = new ArrayList<>();
        if ("all".equals(to)) dealers.addAll(db.users.keySet());
        else if (dealerId(to) != null) dealers.add(dealerId(to));
        else return Api.chatError("Unknown dealer " + to + ".");
        int id = db.next("notice");
        JsonObject n = new JsonObject(), data = new JsonObject(), extra = new JsonObject();
        n.addProperty("title", title);
        n.addProperty("message", text);
        n.addProperty("from", displayName(party(user)));
        n.addProperty("sentOn", LocalDate.now().toString());
        db.coll("notices").add(String.valueOf(id), n);
        data.addProperty("NOTIFY_CONTENT_TITLE", title);
        data.addProperty("NOTIFY_CONTENT_MSG", text);
        extra.addProperty("CONTENT_DOWNLOAD_URL", "/notices/Notice-" + id + ".txt");
        data.add("NOTIFY_EXTRA_INFO", extra);
        for (String dealer : dealers) record(dealer, data);
        db.save();
        JsonObject out = new JsonObject();
        out.addProperty("noticeId", id);
        return ok(out);
    }

    /** GET …/notices/Notice-<id>.txt: the notice as a text document. */
    private Object noticeFile(String path, String query) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        JsonObject n = name.matches("Notice-\\d+\\.txt") ? db.coll("notices").getAsJsonObject(name.replaceAll("\\D", "")) : null;
        if (n == null) return new Api.Raw(404, "text/plain; charset=utf-8", ("No notice " + name).getBytes(StandardCharsets.UTF_8));
        String doc = Db.str(n, "title", "") + "\r\n" + Db.str(n, "from", "") + ", " + Db.str(n, "sentOn", "") + "\r\n\r\n" + Db.str(n, "message", "") + "\r\n";
        return new Api.Raw(200, "text/plain; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
    }

    // ---- DR_LME_DETAILS: the latest metal rates published up to today ----

    private Object lme(Feed.Ctx c) throws Feed.Fail {
        JsonObject best = null;
        String today = LocalDate.now().toString();
        for (JsonElement e : seed.getAsJsonArray("lme")) {
            String date = Db.str(e.getAsJsonObject(), "date", "");
            if (date.compareTo(today) <= 0 && (best == null || date.compareTo(Db.str(best, "date", "")) > 0)) best = e.getAsJsonObject();
        }
        if (best == null) throw new Feed.Fail(1, 2, "No LME rates are published yet.");
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("LME_COPPER", Db.str(best, "copper", ""));
        header.put("LME_ALUMINIUM", Db.str(best, "aluminium", ""));
        header.put("LME_DOLLAR_RATE", Db.str(best, "dollar", ""));
        header.put("LAST_UPDATE_DATE", LocalDate.parse(Db.str(best, "date", "")).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        header.put("SPA_VALIDITY", String.valueOf(seed.get("spaValidityDays").getAsInt()));
        return Meta.reportResponse("DR_LME_DETAILS", "", header, new ArrayList<>());
    }

    // ---- replies ----

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(key, value);
        return ok(data);
    }

    private static JsonObject ok(JsonObject responseData) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.add("responseData", responseData);
        o.add("errorData", new JsonObject());
        return o;
    }
}
