package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The plain-JSON side: the /jsonservice opcode API ({opcode, authToken, data} in, flat
 * {status, message, ...} out), the chat API under PushMessage/api ({requestId, authToken, username,
 * requestData} in, {status, responseData, errorData} out), /xmwfileupload and plain GETs.
 * Handlers sit in tables by opcode and by chat call name, so later parts add a line each.
 */
final class Api {
    /** A reply that is not JSON (a file) or has its own HTTP code. */
    static final class Raw {
        final int code;
        final String type;
        final byte[] body;

        Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    interface Op {
        JsonObject run(JsonObject req, JsonObject data, String user);
    }

    /** A plain GET page: the path and raw query in, a Raw (or JSON) out. */
    interface Page {
        Object run(String path, String query);
    }

    final Db db;
    final Feed feed;
    final Map<String, Op> opcodes = new HashMap<>();
    final Map<String, Op> chatCalls = new HashMap<>();
    /** GET pages by the path's last segment, or by its folder (the segment before a file name). */
    final Map<String, Page> pages = new HashMap<>();
    /** Signs in a chat party that has no app token (the employees' side of the chat), or null. */
    java.util.function.Function<JsonObject, String> chatSignIn;

    Api(Db db, Feed feed) {
        this.db = db;
        this.feed = feed;
    }

    // ---- /jsonservice ----

    JsonObject opcode(JsonObject req) {
        String op = Db.str(req, "opcode", "");
        JsonObject data = req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
        Op h = opcodes.get(op);
        if (h == null) return status("ERROR", op.isEmpty() ? "The request names no opcode." : "This server does not handle the opcode " + op + ".");
        return h.run(req, data, tokenUser(Db.str(req, "authToken", "")));
    }

    static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    // ---- chat (PushMessage/api/<call>) ----

    JsonObject chat(String call, JsonObject req) {
        Op h = chatCalls.get(call);
        String user = tokenUser(Db.str(req, "authToken", ""));
        if (user == null && chatSignIn != null) user = chatSignIn.apply(req);
        JsonObject data = req.has("requestData") && req.get("requestData").isJsonObject() ? req.getAsJsonObject("requestData") : new JsonObject();
        if (h == null) return chatError("This server does not handle the chat call " + call + ".");
        if (user == null) return chatError("Your session has ended. Please log in again.");
        return h.run(req, data, user);
    }

    static JsonObject chatError(String message) {
        JsonObject o = new JsonObject(), err = new JsonObject();
        o.addProperty("status", false);
        o.add("responseData", new JsonObject());
        err.addProperty("displayMessage", message);
        o.add("errorData", err);
        return o;
    }

    // ---- /xmwfileupload: multipart parts image_file (the file), formId, authToken ----

    JsonObject upload(byte[] body, String contentType) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return status("failed", "The upload is not multipart/form-data.");
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        Map<String, byte[]> parts = new HashMap<>();
        String fileName = "upload.bin";
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fn.find()) fileName = fn.group(1);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        byte[] file = parts.get("image_file");
        String user = tokenUser(parts.containsKey("authToken") ? new String(parts.get("authToken"), StandardCharsets.UTF_8).trim() : "");
        if (file == null || file.length == 0) return status("failed", "No file was sent.");
        if (user == null) return status("failed", "Your session has ended. Please log in again.");
        String ref = String.valueOf(db.next("upload"));
        File dir = new File(db.dir, "uploads");
        dir.mkdirs();
        String stored = ref + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        try {
            Files.write(new File(dir, stored).toPath(), file);
        } catch (IOException e) {
            return status("failed", "The file could not be stored: " + e.getMessage());
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("user", user);
        rec.addProperty("formId", parts.containsKey("formId") ? new String(parts.get("formId"), StandardCharsets.UTF_8).trim() : "");
        rec.addProperty("file", "uploads/" + stored);
        rec.addProperty("size", file.length);
        db.coll("uploads").add(ref, rec);
        db.save();
        JsonObject o = status("SUCCESS", "The file " + fileName + " (" + file.length + " bytes) is uploaded.");
        JsonArray list = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("ufmrefid", ref);
        list.add(item);
        o.add("xmwuploadfilemaster", list);
        return o;
    }

    // ---- plain GETs (downloads); later parts add paths ----

    Object get(String path, String query) {
        String[] seg = path.split("/");
        Page p = pages.get(seg[seg.length - 1]);
        if (p == null && seg.length > 1) p = pages.get(seg[seg.length - 2]);
        if (p != null) return p.run(path, query);
        return new Raw(404, "text/plain; charset=utf-8", ("Nothing is served at " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** The decoded parameters of a raw query string. */
    static Map<String, String> params(String query) {
        Map<String, String> q = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---- auth token (JWT, HS256, signed with settings.jwtSecret) ----

    static String token(Db db, String user) {
        long now = System.currentTimeMillis() / 1000;
        String head = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}");
        String body = b64("{\"sub\":\"" + user + "\",\"iat\":" + now + ",\"exp\":" + (now + db.setting("tokenHours", 12) * 3600L) + "}");
        return head + "." + body + "." + sign(db, head + "." + body);
    }

    /** The user a valid, unexpired token names, or null. */
    String tokenUser(String token) {
        String[] p = token == null ? new String[0] : token.split("\\.");
        if (p.length != 3 || !sign(db, p[0] + "." + p[1]).equals(p[2])) return null;
        try {
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) return null;
            return db.userId(claims.get("sub").getAsString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String sign(Db db, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(db.setting("jwtSecret", "stub").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
