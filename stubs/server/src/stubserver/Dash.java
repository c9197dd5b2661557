package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Wire.Bean;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server's part for the dashboard cards, the sales chart, generic server forms and reports, my details: its handlers, added to the tables of Feed and Api.
 * Sales, credit and pendency are computed from the invoices and orders of the shared sales.json (the
 * same records Docs and Returns report; amounts are their lines at catalogue prices), the orders placed
 * in the app and credit.json (limit and credit days per account); documents of the generic forms are
 * kept in the state collection "documents".
 */
final class Dash {
    private final Db db;
    private final Feed feed;
    private final Map<String, Double> prices = new java.util.HashMap<>();

    private Dash(Db db, Feed feed) {
        this.db = db;
        this.feed = feed;
        for (JsonElement p : db.seed("catalogue").getAsJsonObject().getAsJsonArray("products")) prices.put(p.getAsJsonArray().get(0).getAsString(), p.getAsJsonArray().get(9).getAsDouble());
    }

    static void install(Db db, Feed feed, Api api) {
        Dash d = new Dash(db, feed);
        feed.reports.put("DOT_REPORT_5_SALES_COMPARISON_DASHBOARD", d::sales);
        feed.reports.put("DOT_REPORT_CREDIT_DETAILS_DASHBOARD", d::credit);
        feed.reports.put("DOT_REPORT_SALES_ORDER_PENDENCY_DASHBOARD", d::pendency);
        feed.reports.put("DOT_REPORT_SALES_COMPARISON_GROWTH_DEGROWTH", d::growth);
        feed.reports.put("DOT_REPORT_MY_REQUESTS", d::myRequests);
        feed.reports.put("DOT_REPORT_REQUEST_DETAIL", d::requestDetail);
        feed.reports.put("DOT_REPORT_ACCOUNT_STATEMENTS", d::statements);
        feed.searches.put("MY_INVOICES", d::invoiceSearch);
        feed.searches.put("DASH_SHIP_TO", d::shipToSearch);
        for (String fid : db.seed("forms-dash").getAsJsonObject().keySet()) {
            JsonObject f = db.forms.getAsJsonObject(fid);
            String adapter = Db.str(f, "submitAdapterId", "ADT_" + fid);
            if ("SUBMIT".equals(Db.str(f, "type", "SUBMIT"))) feed.submits.put(adapter, d::submit);
            else feed.reports.put(adapter, d::formReport);
        }
        feed.reports.put("DOT_REPORT_UPDATE_REQUESTS", d::myRequests);
        feed.submits.put("ADT_UPDATE_REQUEST", d::updateRequest);
        api.opcodes.put("POPUP_VALUE_FETCH", d::popup);
        api.pages.put("dashstatement", (path, query) -> d.statementFile(Api.params(query)));
    }

    // ---- dates and the dealer's invoices ----

    private static final String DMY = "d/M/yyyy";

    static String fmt(Date d) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(d);
    }

    private static Date parse(String s, Date dflt) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(DMY, Locale.US);
            f.setLenient(false);
            return s.isEmpty() ? dflt : f.parse(s);
        } catch (ParseException e) {
            return dflt;
        }
    }

    /** The start of a day as Db reads seed dates: ISO or relative to today ("-0d", "-100y"). */
    private static Date when(String day) {
        return Date.from(Db.day(day).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant());
    }

    /** The user's "orders" or "invoices" of sales.json. */
    private JsonArray sales(String user, String name) {
        JsonObject all = db.seed("sales").getAsJsonObject();
        return user != null && all.has(user) ? all.getAsJsonObject(user).getAsJsonArray(name) : new JsonArray();
    }

    /** The lines' quantity or, priced, their value at catalogue prices. */
    private double sum(JsonArray lines, boolean priced) {
        double t = 0;
        for (JsonElement l : lines) t += l.getAsJsonArray().get(1).getAsDouble() * (priced ? prices.getOrDefault(l.getAsJsonArray().get(0).getAsString(), 0.0) : 1);
        return t;
    }

    /** The invoices dated from..to, each with account and lines (its own or its order's), product (the account's vertical), qty and amount. */
    private List<JsonObject> invoices(String user, Date from, Date to) {
        Map<String, JsonObject> orders = new LinkedHashMap<>();
        for (JsonElement e : sales(user, "orders")) orders.put(Db.str(e.getAsJsonObject(), "no", ""), e.getAsJsonObject());
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : sales(user, "invoices")) {
            JsonObject o = e.getAsJsonObject(), order = orders.getOrDefault(Db.str(o, "order", ""), o);
            Date d = when(Db.str(o, "date", ""));
            if (d.before(from) || d.after(to)) continue;
            if (!o.has("account")) o.addProperty("account", Db.str(order, "account", ""));
            JsonArray lines = o.has("lines") ? o.getAsJsonArray("lines") : order.getAsJsonArray("lines");
            o.addProperty("product", vertical(user, Db.str(o, "account", "")));
            o.addProperty("qty", sum(lines, false));
            o.addProperty("amount", sum(lines, true));
            l.add(o);
        }
        return l;
    }

    private static double num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsDouble() : 0;
    }

    static String amt(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private String vertical(String user, String acct) {
        for (JsonElement a : feed.meta.accounts(user)) {
            if (acct.equals(Db.str(a.getAsJsonObject(), "number", ""))) return Db.str(a.getAsJsonObject(), "vertical", "");
        }
        return "";
    }

    private String accountName(String user, String acct) {
        return vertical(user, acct).isEmpty() ? acct : acct + " - " + vertical(user, acct);
    }

    private Date from(Feed.Ctx c) {
        return parse(c.p("FROM_DATE"), when("-100y"));
    }

    private Date to(Feed.Ctx c) {
        return parse(c.p("TO_DATE"), when("-0d"));
    }

    // ---- dashboard ----

    /** Sales per product in FROM_DATE..TO_DATE: rows [product, quantity, amount] (one all-"0" row for a period without sales), HEADER TOTAL_AMT. */
    private Object sales(Feed.Ctx c) {
        Map<String, double[]> by = new LinkedHashMap<>();
        double total = 0;
        for (JsonObject o : invoices(c.user, from(c), to(c))) {
            double[] v = by.computeIfAbsent(Db.str(o, "product", ""), k -> new double[2]);
            v[0] += num(o, "qty");
            v[1] += num(o, "amount");
            total += num(o, "amount");
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : by.entrySet()) rows.add(List.of(e.getKey(), amt(e.getValue()[0]), amt(e.getValue()[1])));
        if (rows.isEmpty()) rows.add(List.of("0", "0", "0"));
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("TOTAL_AMT", amt(total));
        header.put("FROM_DATE", fmt(from(c)));
        header.put("TO_DATE", fmt(to(c)));
        return Meta.reportResponse("DOT_REPORT_5_SALES_COMPARISON_DASHBOARD", "", header, rows);
    }

    /** Per account [account, name, limit, remaining, payable, overdue]: payable is what invoices still owe, overdue what is past the credit days. */
    private Object credit(Feed.Ctx c) {
        JsonObject limits = db.seed("credit").getAsJsonObject();
        Date today = when("-0d");
        List<Object> rows = new ArrayList<>();
        for (JsonElement a : feed.meta.accounts(c.user)) {
            String acct = Db.str(a.getAsJsonObject(), "number", "");
            JsonObject lim = limits.has(acct) ? limits.getAsJsonObject(acct) : new JsonObject();
            double payable = 0, overdue = 0;
            for (JsonObject o : invoices(c.user, when("-100y"), today)) {
                if (!acct.equals(Db.str(o, "account", ""))) continue;
                double open = num(o, "amount") - num(o, "paid");
                payable += open;
                Calendar due = Calendar.getInstance();
                due.setTime(when(Db.str(o, "date", "")));
                due.add(Calendar.DATE, (int) num(lim, "creditDays"));
                if (due.getTime().before(today)) overdue += open;
            }
            double limit = num(lim, "limit");
            rows.add(List.of(acct, accountName(c.user, acct), amt(limit), amt(Math.max(0, limit - payable)), amt(payable), amt(overdue)));
        }
        return Meta.reportResponse("DOT_REPORT_CREDIT_DETAILS_DASHBOARD", "", new LinkedHashMap<>(), rows);
    }

    /** Open orders (sales.json's and those placed through the app, less what their invoices dispatched) booked in FROM_DATE..TO_DATE per account: [account, name, total, active, blocked] values. */
    private Object pendency(Feed.Ctx c) {
        Date from = from(c), to = to(c);
        Map<String, double[]> by = new LinkedHashMap<>();
        Map<String, Double> dispatched = new LinkedHashMap<>();
        for (JsonObject i : invoices(c.user, when("-100y"), when("-0d"))) dispatched.merge(Db.str(i, "order", ""), num(i, "amount"), Double::sum);
        JsonArray all = sales(c.user, "orders");
        for (JsonObject o : Orders.placed(db, c.user)) all.add(o);
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            Date d = when(Db.str(o, "date", ""));
            double open = (o.has("amount") ? num(o, "amount") : sum(o.getAsJsonArray("lines"), true)) - dispatched.getOrDefault(Db.str(o, "no", ""), 0.0);
            if (d.before(from) || d.after(to) || open <= 0.005) continue;
            double[] v = by.computeIfAbsent(Db.str(o, "account", ""), k -> new double[3]);
            v[0] += open;
            v["BLOCKED".equals(Db.str(o, "status", "")) ? 2 : 1] += open;
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : by.entrySet()) {
            double[] v = e.getValue();
            rows.add(List.of(e.getKey(), accountName(c.user, e.getKey()), amt(v[0]), amt(v[1]), v[2] == 0 ? "N/A" : amt(v[2])));
        }
        return Meta.reportResponse("DOT_REPORT_SALES_ORDER_PENDENCY_DASHBOARD", "", new LinkedHashMap<>(), rows);
    }

    /** Per product, up to TO_DATE: [name, last FY sales, FY sales till date, growth % on last year's same period, FY target, balance], in crores. */
    private Object growth(Feed.Ctx c) {
        Date today = to(c);
        Calendar fy = Calendar.getInstance();
        fy.setTime(today);
        if (fy.get(Calendar.MONTH) < Calendar.APRIL) fy.add(Calendar.YEAR, -1);
        fy.set(fy.get(Calendar.YEAR), Calendar.APRIL, 1);
        Date fyStart = fy.getTime();
        fy.add(Calendar.YEAR, -1);
        Date lastStart = fy.getTime();
        Calendar ly = Calendar.getInstance();
        ly.setTime(today);
        ly.add(Calendar.YEAR, -1);
        Date lastSame = ly.getTime();
        JsonObject targets = db.seed("dash-targets").getAsJsonObject();
        JsonObject mine = targets.has(c.user) ? targets.getAsJsonObject(c.user) : new JsonObject();
        Map<String, double[]> by = new LinkedHashMap<>();
        for (String p : mine.keySet()) by.put(p, new double[]{0, 0, 0, mine.get(p).getAsDouble()});
        for (JsonObject o : invoices(c.user, lastStart, today)) {
            double[] v = by.computeIfAbsent(Db.str(o, "product", ""), k -> new double[4]);
            Date d = when(Db.str(o, "date", ""));
            if (d.before(fyStart)) v[0] += num(o, "amount");
            else v[1] += num(o, "amount");
            if (d.before(fyStart) && !d.after(lastSame)) v[2] += num(o, "amount");
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : by.entrySet()) {
            double[] v = e.getValue();
            String growth = v[2] == 0 ? "0.00" : amt((v[1] - v[2]) * 100 / v[2]);
            rows.add(List.of(e.getKey(), amt(v[0] / 1e7), amt(v[1] / 1e7), growth, amt(v[3] / 1e7), amt(Math.max(0, v[3] - v[1]) / 1e7)));
        }
        return Meta.reportResponse("DOT_REPORT_SALES_COMPARISON_GROWTH_DEGROWTH", "", new LinkedHashMap<>(), rows);
    }

    /** POPUP_VALUE_FETCH: the active announcements for the business rule that are valid on and after pct_valid_till. */
    private JsonObject popup(JsonObject req, JsonObject data, String user) {
        if (user == null) return Api.status("ERROR", "Your session has ended. Please log in again.");
        String cut = Db.str(req, "pct_valid_till", "");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String rule = Db.str(req, "pct_business_rule", "All");
        JsonArray out = new JsonArray();
        for (JsonElement e : db.seed("dash-popups").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            String till = Db.str(p, "pct_valid_till", "");
            String pr = Db.str(p, "pct_business_rule", "All");
            if (!Db.str(p, "isactive", "1").equals(Db.str(req, "isactive", "1"))) continue;
            if (till.compareTo(cut) < 0 || till.compareTo(now) < 0) continue;
            if (!pr.equals("All") && !pr.equals(rule) && !pr.equals(user)) continue;
            out.add(p);
        }
        JsonObject o = Api.status("SUCCESS", out.size() + " announcement(s)");
        o.add("data", out);
        return o;
    }

    // ---- generic forms ----

    /** FOR_SUBMIT of a server form: mandatory fields and choices checked against the metadata, the document stored under a new tracker number. */
    private Object submit(Feed.Ctx c) {
        String fid = c.doc("DOC_ID");
        JsonObject form = db.forms.getAsJsonObject(fid);
        if (form == null) return Feed.docResponse("0", "", "The form " + fid + " is not known to this server.", null);
        String error = check(form, c.data, c.user);
        if (error != null) return Feed.docResponse("0", "", error, null);
        String tracker = Db.str(form, "trackerPrefix", "SR") + db.next("dashDocument");
        JsonObject doc = new JsonObject();
        doc.addProperty("user", c.user);
        doc.addProperty("form", fid);
        doc.addProperty("title", Db.str(form, "header", fid));
        doc.addProperty("submittedOn", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date()));
        doc.addProperty("status", "Open");
        doc.add("data", Wire.GSON.toJsonTree(c.data));
        doc.add("display", Wire.GSON.toJsonTree(c.post.map("DISPLAY_DATA")));
        db.coll("documents").add(tracker, doc);
        db.save();
        Map<String, Object> back = new LinkedHashMap<>();
        back.put("TRACKER_NO", tracker);
        return Feed.docResponse("1", tracker, "Your " + Db.str(form, "header", fid) + " is registered.$Tracker No: " + tracker, back);
    }

    /** A VIEW form of this part: its report is the documents list filtered by the form's date fields. */
    private Object formReport(Feed.Ctx c) {
        JsonObject form = db.forms.getAsJsonObject(c.doc("DOC_ID"));
        String error = form == null ? "The form " + c.doc("DOC_ID") + " is not known to this server." : check(form, c.data, c.user);
        if (error != null) return Feed.docResponse("0", "", error, null);
        return myRequests(c);
    }

    /** The first rule a post breaks: a mandatory element left empty, a choice not in its list, a date not d/M/yyyy. */
    private String check(JsonObject form, Map<String, Object> data, String user) {
        Map<String, Object> master = feed.meta.masterData(user);
        for (JsonElement e : form.getAsJsonArray("elements")) {
            JsonArray a = e.getAsJsonArray();
            String id = a.get(0).getAsString(), type = a.get(1).getAsString(), label = a.size() > 2 ? a.get(2).getAsString() : id;
            JsonObject k = a.size() > 3 ? a.get(3).getAsJsonObject() : new JsonObject();
            if (type.equals("BUTTON") || type.equals("LABEL") || "0".equals(Db.str(k, "isElementDisplay", "1"))) continue;
            String v = data.get(id) == null ? "" : String.valueOf(data.get(id)).trim();
            if (v.isEmpty()) {
                if (!"1".equals(Db.str(k, "optional", "0"))) return label + " is required.";
                continue;
            }
            Object list = master.get(Db.str(k, "masterValueMapping", id));
            if ((type.equals("DROPDOWN") || type.equals("RADIO_GROUP")) && list instanceof Map && !((Map<?, ?>) list).containsKey(v)) {
                return "\"" + v + "\" is not a choice of " + label + ".";
            }
            if (type.equals("DATE_FIELD") && parse(v, null) == null) return label + " must be a date (dd/mm/yyyy).";
        }
        return null;
    }

    // ---- reports on the stored documents ----

    /** The documents raised before (seed dash-documents.json) and those the forms stored since. */
    private JsonObject documents() {
        JsonObject all = db.seed("dash-documents").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : db.coll("documents").entrySet()) all.add(e.getKey(), e.getValue());
        return all;
    }

    private Object myRequests(Feed.Ctx c) {
        Date from = from(c), to = to(c);
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : documents().entrySet()) {
            JsonObject d = e.getValue().getAsJsonObject();
            if (!c.user.equals(Db.str(d, "user", ""))) continue;
            Date on = parse(Db.str(d, "submittedOn", "").split(" ")[0], null);
            if (on == null || on.before(from) || on.after(to)) continue;
            JsonObject shown = d.getAsJsonObject("display");
            String summary = shown.size() > 0 ? shown.entrySet().iterator().next().getValue().getAsString() : "";
            rows.add(List.of(e.getKey(), Db.str(d, "title", ""), Db.str(d, "submittedOn", ""), Db.str(d, "status", ""), summary));
        }
        java.util.Collections.reverse(rows);
        String rid = db.reports.has(c.doc("ADAPTER_ID")) ? c.doc("ADAPTER_ID") : "DOT_REPORT_MY_REQUESTS";
        return Meta.reportResponse(rid, rows.isEmpty() ? "No requests found." : "", new LinkedHashMap<>(), rows);
    }

    /** FOR_SUBMIT of DOT_FORM_UPDATE_REQUEST (the edit form Update Requests drills into): a request not yet closed takes the new status. */
    private Object updateRequest(Feed.Ctx c) {
        String tracker = c.p("TRACKER_NO");
        JsonObject d = documents().getAsJsonObject(tracker);
        String error = d == null || !c.user.equals(Db.str(d, "user", "")) ? "The request " + tracker + " was not found."
                : "Closed".equals(Db.str(d, "status", "")) ? "The request " + tracker + " is closed and cannot be changed."
                : check(db.forms.getAsJsonObject("DOT_FORM_UPDATE_REQUEST"), c.data, c.user);
        if (error != null) return Feed.docResponse("0", "", error, null);
        d.addProperty("status", c.p("STATUS"));
        db.coll("documents").add(tracker, d);
        db.save();
        return Feed.docResponse("1", tracker, "The request " + tracker + " is now " + c.p("STATUS") + ".", null);
    }

    /** One stored document: header from the document, table rows [field, value] of what was sent. */
    private Object requestDetail(Feed.Ctx c) throws Feed.Fail {
        String tracker = c.p("TRACKER_NO");
        JsonObject d = documents().getAsJsonObject(tracker);
        if (d == null || !c.user.equals(Db.str(d, "user", ""))) throw new Feed.Fail(1, 2, "The request " + tracker + " was not found.");
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("TRACKER_NO", tracker);
        header.put("TITLE", Db.str(d, "title", ""));
        header.put("SUBMITTED_ON", Db.str(d, "submittedOn", ""));
        header.put("STATUS", Db.str(d, "status", ""));
        JsonObject form = db.forms.getAsJsonObject(Db.str(d, "form", ""));
        JsonObject shown = d.getAsJsonObject("display"), sent = d.getAsJsonObject("data");
        List<Object> rows = new ArrayList<>();
        if (form != null) {
            for (JsonElement e : form.getAsJsonArray("elements")) {
                JsonArray a = e.getAsJsonArray();
                String id = a.get(0).getAsString();
                String v = shown.has(id) ? shown.get(id).getAsString() : sent.has(id) ? sent.get(id).getAsString() : null;
                if (v != null && !v.isEmpty()) rows.add(List.of(a.size() > 2 ? a.get(2).getAsString() : id, v));
            }
        }
        return Meta.reportResponse("DOT_REPORT_REQUEST_DETAIL", "", header, rows);
    }

    /** A statement link per account: [account, vertical, invoices, balance, file url]; the file is served by statementFile. */
    private Object statements(Feed.Ctx c) {
        List<Object> rows = new ArrayList<>();
        for (JsonElement a : feed.meta.accounts(c.user)) {
            String acct = Db.str(a.getAsJsonObject(), "number", "");
            int n = 0;
            double open = 0;
            for (JsonObject o : invoices(c.user, when("-100y"), when("-0d"))) {
                if (!acct.equals(Db.str(o, "account", ""))) continue;
                n++;
                open += num(o, "amount") - num(o, "paid");
            }
            rows.add(List.of(acct, Db.str(a.getAsJsonObject(), "vertical", ""), String.valueOf(n), amt(open),
                    feed.base + "/dashstatement?user=" + c.user + "&account=" + acct + "&name=Statement_" + acct + ".csv"));
        }
        return Meta.reportResponse("DOT_REPORT_ACCOUNT_STATEMENTS", "", new LinkedHashMap<>(), rows);
    }

    /** GET …/dashstatement?user=&account=: the account's invoices as CSV. */
    private Object statementFile(Map<String, String> q) {
        String user = db.userId(q.get("user")), acct = q.getOrDefault("account", "");
        StringBuilder csv = new StringBuilder("Invoice,Date,Product,Amount,Paid,Balance\n");
        int n = 0;
        for (JsonObject o : invoices(user, when("-100y"), when("-0d"))) {
            if (!acct.equals(Db.str(o, "account", ""))) continue;
            n++;
            csv.append(Db.str(o, "no", "")).append(',').append(fmt(when(Db.str(o, "date", "")))).append(',')
                    .append(Db.str(o, "product", "")).append(',').append(amt(num(o, "amount"))).append(',')
                    .append(amt(num(o, "paid"))).append(',').append(amt(num(o, "amount") - num(o, "paid"))).append('\n');
        }
        if (user == null || n == 0) return new Api.Raw(404, "text/plain; charset=utf-8", ("No statement for account " + acct).getBytes(StandardCharsets.UTF_8));
        return new Api.Raw(200, "text/csv; charset=utf-8", csv.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- searches ----

    /** MY_INVOICES: the dealer's invoices whose number (SBC) or product (other SEARCH_BY) contains SEARCH_TEXT. */
    private Object invoiceSearch(Feed.Ctx c) {
        String text = c.p("SEARCH_TEXT").toLowerCase();
        boolean byCode = c.p("SEARCH_BY").isEmpty() || "SBC".equals(c.p("SEARCH_BY"));
        List<Object> rows = new ArrayList<>();
        for (JsonObject o : invoices(c.user, when("-100y"), when("-0d"))) {
            if ((byCode ? Db.str(o, "no", "") : Db.str(o, "product", "")).toLowerCase().contains(text)) {
                rows.add(List.of(Db.str(o, "no", ""), fmt(when(Db.str(o, "date", ""))), Db.str(o, "product", ""), amt(num(o, "amount"))));
            }
        }
        return Feed.searchResponse(rows, List.of("INVOICE_NO:Invoice No", "INVOICE_DATE:Date", "PRODUCT:Product", "AMOUNT:Amount"), "INVOICE_NO", List.of("INVOICE_NO"));
    }

    /** DASH_SHIP_TO: the ship-to addresses of all the dealer's accounts, [code, address]. */
    private Object shipToSearch(Feed.Ctx c) {
        String text = c.p("SEARCH_TEXT").toLowerCase();
        List<Object> rows = new ArrayList<>();
        for (JsonElement a : feed.meta.accounts(c.user)) {
            JsonArray ships = a.getAsJsonObject().getAsJsonArray("shipTo");
            for (JsonElement s : ships == null ? new JsonArray() : ships) {
                String code = s.getAsJsonArray().get(0).getAsString(), label = s.getAsJsonArray().get(1).getAsString();
                if ((code + " " + label).toLowerCase().contains(text)) rows.add(List.of(code, label));
            }
        }
        return Feed.searchResponse(rows, List.of("CODE:Code", "NAME:Address"), "CODE", List.of("NAME"));
    }
}
