package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's part for SPA (special price) requests: list, create, edit, resubmit,
 * submitted/approved/consumed/expired: its handlers, added to the tables of Feed and Api.
 * Requests live in the state collection "spaRequests" (seeded from spa.json), keyed by their id:
 * {user, customer_number, vertical, status, revision, header fields, lines[{spalrefid, ...}]}.
 * "expired" is computed: an approved request whose approval is older than validityDays.
 */
final class Spa {
    private Spa() {
    }

    static void install(Db db, Feed feed, Api api) {
        JsonObject seed = db.seed("spa").getAsJsonObject();
        JsonObject reqs = db.coll("spaRequests");
        if (reqs.size() == 0 && !db.coll("counters").has("spaRequest")) {
            for (JsonElement e : seed.getAsJsonArray("requests")) {
                JsonObject h = e.getAsJsonObject().deepCopy();
                String id = String.valueOf(db.next("spaRequest"));
                JsonArray lines = new JsonArray();
                for (JsonElement l : h.remove("lines").getAsJsonArray()) {
                    JsonArray a = l.getAsJsonArray();
                    JsonObject line = new JsonObject();
                    String[] keys = {"product", "primary_category", "size", "core", "unit_mtr", "qty_mtr", "listprice", "listpricemtr", "spavalue", "spaapproved"};
                    for (int i = 0; i < keys.length; i++) line.add(keys[i], a.get(i));
                    line.addProperty("spalrefid", db.next("spaLine"));
                    lines.add(line);
                }
                h.add("lines", lines);
                // Dates in the seed are days relative to the day the data is first used.
                for (String k : new String[]{"spaDate", "approvedOn"}) {
                    if (h.has(k)) h.addProperty(k, LocalDate.now().plusDays(h.get(k).getAsInt()).toString());
                }
                h.addProperty("vertical", vertical(db, h.get("user").getAsString(), Db.str(h, "customer_number", "")));
                reqs.add(id, h);
            }
            db.save();
        }
        feed.reports.put("DR_MY_SPA_REQUESTS", c -> list(db, feed, c.user));
        feed.searches.put("CUSTOMER_LOCATIONS_SHIP_TO", c -> rows(shipTos(db, c.user, c.p("BUSINESS_VERTICAL"), true)));
        feed.searches.put("CUSTOMER_BILL_TO_SHIP_TO", c -> {
            JsonObject acc = account(db, c.user, c.p("BUSINESS_VERTICAL"));
            List<Object> rows = new ArrayList<>();
            if (acc != null) rows.add(List.of(first(acc, "billTo"), first(acc, "shipTo")));
            return Feed.searchResponse(rows, List.of("BILL_TO:Bill To", "SHIP_TO:Ship To"), "SHIP_TO", List.of("SHIP_TO"));
        });
        feed.searches.put("SPA_SHIP_TO_CITY", c -> {
            List<List<String>> rows = new ArrayList<>();
            JsonObject cities = seed.getAsJsonObject("cities");
            for (String state : cities.keySet()) {
                String code = codeOf(feed.meta.masterData(c.user).get("STATE"), state);
                if (!state.equalsIgnoreCase(c.p("STATE")) && !code.equalsIgnoreCase(c.p("STATE"))) continue;
                for (JsonElement city : cities.getAsJsonArray(state)) rows.add(List.of(city.getAsString()));
            }
            return rows(rows);
        });
        feed.searches.put("SPA_APPROVER", c -> {
            JsonObject ap = seed.getAsJsonObject("approvers");
            List<List<String>> rows = new ArrayList<>();
            rows.add(List.of("CHAIRMAN", ap.get("CHAIRMAN").getAsString()));
            for (JsonElement a : accounts(db, c.user)) {
                String v = Db.str(a.getAsJsonObject(), "vertical", "");
                if (ap.has(v) && rows.stream().noneMatch(r -> r.get(0).equals(v))) rows.add(List.of(v, ap.get(v).getAsString()));
            }
            return rows(rows);
        });
        feed.searches.put("SPA_PRY_SUBITEMCATEGORY", c -> {
            String cat = c.p("PRY_ITEMCATEGORY");
            if (cat.isEmpty() || "null".equals(cat)) cat = codeOf(seed.get("productVerticals"), c.p("BUSINESS_VERTICAL"));
            List<List<String>> rows = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : db.master.getAsJsonObject("SPA_PRY_SUBITEMCATEGORY").entrySet()) {
                if (cat.isEmpty() || e.getKey().startsWith(cat + "_")) rows.add(List.of(e.getKey(), e.getValue().getAsString()));
            }
            return rows(rows);
        });
        // Product search and its filter chain, for the SPA line screens; the create-order part
        // answers these when it has its own (it is installed first).
        String[][] chain = {{"CORES_BY_CAT_TREE", "5"}, {"SQAUREMM_BY_WNC_CORE", "6"}, {"COLORS_BY_WNC_CORE_SQAUREMM", "4"},
                {"UOMDESC_BY_WNC_CORE_SQAUREMM_COLOR", "8"}};
        for (String[] step : chain) {
            int col = Integer.parseInt(step[1]);
            feed.searches.putIfAbsent(step[0], c -> {
                Set<String> values = new LinkedHashSet<>();
                for (List<String> p : products(db, seed, c)) values.add(p.get(col));
                List<List<String>> rows = new ArrayList<>();
                for (String v : values) rows.add(List.of(v));
                return rows(rows);
            });
        }
        feed.searches.putIfAbsent("MATERIAL_LOB_JDBC", c -> {
            List<Object> rows = new ArrayList<>(products(db, seed, c));
            List<String> head = new ArrayList<>();
            for (String h : "ITEM_NO SHORTDESC INVENTORY_ITEM_ID UOM COLOR CORE SQUAREMM VOLTAGE UOMDESC LIST_PRICE INVOICE_DESC ISCODE FAVORITE PACKINGSIZE GROUP PRY_SUBITEMCATEGORY SECOND_ITEMCATEGORY SECOND_SUBITEMCATEGORY".split(" ")) head.add(h + ":" + h);
            return Feed.searchResponse(rows, head, "ITEM_NO", List.of("ITEM_NO", "SHORTDESC"));
        });
        api.opcodes.put("SPA_REQUEST_DETAIL", (req, data, user) -> detail(db, user, req, data));
        api.opcodes.put("SAVE_SPA_REQUEST", (req, data, user) -> save(db, seed, user, data));
    }

    // ---- list and detail ----

    /** The status the dealer sees: an approval older than validityDays has expired. */
    static String status(Db db, JsonObject r) {
        String s = Db.str(r, "status", "");
        if ("approved".equals(s) && !expiry(db, r).isEmpty() && LocalDate.parse(expiry(db, r)).isBefore(LocalDate.now())) return "expired";
        return s;
    }

    static String expiry(Db db, JsonObject r) {
        String on = Db.str(r, "approvedOn", "");
        return on.isEmpty() ? "" : LocalDate.parse(on).plusDays(db.seed("spa").getAsJsonObject().get("validityDays").getAsInt()).toString();
    }

    private static Object list(Db db, Feed feed, String user) {
        Map<String, Object> master = feed.meta.masterData(user);
        List<Object> rows = new ArrayList<>();
        JsonObject reqs = db.coll("spaRequests");
        List<String> ids = new ArrayList<>(reqs.keySet());
        ids.sort((a, b) -> Integer.parseInt(b) - Integer.parseInt(a));
        for (String id : ids) {
            JsonObject r = reqs.getAsJsonObject(id);
            if (!user.equals(Db.str(r, "user", ""))) continue;
            rows.add(new ArrayList<>(List.of(id, Db.str(r, "revision", "0"), Db.str(r, "vertical", ""), status(db, r),
                    Db.str(r, "reference_no", ""), label(master, "FREIGHT_TERMS", Db.str(r, "freight_terms", "")),
                    Db.str(r, "shipto", ""), label(master, "PAYMENT_TERMS", Db.str(r, "payment_terms", "")),
                    Db.str(r, "customer_remarks", ""), expiry(db, r), Db.str(r, "approvedBy", ""), Db.str(r, "spaDate", ""))));
        }
        return Meta.reportResponse("DR_MY_SPA_REQUESTS", rows.isEmpty() ? "You have no SPA requests yet." : "", new LinkedHashMap<>(), rows);
    }

    /** SPA_REQUEST_DETAIL: the stored request in the names DraftDataResponse reads. */
    private static JsonObject detail(Db db, String user, JsonObject req, JsonObject data) {
        String id = Db.str(req, "SPAHREFID", Db.str(data, "SPAHREFID", ""));
        JsonObject r = own(db, user, id);
        if (r == null) return Api.status("ERROR", user == null ? "Your session has ended. Please log in again." : "SPA request " + id + " was not found.");
        JsonObject o = Api.status("SUCCESS", "SPA request " + id + " (" + status(db, r) + ")");
        o.addProperty("spahrefid", Integer.parseInt(id));
        JsonObject d = new JsonObject();
        for (String k : new String[]{"vertical", "requirementType", "payment_terms", "spa_payment_terms", "freight_terms", "opportunity",
                "reference_no", "orderBarginType", "endCustomerDocumentRef", "customer_remarks", "authorization_authority"}) {
            d.addProperty(k, Db.str(r, k, ""));
        }
        d.addProperty("status", status(db, r));
        d.addProperty("no_of_shipment_lots", num(Db.str(r, "no_of_shipment_lots", "0")).intValue());
        // The header screen preselects the ship-to by its location code.
        String shipto = Db.str(r, "shipto", "");
        for (List<String> s : shipTos(db, user, Db.str(r, "customer_number", ""), false)) if (s.get(1).equals(shipto)) shipto = s.get(0);
        d.addProperty("shipto", shipto);
        JsonArray lines = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject(), out = new JsonObject();
            for (String k : new String[]{"product", "primary_category", "size", "core", "unit_mtr", "qty_mtr"}) out.addProperty(k, Db.str(l, k, ""));
            for (String k : new String[]{"listprice", "listpricemtr", "spavalue", "spaapproved"}) out.addProperty(k, num(Db.str(l, k, "0")));
            out.addProperty("spalrefid", l.get("spalrefid").getAsInt());
            lines.add(out);
        }
        d.add("spalines", lines);
        o.add("data", d);
        return o;
    }

    // ---- save (draft or submit) ----

    private static JsonObject save(Db db, JsonObject seed, String user, JsonObject data) {
        if (user == null || !user.equals(db.userId(Db.str(data, "registry_id", user)))) return refuse("Your session has ended. Please log in again.");
        String status = Db.str(data, "status", "");
        if (!status.equals("draft") && !status.equals("submitted")) return refuse("A request is saved as draft or submitted, not as \"" + status + "\".");
        String acct = Db.str(data, "customer_number", "");
        if (account(db, user, acct) == null) return refuse("The customer account " + acct + " is not yours.");
        JsonArray in = data.has("spalines") && data.get("spalines").isJsonArray() ? data.getAsJsonArray("spalines") : new JsonArray();
        if (in.size() == 0) return refuse("Add at least one line to the SPA request.");
        String id = Db.str(data, "spahrefid", "0");
        JsonObject r;
        if (id.isEmpty() || id.equals("0")) {
            r = new JsonObject();
            id = String.valueOf(db.next("spaRequest"));
            r.addProperty("user", user);
            r.addProperty("revision", 0);
            r.add("lines", new JsonArray());
        } else {
            r = own(db, user, id);
            if (r == null) return refuse("SPA request " + id + " was not found.");
            String now = status(db, r);
            if (!now.equals("draft") && !now.equals("submitted")) return refuse("SPA request " + id + " is " + now + " and can no longer be changed.");
            r.addProperty("revision", r.get("revision").getAsInt() + 1);
        }
        String authority = Db.str(data, "authorization_authority", "");
        if (status.equals("submitted") && authority.isEmpty()) return refuse("Choose the approving authority (Chairman or BU Head) to submit the request.");
        // Lines: those sent, in their order; a known spalrefid keeps its line, deleted ones must be this request's.
        Map<Integer, JsonObject> old = new LinkedHashMap<>();
        for (JsonElement e : r.getAsJsonArray("lines")) old.put(e.getAsJsonObject().get("spalrefid").getAsInt(), e.getAsJsonObject());
        // The app sends deletedlines as a list, or as the list's text "[a, b]".
        List<String> del = new ArrayList<>();
        JsonElement dl = data.get("deletedlines");
        if (dl != null && dl.isJsonArray()) for (JsonElement d : dl.getAsJsonArray()) del.add(d.getAsString());
        else if (dl != null && dl.isJsonPrimitive()) for (String d : dl.getAsString().replaceAll("[\\[\\]\"]", "").split(",")) del.add(d.trim());
        for (String s : del) {
            if (!s.isEmpty() && !s.equals("null") && !old.containsKey(num(s).intValue())) return refuse("Line " + s + " is not part of SPA request " + id + ".");
        }
        JsonArray lines = new JsonArray();
        for (int i = 0; i < in.size(); i++) {
            JsonObject l = in.get(i).getAsJsonObject(), line = new JsonObject();
            for (String k : new String[]{"product", "primary_category", "size", "core", "unit_mtr"}) line.addProperty(k, Db.str(l, k, ""));
            // A catalogue product is kept as "SKU,description" (the order screens take the SKU before the comma).
            String product = Db.str(l, "product", "");
            for (JsonElement p : seed.getAsJsonArray("products")) {
                String sku = p.getAsJsonArray().get(0).getAsString();
                if (product.startsWith(sku) && !product.startsWith(sku + ",")) line.addProperty("product", sku + "," + product.substring(sku.length()));
            }
            double qty = num(Db.str(l, "qty_mtr", "0")), rate = num(Db.str(l, "spavalue", "0"));
            if (status.equals("submitted") && (qty <= 0 || rate <= 0)) {
                return refuse("Line " + (i + 1) + " (" + Db.str(l, "product", "") + "): enter the quantity and the required rate before submitting.");
            }
            line.addProperty("qty_mtr", Db.str(l, "qty_mtr", ""));
            line.addProperty("listprice", num(Db.str(l, "listprice", "0")));
            line.addProperty("listpricemtr", num(Db.str(l, "listpricemtr", "0")));
            line.addProperty("spavalue", rate);
            line.addProperty("spaapproved", 0);
            int ref = num(Db.str(l, "spalrefid", "0")).intValue();
            line.addProperty("spalrefid", old.containsKey(ref) ? ref : db.next("spaLine"));
            lines.add(line);
        }
        r.add("lines", lines);
        for (String k : new String[]{"customer_number", "freight_terms", "payment_terms", "opportunity", "reference_no", "shipto", "requirementType",
                "orderBarginType", "no_of_shipment_lots", "endCustomerDocumentRef", "customer_remarks"}) {
            r.addProperty(k, Db.str(data, k, ""));
        }
        r.addProperty("authorization_authority", authority);
        r.addProperty("vertical", vertical(db, user, acct));
        r.addProperty("status", status);
        r.addProperty("spaDate", LocalDate.now().toString());
        db.coll("spaRequests").add(id, r);
        db.save();
        String who = "";
        if (status.equals("submitted")) {
            JsonObject ap = seed.getAsJsonObject("approvers");
            String key = authority.equalsIgnoreCase("Chairman") ? "CHAIRMAN" : Db.str(r, "vertical", "");
            who = ap.has(key) ? " to " + authority + " (" + ap.get(key).getAsString().split(",")[1] + ")" : " to " + authority;
        }
        JsonObject o = Api.status("SUCCESS", status.equals("draft") ? "SPA request " + id + " is saved as draft."
                : "SPA request " + id + " with " + lines.size() + " line(s) is submitted for approval" + who + ".");
        JsonObject d = new JsonObject();
        d.addProperty("sparefId", Integer.parseInt(id));
        o.add("data", d);
        return o;
    }

    /** A refusal; data is present (without an id) because the app reads it on every reply. */
    private static JsonObject refuse(String message) {
        JsonObject o = Api.status("ERROR", message);
        o.add("data", new JsonObject());
        return o;
    }

    // ---- helpers ----

    private static JsonObject own(Db db, String user, String id) {
        JsonObject reqs = db.coll("spaRequests");
        if (user == null || !reqs.has(id)) return null;
        JsonObject r = reqs.getAsJsonObject(id);
        return user.equals(Db.str(r, "user", "")) ? r : null;
    }

    private static JsonArray accounts(Db db, String user) {
        JsonObject u = db.user(user);
        return u == null ? new JsonArray() : u.getAsJsonArray("accounts");
    }

    private static JsonObject account(Db db, String user, String number) {
        for (JsonElement a : accounts(db, user)) if (Db.str(a.getAsJsonObject(), "number", "").equals(number)) return a.getAsJsonObject();
        return null;
    }

    private static String vertical(Db db, String user, String number) {
        JsonObject a = account(db, user, number);
        return a == null ? "" : Db.str(a, "vertical", "");
    }

    private static String first(JsonObject acc, String key) {
        return acc.getAsJsonArray(key).get(0).getAsJsonArray().get(0).getAsString();
    }

    /** The account's ship-to locations [code, address], plus "Other" (a typed address) when asked. */
    private static List<List<String>> shipTos(Db db, String user, String number, boolean other) {
        List<List<String>> rows = new ArrayList<>();
        JsonObject acc = account(db, user, number);
        if (acc == null) return rows;
        for (JsonElement s : acc.getAsJsonArray("shipTo")) rows.add(List.of(s.getAsJsonArray().get(0).getAsString(), s.getAsJsonArray().get(1).getAsString()));
        if (other) rows.add(List.of("OTHER", "Other"));
        return rows;
    }

    /** The products of the post's account vertical that match its text and filters. */
    private static List<List<String>> products(Db db, JsonObject seed, Feed.Ctx c) {
        String vertical = vertical(db, c.user, c.p("BUSINESS_VERTICAL"));
        // Prices are per delivery location: a ship-to that is not the account's finds nothing.
        if (!c.p("SHIP_TO").isEmpty() && shipTos(db, c.user, c.p("BUSINESS_VERTICAL"), false).stream().noneMatch(r -> r.get(0).equals(c.p("SHIP_TO")))) {
            return new ArrayList<>();
        }
        String text = c.p("SEARCH_TEXT").toLowerCase();
        int textCol = "SBN".equals(c.p("SEARCH_BY")) ? 1 : 0;
        String[][] filters = {{"CORE", "5"}, {"SQAUREMM", "6"}, {"COLOR", "4"}, {"UOMDESC", "8"}, {"PRY_SUBITEMCATEGORY", "15"}};
        List<List<String>> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("products")) {
            List<String> p = new ArrayList<>();
            for (JsonElement v : e.getAsJsonArray()) p.add(v.getAsString());
            if (!vertical.equals(Db.str(seed.getAsJsonObject("productVerticals"), p.get(15).split("_")[0], ""))) continue;
            if (!text.isEmpty() && !p.get(textCol).toLowerCase().contains(text)) continue;
            boolean ok = true;
            for (String[] f : filters) if (!c.p(f[0]).isEmpty() && !c.p(f[0]).equals(p.get(Integer.parseInt(f[1])))) ok = false;
            if (ok) out.add(p);
        }
        return out;
    }

    private static Object rows(List<List<String>> rows) {
        return Feed.searchResponse(new ArrayList<>(rows), List.of("CODE:Code", "NAME:Name"), "CODE", List.of("NAME"));
    }

    /** The key of a {code: label} map whose label (or key) is the given text, or "". */
    private static String codeOf(Object map, String text) {
        if (map instanceof JsonObject) map = Db.plain((JsonObject) map);
        if (map instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) map).entrySet()) {
                if (String.valueOf(e.getValue()).equalsIgnoreCase(text) || String.valueOf(e.getKey()).equalsIgnoreCase(text)) return String.valueOf(e.getKey());
            }
        }
        return "";
    }

    private static String label(Map<String, Object> master, String list, String code) {
        Object m = master.get(list);
        return m instanceof Map && ((Map<?, ?>) m).containsKey(code) ? String.valueOf(((Map<?, ?>) m).get(code)) : code;
    }

    private static Double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0.0;
        }
    }
}
