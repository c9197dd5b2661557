package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;

/**
 * The server's part for sign up, terms and conditions, forgot password, sub-user management: its handlers, added to the tables of Feed and Api.
 * Seeds (accounts.json): the registry of dealers known to the business that have no login yet, the
 * terms versions per language, the roles a sub-user can get and the seeded sub-users. Stored
 * state: otp (codes issued, one per registry id), termsAccepted, resetRequests, subUsers (by ref id)
 * and the users collection of Db (a signed-up dealer's password).
 */
final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Db db;
    private final Api api;
    private final JsonObject seed;

    private Accounts(Db db, Api api) {
        this.db = db;
        this.api = api;
        this.seed = db.seed("accounts").getAsJsonObject();
    }

    static void install(Db db, Feed feed, Api api) {
        Accounts a = new Accounts(db, api);
        // A dealer of the registry who set a password earlier logs in like the users of users.json.
        for (String id : a.registry().keySet()) {
            if (!a.passwordOf(id).isEmpty()) db.users.add(id, a.registry().get(id).deepCopy());
        }
        api.opcodes.put("userexist", (r, d, u) -> a.userExist(d));
        api.opcodes.put("genertedotp", (r, d, u) -> a.generateOtp(d));
        api.opcodes.put("verifyotp", (r, d, u) -> a.verifyOtp(d));
        api.opcodes.put("setpassword", (r, d, u) -> a.setPassword(d));
        api.opcodes.put("termsandcondition", (r, d, u) -> a.terms());
        api.opcodes.put("acceptterms", (r, d, u) -> a.acceptTerms(d));
        api.opcodes.put("queryaccount_forgetpassword", (r, d, u) -> a.forgotPassword(d));
        api.opcodes.put("dealerverification", (r, d, u) -> a.dealer(u, () -> a.verifyDealer(u, d)));
        api.opcodes.put("subuserlist", (r, d, u) -> a.dealer(u, () -> a.subUserList(u)));
        api.opcodes.put("generatesubuserreg", (r, d, u) -> a.dealer(u, () -> a.nextSubUserId(u)));
        api.opcodes.put("subuser", (r, d, u) -> a.dealer(u, () -> a.createSubUser(u, d)));
        api.opcodes.put("selectrole", (r, d, u) -> a.dealer(u, a::roles));
        api.opcodes.put("selectedrolelist", (r, d, u) -> a.dealer(u, () -> a.setRoles(u, r)));
        api.opcodes.put("updatesubuserrolelist", (r, d, u) -> a.dealer(u, () -> a.setRoles(u, r)));
        api.opcodes.put("getsubuserselectedrolelist", (r, d, u) -> a.dealer(u, () -> a.selectedRoles(u, d)));
        api.opcodes.put("updatesubuser", (r, d, u) -> a.dealer(u, () -> a.updateSubUser(u, d)));
        api.opcodes.put("removesubuser", (r, d, u) -> a.dealer(u, () -> a.removeSubUser(u, d)));
        api.pages.put("termsandconditions", (path, query) -> a.termsPage(query));
    }

    // ---- sign up ----

    private JsonObject registry() {
        return seed.getAsJsonObject("registry");
    }

    /** The registry id as the data spells it: a dealer with a login or one of the registry, else null. */
    private String known(String typed) {
        String id = db.userId(typed);
        if (id != null || typed == null) return id;
        for (String r : registry().keySet()) if (r.equalsIgnoreCase(typed.trim())) return r;
        return null;
    }

    private String passwordOf(String id) {
        return db.userField(id, "password");
    }

    private JsonObject profileOf(String id) {
        JsonObject u = db.user(id) != null ? db.user(id) : registry().getAsJsonObject(id);
        return u.getAsJsonObject("profile");
    }

    /** SUCCESS means the id already has a login, so the app stops; any other status lets it ask for an OTP. */
    private JsonObject userExist(JsonObject d) {
        String id = known(Db.str(d, "registry_id", ""));
        if (id != null && !passwordOf(id).isEmpty()) {
            return Api.status("SUCCESS", "Registry ID " + id + " already has a login. Please log in, or use Forgot Password.");
        }
        return Api.status("NOT_FOUND", id == null ? "No login exists for this registry ID." : "Registry ID " + id + " has no login yet.");
    }

    private JsonObject generateOtp(JsonObject d) {
        String typed = Db.str(d, "registry_id", "").trim();
        String id = known(typed);
        if (id == null) return Api.status("ERROR", "Registry ID " + typed + " is not registered with us. Please contact your sales officer.");
        if (!passwordOf(id).isEmpty()) return Api.status("ERROR", "Registry ID " + id + " already has a login.");
        String mobile = Db.str(profileOf(id), "mobile", "");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        JsonObject otp = new JsonObject();
        otp.addProperty("code", code);
        otp.addProperty("issued", System.currentTimeMillis());
        otp.addProperty("tries", 0);
        otp.addProperty("verified", false);
        otp.addProperty("mobile", mobile);
        db.coll("otp").add(id, otp);
        db.save();
        // No SMS gateway here: the code that would be sent is written to the log.
        System.out.println("stub server: SMS to " + mobile + ": your dealer app OTP for " + id + " is " + code);
        return Api.status("SUCCESS", "An OTP has been sent to your registered mobile number " + mask(mobile) + ".");
    }

    private JsonObject verifyOtp(JsonObject d) {
        String id = known(Db.str(d, "registry_id", ""));
        JsonObject otp = id == null ? null : db.coll("otp").getAsJsonObject(id);
        if (otp == null) return Api.status("ERROR", "No OTP was requested for this registry ID. Please request an OTP.");
        long age = System.currentTimeMillis() - otp.get("issued").getAsLong();
        if (age > intSetting("otpMinutes", 10) * 60_000L) return Api.status("ERROR", "The OTP has expired. Please request a new one.");
        if (otp.get("tries").getAsInt() >= intSetting("otpTries", 3)) return Api.status("ERROR", "Too many wrong attempts. Please request a new OTP.");
        if (!otp.get("code").getAsString().equals(Db.str(d, "pinotp", "").trim())) {
            otp.addProperty("tries", otp.get("tries").getAsInt() + 1);
            db.save();
            return Api.status("ERROR", "The OTP is not correct.");
        }
        otp.addProperty("verified", true);
        db.save();
        return Api.status("SUCCESS", "The OTP is verified. Please create your password.");
    }

    private JsonObject setPassword(JsonObject d) {
        String id = known(Db.str(d, "registry_id", ""));
        JsonObject otp = id == null ? null : db.coll("otp").getAsJsonObject(id);
        if (otp == null || !otp.get("verified").getAsBoolean()) return Api.status("ERROR", "Please verify the OTP first.");
        if (!passwordOf(id).isEmpty()) return Api.status("ERROR", "Registry ID " + id + " already has a login.");
        String error = passwordError(Db.str(d, "password", ""));
        if (error != null) return Api.status("ERROR", error);
        db.users.add(id, registry().get(id).deepCopy());
        db.coll("otp").remove(id);
        db.setUserField(id, "password", Db.str(d, "password", ""));
        return Api.status("SUCCESS", "Your password is created. Please accept the terms and conditions.");
    }

    // ---- terms and conditions ----

    /** The terms per language; each URL is a page of this server. */
    private JsonObject terms() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("terms")) {
            JsonObject t = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("displaytext", Db.str(t, "displaytext", ""));
            o.addProperty("urls", api.feed.base + "/termsandconditions?lang=" + Db.str(t, "languages_type", ""));
            o.addProperty("languages_type", Db.str(t, "languages_type", ""));
            o.addProperty("version", Db.str(t, "version", ""));
            list.add(o);
        }
        JsonObject o = Api.status("SUCCESS", list.size() + " languages");
        o.add("responseData", list);
        return o;
    }

    private JsonObject termsOf(String lang) {
        for (JsonElement e : seed.getAsJsonArray("terms")) {
            if (Db.str(e.getAsJsonObject(), "languages_type", "").equals(lang)) return e.getAsJsonObject();
        }
        return null;
    }

    private Object termsPage(String query) {
        String lang = query == null ? "" : query.replaceFirst("^.*\\blang=([^&]*).*$", "$1");
        JsonObject t = termsOf(lang);
        if (t == null) return new Api.Raw(404, "text/plain; charset=utf-8", ("No terms in language " + lang).getBytes(StandardCharsets.UTF_8));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html lang=\"" + lang + "\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(Db.str(t, "title", "")) + "</title></head><body>"
                + "<h2>" + esc(Db.str(t, "title", "")) + "</h2><ol>");
        for (JsonElement p : t.getAsJsonArray("text")) html.append("<li>").append(esc(p.getAsString())).append("</li>");
        html.append("</ol><p>Version ").append(esc(Db.str(t, "version", ""))).append("</p></body></html>");
        return new Api.Raw(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject acceptTerms(JsonObject d) {
        String id = known(Db.str(d, "registryid", ""));
        if (id == null || passwordOf(id).isEmpty()) return Api.status("ERROR", "Please sign up before accepting the terms.");
        JsonObject t = termsOf(Db.str(d, "language", ""));
        if (t == null) return Api.status("ERROR", "Please select a language of the terms.");
        if (!Db.str(t, "version", "").equals(Db.str(d, "version", ""))) return Api.status("ERROR", "The terms have changed. Please read the current version.");
        if (!"1".equals(Db.str(d, "agree", ""))) return Api.status("ERROR", "You have to agree to the terms to use the app.");
        JsonObject rec = new JsonObject();
        rec.addProperty("version", Db.str(t, "version", ""));
        rec.addProperty("language", Db.str(t, "languages_type", ""));
        rec.addProperty("acceptedOn", System.currentTimeMillis());
        db.coll("termsAccepted").add(id, rec);
        db.save();
        return Api.status("SUCCESS", "Thank you for accepting the terms and conditions (version " + rec.get("version").getAsString() + ").");
    }

    // ---- forgot password ----

    private JsonObject forgotPassword(JsonObject d) {
        String typedId = Db.str(d, "registry_id", "").trim(), number = Db.str(d, "customer_number", "").trim();
        String byId = typedId.isEmpty() ? null : known(typedId), byNumber = number.isEmpty() ? null : ownerOf(number);
        if (!typedId.isEmpty() && byId == null) return Api.status("ERROR", "No dealer is registered with registry ID " + typedId + ".");
        if (!number.isEmpty() && byNumber == null) return Api.status("ERROR", "No dealer has the customer number " + number + ".");
        if (byId != null && byNumber != null && !byId.equals(byNumber)) {
            return Api.status("ERROR", "The customer number " + number + " does not belong to registry ID " + byId + ".");
        }
        String id = byId != null ? byId : byNumber;
        if (id == null) return Api.status("ERROR", "Please enter your registry ID or customer number.");
        if (passwordOf(id).isEmpty()) return Api.status("ERROR", "Registry ID " + id + " has no login yet. Please sign up.");
        JsonObject p = profileOf(id), rec = new JsonObject();
        rec.addProperty("registry_id", id);
        rec.addProperty("customer_number", number);
        rec.addProperty("requestedOn", System.currentTimeMillis());
        db.coll("resetRequests").add(String.valueOf(db.next("resetRequest")), rec);
        db.save();
        return Api.status("SUCCESS", "Dear " + Db.str(p, "customer_name", id) + ", your password reset request is registered. The new password will be sent to "
                + mask(Db.str(p, "mobile", "")) + " and " + maskMail(Db.str(p, "email", "")) + ".");
    }

    /** The dealer (with a login or of the registry) that owns the customer account number. */
    private String ownerOf(String number) {
        for (JsonObject all : new JsonObject[]{db.users, registry()}) {
            for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                JsonObject u = e.getValue().getAsJsonObject();
                if (!u.has("accounts")) continue;
                for (JsonElement a : u.getAsJsonArray("accounts")) {
                    if (number.equals(Db.str(a.getAsJsonObject(), "number", ""))) return e.getKey();
                }
            }
        }
        return null;
    }

    // ---- sub-users (the dealer is the authToken's user) ----

    private interface Reply {
        JsonObject get();
    }

    private JsonObject dealer(String user, Reply r) {
        if (user == null) return Api.status("ERROR", "Your session has ended. Please log in again.");
        JsonObject u = db.user(user);
        if (u == null || !u.has("roles") || !u.getAsJsonObject("roles").has("SUB_USER_ADMIN")) {
            return Api.status("ERROR", "Your login may not manage sub users.");
        }
        return r.get();
    }

    private JsonObject verifyDealer(String user, JsonObject d) {
        if (!user.equalsIgnoreCase(Db.str(d, "registry_id", "").trim())) return Api.status("ERROR", "The registry ID does not match your login.");
        if (!passwordOf(user).equals(Db.str(d, "password", ""))) return Api.status("ERROR", "The password is not correct.");
        return Api.status("SUCCESS", "Verified.");
    }

    /** The stored sub-users by ref id, filled from the seed on first use. */
    private JsonObject subUsers() {
        JsonObject all = db.coll("subUsers");
        if (!db.coll("seeded").has("subUsers")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("subUsers").entrySet()) {
                for (JsonElement s : e.getValue().getAsJsonArray()) {
                    JsonObject rec = s.getAsJsonObject().deepCopy();
                    rec.addProperty("dealer", e.getKey());
                    all.add(String.valueOf(db.next("subUser")), rec);
                }
            }
            db.coll("seeded").addProperty("subUsers", true);
            db.save();
        }
        return all;
    }

    /** The dealer's sub-user with this ref id, or null. */
    private JsonObject subUser(String user, String refId) {
        JsonObject s = subUsers().getAsJsonObject(refId == null ? "" : refId.trim());
        return s != null && user.equals(Db.str(s, "dealer", "")) ? s : null;
    }

    private JsonObject subUserList(String user) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : subUsers().entrySet()) {
            JsonObject s = e.getValue().getAsJsonObject();
            if (!user.equals(Db.str(s, "dealer", ""))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("firstname", Db.str(s, "name", ""));
            o.addProperty("userid", Db.str(s, "userid", ""));
            o.addProperty("userrefid", e.getKey());
            list.add(o);
        }
        JsonObject o = Api.status("SUCCESS", list.size() == 0 ? "You have no sub users." : list.size() + " sub users");
        o.add("data", list);
        return o;
    }

    private boolean idTaken(String userId) {
        for (Map.Entry<String, JsonElement> e : subUsers().entrySet()) {
            if (userId.equalsIgnoreCase(Db.str(e.getValue().getAsJsonObject(), "userid", ""))) return true;
        }
        return known(userId) != null;
    }

    private int count(String user) {
        int n = 0;
        for (Map.Entry<String, JsonElement> e : subUsers().entrySet()) if (user.equals(Db.str(e.getValue().getAsJsonObject(), "dealer", ""))) n++;
        return n;
    }

    /** The dealer's lowest free sub-user id: the registry id, "S", a two-digit number. */
    private JsonObject nextSubUserId(String user) {
        if (count(user) >= intSetting("maxSubUsers", 5)) return Api.status("ERROR", "You already have the largest number of sub users allowed.");
        int n = 1;
        while (idTaken(user + String.format("S%02d", n))) n++;
        JsonObject o = Api.status("SUCCESS", "Sub user ID generated.");
        o.addProperty("Data", user + String.format("S%02d", n));
        return o;
    }

    private JsonObject createSubUser(String user, JsonObject d) {
        String userId = Db.str(d, "subuserid", "").trim(), name = Db.str(d, "customername", "").trim();
        if (!user.equalsIgnoreCase(Db.str(d, "registry_id", "").trim())) return Api.status("ERROR", "The registry ID does not match your login.");
        if (!userId.matches(java.util.regex.Pattern.quote(user) + "S\\d\\d")) return Api.status("ERROR", "The sub user ID " + userId + " was not generated for you.");
        if (idTaken(userId)) return Api.status("ERROR", "The sub user ID " + userId + " is already in use.");
        if (count(user) >= intSetting("maxSubUsers", 5)) return Api.status("ERROR", "You already have the largest number of sub users allowed.");
        if (name.isEmpty()) return Api.status("ERROR", "Please enter the sub user's name.");
        String error = passwordError(Db.str(d, "password", ""));
        if (error != null) return Api.status("ERROR", error);
        JsonObject rec = new JsonObject();
        rec.addProperty("userid", userId);
        rec.addProperty("name", name);
        rec.addProperty("password", Db.str(d, "password", ""));
        rec.add("roles", new JsonArray());
        rec.addProperty("dealer", user);
        String refId = String.valueOf(db.next("subUser"));
        subUsers().add(refId, rec);
        db.save();
        JsonObject o = Api.status("SUCCESS", "Sub user " + userId + " is created. Please select the roles.");
        o.addProperty("Data ", refId);
        return o;
    }

    private JsonObject roles() {
        JsonObject o = Api.status("SUCCESS", "Roles");
        o.add("responseData", seed.getAsJsonArray("subUserRoles").deepCopy());
        return o;
    }

    private JsonObject roleById(int id) {
        for (JsonElement e : seed.getAsJsonArray("subUserRoles")) if (e.getAsJsonObject().get("roleId").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    /** selectedrolelist / updatesubuserrolelist: {subrefid, refid:[role ids]} at the top level; replaces the roles. */
    private JsonObject setRoles(String user, JsonObject req) {
        JsonObject s = subUser(user, Db.str(req, "subrefid", ""));
        if (s == null) return Api.status("ERROR", "No such sub user of yours.");
        JsonArray ids = req.has("refid") && req.get("refid").isJsonArray() ? req.getAsJsonArray("refid") : new JsonArray(), roles = new JsonArray();
        for (JsonElement e : ids) {
            int id;
            try {
                id = Integer.parseInt(e.getAsString().trim());
            } catch (NumberFormatException ex) {
                return Api.status("ERROR", "Unknown role " + e.getAsString() + ".");
            }
            if (roleById(id) == null) return Api.status("ERROR", "Unknown role " + id + ".");
            if (!roles.contains(new JsonPrimitive(id))) roles.add(id);
        }
        if (roles.size() == 0) return Api.status("ERROR", "Please select at least one role.");
        s.add("roles", roles);
        db.save();
        return Api.status("SUCCESS", "The roles of sub user " + Db.str(s, "userid", "") + " are saved (" + roles.size() + ").");
    }

    private JsonObject selectedRoles(String user, JsonObject d) {
        JsonObject s = subUser(user, Db.str(d, "subuserrefid", ""));
        if (s == null) return Api.status("ERROR", "No such sub user of yours.");
        JsonArray list = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("roles")) {
            JsonObject r = roleById(e.getAsInt());
            if (r != null) list.add(r.deepCopy());
        }
        JsonObject o = Api.status("SUCCESS", list.size() + " roles");
        o.add("Selected_Role", list);
        return o;
    }

    /** A new name, and a new password when one is typed (an empty one keeps the old). */
    private JsonObject updateSubUser(String user, JsonObject d) {
        JsonObject s = subUser(user, Db.str(d, "subuserrefid", ""));
        if (s == null) return Api.status("ERROR", "No such sub user of yours.");
        String name = Db.str(d, "subuser_name", "").trim(), password = Db.str(d, "password", "");
        if (name.isEmpty()) return Api.status("ERROR", "Please enter the sub user's name.");
        String error = password.isEmpty() ? null : passwordError(password);
        if (error != null) return Api.status("ERROR", error);
        s.addProperty("name", name);
        if (!password.isEmpty()) s.addProperty("password", password);
        db.save();
        return Api.status("SUCCESS", "Sub user " + Db.str(s, "userid", "") + " is updated" + (password.isEmpty() ? "." : " with a new password."));
    }

    private JsonObject removeSubUser(String user, JsonObject d) {
        String refId = Db.str(d, "subuserrefid", "").trim();
        JsonObject s = subUser(user, refId);
        if (s == null) return Api.status("ERROR", "No such sub user of yours.");
        subUsers().remove(refId);
        db.save();
        return Api.status("SUCCESS", "Sub user " + Db.str(s, "userid", "") + " (" + Db.str(s, "name", "") + ") is removed.");
    }

    // ---- helpers ----

    private String passwordError(String password) {
        int min = db.setting("minPasswordLength", 6);
        if (password.length() < min) return "The password must have at least " + min + " characters.";
        if (!password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*")) return "The password must have letters and digits.";
        return null;
    }

    private int intSetting(String key, int dflt) {
        return seed.has(key) ? seed.get(key).getAsInt() : dflt;
    }

    private static String mask(String mobile) {
        return mobile.length() <= 4 ? mobile : "*".repeat(mobile.length() - 4) + mobile.substring(mobile.length() - 4);
    }

    private static String maskMail(String mail) {
        int at = mail.indexOf('@');
        return at <= 1 ? mail : mail.charAt(0) + "*".repeat(at - 1) + mail.substring(at);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
