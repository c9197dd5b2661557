/*
 * Converts between Gson trees and Java values in a tagged format: the outer value carries an
 * OBJECT_ID type code with its payload under OBJECT_DATA, and beans also carry JSON_STRUCTURE_ID.
 * decode recurses through members and list. Nested untagged numbers come back as Integer when
 * exact and as Double otherwise, and JSON nulls inside objects are dropped. Untagged objects,
 * unknown codes and payloads that fail to parse come back as the raw JsonObject. encode mirrors
 * this: through inner, nested scalars stay raw and null map values are left out.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's tagged wire format (its JSONDataExchange) on the server side: a value is
 * {OBJECT_ID:1 String|2 Integer|3 map|4 list|5 Float|6 Boolean|7 bean, JSON_STRUCTURE_ID (beans only),
 * OBJECT_DATA}; inside maps, lists and beans, strings and numbers travel raw and only maps, lists and
 * beans are tagged. A JSON object without OBJECT_ID is kept as it is (catalogue nodes).
 */
final class Wire {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** A JSONStructure bean: its structure id and its fields by wire key. Null fields are left out. */
    static final class Bean {
        final int id;
        final Map<String, Object> f = new LinkedHashMap<>();

        Bean(int id) { this.id = id; }

        Bean put(String key, Object value) {
            if (value != null) f.put(key, value);
            return this;
        }

        Object get(String key) { return f.get(key); }

        String str(String key) {
            Object v = f.get(key);
            return v == null ? null : String.valueOf(v);
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> map(String key) {
            Object v = f.get(key);
            return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
        }
    }

    private Wire() { }

    /** Decodes a tagged value into String, Integer, Float, Boolean, Map, List, Bean or an untagged JsonObject. */
    static Object decode(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return prim(e.getAsJsonPrimitive());
        if (e.isJsonArray()) return list(e.getAsJsonArray());
        JsonObject o = e.getAsJsonObject();
        if (!o.has("OBJECT_ID")) return o;
        JsonElement d = o.get("OBJECT_DATA");
        try {
            switch (o.get("OBJECT_ID").getAsInt()) {
                case 1: return d == null || d.isJsonNull() ? null : d.getAsString();
                case 2: return Integer.parseInt(d.getAsString().trim());
                case 3: return d != null && d.isJsonObject() ? members(d.getAsJsonObject(), new LinkedHashMap<>()) : o;
                case 4: return d != null && d.isJsonArray() ? list(d.getAsJsonArray()) : null;
                case 5: return Float.parseFloat(d.getAsString().trim());
                case 6: return Boolean.parseBoolean(d.getAsString());
                case 7:
                    if (d == null || !d.isJsonObject()) return o;
                    Bean b = new Bean(Integer.parseInt(o.get("JSON_STRUCTURE_ID").getAsString().trim()));
                    members(d.getAsJsonObject(), b.f);
                    return b;
                default: return o;
            }
        } catch (RuntimeException ex) {
            return o;
        }
    }

    private static Map<String, Object> members(JsonObject src, Map<String, Object> into) {
        for (Map.Entry<String, JsonElement> en : src.entrySet()) {
            JsonElement v = en.getValue();
            if (v.isJsonNull()) continue;
            into.put(en.getKey(), v.isJsonObject() ? decode(v) : v.isJsonPrimitive() ? prim(v.getAsJsonPrimitive()) : list(v.getAsJsonArray()));
        }
        return into;
    }

    private static List<Object> list(JsonArray a) {
        List<Object> l = new ArrayList<>();
        for (JsonElement v : a) l.add(decode(v));
        return l;
    }

    private static Object prim(JsonPrimitive p) {
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            BigDecimal n = p.getAsBigDecimal();
            try {
                return n.intValueExact();
            } catch (ArithmeticException ex) {
                return n.doubleValue();
            }
        }
        return p.getAsString();
    }

    /** Encodes a value tagged, as JSONDataExchange.convertDSToJSONObject does. */
    static JsonElement encode(Object v) {
        JsonObject o = new JsonObject();
        if (v instanceof Bean) {
            Bean b = (Bean) v;
            o.addProperty("OBJECT_ID", 7);
            o.addProperty("JSON_STRUCTURE_ID", b.id);
            JsonObject d = new JsonObject();
            for (Map.Entry<String, Object> en : b.f.entrySet()) d.add(en.getKey(), inner(en.getValue()));
            o.add("OBJECT_DATA", d);
        } else if (v instanceof Map) {
            o.addProperty("OBJECT_ID", 3);
            JsonObject d = new JsonObject();
            for (Map.Entry<?, ?> en : ((Map<?, ?>) v).entrySet()) {
                if (en.getValue() != null) d.add(String.valueOf(en.getKey()), inner(en.getValue()));
            }
            o.add("OBJECT_DATA", d);
        } else if (v instanceof List) {
            o.addProperty("OBJECT_ID", 4);
            JsonArray d = new JsonArray();
            for (Object x : (List<?>) v) d.add(inner(x));
            o.add("OBJECT_DATA", d);
        } else if (v instanceof Integer) {
            o.addProperty("OBJECT_ID", 2);
            o.addProperty("OBJECT_DATA", (Integer) v);
        } else if (v instanceof Float || v instanceof Double) {
            o.addProperty("OBJECT_ID", 5);
            o.addProperty("OBJECT_DATA", (Number) v);
        } else if (v instanceof Boolean) {
            o.addProperty("OBJECT_ID", 6);
            o.addProperty("OBJECT_DATA", (Boolean) v);
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else {
            o.addProperty("OBJECT_ID", 1);
            o.addProperty("OBJECT_DATA", v == null ? null : String.valueOf(v));
        }
        return o;
    }

    /** A value inside a map, list or bean: maps, lists and beans tagged, everything else raw. */
    private static JsonElement inner(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof Bean || v instanceof Map || v instanceof List || v instanceof JsonElement) return encode(v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(String.valueOf(v));
    }
}
