/*
 * Serves order requests from seed JSON and the stored "orders" and "favourites" collections;
 * install must run first, binding each handler to an Api opcode or a Feed search or call. Products
 * are positional arrays read by column index and limited to the vertical of one of the user's
 * accounts. Order creation groups lines into headers by GROUP_ID or product column 14, prices and
 * taxes them, and adds a freight line to SPA orders. It puts every header on credit hold when the
 * total exceeds the limit minus credit in use. A tracker's first status query answers pending;
 * later queries number the headers that are not on hold.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The server's part for create order, product search and favourites, order status, SPA orders.
 * Seed data: the shared catalogue.json (products, stock by warehouse) and credit.json (each account's
 * credit figures); orders.json (line-of-business codes, SPA discount bounds, rates). Stored: "orders" (by
 * tracker id: header, lines, state, polls), "favourites" (user, vertical, item ids).
 */
final class Orders {
    private final Db db;
    private final Meta meta;
    private final JsonObject seed, cat, credit;

    private Orders(Db db, Meta meta) {
        this.db = db;
        this.meta = meta;
        this.seed = db.seed("orders").getAsJsonObject();
        this.cat = db.seed("catalogue").getAsJsonObject();
        this.credit = db.seed("credit").getAsJsonObject();
    }

    static void install(Db db, Feed feed, Api api) {
        Orders o = new Orders(db, feed.meta);
        api.opcodes.put("checkOverdueBlock", o::checkOverdueBlock);
        api.opcodes.put("checkAvailableLimitBlock", o::checkAvailableLimitBlock);
        api.opcodes.put("createSalesOrderV2", o::createOrder);
        api.opcodes.put("statusSalesOrderV2", o::orderStatus);
        api.opcodes.put("reConfirmationV2", o::reConfirm);
        api.opcodes.put("addFavoriteItem", (r, d, u) -> o.favourite(d, u, true));
        api.opcodes.put("removeFavoriteItem", (r, d, u) -> o.favourite(d, u, false));
        api.opcodes.put("get_warehouse", o::warehouse);
        api.opcodes.put("getcreateorderexcel_spa", o::spaLines);
        for (String[] step : new String[][]{{"CORES_BY_CAT_TREE", "CORE"}, {"SQAUREMM_BY_WNC_CORE", "SQUAREMM"},
                {"COLORS_BY_WNC_CORE_SQAUREMM", "COLOR"}, {"UOMDESC_BY_WNC_CORE_SQAUREMM_COLOR", "UOMDESC"}}) {
            feed.searches.put(step[0], c -> o.filterValues(c, step[1]));
        }
        feed.searches.put("MATERIAL_LOB_JDBC", o::productSearch);
        feed.searches.put("MATERIAL_LOB_TREE_JDBC", o::productSearch);
        feed.searches.put("FAVORITE_ITEMS", o::favouriteList);
        feed.searches.put("DISCOUNT_MASTER", o::discounts);
        feed.calls.put("GET_CATEGORY_FROM_CATALOG", o::catalogue);
        feed.calls.put("GET_PRODUCTS", o::categoryProducts);
    }

    // ---- accounts and products ----

    /** The user's account that a value names: its number, "number-Vertical", or the vertical's name. */
    private JsonObject account(String user, String value) {
        String v = value == null ? "" : value.trim();
        for (JsonElement e : meta.accounts(user)) {
            JsonObject a = e.getAsJsonObject();
            String n = Db.str(a, "number", ""), vert = Db.str(a, "vertical", "");
            if (!v.isEmpty() && (v.equals(n) || v.startsWith(n + "-") || v.equalsIgnoreCase(vert))) return a;
        }
        return null;
    }

    private String vertical(String user, String value) {
        JsonObject a = account(user, value);
        return a == null ? "" : Db.str(a, "vertical", "");
    }

    private JsonArray products() {
        return cat.getAsJsonArray("products");
    }

    private static String col(JsonArray p, int i) {
        return p.get(i).isJsonNull() ? "" : p.get(i).getAsString();
    }

    private static String vert(JsonArray p) {
        return col(p, 18);
    }

    private JsonArray product(String inventoryId, String itemNo) {
        for (JsonElement e : products()) {
            JsonArray p = e.getAsJsonArray();
            if (col(p, 2).equals(inventoryId == null ? "" : inventoryId.trim()) || col(p, 0).equalsIgnoreCase(itemNo == null ? "" : itemNo.trim())) return p;
        }
        return null;
    }

    /** The 18 search columns of a product, FAVORITE set for the user. */
    private List<Object> row(JsonArray p, String user) {
        List<Object> r = new ArrayList<>();
        for (int i = 0; i < 18; i++) r.add(col(p, i));
        r.set(12, favourites(user, vert(p)).has(col(p, 2)) ? "1" : "0");
        return r;
    }

    /** Products of the request's vertical that match its category and filter fields (empty or prompt values match all). */
    private List<JsonArray> matching(Feed.Ctx c) {
        String vertical = vertical(c.user, c.p("BUSINESS_VERTICAL"));
        if (vertical.isEmpty()) vertical = vertical(c.user, c.p("CUSTOMER_NUMBER"));
        String[][] filters = {{"CORE", "5"}, {"SQAUREMM", "6"}, {"COLOR", "4"}, {"UOMDESC", "8"}, {"PRY_SUBITEMCATEGORY", "15"},
                {"SECOND_ITEMCATEGORY", "16"}, {"SECOND_SUBITEMCATEGORY", "17"}, {"PRY_ITEMCATEGORY", "19"}};
        List<JsonArray> out = new ArrayList<>();
        for (JsonElement e : products()) {
            JsonArray p = e.getAsJsonArray();
            boolean ok = vert(p).equalsIgnoreCase(vertical);
            for (String[] f : filters) {
                String want = c.p(f[0]);
                if (ok && !want.isEmpty() && !want.startsWith("Select ")) ok = col(p, Integer.parseInt(f[1])).equalsIgnoreCase(want);
            }
            if (ok) out.add(p);
        }
        return out;
    }

    // ---- searches (/feed FOR_SEARCH and FOR_SEARCH_IGNORE_SESSION) ----

    /** One step of the filter chain: the distinct values of a column among the matching products. */
    private Object filterValues(Feed.Ctx c, String column) {
        int idx = cat.getAsJsonArray("columns").asList().indexOf(new com.google.gson.JsonPrimitive(column));
        Set<String> values = new LinkedHashSet<>();
        for (JsonArray p : matching(c)) values.add(col(p, idx));
        List<Object> rows = new ArrayList<>();
        for (String v : values) rows.add(new ArrayList<Object>(List.of(v)));
        return Feed.searchResponse(rows, List.of(column + ":" + column), column, List.of(column));
    }

    /** The product search: matching products whose code (SBC) or description (other SEARCH_BY) contains SEARCH_TEXT. */
    private Object productSearch(Feed.Ctx c) {
        String text = c.p("SEARCH_TEXT").toLowerCase(Locale.ROOT);
        boolean byCode = "SBC".equals(c.p("SEARCH_BY"));
        List<Object> rows = new ArrayList<>();
        for (JsonArray p : matching(c)) {
            String hay = byCode ? col(p, 0) : col(p, 1) + " " + col(p, 10);
            if (hay.toLowerCase(Locale.ROOT).contains(text)) rows.add(row(p, c.user));
        }
        return productResponse(rows);
    }

    private Object productResponse(List<Object> rows) {
        List<String> header = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("columns")) header.add(e.getAsString() + ":" + e.getAsString());
        return Feed.searchResponse(rows, header, "ITEM_NO", List.of("ITEM_NO", "SHORTDESC"));
    }

    private Object favouriteList(Feed.Ctx c) {
        String vertical = vertical(c.user, c.p("CUSTOMER_NUMBER"));
        if (vertical.isEmpty()) vertical = vertical(c.user, c.p("BUSINESS_VERTICAL"));
        List<Object> rows = new ArrayList<>();
        for (String id : favourites(c.user, vertical).keySet()) {
            JsonArray p = product(id, null);
            if (p != null) rows.add(row(p, c.user));
        }
        return productResponse(rows);
    }

    /** DISCOUNT_MASTER: rows [vertical, category, min %, max %] of the vertical. */
    private Object discounts(Feed.Ctx c) {
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("discounts")) {
            List<?> r = (List<?>) Db.plain(e);
            if (c.p("BUSINESS_VERTICAL").isEmpty() || String.valueOf(r.get(0)).equalsIgnoreCase(c.p("BUSINESS_VERTICAL"))) rows.add(new ArrayList<>(r));
        }
        return Feed.searchResponse(rows, List.of("VERTICAL:Vertical", "CATEGORY:Category", "MIN:Min %", "MAX:Max %"), "VERTICAL", List.of("VERTICAL"));
    }

    /** /productsearch GET_CATEGORY_FROM_CATALOG: the vertical's 4-level category tree, built from its products. */
    private Object catalogue(Feed.Ctx c) throws Feed.Fail {
        String vertical = vertical(c.user, c.p("BUSINESS_VERTICAL"));
        if (vertical.isEmpty()) throw new Feed.Fail(1, 2, "No customer account " + c.p("BUSINESS_VERTICAL") + " for this user.");
        String lob = Db.str(seed.getAsJsonObject("lobCodes"), vertical, vertical);
        String[] keys = {"primaryCategory", "primarySubCategory", "secondaryItemCategory", "secondaryItemSubCategory"};
        int[] cols = {19, 15, 16, 17};
        Map<String, JsonObject> nodes = new LinkedHashMap<>();
        List<Object> roots = new ArrayList<>();
        for (JsonElement e : products()) {
            JsonArray p = e.getAsJsonArray();
            if (!vert(p).equalsIgnoreCase(vertical)) continue;
            JsonObject parent = null;
            String path = "";
            for (int level = 0; level < 4; level++) {
                path += "/" + col(p, cols[level]);
                JsonObject n = nodes.get(path);
                if (n == null) {
                    n = new JsonObject();
                    n.addProperty("lobCode", lob);
                    n.addProperty("level", level + 1);
                    for (int k = 0; k < 4; k++) n.addProperty(keys[k], k <= level ? col(p, cols[k]) : "");
                    nodes.put(path, n);
                    if (parent == null) roots.add(n);
                    else {
                        if (!parent.has("childList")) parent.add("childList", new JsonArray());
                        parent.getAsJsonArray("childList").add(n);
                    }
                }
                parent = n;
            }
        }
        return new Wire.Bean(302).put("MODULE_ID", db.setting("moduleId", "xmwpcdealer")).put("CATEGORY_LIST", roots);
    }

    /** /productsearch GET_PRODUCTS: the products of a catalogue node (BUSINESS_VERTICAL is the node's lobCode). */
    private Object categoryProducts(Feed.Ctx c) {
        String vertical = c.p("BUSINESS_VERTICAL");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("lobCodes").entrySet()) {
            if (e.getValue().getAsString().equalsIgnoreCase(vertical)) vertical = e.getKey();
        }
        String[][] keys = {{"PRIMARY_CATEGORY", "19"}, {"PRIMARY_SUBCATEGORY", "15"}, {"SECONDARY_CATEGORY", "16"}, {"SECONDARY_SUBCATEGORY", "17"}};
        String[] names = {"itemNo", "shortDesc", "inventoryItemId", "uom", "color", "core", "squaremm", "voltage", "uomdesc", "price"};
        List<Object> out = new ArrayList<>();
        for (JsonElement e : products()) {
            JsonArray p = e.getAsJsonArray();
            boolean ok = vert(p).equalsIgnoreCase(vertical);
            for (String[] k : keys) if (ok && !c.p(k[0]).isEmpty()) ok = col(p, Integer.parseInt(k[1])).equalsIgnoreCase(c.p(k[0]));
            if (!ok) continue;
            JsonObject x = new JsonObject();
            for (int i = 0; i < names.length; i++) x.addProperty(names[i], col(p, i));
            out.add(x);
        }
        return new Wire.Bean(303).put("MODULE_ID", db.setting("moduleId", "xmwpcdealer")).put("PRODUCT_LIST", out);
    }

    // ---- favourites ----

    private JsonObject favourites(String user, String vertical) {
        JsonObject all = db.coll("favourites");
        String key = user + "|" + vertical;
        if (!all.has(key)) all.add(key, new JsonObject());
        return all.getAsJsonObject(key);
    }

    private JsonObject favourite(JsonObject d, String user, boolean add) {
        if (user == null) return Api.status("ERROR", "Your session has ended. Please log in again.");
        String vertical = vertical(user, Db.str(d, "ACCOUNT_NUMBER", ""));
        if (vertical.isEmpty()) vertical = vertical(user, Db.str(d, "VERTICAL", ""));
        JsonArray p = product(Db.str(d, "INVENTORY_ITEM_ID", ""), Db.str(d, "ITEM_NO", ""));
        if (vertical.isEmpty() || p == null || !vert(p).equalsIgnoreCase(vertical)) {
            return Api.status("ERROR", "Item " + Db.str(d, "ITEM_NO", "") + " is not sold under your account " + Db.str(d, "ACCOUNT_NUMBER", "") + ".");
        }
        JsonObject fav = favourites(user, vertical);
        boolean had = fav.has(col(p, 2));
        if (add) fav.addProperty(col(p, 2), col(p, 0));
        else fav.remove(col(p, 2));
        db.save();
        if (add) return Api.status("SUCCESS", had ? col(p, 0) + " is already in your favourites." : col(p, 0) + " is added to your favourites.");
        return Api.status("SUCCESS", had ? col(p, 0) + " is removed from your favourites." : col(p, 0) + " was not in your favourites.");
    }

    // ---- credit ----

    private JsonObject credit(String account) {
        return credit.has(account) ? credit.getAsJsonObject(account) : new JsonObject();
    }

    /** Credit in use: the seed figure plus every stored order of the account that is neither in error nor cancelled. */
    private double utilized(String account) {
        double used = credit(account).has("utilized") ? credit(account).get("utilized").getAsDouble() : 0;
        for (Map.Entry<String, JsonElement> e : db.coll("orders").entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            if (!account.equals(Db.str(o, "account", ""))) continue;
            for (JsonElement h : o.getAsJsonArray("headers")) {
                JsonObject hh = h.getAsJsonObject();
                if (!"E".equals(Db.str(hh, "STATUS_FLAG", "")) && !"Cancel".equals(Db.str(hh, "conformation_flag", ""))) {
                    used += Double.parseDouble(Db.str(hh, "LINE_TOTAL_SUM", "0"));
                }
            }
        }
        return used;
    }

    private double limit(String account) {
        return credit(account).has("limit") ? credit(account).get("limit").getAsDouble() : 0;
    }

    private JsonObject checkOverdueBlock(JsonObject req, JsonObject d, String user) {
        if (user == null) return Api.status("ERROR", "Your session has ended. Please log in again.");
        JsonArray verticals = new JsonArray();
        StringBuilder msg = new StringBuilder();
        for (JsonElement e : meta.accounts(user)) {
            JsonObject a = e.getAsJsonObject();
            JsonObject c = credit(Db.str(a, "number", ""));
            if (c.has("overdue") && c.get("overdue").getAsDouble() > 0) {
                verticals.add(Db.str(a, "vertical", ""));
                msg.append(msg.length() == 0 ? "" : " ").append("Account ").append(Db.str(a, "number", "")).append(" (").append(Db.str(a, "vertical", ""))
                        .append(") has Rs ").append(money(c.get("overdue").getAsDouble())).append(" overdue for ")
                        .append(Db.str(c, "overdueDays", "30")).append(" days; please clear it to place orders.");
            }
        }
        JsonObject o = Api.status(verticals.size() > 0 ? "ERROR" : "SUCCESS", verticals.size() > 0 ? msg.toString() : "No overdue payments.");
        o.add("odCheckEnableVerticals", verticals);
        return o;
    }

    private JsonObject checkAvailableLimitBlock(JsonObject req, JsonObject d, String user) {
        if (user == null) return Api.status("ERROR", "Your session has ended. Please log in again.");
        String acct = Db.str(d, "ACCOUNT_NUMBER", Db.str(req, "ACCOUNT_NUMBER", ""));
        if (account(user, acct) == null) return Api.status("ERROR", "The account " + acct + " is not yours.");
        double lim = limit(acct), used = utilized(acct), free = lim - used;
        JsonObject o = free > 0 ? Api.status("SUCCESS", "Available credit limit Rs " + money(free) + ".")
                : Api.status("ERROR", "Credit limit of account " + acct + " is exhausted: limit Rs " + money(lim) + ", utilized Rs "
                + money(used) + ". Please make a payment to place orders.");
        o.addProperty("AVAILABLE_LIMIT", money(free));
        return o;
    }

    // ---- orders ----

    private JsonObject createOrder(JsonObject req, JsonObject d, String user) {
        if (user == null) return Api.status("ERROR", "Your session has ended. Please log in again.");
        JsonObject h = d.has("pc_so_header") ? d.getAsJsonObject("pc_so_header") : new JsonObject();
        JsonArray in = d.has("pc_so_line_items") ? d.getAsJsonArray("pc_so_line_items") : new JsonArray();
        String acct = Db.str(h, "ACCOUNT_NUMBER", "");
        JsonObject a = account(user, acct);
        if (a == null) return Api.status("ERROR", "The account " + acct + " is not yours.");
        JsonArray ship = site(a, "shipTo", Db.str(h, "SHIP_TO", "")), bill = site(a, "billTo", Db.str(h, "BILL_TO", ""));
        if (ship == null || bill == null) {
            return Api.status("ERROR", "Ship-to " + Db.str(h, "SHIP_TO", "") + " or bill-to " + Db.str(h, "BILL_TO", "") + " does not belong to account " + acct + ".");
        }
        String shipTo = ship.get(0).getAsString(), billTo = bill.get(0).getAsString();
        String shipAddr = ship.get(1).getAsString(), billAddr = bill.get(1).getAsString();
        if (in.size() == 0) return Api.status("ERROR", "The order has no lines.");
        boolean spa = "YES".equalsIgnoreCase(Db.str(h, "IS_SPA", ""));
        String tracker = "TRK" + db.next("orderTracker");
        Map<String, JsonObject> headers = new LinkedHashMap<>();
        for (JsonElement e : in) {
            JsonObject l = e.getAsJsonObject();
            JsonArray p = product(Db.str(l, "INVENTORY_ITEM_ID", ""), Db.str(l, "ITEM_CODE", ""));
            if (p == null || !vert(p).equalsIgnoreCase(Db.str(a, "vertical", ""))) {
                return Api.status("ERROR", "Item " + Db.str(l, "ITEM_CODE", "") + " is not sold under account " + acct + ".");
            }
            double qty;
            try {
                qty = Double.parseDouble(Db.str(l, "QTY", ""));
            } catch (NumberFormatException ex) {
                qty = 0;
            }
            if (qty <= 0) return Api.status("ERROR", "Quantity of item " + col(p, 0) + " must be more than zero.");
            String group = Db.str(l, "GROUP_ID", "").trim().isEmpty() ? col(p, 14) : Db.str(l, "GROUP_ID", "").trim();
            JsonObject head = headers.computeIfAbsent(group, g -> newHeader(tracker, g, acct, shipTo, billTo, shipAddr, billAddr, h));
            JsonArray lines = head.getAsJsonArray("lines");
            double list = Double.parseDouble(col(p, 9)), userPrice = parse(Db.str(l, "USER_PRICE", ""));
            double unit = spa && userPrice > 0 ? userPrice : list;
            lines.add(line(lines.size() + 1, col(p, 0), col(p, 1), col(p, 2), col(p, 3), col(p, 8), col(p, 11), col(p, 4), qty, list, unit,
                    spa && userPrice > 0 ? money(userPrice) : "", stockLine(p, qty), tracker, Db.str(h, "PURCHASE_NUMBER", "")));
        }
        if (spa) {
            JsonObject first = headers.values().iterator().next();
            double goods = 0;
            for (JsonObject head : headers.values()) for (JsonElement l : head.getAsJsonArray("lines")) goods += parse(Db.str(l.getAsJsonObject(), "LINE_AMOUNT", "0"));
            boolean toPay = Db.str(h, "spa_freight_terms", "").toUpperCase(Locale.ROOT).contains("TOPAY");
            double freight = toPay ? 0 : Math.round(goods * seed.get("freightPercent").getAsDouble()) / 100.0;
            JsonArray lines = first.getAsJsonArray("lines");
            lines.add(line(lines.size() + 1, "FRHR", "Freight charges (" + (toPay ? "to pay" : "prepaid") + ")", "0", "LS", "Lump sum", "", "",
                    1, freight, freight, "", new String[]{"", "0"}, tracker, Db.str(h, "PURCHASE_NUMBER", "")));
        }
        double free = limit(acct) - utilized(acct), total = 0;
        for (JsonObject head : headers.values()) {
            double sum = 0;
            for (JsonElement l : head.getAsJsonArray("lines")) sum += parse(Db.str(l.getAsJsonObject(), "TOT_LINE_AMOUNT", "0"));
            head.addProperty("LINE_TOTAL_SUM", money(sum));
            total += sum;
        }
        for (JsonObject head : headers.values()) {
            boolean hold = total > free;
            String err = hold ? "Credit limit Rs " + money(limit(acct)) + ", utilized Rs " + money(limit(acct) - free) + ", balance Rs "
                    + money(Math.max(free, 0)) + ", order value Rs " + money(total) : "";
            head.addProperty("STATUS_FLAG", hold ? "E" : "S");
            head.addProperty("CREDIT_HOLD", hold ? "Y" : "N");
            head.addProperty("ERROR_MESSAGE", hold ? " The order is on credit hold." : "");
            for (JsonElement l : head.getAsJsonArray("lines")) {
                l.getAsJsonObject().addProperty("STATUS_FLAG", hold ? "E" : "S");
                l.getAsJsonObject().addProperty("ERROR_MESSAGE", err);
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("user", user);
        order.addProperty("account", acct);
        order.addProperty("polls", 0);
        order.addProperty("spa", spa);
        order.add("request", h);
        JsonArray hs = new JsonArray();
        for (JsonObject head : headers.values()) hs.add(head);
        order.add("headers", hs);
        db.coll("orders").add(tracker, order);
        db.save();
        JsonObject o = Api.status("SUCCESS", "Your order is received with tracker id " + tracker + ".");
        o.addProperty("TRACKER_ID", tracker);
        return o;
    }

    /**
     * The user's orders placed through the app, one per header that is not cancelled, in the shape of the
     * sales.json orders (no, ISO date, account, po, tracker, lines [item, qty]) plus the figures the
     * dashboard's pendency needs (amount as ordered, status ACTIVE or BLOCKED on credit hold).
     */
    static List<JsonObject> placed(Db db, String user) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : db.coll("orders").entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            if (!Db.str(o, "user", "").equals(user)) continue;
            for (JsonElement h : o.getAsJsonArray("headers")) {
                JsonObject head = h.getAsJsonObject(), x = new JsonObject();
                if ("Cancel".equals(Db.str(head, "conformation_flag", ""))) continue;
                java.time.LocalDate day = java.time.LocalDate.parse(Db.str(head, "TRANS_DATE", ""), java.time.format.DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
                x.addProperty("no", Db.str(head, "ORDER_NUMBER", "").isEmpty() ? e.getKey() : Db.str(head, "ORDER_NUMBER", ""));
                x.addProperty("date", day.toString());
                x.addProperty("account", Db.str(head, "ACCOUNT_NUMBER", ""));
                x.addProperty("po", Db.str(head, "CUSTOMER_PO", ""));
                x.addProperty("tracker", e.getKey());
                JsonArray lines = new JsonArray();
                for (JsonElement l : head.getAsJsonArray("lines")) {
                    JsonObject ll = l.getAsJsonObject();
                    if ("0".equals(Db.str(ll, "INVENTORY_ITEM_ID", ""))) continue; // the SPA freight line is no product
                    JsonArray r = new JsonArray();
                    r.add(Db.str(ll, "ORDERED_ITEM", ""));
                    r.add(parse(Db.str(ll, "ORDERED_QUANTITY", "0")));
                    lines.add(r);
                }
                x.add("lines", lines);
                x.addProperty("amount", parse(Db.str(head, "LINE_TOTAL_SUM", "0")));
                x.addProperty("status", "E".equals(Db.str(head, "STATUS_FLAG", "")) ? "BLOCKED" : "ACTIVE");
                out.add(x);
            }
        }
        return out;
    }

    private JsonObject newHeader(String tracker, String group, String acct, String shipTo, String billTo, String shipAddr, String billAddr, JsonObject h) {
        JsonObject head = new JsonObject();
        head.addProperty("HEADER_ID", String.valueOf(db.next("orderHeader")));
        head.addProperty("ORDER_NUMBER", "");
        head.addProperty("ORDER_TYPE", "YES".equalsIgnoreCase(Db.str(h, "IS_SPA", "")) ? "SPA Order" : "Standard Order");
        head.addProperty("USERNAME", Db.str(h, "USERNAME", ""));
        head.addProperty("BILL_TO", billTo);
        head.addProperty("SHIP_TO", shipTo);
        head.addProperty("BILL_TO_ADDRESS", billAddr);
        head.addProperty("SHIP_TO_ADDRESS", shipAddr);
        head.addProperty("TRANS_DATE", new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date()));
        head.addProperty("PO_DATE", Db.str(h, "DELIVERY_DATE", ""));
        head.addProperty("CUSTOMER_PO", Db.str(h, "PURCHASE_NUMBER", ""));
        head.addProperty("ACCOUNT_NUMBER", acct);
        head.addProperty("TRACKER_ID", tracker);
        head.addProperty("GROUP_ID", group);
        head.add("lines", new JsonArray());
        return head;
    }

    /** The [code, address] row of the account's ship-to or bill-to list that a value names (by code or by its shown address). */
    private static JsonArray site(JsonObject account, String key, String value) {
        for (JsonElement e : account.getAsJsonArray(key)) {
            JsonArray r = e.getAsJsonArray();
            if (r.get(0).getAsString().equals(value.trim()) || r.get(1).getAsString().equals(value.trim())) return r;
        }
        return null;
    }

    /** Delivery category and days from the stock at the vertical's home warehouse: ex-stock when it covers the quantity. */
    private String[] stockLine(JsonArray p, double qty) {
        JsonElement home = p.get(20).getAsJsonObject().get(Db.str(cat.getAsJsonObject("homeWarehouse"), vert(p), ""));
        boolean inStock = home != null && home.getAsDouble() >= qty;
        return new String[]{inStock ? "Ex-stock" : "Make to order", seed.get(inStock ? "stockDays" : "makeToOrderDays").getAsString()};
    }

    private JsonObject line(int no, String item, String desc, String invId, String uom, String uomDesc, String isCode, String color,
                            double qty, double list, double unit, String spaPrice, String[] delivery, String tracker, String po) {
        double amount = Math.round(qty * unit * 100) / 100.0, tax = Math.round(amount * seed.get("taxPercent").getAsDouble()) / 100.0;
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, Integer.parseInt(delivery[1]));
        JsonObject l = new JsonObject();
        l.addProperty("LINE_NUMBER", String.valueOf(no));
        l.addProperty("ORDERED_ITEM", item);
        l.addProperty("DESCRIPTION", desc);
        l.addProperty("QUANTITY", qty(qty));
        l.addProperty("ORDERED_QUANTITY", qty(qty));
        l.addProperty("INVENTORY_ITEM_ID", invId);
        l.addProperty("UOM", uom);
        l.addProperty("UOMDESC", uomDesc);
        l.addProperty("LIST_PRICE", money(list));
        l.addProperty("UNIT_SELLING_PRICE", money(unit));
        l.addProperty("PERCENT_DISCOUNT", list > 0 ? money((list - unit) * 100 / list) : "0.00");
        l.addProperty("LINE_AMOUNT", money(amount));
        l.addProperty("LINE_TAX_AMOUNT", money(tax));
        l.addProperty("TOT_LINE_AMOUNT", money(amount + tax));
        l.addProperty("ISCODE", isCode);
        l.addProperty("COLOR", color);
        l.addProperty("SPA_UNIT_PRICE", spaPrice);
        l.addProperty("DEL_CATEGORY", delivery[0]);
        l.addProperty("DEL_DAYS", delivery[1]);
        l.addProperty("EXPECTED_DELIVERY_DATE", new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(due.getTime()));
        l.addProperty("TRACKER_ID", tracker);
        l.addProperty("CUSTOMER_PO", po);
        return l;
    }

    /**
     * statusSalesOrderV2: "pending" on the first query of a tracker (the order is being booked),
     * then "success" with the booked order. Both answers carry order_details[] and, for the SPA
     * screens, the first header as so_header and all lines as so_lines.
     */
    private JsonObject orderStatus(JsonObject req, JsonObject d, String user) {
        JsonObject order = db.coll("orders").getAsJsonObject(Db.str(d, "TRACKER_ID", ""));
        if (user == null || order == null || !user.equals(Db.str(order, "user", ""))) {
            return Api.status("ERROR", "No order with tracker id " + Db.str(d, "TRACKER_ID", "") + " was found for you.");
        }
        JsonObject o;
        JsonArray details = new JsonArray(), all = new JsonArray();
        JsonObject first = new JsonObject();
        if (order.get("polls").getAsInt() == 0) {
            order.addProperty("polls", 1);
            db.save();
            o = Api.status("pending", "Your order is being booked.");
            first.addProperty("STATUS_FLAG", "P");
            first.addProperty("TRACKER_ID", Db.str(d, "TRACKER_ID", ""));
        } else {
            for (JsonElement e : order.getAsJsonArray("headers")) {
                JsonObject head = e.getAsJsonObject();
                if (Db.str(head, "ORDER_NUMBER", "").isEmpty() && "S".equals(Db.str(head, "STATUS_FLAG", ""))) {
                    head.addProperty("ORDER_NUMBER", String.valueOf(db.next("orderNumber") + 5000000));
                }
                JsonObject sh = head.deepCopy();
                sh.remove("lines");
                JsonObject det = new JsonObject();
                det.add("so_header", sh);
                det.add("so_lines", head.getAsJsonArray("lines").deepCopy());
                det.addProperty("so_status", "S".equals(Db.str(head, "STATUS_FLAG", "")) ? "BOOKED" : "CREDIT_HOLD");
                det.addProperty("header_id", Db.str(head, "HEADER_ID", ""));
                details.add(det);
                all.addAll(head.getAsJsonArray("lines").deepCopy());
                if (first.size() == 0) first = sh;
            }
            db.save();
            boolean hold = "E".equals(Db.str(first, "STATUS_FLAG", ""));
            o = Api.status("success", hold ? "Your account is not having enough credit limit so order is not getting accepted. "
                    + Db.str(all.get(0).getAsJsonObject(), "ERROR_MESSAGE", "") : "Your order is booked.");
        }
        o.add("order_details", details);
        o.add("so_header", first);
        o.add("so_lines", all);
        return o;
    }

    /** reConfirmationV2: each header's confirmation_flag (Confirm or Cancel) is stored; the reply tells what was done. */
    private JsonObject reConfirm(JsonObject req, JsonObject d, String user) {
        JsonObject order = db.coll("orders").getAsJsonObject(Db.str(d, "tracker_id", ""));
        JsonObject o = new JsonObject();
        JsonArray data = new JsonArray();
        JsonObject item = new JsonObject();
        data.add(item);
        o.add("responseData", data);
        if (user == null || order == null || !user.equals(Db.str(order, "user", ""))) {
            o.addProperty("status", "ERROR");
            item.addProperty("message", "No order with tracker id " + Db.str(d, "tracker_id", "") + " was found for you.");
            return o;
        }
        List<String> done = new ArrayList<>();
        for (JsonElement e : d.has("confirmation_detail") ? d.getAsJsonArray("confirmation_detail") : new JsonArray()) {
            JsonObject cd = e.getAsJsonObject();
            for (JsonElement h : order.getAsJsonArray("headers")) {
                JsonObject head = h.getAsJsonObject();
                if (!Db.str(head, "HEADER_ID", "").equals(Db.str(cd, "header_id", "")) || "E".equals(Db.str(head, "STATUS_FLAG", ""))) continue;
                String flag = Db.str(cd, "confirmation_flag", "");
                if (!flag.equalsIgnoreCase("Confirm") && !flag.equalsIgnoreCase("Cancel")) continue;
                head.addProperty("conformation_flag", flag.equalsIgnoreCase("Confirm") ? "Confirm" : "Cancel");
                done.add("Order " + Db.str(head, "ORDER_NUMBER", "") + (flag.equalsIgnoreCase("Confirm") ? " is confirmed" : " is cancelled"));
            }
        }
        db.save();
        o.addProperty("status", done.isEmpty() ? "ERROR" : "Success");
        item.addProperty("message", done.isEmpty() ? "No order was chosen to confirm or cancel." : String.join(". ", done) + ".");
        return o;
    }

    // ---- SPA place order ----

    private JsonObject warehouse(JsonObject req, JsonObject d, String user) {
        String vertical = vertical(user, Db.str(d, "ACCOUNT_NUMBER", ""));
        if (vertical.isEmpty()) return Api.status("ERROR", "The account " + Db.str(d, "ACCOUNT_NUMBER", "") + " is not yours.");
        JsonObject o = Api.status("SUCCESS", "Warehouse found.");
        o.addProperty("org_code", Db.str(cat.getAsJsonObject("homeWarehouse"), vertical, ""));
        return o;
    }

    /** getcreateorderexcel_spa: each SPA row's SKU looked up in the product data, with its quantity and SPA price. */
    private JsonObject spaLines(JsonObject req, JsonObject d, String user) {
        String vertical = vertical(user, Db.str(d, "BUSINESS_VERTICAL", ""));
        if (vertical.isEmpty()) return Api.status("ERROR", "The account " + Db.str(d, "BUSINESS_VERTICAL", "") + " is not yours.");
        JsonArray rows;
        try {
            rows = JsonParser.parseString(Db.str(d, "allrowdata", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Api.status("ERROR", "The SPA lines could not be read.");
        }
        JsonArray out = new JsonArray();
        List<String> missing = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            String sku = Db.str(r, "sku_code", "").trim();
            JsonArray p = product(null, sku);
            if (p == null || !vert(p).equalsIgnoreCase(vertical)) {
                missing.add(sku);
                continue;
            }
            JsonObject x = new JsonObject();
            String[] names = {"ITEM_NO", "SHORTDESC", "INVENTORY_ITEM_ID", "UOM", "COLOR", "CORE", "SQUAREMM", "VOLTAGE", "UOMDESC"};
            for (int i = 0; i < names.length; i++) x.addProperty(names[i], col(p, i));
            x.addProperty("LIST_PRICE", col(p, 9));
            x.addProperty("INVOICE_DESC", col(p, 10));
            x.addProperty("ISCODE", col(p, 11));
            x.addProperty("FAVORITE", favourites(user, vertical).has(col(p, 2)) ? "1" : "0");
            x.addProperty("PACKINGSIZE", col(p, 13));
            x.addProperty("SPA", true);
            x.addProperty("group", col(p, 14));
            x.addProperty("itemFound", true);
            x.addProperty("quantity", Db.str(r, "quantity", ""));
            x.addProperty("userPrice", Db.str(r, "user_price", ""));
            String[] del = stockLine(p, parse(Db.str(r, "quantity", "0")));
            x.addProperty("deliveryCategory", del[0]);
            x.addProperty("deliveryDays", del[1]);
            x.addProperty("primarySubCategory", col(p, 15));
            x.addProperty("secondaryCategory", col(p, 16));
            x.addProperty("secondarySubCategory", col(p, 17));
            out.add(x);
        }
        JsonObject o = Api.status(out.size() > 0 ? "SUCCESS" : "ERROR", missing.isEmpty() ? out.size() + " SPA lines are priced."
                : "Not found for this account: " + String.join(", ", missing) + ".");
        o.add("data", out);
        return o;
    }

    // ---- numbers ----

    private static double parse(String s) {
        try {
            return Double.parseDouble(s.replace(",", "").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String qty(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
