package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's data: the seed files of its data folder (read only) and state.json in the same
 * folder, which holds everything calls store (changed passwords, device tokens, document numbers,
 * uploads, and whatever later handlers add as named collections). State is written back after each
 * change, so it survives a restart; deleting state.json returns the server to its seed data.
 */
final class Db {
    final File dir;
    final JsonObject settings, users, master, forms, reports;
    final JsonArray menu;
    private final JsonObject state;

    Db(File dir) throws IOException {
        this.dir = dir;
        settings = read("settings.json").getAsJsonObject();
        users = read("users.json").getAsJsonObject();
        master = merged("master");
        menu = read("menu.json").getAsJsonArray();
        forms = merged("forms");
        reports = merged("reports");
        File st = new File(dir, "state.json");
        state = st.exists() ? read("state.json").getAsJsonObject() : new JsonObject();
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    /** NAME.json merged with every NAME-*.json beside it (each part of the server keeps its own file). */
    private JsonObject merged(String name) throws IOException {
        JsonObject all = read(name + ".json").getAsJsonObject();
        String[] parts = dir.list((d, f) -> f.startsWith(name + "-") && f.endsWith(".json"));
        java.util.Arrays.sort(parts);
        for (String part : parts) {
            for (Map.Entry<String, JsonElement> e : read(part).getAsJsonObject().entrySet()) all.add(e.getKey(), e.getValue());
        }
        return all;
    }

    /** The seed file NAME.json of this server's data folder, each date given relative to today turned into its ISO day. */
    JsonElement seed(String name) {
        try {
            return dated(read(name + ".json"));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static final Pattern REL = Pattern.compile("([-+]\\d+[dmy])+"), PART = Pattern.compile("([-+])(\\d+)([dmy])");

    /** A seed date: ISO ("2026-11-14") or relative to today ("-0d", "-3d", "-1m", "-1y", "+14d" or a sum such as "-1y-40d"). */
    static LocalDate day(String s) {
        if (!REL.matcher(s).matches()) return LocalDate.parse(s);
        LocalDate d = LocalDate.now();
        for (Matcher m = PART.matcher(s); m.find(); ) {
            int n = Integer.parseInt(m.group(2)) * (m.group(1).equals("-") ? -1 : 1);
            d = m.group(3).equals("d") ? d.plusDays(n) : m.group(3).equals("m") ? d.plusMonths(n) : d.plusYears(n);
        }
        return d;
    }

    private static JsonElement dated(JsonElement e) {
        if (e.isJsonPrimitive() && REL.matcher(e.getAsString()).matches()) return new JsonPrimitive(day(e.getAsString()).toString());
        if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, dated(e.getAsJsonArray().get(i)));
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(dated(en.getValue()));
        return e;
    }

    /** A named collection of the stored state, created empty on first use. */
    JsonObject coll(String name) {
        if (!state.has(name)) state.add(name, new JsonObject());
        return state.getAsJsonObject(name);
    }

    /** Writes the state back into this server's data folder. */
    synchronized void save() {
        try {
            File tmp = new File(dir, "state.json.tmp");
            Files.write(tmp.toPath(), Wire.GSON.toJson(state).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), new File(dir, "state.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.err.println("stub server: cannot save state: " + e);
        }
    }

    int setting(String key, int dflt) {
        return settings.has(key) ? settings.get(key).getAsInt() : dflt;
    }

    String setting(String key, String dflt) {
        return settings.has(key) ? settings.get(key).getAsString() : dflt;
    }

    /** The registry id as the data spells it (ids match ignoring case), or null for an unknown user. */
    String userId(String typed) {
        if (typed == null) return null;
        for (String id : users.keySet()) if (id.equalsIgnoreCase(typed.trim())) return id;
        return null;
    }

    JsonObject user(String id) {
        return id == null ? null : users.getAsJsonObject(id);
    }

    /** A user's field: the stored value if a call changed it, otherwise the seed value. */
    String userField(String id, String key) {
        JsonObject over = coll("users").getAsJsonObject(id);
        if (over != null && over.has(key)) return over.get(key).getAsString();
        JsonObject u = user(id);
        return u != null && u.has(key) ? u.get(key).getAsString() : "";
    }

    void setUserField(String id, String key, String value) {
        JsonObject all = coll("users");
        if (!all.has(id)) all.add(id, new JsonObject());
        all.getAsJsonObject(id).addProperty(key, value);
        save();
    }

    /** The next number of a named counter (document numbers, upload references, ...). */
    int next(String counter) {
        JsonObject c = coll("counters");
        int n = (c.has(counter) ? c.get(counter).getAsInt() : setting("counterStart", 1000)) + 1;
        c.addProperty(counter, n);
        save();
        return n;
    }

    // ---- JSON to plain Java (maps keep their order, numbers stay strings unless whole) ----

    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(plain(x));
            return l;
        }
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) m.put(en.getKey(), plain(en.getValue()));
            return m;
        }
        return e.getAsString();
    }

    static String str(JsonObject o, String key, String dflt) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : dflt;
    }
}
