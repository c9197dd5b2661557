package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Feed.Ctx;
import stubserver.Feed.Fail;
import stubserver.Wire.Bean;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The server's part for reports and documents: orders, dispatch, invoices, payments, credit notes,
 * price lists, item-wise sales, schemes, policies, test certificates and sales comparisons. Every
 * report is computed from the dealer's records in docs.json, the orders and invoices of the shared
 * sales.json, the products of the shared catalogue.json and the credit days of credit.json.
 * Documents (invoice, RTC, LDC-RTC, credit note, price list, item-wise statement, scheme, test
 * certificate) are small PDFs built on request from the record they belong to; invoice, RTC,
 * LDC-RTC and credit-note documents go
 * through the states (none) -> PROCESSING (settings docReadyMs, default 3 s) -> READY, kept in the
 * stored collection "docStates" (TIME_OUT only from the seed data; a regenerate restarts it).
 */
final class Docs {
    private static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private final Db db;
    private final JsonObject data, sales, items = new JsonObject();

    private Docs(Db db) {
        this.db = db;
        this.data = db.seed("docs").getAsJsonObject();
        this.sales = db.seed("sales").getAsJsonObject();
        for (JsonElement e : db.seed("catalogue").getAsJsonObject().getAsJsonArray("products")) {
            JsonArray p = e.getAsJsonArray();
            JsonObject it = new JsonObject();
            it.add("desc", p.get(1));
            it.add("uom", p.get(3));
            it.add("price", p.get(9));
            it.add("vertical", p.get(18));
            it.add("category", p.get(19));
            items.add(p.get(0).getAsString(), it);
        }
    }

    static void install(Db db, Feed feed, Api api) {
        Docs d = new Docs(db);
        feed.reports.put("DOT_REPORT_MY_ORDER", d::myOrders);
        feed.reports.put("DOT_REPORT_CUSTOMER_PORTAL_ORDERS_DD_MOBILE", d::openOrders);
        feed.reports.put("DOT_REPORT_DISPATCH_DETAILS", d::dispatch);
        feed.reports.put("DOT_REPORT_DISPATCH_DETAILS_DW", d::invoice);
        feed.reports.put("DOT_REPORT_DISPATCH_DETAILS_DW_LDC_RTC", d::invoice);
        feed.reports.put("DOT_REPORT_PAYMENT_OUTSTANDING", d::outstanding);
        feed.reports.put("DOT_REPORT_CREDIT_NOTES", d::creditNotes);
        feed.reports.put("DOT_REPORT_LIST_PRICE", d::listPrice);
        feed.reports.put("DOT_REPORT_ITEM_WISE_SALES", d::itemWise);
        feed.reports.put("DOT_REPORT_TARGET_SCHEME_LIST", d::schemes);
        feed.reports.put("DOT_REPORT_POLICES", d::policies);
        feed.reports.put("DOT_REPORT_POLICY_DETAIL", d::policy);
        feed.reports.put("DOT_REPORT_FOR_FILE_LIST", d::fileList);
        feed.reports.put("DOT_REPORT_FOR_FILE_SEARCH", d::fileSearch);
        feed.reports.put("DOT_REPORT_5_SALES_COMPARISON_REPORT", c -> d.sales(c, "DOT_REPORT_5_SALES_COMPARISON_REPORT", "category", false));
        feed.reports.put("DOT_REPORT_5_SALES_COMPARISON_ITEMS", c -> d.sales(c, "DOT_REPORT_5_SALES_COMPARISON_ITEMS", "item", false));
        feed.reports.put("DOT_REPORT_5_BUSINESS_VERTICAL_SALES", c -> d.sales(c, "DOT_REPORT_5_BUSINESS_VERTICAL_SALES", "vertical", true));
        feed.reports.put("DOT_REPORT_5_BUSINESS_VERTICAL_ITEMS", c -> d.sales(c, "DOT_REPORT_5_BUSINESS_VERTICAL_ITEMS", "item", true));
        feed.searches.put("MANUFACTURING_ORG", c -> Feed.searchResponse(rows(d.data.getAsJsonArray("manufacturingOrgs")),
                List.of("CODE:Code", "NAME:Plant"), "CODE", List.of("NAME")));
        feed.searches.put("MONTHS", c -> {
            List<Object> rows = new ArrayList<>();
            for (int m = 1; m <= 12; m++) rows.add(List.of(String.valueOf(m), java.time.Month.of(m).getDisplayName(java.time.format.TextStyle.FULL, Locale.ENGLISH)));
            return Feed.searchResponse(rows, List.of("CODE:Month No", "NAME:Month"), "CODE", List.of("NAME"));
        });
        feed.searches.put("YEARS", c -> {
            List<Object> rows = new ArrayList<>();
            for (int y = LocalDate.parse(Db.str(d.data, "ldcRtcFrom", "2019-08-01")).getYear(); y <= LocalDate.now().getYear(); y++) rows.add(List.of(String.valueOf(y), String.valueOf(y)));
            return Feed.searchResponse(rows, List.of("CODE:Year", "NAME:Year"), "CODE", List.of("NAME"));
        });
        api.opcodes.put("vehicleTracker", (r, x, u) -> d.vehicle(x));
        for (String kind : new String[]{"rtc", "inv"}) {
            api.opcodes.put(kind + "_checkStatus", (r, x, u) -> d.invoiceDocStatus(kind.toUpperCase(), x));
            api.opcodes.put(kind + "_regenerate", (r, x, u) -> d.regenerate(kind.toUpperCase(), x));
        }
        api.opcodes.put("cn_checkStatus", (r, x, u) -> d.cnStatus(x));
        api.opcodes.put("cn_regenerate", (r, x, u) -> d.regenerate("CN", x));
        api.opcodes.put("ldc_rtc_checkStatus", (r, x, u) -> d.ldcStatus(x));
        api.pages.put("docgenerate", (path, query) -> d.generate(Api.params(query)));
        api.pages.put("ldcrtcgenerate", (path, query) -> d.ldcGenerate(Api.params(query)));
        api.pages.put("docdownload", (path, query) -> d.download(Api.params(query)));
        api.pages.put("pricelist", (path, query) -> d.priceListPdf(Api.params(query).getOrDefault("vertical", "")));
        api.pages.put("itemwisesales", (path, query) -> d.itemWisePdf(Api.params(query).getOrDefault("registryid", ""), Api.params(query).getOrDefault("item", "")));
        api.pages.put("schemedoc", (path, query) -> d.schemePdf(Api.params(query).getOrDefault("id", "")));
        api.pages.put("ttcdownload", (path, query) -> d.certificatePdf(Api.params(query).getOrDefault("fpath", "")));
    }

    // ---- the dealer's records ----

    private JsonObject mine(String user) {
        JsonObject all = data.getAsJsonObject("users");
        return user != null && all.has(user) ? all.getAsJsonObject(user) : new JsonObject();
    }

    private List<JsonObject> list(String user, String name) {
        List<JsonObject> l = new ArrayList<>();
        JsonObject m = !name.equals("orders") && !name.equals("invoices") ? mine(user) : user != null && sales.has(user) ? sales.getAsJsonObject(user) : new JsonObject();
        if (m.has(name)) for (JsonElement e : m.getAsJsonArray(name)) l.add(e.getAsJsonObject());
        if (name.equals("orders")) l.addAll(Orders.placed(db, user));
        return l;
    }

    private JsonObject find(String user, String name, String no) {
        for (JsonObject o : list(user, name)) if (Db.str(o, "no", "").equalsIgnoreCase(no.trim())) return o;
        return null;
    }

    private JsonObject item(String code) {
        return items.has(code) ? items.getAsJsonObject(code) : new JsonObject();
    }

    private String vertical(String user, String account) {
        for (JsonElement a : db.user(user).getAsJsonArray("accounts")) {
            if (Db.str(a.getAsJsonObject(), "number", "").equals(account)) return Db.str(a.getAsJsonObject(), "vertical", "");
        }
        return "";
    }

    private List<String> verticals(String user) {
        List<String> v = new ArrayList<>();
        for (JsonElement a : db.user(user).getAsJsonArray("accounts")) v.add(Db.str(a.getAsJsonObject(), "vertical", ""));
        return v;
    }

    /** The account as the app shows it (CUSTOMER_ACCOUNT master data): "number-vertical". */
    private String account(String user, String number) {
        return number + "-" + vertical(user, number);
    }

    private static boolean in(JsonArray a, String s) {
        for (JsonElement e : a) if (e.getAsString().equalsIgnoreCase(s)) return true;
        return false;
    }

    private JsonObject order(String user, String no) {
        return find(user, "orders", no);
    }

    private JsonObject invoiceOfOrder(String user, String orderNo) {
        for (JsonObject i : list(user, "invoices")) if (Db.str(i, "order", "").equals(orderNo)) return i;
        return null;
    }

    private String invoiceAccount(String user, JsonObject inv) {
        return inv.has("account") ? Db.str(inv, "account", "") : Db.str(order(user, Db.str(inv, "order", "")), "account", "");
    }

    private JsonArray lines(String user, JsonObject inv) {
        return (inv.has("lines") ? inv : order(user, Db.str(inv, "order", ""))).getAsJsonArray("lines");
    }

    private double amountOf(JsonArray lines) {
        double t = 0;
        for (JsonElement l : lines) t += l.getAsJsonArray().get(1).getAsDouble() * item(l.getAsJsonArray().get(0).getAsString()).get("price").getAsDouble();
        return t;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String qty(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static String show(String iso) {
        return iso.isEmpty() ? "" : LocalDate.parse(iso).format(SHOW);
    }

    /** A date the app posts: dd/MM/yyyy (forms), dd-MM-yyyy or ISO. */
    private static LocalDate parseDate(String s) throws Fail {
        for (String p : new String[]{"dd/MM/yyyy", "d/M/yyyy", "dd-MM-yyyy", "d-M-yyyy", "yyyy-MM-dd"}) {
            try {
                return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern(p));
            } catch (RuntimeException ignored) {
            }
        }
        throw new Fail(1, 2, "The date '" + s + "' is not a valid date.");
    }

    private static List<Object> rows(JsonArray a) {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : a) l.add(Db.plain(e));
        return l;
    }

    private static Bean report(String id, Map<String, Object> header, List<Object> rows, String message) {
        return Meta.reportResponse(id, message, header, rows);
    }

    // ---- orders, dispatch, invoice ----

    private String orderStatus(String user, JsonObject o) {
        return invoiceOfOrder(user, Db.str(o, "no", "")) != null ? "Dispatched" : "Open";
    }

    private Object myOrders(Ctx c) {
        List<Object> rows = new ArrayList<>();
        List<JsonObject> orders = list(c.user, "orders");
        orders.sort((a, b) -> Db.str(b, "date", "").compareTo(Db.str(a, "date", "")));
        for (JsonObject o : orders) {
            rows.add(new ArrayList<>(List.of(Db.str(o, "no", ""), show(Db.str(o, "date", "")), account(c.user, Db.str(o, "account", "")),
                    Db.str(o, "po", ""), money(amountOf(o.getAsJsonArray("lines"))), orderStatus(c.user, o))));
        }
        return report("DOT_REPORT_MY_ORDER", new LinkedHashMap<>(), rows, rows.size() + " orders");
    }

    /** Order status: the orders not dispatched yet, with their trackers. */
    private Object openOrders(Ctx c) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject o : list(c.user, "orders")) {
            if (!orderStatus(c.user, o).equals("Open")) continue;
            rows.add(new ArrayList<>(List.of(Db.str(o, "no", ""), Db.str(o, "tracker", ""), account(c.user, Db.str(o, "account", "")),
                    show(Db.str(o, "date", "")), "Open")));
        }
        return report("DOT_REPORT_CUSTOMER_PORTAL_ORDERS_DD_MOBILE", new LinkedHashMap<>(), rows, rows.size() + " open orders");
    }

    private List<Object> lineRows(String user, JsonObject inv, boolean leading) {
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : lines(user, inv)) {
            JsonArray l = e.getAsJsonArray();
            JsonObject it = item(l.get(0).getAsString());
            List<Object> r = new ArrayList<>();
            if (leading) r.addAll(List.of("", ""));
            r.addAll(List.of(l.get(0).getAsString(), Db.str(it, "desc", ""), qty(l.get(1).getAsDouble()), Db.str(it, "uom", ""),
                    money(l.get(1).getAsDouble() * it.get("price").getAsDouble())));
            rows.add(r);
        }
        return rows;
    }

    private boolean ldc(String user, String account) {
        return in(data.getAsJsonArray("ldcRtcVerticals"), vertical(user, account));
    }

    /** Dispatch of an order (ORDER_NUMBER): its invoice in the header, the lines below; RTC columns for LDC-RTC accounts. */
    private Object dispatch(Ctx c) throws Fail {
        JsonObject o = order(c.user, c.p("ORDER_NUMBER"));
        if (o == null) throw new Fail(1, 2, "The order " + c.p("ORDER_NUMBER") + " is not one of yours.");
        boolean rtc = ldc(c.user, Db.str(o, "account", ""));
        String id = rtc ? "DOT_REPORT_DISPATCH_DETAILS" : "DOT_REPORT_DISPATCH_DETAILS_STD";
        JsonObject inv = invoiceOfOrder(c.user, Db.str(o, "no", ""));
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("ORDER_NUMBER", Db.str(o, "no", ""));
        if (inv == null) return report(id, h, new ArrayList<>(), "The order " + Db.str(o, "no", "") + " is not dispatched yet.");
        h.put("TAX_INVOICE_NUM", Db.str(inv, "no", ""));
        h.put("INVOICE_DATE", show(Db.str(inv, "date", "")));
        h.put("VEHICLE_NUMBER", Db.str(inv, "vehicle", ""));
        h.put("TRANSPORTER", Db.str(inv, "transporter", ""));
        return report(id, h, lineRows(c.user, inv, rtc), "");
    }

    /** Invoice drill-down (TAX_INVOICE_NUM). */
    private Object invoice(Ctx c) throws Fail {
        JsonObject inv = find(c.user, "invoices", c.p("TAX_INVOICE_NUM"));
        if (inv == null) throw new Fail(1, 2, "The invoice " + c.p("TAX_INVOICE_NUM") + " is not one of yours.");
        String acc = invoiceAccount(c.user, inv);
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("TAX_INVOICE_NUM", Db.str(inv, "no", ""));
        h.put("INVOICE_DATE", show(Db.str(inv, "date", "")));
        h.put("BU_GROUP", vertical(c.user, acc));
        h.put("VEHICLE_NUMBER", Db.str(inv, "vehicle", ""));
        h.put("TRANSPORTER", Db.str(inv, "transporter", ""));
        h.put("INVOICE_AMOUNT", money(amountOf(lines(c.user, inv))));
        return report(ldc(c.user, acc) ? "DOT_REPORT_DISPATCH_DETAILS_DW_LDC_RTC" : "DOT_REPORT_DISPATCH_DETAILS_DW", h, lineRows(c.user, inv, true), "");
    }

    /** The latest position reported for a vehicle up to now. */
    private JsonObject vehicle(JsonObject x) {
        String no = Db.str(x, "vehiclenumber", "").replace(" ", "").toUpperCase();
        JsonObject all = data.getAsJsonObject("vehicles");
        if (no.isEmpty() || !all.has(no)) return Api.status("ERROR", "No tracking data is available for vehicle " + no + ".");
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        JsonObject last = null;
        for (JsonElement e : all.getAsJsonArray(no)) if (Db.str(e.getAsJsonObject(), "time", "").compareTo(now) <= 0) last = e.getAsJsonObject();
        if (last == null) return Api.status("ERROR", "Vehicle " + no + " has not started its trip yet.");
        JsonObject o = Api.status("SUCCESS", "Last position of " + no);
        JsonObject r = new JsonObject();
        r.addProperty("Latitude", Db.str(last, "lat", ""));
        r.addProperty("Longitude", Db.str(last, "lon", ""));
        r.addProperty("Location", Db.str(last, "location", ""));
        r.addProperty("Date", Db.str(last, "time", ""));
        r.addProperty("Vehicle_No", no);
        o.add("responseData", r);
        return o;
    }

    // ---- document states ----

    /** State of a document: "" (not generated), PROCESSING (until readyAt), READY or TIME_OUT. */
    private String state(String user, String key) {
        JsonObject st = db.coll("docStates");
        String k = user + "|" + key;
        if (st.has(k)) {
            JsonObject s = st.getAsJsonObject(k);
            if (Db.str(s, "state", "").equals("PROCESSING") && System.currentTimeMillis() >= s.get("readyAt").getAsLong()) {
                s.addProperty("state", "READY");
                db.save();
            }
            return Db.str(s, "state", "");
        }
        JsonObject seeded = mine(user).getAsJsonObject("documents");
        return seeded != null && seeded.has(key) ? seeded.get(key).getAsString() : "";
    }

    private String startGeneration(String user, String key, Map<String, String> extra) {
        JsonObject s = new JsonObject();
        s.addProperty("state", "PROCESSING");
        s.addProperty("readyAt", System.currentTimeMillis() + db.setting("docReadyMs", 3000));
        String tracker = "DG" + db.next("docTracker");
        s.addProperty("tracker", tracker);
        if (extra != null) extra.forEach(s::addProperty);
        db.coll("docStates").add(user + "|" + key, s);
        db.save();
        return tracker;
    }

    private static String q(String k, String v) {
        return k + "=" + java.net.URLEncoder.encode(v, StandardCharsets.UTF_8);
    }

    /** The invoice an INV/RTC/LDC-RTC request names, if it is the registry id's. */
    private JsonObject requestedInvoice(JsonObject x) {
        String user = db.userId(Db.str(x, "registryid", ""));
        return user == null ? null : find(user, "invoices", Db.str(x, "taxinvoicenumber", ""));
    }

    /** rtc_checkStatus / inv_checkStatus: "Generate X", "Processing", "Download X", TIME_OUT or NOT_POSSIBLE (RTC of a vertical without one). */
    private JsonObject invoiceDocStatus(String kind, JsonObject x) {
        JsonObject inv = requestedInvoice(x);
        if (inv == null) return Api.status("ERROR", "The invoice " + Db.str(x, "taxinvoicenumber", "") + " was not found for this dealer.");
        String user = db.userId(Db.str(x, "registryid", ""));
        String no = Db.str(inv, "no", "");
        String st = state(user, kind + "|" + no);
        String msg;
        if (kind.equals("RTC") && !in(data.getAsJsonArray("rtcVerticals"), vertical(user, invoiceAccount(user, inv)))) msg = "NOT_POSSIBLE";
        else if (st.equals("READY")) msg = "Download " + kind;
        else if (st.equals("PROCESSING")) msg = "Processing";
        else if (st.equals("TIME_OUT")) msg = "TIME_OUT";
        else msg = "Generate " + kind;
        JsonObject o = Api.status("SUCCESS", msg);
        String keys = q("kind", kind) + "&" + q("registryid", user) + "&" + q("doc", no);
        o.addProperty("generateurl", msg.startsWith("Generate") ? "docgenerate?" + keys : "");
        o.addProperty("downloadurl", st.equals("READY") ? "docdownload?" + keys : "");
        return o;
    }

    /** cn_checkStatus: message Processing while generating; a downloadurl once ready, otherwise a generateurl. */
    private JsonObject cnStatus(JsonObject x) {
        String user = db.userId(Db.str(x, "registryid", ""));
        JsonObject cn = user == null ? null : find(user, "creditNotes", Db.str(x, "invoicenumber", ""));
        if (cn == null) return Api.status("ERROR", "The document " + Db.str(x, "invoicenumber", "") + " was not found for this dealer.");
        String no = Db.str(cn, "no", "");
        String st = state(user, "CN|" + no);
        JsonObject o = Api.status("SUCCESS", st.equals("PROCESSING") ? "Processing" : st.equals("READY") ? "Download" : "Generate");
        String keys = q("kind", "CN") + "&" + q("registryid", user) + "&" + q("doc", no);
        o.addProperty("downloadurl", st.equals("READY") ? "docdownload?" + keys : "");
        o.addProperty("generateurl", st.equals("READY") || st.equals("PROCESSING") ? "" : "docgenerate?" + keys);
        return o;
    }

    /** rtc_regenerate / inv_regenerate / cn_regenerate: starts the document again, unless it is being generated. */
    private JsonObject regenerate(String kind, JsonObject x) {
        String user = db.userId(Db.str(x, "registryid", ""));
        String no = kind.equals("CN") ? Db.str(x, "invoicenumber", "") : Db.str(x, "taxinvoicenumber", "");
        JsonObject rec = user == null ? null : find(user, kind.equals("CN") ? "creditNotes" : "invoices", no);
        if (rec == null) return Api.status("ERROR", "The document " + no + " was not found for this dealer.");
        no = Db.str(rec, "no", "");
        if (state(user, kind + "|" + no).equals("PROCESSING")) return Api.status("ERROR", "The " + kind + " document of " + no + " is already being generated.");
        String tracker = startGeneration(user, kind + "|" + no, null);
        return Api.status("SUCCESS", "Regenerate Request " + tracker + " accepted for " + no + ".");
    }

    /** GET docgenerate?kind&registryid&doc: {status, tracker, message}. */
    private Object generate(Map<String, String> qp) {
        String kind = qp.getOrDefault("kind", ""), user = db.userId(qp.getOrDefault("registryid", "")), no = qp.getOrDefault("doc", "");
        JsonObject rec = user == null ? null : find(user, kind.equals("CN") ? "creditNotes" : "invoices", no);
        if (rec == null || !Arrays.asList("INV", "RTC", "CN").contains(kind)) return Api.status("ERROR", "There is no document " + kind + " " + no + " to generate.");
        String st = state(user, kind + "|" + no);
        if (st.equals("READY") || st.equals("PROCESSING")) {
            JsonObject o = Api.status("SUCCESS", st.equals("READY") ? "The document is already generated." : "The document is already being generated.");
            o.addProperty("tracker", "");
            return o;
        }
        JsonObject o = Api.status("SUCCESS", "The " + kind + " document of " + no + " is being generated.");
        o.addProperty("tracker", startGeneration(user, kind + "|" + no, null));
        return o;
    }

    /** ldc_rtc_checkStatus: RTC [] until generated, then [{downloadurl, message}]. */
    private JsonObject ldcStatus(JsonObject x) {
        JsonObject inv = requestedInvoice(x);
        if (inv == null) return Api.status("ERROR", "The invoice " + Db.str(x, "taxinvoicenumber", "") + " was not found for this dealer.");
        String user = db.userId(Db.str(x, "registryid", ""));
        String key = "LDCRTC|" + Db.str(inv, "no", "") + "|" + Db.str(x, "itemcode", "");
        String st = state(user, key);
        JsonObject o = Api.status("SUCCESS", st.isEmpty() ? "Not generated" : st);
        JsonArray rtc = new JsonArray();
        if (!st.isEmpty()) {
            JsonObject r = new JsonObject();
            r.addProperty("downloadurl", st.equals("READY") ? "docdownload?" + q("kind", "LDCRTC") + "&" + q("registryid", user) + "&"
                    + q("doc", Db.str(inv, "no", "")) + "&" + q("item", Db.str(x, "itemcode", "")) : "");
            r.addProperty("message", st);
            rtc.add(r);
        }
        o.add("RTC", rtc);
        return o;
    }

    /** GET ldcrtcgenerate: checks the invoice line, plant and manufacturing month; a refusal has an empty tracker. */
    private Object ldcGenerate(Map<String, String> qp) {
        String user = db.userId(qp.getOrDefault("registryid", ""));
        JsonObject inv = user == null ? null : find(user, "invoices", qp.getOrDefault("taxinvoicenumber", ""));
        String itemCode = qp.getOrDefault("itemcode", ""), org = qp.getOrDefault("mfgorg", "");
        String refusal = null;
        LocalDate mfg = null;
        try {
            mfg = parseDate(qp.getOrDefault("mfgdate", ""));
        } catch (Fail f) {
            refusal = f.getMessage();
        }
        boolean onInvoice = false;
        if (inv != null) for (JsonElement l : lines(user, inv)) onInvoice |= l.getAsJsonArray().get(0).getAsString().equals(itemCode);
        boolean knownOrg = false;
        for (JsonElement e : data.getAsJsonArray("manufacturingOrgs")) knownOrg |= e.getAsJsonArray().get(0).getAsString().equals(org);
        if (inv == null) refusal = "The invoice " + qp.getOrDefault("taxinvoicenumber", "") + " was not found for this dealer.";
        else if (!ldc(user, invoiceAccount(user, inv))) refusal = "LDC-RTC is not issued for this business vertical.";
        else if (!onInvoice) refusal = "The item " + itemCode + " is not on invoice " + Db.str(inv, "no", "") + ".";
        else if (!knownOrg) refusal = "Please select a manufacturing plant.";
        else if (refusal == null && mfg.isBefore(LocalDate.parse(Db.str(data, "ldcRtcFrom", "2019-08-01")).withDayOfMonth(1)))
            refusal = "LDC-RTC is available only from August 2019.";
        else if (refusal == null && mfg.isAfter(LocalDate.parse(Db.str(inv, "date", "")))) refusal = "The manufacturing month cannot be after the invoice date.";
        JsonObject o;
        if (refusal != null) {
            o = Api.status("SUCCESS", refusal);
            o.addProperty("tracker", "");
            return o;
        }
        String key = "LDCRTC|" + Db.str(inv, "no", "") + "|" + itemCode;
        if (state(user, key).equals("PROCESSING")) {
            o = Api.status("SUCCESS", "The LDC-RTC of " + itemCode + " is already being generated.");
            o.addProperty("tracker", "");
            return o;
        }
        o = Api.status("SUCCESS", "The LDC-RTC of " + itemCode + " is being generated.");
        o.addProperty("tracker", startGeneration(user, key, Map.of("mfgorg", org, "mfgdate", mfg.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)))));
        return o;
    }

    /** GET docdownload?kind&registryid&doc[&item]: the PDF of a READY document, built from its record. */
    private Object download(Map<String, String> qp) {
        String kind = qp.getOrDefault("kind", ""), user = db.userId(qp.getOrDefault("registryid", "")), no = qp.getOrDefault("doc", "");
        String key = kind + "|" + no + (kind.equals("LDCRTC") ? "|" + qp.getOrDefault("item", "") : "");
        if (user == null || !state(user, key).equals("READY")) return notFound("The document " + key + " is not generated.");
        List<String> text = new ArrayList<>();
        String title;
        if (kind.equals("CN")) {
            JsonObject cn = find(user, "creditNotes", no);
            title = (Db.str(cn, "docType", "").equals("DM") ? "Debit Note " : "Credit Note ") + no;
            text.add("Date: " + show(Db.str(cn, "date", "")) + "   Account: " + account(user, Db.str(cn, "account", "")));
            text.add(Db.str(cn, "desc", "") + "   Amount: " + money(cn.get("amount").getAsDouble()));
        } else {
            JsonObject inv = find(user, "invoices", no);
            String acc = invoiceAccount(user, inv);
            title = (kind.equals("INV") ? "Tax Invoice " : kind.equals("RTC") ? "Routine Test Certificate " : "LDC Routine Test Certificate ") + no;
            text.add("Date: " + show(Db.str(inv, "date", "")) + "   Account: " + account(user, acc) + "   Order: " + Db.str(inv, "order", ""));
            for (Object r : lineRows(user, inv, false)) {
                List<?> l = (List<?>) r;
                if (kind.equals("LDCRTC") && !l.get(0).equals(qp.getOrDefault("item", ""))) continue;
                text.add(l.get(0) + "  " + l.get(1) + "  " + l.get(2) + " " + l.get(3) + (kind.equals("INV") ? "  Rs " + l.get(4) : "  tests passed"));
            }
            if (kind.equals("INV")) text.add("Total: Rs " + money(amountOf(lines(user, inv))));
            if (kind.equals("LDCRTC")) {
                JsonObject s = db.coll("docStates").getAsJsonObject(user + "|" + key);
                text.add("Manufactured at " + Db.str(s, "mfgorg", "") + " in " + Db.str(s, "mfgdate", ""));
            }
        }
        text.add(0, "Dealer " + user + " - " + Db.str(db.user(user).getAsJsonObject("profile"), "customer_name", ""));
        return pdf(title, text);
    }

    // ---- payments, credit notes ----

    private Object outstanding(Ctx c) {
        LocalDate today = LocalDate.now();
        double total = 0, overdue = 0;
        List<Object> rows = new ArrayList<>();
        JsonObject credit = db.seed("credit").getAsJsonObject();
        for (JsonObject inv : list(c.user, "invoices")) {
            double bal = amountOf(lines(c.user, inv)) - Double.parseDouble(Db.str(inv, "paid", "0"));
            if (bal <= 0.005) continue;
            JsonObject terms = credit.getAsJsonObject(invoiceAccount(c.user, inv));
            LocalDate due = LocalDate.parse(Db.str(inv, "date", "")).plusDays(terms == null ? 30 : terms.get("creditDays").getAsInt());
            total += bal;
            if (due.isBefore(today)) overdue += bal;
            rows.add(new ArrayList<>(List.of("INV", Db.str(inv, "no", ""), show(Db.str(inv, "date", "")), due.format(SHOW), money(bal),
                    account(c.user, invoiceAccount(c.user, inv)))));
        }
        for (JsonObject r : list(c.user, "receipts")) {
            double un = r.get("unapplied").getAsDouble();
            if (un <= 0) continue;
            total -= un;
            rows.add(new ArrayList<>(List.of("RECPT", Db.str(r, "no", ""), show(Db.str(r, "date", "")), "", money(-un), account(c.user, Db.str(r, "account", "")))));
        }
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("TOTAL_OUTSTANDING", money(total));
        h.put("OVERDUE_AMOUNT", money(overdue));
        return report("DOT_REPORT_PAYMENT_OUTSTANDING", h, rows, "");
    }

    private Object creditNotes(Ctx c) {
        List<Object> rows = new ArrayList<>();
        double total = 0;
        for (JsonObject cn : list(c.user, "creditNotes")) {
            String acc = Db.str(cn, "account", "");
            double amt = cn.get("amount").getAsDouble();
            total += Db.str(cn, "docType", "").equals("DM") ? -amt : amt;
            rows.add(new ArrayList<>(List.of(account(c.user, acc), Db.str(cn, "no", ""), show(Db.str(cn, "date", "")), Db.str(cn, "desc", ""),
                    money(amt), "", vertical(c.user, acc), Db.str(cn, "docType", ""))));
        }
        Map<String, Object> h = new LinkedHashMap<>();
        JsonArray accounts = db.user(c.user).getAsJsonArray("accounts");
        h.put("CUSTOMER_NUMBER", accounts.size() == 0 ? "" : account(c.user, Db.str(accounts.get(0).getAsJsonObject(), "number", "")));
        h.put("NET_CREDIT", money(total));
        return report("DOT_REPORT_CREDIT_NOTES", h, rows, "");
    }

    // ---- list price and item-wise sales, schemes, policies ----

    private Object listPrice(Ctx c) {
        List<Object> rows = new ArrayList<>();
        List<String> mine = verticals(c.user);
        for (Map.Entry<String, JsonElement> e : items.entrySet()) {
            JsonObject it = e.getValue().getAsJsonObject();
            String v = Db.str(it, "vertical", "");
            if (!mine.contains(v)) continue;
            rows.add(new ArrayList<>(List.of(e.getKey(), Db.str(it, "desc", ""), Db.str(it, "uom", ""), money(it.get("price").getAsDouble()),
                    show(Db.str(data, "priceListFrom", "")), "/pricelist?" + q("vertical", v))));
        }
        return report("DOT_REPORT_LIST_PRICE", new LinkedHashMap<>(), rows, "");
    }

    private Object priceListPdf(String vertical) {
        List<String> text = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : items.entrySet()) {
            JsonObject it = e.getValue().getAsJsonObject();
            if (Db.str(it, "vertical", "").equalsIgnoreCase(vertical)) text.add(e.getKey() + "  " + Db.str(it, "desc", "") + "  Rs " + money(it.get("price").getAsDouble()) + " per " + Db.str(it, "uom", ""));
        }
        if (text.isEmpty()) return notFound("There is no price list for " + vertical + ".");
        text.add(0, "Effective from " + show(Db.str(data, "priceListFrom", "")));
        return pdf("List Price - " + vertical, text);
    }

    /** Sales per item over all the dealer's invoices: quantity, value, last invoice date. */
    private Map<String, double[]> salesByItem(String user, Map<String, String> last, Map<String, String> acct) {
        Map<String, double[]> m = new TreeMap<>();
        for (JsonObject inv : list(user, "invoices")) {
            for (JsonElement e : lines(user, inv)) {
                String code = e.getAsJsonArray().get(0).getAsString();
                double q = e.getAsJsonArray().get(1).getAsDouble();
                double[] t = m.computeIfAbsent(code, k -> new double[2]);
                t[0] += q;
                t[1] += q * item(code).get("price").getAsDouble();
                if (last.getOrDefault(code, "").compareTo(Db.str(inv, "date", "")) < 0) last.put(code, Db.str(inv, "date", ""));
                acct.put(code, account(user, invoiceAccount(user, inv)));
            }
        }
        return m;
    }

    private Object itemWise(Ctx c) {
        Map<String, String> last = new LinkedHashMap<>(), acct = new LinkedHashMap<>();
        List<Object> rows = new ArrayList<>();
        salesByItem(c.user, last, acct).forEach((code, t) -> rows.add(new ArrayList<>(List.of(code, Db.str(item(code), "desc", ""), acct.get(code),
                Db.str(item(code), "uom", ""), qty(t[0]), money(t[1]), show(last.get(code)), "/itemwisesales?" + q("registryid", c.user) + "&" + q("item", code)))));
        return report("DOT_REPORT_ITEM_WISE_SALES", new LinkedHashMap<>(), rows, "");
    }

    private Object itemWisePdf(String reg, String code) {
        String user = db.userId(reg);
        if (user == null) return notFound("Unknown dealer " + reg + ".");
        List<String> text = new ArrayList<>();
        for (JsonObject inv : list(user, "invoices")) {
            for (JsonElement e : lines(user, inv)) {
                if (e.getAsJsonArray().get(0).getAsString().equals(code)) text.add(show(Db.str(inv, "date", "")) + "  " + Db.str(inv, "no", "") + "  qty "
                        + qty(e.getAsJsonArray().get(1).getAsDouble()) + "  Rs " + money(e.getAsJsonArray().get(1).getAsDouble() * item(code).get("price").getAsDouble()));
            }
        }
        if (text.isEmpty()) return notFound("No sales of " + code + " for " + user + ".");
        return pdf("Item wise sales - " + code + " - " + user, text);
    }

    /** Schemes of the dealer's verticals that are still valid. */
    private Object schemes(Ctx c) {
        List<Object> rows = new ArrayList<>();
        String today = LocalDate.now().toString();
        for (JsonElement e : data.getAsJsonArray("schemes")) {
            JsonObject s = e.getAsJsonObject();
            if (!verticals(c.user).contains(Db.str(s, "vertical", "")) || Db.str(s, "till", "").compareTo(today) < 0) continue;
            rows.add(new ArrayList<>(List.of(Db.str(s, "name", ""), "/schemedoc?" + q("id", Db.str(s, "id", "")), show(Db.str(s, "till", "")))));
        }
        return report("DOT_REPORT_TARGET_SCHEME_LIST", new LinkedHashMap<>(), rows, "");
    }

    private Object schemePdf(String id) {
        for (JsonElement e : data.getAsJsonArray("schemes")) {
            JsonObject s = e.getAsJsonObject();
            if (!Db.str(s, "id", "").equals(id)) continue;
            List<String> text = new ArrayList<>();
            text.add(Db.str(s, "vertical", "") + ", valid " + show(Db.str(s, "from", "")) + " to " + show(Db.str(s, "till", "")));
            for (JsonElement t : s.getAsJsonArray("text")) text.add(t.getAsString());
            return pdf(Db.str(s, "name", ""), text);
        }
        return notFound("There is no scheme " + id + ".");
    }

    private Object policies(Ctx c) {
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("policies")) {
            JsonObject p = e.getAsJsonObject();
            rows.add(new ArrayList<>(List.of(Db.str(p, "id", ""), Db.str(p, "name", ""), show(Db.str(p, "from", "")))));
        }
        return report("DOT_REPORT_POLICES", new LinkedHashMap<>(), rows, "");
    }

    private Object policy(Ctx c) throws Fail {
        for (JsonElement e : data.getAsJsonArray("policies")) {
            JsonObject p = e.getAsJsonObject();
            if (!Db.str(p, "id", "").equals(c.p("POLICY_ID"))) continue;
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("POLICY_NAME", Db.str(p, "name", ""));
            h.put("EFFECTIVE_FROM", show(Db.str(p, "from", "")));
            List<Object> rows = new ArrayList<>();
            for (JsonElement t : p.getAsJsonArray("clauses")) rows.add(new ArrayList<>(List.of(String.valueOf(rows.size() + 1), t.getAsString())));
            return report("DOT_REPORT_POLICY_DETAIL", h, rows, "");
        }
        throw new Fail(1, 2, "There is no policy " + c.p("POLICY_ID") + ".");
    }

    // ---- test certificates: a folder tree per vertical ----

    /** The node at "a/b/c" below the dealer's verticals, or null; "" is the root. */
    private JsonElement node(String user, String path) {
        JsonObject root = new JsonObject();
        JsonObject all = data.getAsJsonObject("certificates");
        for (String v : verticals(user)) if (all.has(v)) root.add(v, all.get(v));
        JsonElement n = root;
        for (String part : path.isEmpty() ? new String[0] : path.split("/")) {
            if (!n.isJsonObject() || !n.getAsJsonObject().has(part)) return null;
            n = n.getAsJsonObject().get(part);
        }
        return n;
    }

    private static List<Object> fileRow(String name, JsonElement n, String path) {
        return new ArrayList<>(List.of(name, n.isJsonObject() ? "1" : "0", n.isJsonObject() ? "" : show(n.getAsString()), path));
    }

    private Object fileList(Ctx c) throws Fail {
        String path = c.p("FILE_PATH");
        JsonElement n = node(c.user, path);
        if (n == null || !n.isJsonObject()) throw new Fail(1, 2, "The folder " + path + " does not exist.");
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : n.getAsJsonObject().entrySet()) rows.add(fileRow(e.getKey(), e.getValue(), path.isEmpty() ? e.getKey() : path + "/" + e.getKey()));
        return report("DOT_REPORT_FOR_FILE_LIST", new LinkedHashMap<>(), rows, "");
    }

    /** Files whose name contains SEARCH_TEXT (ignoring case), anywhere in the tree; an empty text lists the top folders. */
    private Object fileSearch(Ctx c) throws Fail {
        String text = c.p("SEARCH_TEXT").toLowerCase();
        if (text.isEmpty()) return fileList(c);
        List<Object> rows = new ArrayList<>();
        collect(node(c.user, ""), "", text, rows);
        return report("DOT_REPORT_FOR_FILE_SEARCH", new LinkedHashMap<>(), rows, "");
    }

    private static void collect(JsonElement n, String path, String text, List<Object> rows) {
        for (Map.Entry<String, JsonElement> e : n.getAsJsonObject().entrySet()) {
            String p = path.isEmpty() ? e.getKey() : path + "/" + e.getKey();
            if (e.getValue().isJsonObject()) collect(e.getValue(), p, text, rows);
            else if (e.getKey().toLowerCase().contains(text)) rows.add(fileRow(e.getKey(), e.getValue(), p));
        }
    }

    private Object certificatePdf(String path) {
        String[] parts = path.split("/");
        JsonElement n = data.get("certificates");
        for (String part : parts) n = n != null && n.isJsonObject() ? n.getAsJsonObject().get(part) : null;
        if (n == null || n.isJsonObject()) return notFound("There is no test certificate " + path + ".");
        String file = parts[parts.length - 1];
        String code = file.contains("_") ? file.substring(0, file.indexOf('_')) : file;
        return pdf("Test Certificate " + file.replace(".pdf", ""), List.of("Item " + code + "  " + Db.str(item(code), "desc", ""),
                "Vertical " + parts[0] + ", tested on " + show(n.getAsString()), "Conductor resistance, insulation and high voltage tests: passed"));
    }

    // ---- sales comparison: one period per call ----

    /**
     * Sales of the dealer's invoices dated FROM_DATE..TO_DATE grouped by item category, vertical or
     * item (the item drill-downs keep to the PRODUCT / VERTICAL chosen). Rows [key, value, uom] or,
     * with quantities, [key, qty, value, uom]; HEADER TOTAL_AMT (and TOTAL_QUANTITY).
     */
    private Object sales(Ctx c, String id, String by, boolean withQty) throws Fail {
        LocalDate from = parseDate(c.p("FROM_DATE")), to = parseDate(c.p("TO_DATE"));
        if (from.isAfter(to)) throw new Fail(1, 2, "The from date " + c.p("FROM_DATE") + " is after the to date " + c.p("TO_DATE") + ".");
        Map<String, double[]> m = new TreeMap<>();
        Map<String, String> uom = new LinkedHashMap<>();
        double total = 0, totalQty = 0;
        for (JsonObject inv : list(c.user, "invoices")) {
            LocalDate d = LocalDate.parse(Db.str(inv, "date", ""));
            if (d.isBefore(from) || d.isAfter(to)) continue;
            for (JsonElement e : lines(c.user, inv)) {
                String code = e.getAsJsonArray().get(0).getAsString();
                JsonObject it = item(code);
                if (by.equals("item") && !c.p("PRODUCT").isEmpty() && !Db.str(it, "category", "").equals(c.p("PRODUCT"))) continue;
                if (by.equals("item") && !c.p("VERTICAL").isEmpty() && !Db.str(it, "vertical", "").equals(c.p("VERTICAL"))) continue;
                String key = by.equals("item") ? code : Db.str(it, by, "");
                double q = e.getAsJsonArray().get(1).getAsDouble(), v = q * it.get("price").getAsDouble();
                double[] t = m.computeIfAbsent(key, k -> new double[2]);
                t[0] += q;
                t[1] += v;
                total += v;
                totalQty += q;
                uom.merge(key, Db.str(it, "uom", ""), (a, b) -> a.equals(b) ? a : "UNITS");
            }
        }
        List<Object> rows = new ArrayList<>();
        m.forEach((k, t) -> rows.add(withQty ? new ArrayList<>(List.of(k, qty(t[0]), money(t[1]), uom.get(k))) : new ArrayList<>(List.of(k, money(t[1]), "INR"))));
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("TOTAL_AMT", money(total));
        if (withQty) h.put("TOTAL_QUANTITY", qty(totalQty));
        return report(id, h, rows, "");
    }

    // ---- small PDFs ----

    private static Api.Raw notFound(String why) {
        return new Api.Raw(404, "text/plain; charset=utf-8", why.getBytes(StandardCharsets.UTF_8));
    }

    /** A one-page PDF (Helvetica) with a title and lines of text. */
    static Api.Raw pdf(String title, List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 16 Tf 50 790 Td (").append(esc(title)).append(") Tj /F1 10 Tf");
        for (String l : lines) content.append(" 0 -18 Td (").append(esc(l)).append(") Tj");
        content.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return new Api.Raw(200, "application/pdf", out.toByteArray());
    }

    private static String esc(String s) {
        return s.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }
}
