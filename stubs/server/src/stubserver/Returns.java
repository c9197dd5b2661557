package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's part for return material, proof of delivery, feedback, customer survey, balance
 * confirmation, store inventory: its handlers, added to the tables of Feed and Api.
 * Seed returns.json: the ledger per account (opening balance and receipts); the invoices come from the
 * shared sales.json, prices, stock by warehouse and each vertical's home warehouse from the shared
 * catalogue.json. Stored: returns, proofs, feedback, surveys, balanceConfirmations.
 */
final class Returns {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");
    private static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final Db db;
    private final Feed feed;
    private final JsonObject seed;
    private JsonObject invoices;

    private Returns(Db db, Feed feed) {
        this.db = db;
        this.feed = feed;
        this.seed = db.seed("returns").getAsJsonObject();
    }

    static void install(Db db, Feed feed, Api api) {
        Returns r = new Returns(db, feed);
        feed.searches.put("INVOICE_SEARCH_RMA", r::invoiceSearchRma);
        feed.searches.put("TAX_INVOICE_SEARCH_POD", r::invoiceSearchPod);
        feed.submits.put("ADT_PROOF_OF_DELIVERY", r::proofOfDelivery);
        feed.submits.put("ADT_JDBC_ADD_FEEDBACK_V2", r::feedback);
        feed.reports.put("DOT_REPORT_BALANCE_CONFIRMATION", r::balanceReport);
        feed.submits.put("ADT_BALANCE_CONFIRMATION_ACK", r::balanceAck);
        api.opcodes.put("searchRma", r::searchRma);
        api.opcodes.put("submitRma", r::submitRma);
        api.opcodes.put("customer_feedback", r::customerFeedback);
        api.opcodes.put("itemWiseInventoryCheck", r::inventoryCheck);
    }

    // ---- data ----

    /** All dealers' invoices by number: account and lines (an invoice of an order has its order's), date d/M/yyyy, status, buGroup, lines [item, qty, list price]. */
    private JsonObject invoices() {
        if (invoices != null) return invoices;
        JsonObject out = new JsonObject(), price = new JsonObject(), lob = db.seed("orders").getAsJsonObject().getAsJsonObject("lobCodes");
        for (JsonElement p : db.seed("catalogue").getAsJsonObject().getAsJsonArray("products")) price.add(p.getAsJsonArray().get(0).getAsString(), p.getAsJsonArray().get(9));
        for (Map.Entry<String, JsonElement> u : db.seed("sales").getAsJsonObject().entrySet()) {
            Map<String, JsonObject> orders = new LinkedHashMap<>();
            for (JsonElement o : u.getValue().getAsJsonObject().getAsJsonArray("orders")) orders.put(Db.str(o.getAsJsonObject(), "no", ""), o.getAsJsonObject());
            for (JsonElement e : u.getValue().getAsJsonObject().getAsJsonArray("invoices")) {
                JsonObject i = e.getAsJsonObject(), src = i.has("lines") ? i : orders.get(Db.str(i, "order", "")), inv = new JsonObject();
                String account = Db.str(src, "account", "");
                inv.addProperty("account", account);
                inv.addProperty("date", LocalDate.parse(Db.str(i, "date", "")).format(SHOW));
                inv.addProperty("status", Db.str(i, "status", ""));
                inv.addProperty("buGroup", Db.str(lob, String.valueOf(vertical(u.getKey(), account)), ""));
                JsonArray lines = new JsonArray();
                for (JsonElement l : src.getAsJsonArray("lines")) {
                    JsonArray line = l.getAsJsonArray().deepCopy();
                    line.add(price.get(line.get(0).getAsString()));
                    lines.add(line);
                }
                inv.add("lines", lines);
                out.add(Db.str(i, "no", ""), inv);
            }
        }
        return invoices = out;
    }

    private JsonObject invoice(String no) {
        return invoices().has(no.trim()) ? invoices().getAsJsonObject(no.trim()) : null;
    }

    /** The account's vertical when the user holds it, else null. */
    private String vertical(String user, String account) {
        if (user == null) return null;
        for (JsonElement a : feed.meta.accounts(user)) {
            if (Db.str(a.getAsJsonObject(), "number", "").equals(account.trim())) return Db.str(a.getAsJsonObject(), "vertical", "");
        }
        return null;
    }

    private static double total(JsonObject inv) {
        double t = 0;
        for (JsonElement l : inv.getAsJsonArray("lines")) t += l.getAsJsonArray().get(1).getAsInt() * l.getAsJsonArray().get(2).getAsDouble();
        return t;
    }

    private static LocalDate day(String s) {
        try {
            return LocalDate.parse(s.trim(), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    /** Quantity of an item already asked back, against one invoice (or, with invoice null, against any of the account). */
    private int returned(String account, String invoiceNo, String item) {
        int n = 0;
        for (Map.Entry<String, JsonElement> e : db.coll("returns").entrySet()) {
            JsonObject r = e.getValue().getAsJsonObject();
            if (!Db.str(r, "account", "").equals(account)) continue;
            for (JsonElement l : r.getAsJsonArray("lines")) {
                JsonObject line = l.getAsJsonObject();
                if (Db.str(line, "item", "").equals(item) && (invoiceNo == null || Db.str(line, "invoice", "").equals(invoiceNo))) n += line.get("quantity").getAsInt();
            }
        }
        return n;
    }

    /** Quantity of an item on one invoice, or with invoiceNo null on all the account's invoices. */
    private int invoiced(String account, String invoiceNo, String item) {
        int n = 0;
        for (Map.Entry<String, JsonElement> e : invoices().entrySet()) {
            JsonObject inv = e.getValue().getAsJsonObject();
            if (!Db.str(inv, "account", "").equals(account) || (invoiceNo != null && !e.getKey().equals(invoiceNo))) continue;
            for (JsonElement l : inv.getAsJsonArray("lines")) {
                if (l.getAsJsonArray().get(0).getAsString().equals(item)) n += l.getAsJsonArray().get(1).getAsInt();
            }
        }
        return n;
    }

    /** The upload ref when it is this user's upload for the form, else null. */
    private String upload(String user, String ref, String formId) {
        JsonObject u = db.coll("uploads").has(ref) ? db.coll("uploads").getAsJsonObject(ref) : null;
        return u != null && Db.str(u, "user", "").equals(user) && Db.str(u, "formId", "").equals(formId) ? ref : null;
    }

    // ---- return material ----

    /** INVOICE_SEARCH_RMA {CUSTOMER_NUMBER}: the account's invoices, newest first: [invoice, date, amount]. */
    private Object invoiceSearchRma(Feed.Ctx c) throws Feed.Fail {
        String account = c.p("CUSTOMER_NUMBER");
        if (vertical(c.user, account) == null) throw new Feed.Fail(1, 2, "The account " + account + " is not yours.");
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : invoices().entrySet()) {
            JsonObject inv = e.getValue().getAsJsonObject();
            if (Db.str(inv, "account", "").equals(account)) rows.add(List.of(e.getKey(), Db.str(inv, "date", ""), money(total(inv))));
        }
        rows.sort((a, b) -> day(((List<?>) b).get(1).toString()).compareTo(day(((List<?>) a).get(1).toString())));
        return Feed.searchResponse(rows, List.of("TAX_INVOICE_NUM:Tax Invoice", "INVOICE_DATE:Date", "AMOUNT:Amount"), "TAX_INVOICE_NUM", List.of("TAX_INVOICE_NUM"));
    }

    /**
     * TAX_INVOICE_SEARCH_POD {CUSTOMER_NUMBER, TAX_INVOICE_NUM}: without a number the account's
     * dispatched invoices that have no proof of delivery yet; with one, that invoice of the account.
     */
    private Object invoiceSearchPod(Feed.Ctx c) throws Feed.Fail {
        String account = c.p("CUSTOMER_NUMBER"), number = c.p("TAX_INVOICE_NUM");
        List<Object> rows = new ArrayList<>();
        if (!account.isEmpty() && vertical(c.user, account) == null) throw new Feed.Fail(1, 2, "The account " + account + " is not yours.");
        for (Map.Entry<String, JsonElement> e : invoices().entrySet()) {
            JsonObject inv = e.getValue().getAsJsonObject();
            if (account.isEmpty() || !Db.str(inv, "account", "").equals(account)) continue;
            boolean open = "DISPATCHED".equals(Db.str(inv, "status", "")) && !db.coll("proofs").has(e.getKey());
            if (number.isEmpty() ? open : e.getKey().equalsIgnoreCase(number)) {
                rows.add(List.of(e.getKey(), Db.str(inv, "date", ""), db.coll("proofs").has(e.getKey()) ? "DELIVERED" : Db.str(inv, "status", "")));
            }
        }
        return Feed.searchResponse(rows, List.of("TAX_INVOICE_NUM:Tax Invoice", "INVOICE_DATE:Date", "STATUS:Status"), "TAX_INVOICE_NUM", List.of("TAX_INVOICE_NUM"));
    }

    /** searchRma {invoice_number, registry_id, customer_number}: the lines still returnable: [{BU_GROUP, ITEM_CODE, QUANTITY}]. */
    private JsonObject searchRma(JsonObject req, JsonObject data, String user) {
        String no = Db.str(data, "invoice_number", "").trim(), account = Db.str(data, "customer_number", "").trim();
        if (user == null) return Api.status("ERROR", "Your session has ended. Please log in again.");
        JsonObject inv = invoice(no);
        if (vertical(user, account) == null || inv == null || !Db.str(inv, "account", "").equals(account)) {
            return Api.status("ERROR", "The invoice " + no + " is not an invoice of account " + account + ".");
        }
        JsonArray lines = new JsonArray();
        for (JsonElement l : inv.getAsJsonArray("lines")) {
            String item = l.getAsJsonArray().get(0).getAsString();
            int left = l.getAsJsonArray().get(1).getAsInt() - returned(account, no, item);
            if (left <= 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("BU_GROUP", Db.str(inv, "buGroup", ""));
            o.addProperty("ITEM_CODE", item);
            o.addProperty("QUANTITY", String.valueOf(left));
            lines.add(o);
        }
        JsonObject o = Api.status("SUCCESS", lines.size() + " line(s) of invoice " + no + " can be returned.");
        o.add("responseData", lines);
        return o;
    }

    /**
     * submitRma {sales_location, dealer_name, department (account), comment, return_product[{product_category,
     * sku_code, quantity, selranix_invoice_ref, reason_return}]}: every line must name an item of the
     * account's invoices, a reason and a quantity no larger than what is invoiced and not yet returned.
     */
    private JsonObject submitRma(JsonObject req, JsonObject data, String user) {
        if (user == null) return Api.status("ERROR", "Your session has ended. Please log in again.");
        String account = Db.str(data, "department", "").trim();
        if (vertical(user, account) == null) return Api.status("ERROR", "Select a business vertical of your own.");
        JsonArray products = data.has("return_product") ? data.getAsJsonArray("return_product") : new JsonArray();
        if (products.size() == 0) return Api.status("ERROR", "Add at least one product to return.");
        Map<String, Integer> asked = new LinkedHashMap<>();
        JsonArray lines = new JsonArray();
        for (int i = 0; i < products.size(); i++) {
            JsonObject p = products.get(i).getAsJsonObject();
            String item = Db.str(p, "sku_code", "").trim(), inv = Db.str(p, "selranix_invoice_ref", "").trim(), reason = Db.str(p, "reason_return", "").trim();
            String at = "Line " + (i + 1) + " (" + (item.isEmpty() ? "no SKU" : item) + "): ";
            int qty;
            try {
                qty = Integer.parseInt(Db.str(p, "quantity", "").trim());
            } catch (NumberFormatException e) {
                qty = 0;
            }
            if (item.isEmpty()) return Api.status("ERROR", at + "enter the SKU code.");
            if (qty <= 0) return Api.status("ERROR", at + "enter a quantity above zero.");
            if (reason.isEmpty() || reason.equals("Other:")) return Api.status("ERROR", at + "give the reason of return.");
            if (!inv.isEmpty() && (invoice(inv) == null || !Db.str(invoice(inv), "account", "").equals(account))) {
                return Api.status("ERROR", at + "the invoice " + inv + " is not an invoice of account " + account + ".");
            }
            String key = inv + "|" + item;
            asked.merge(key, qty, Integer::sum);
            int billed = invoiced(account, inv.isEmpty() ? null : inv, item), before = returned(account, inv.isEmpty() ? null : inv, item);
            if (billed == 0) return Api.status("ERROR", at + "this item was not invoiced to account " + account + (inv.isEmpty() ? "." : " on " + inv + "."));
            if (asked.get(key) + before > billed) {
                return Api.status("ERROR", at + "only " + Math.max(0, billed - before) + " can be returned (invoiced " + billed
                        + (before > 0 ? ", already returned " + before : "") + "), not " + asked.get(key) + ".");
            }
            JsonObject line = new JsonObject();
            line.addProperty("invoice", inv);
            line.addProperty("item", item);
            line.addProperty("category", Db.str(p, "product_category", ""));
            line.addProperty("quantity", qty);
            line.addProperty("reason", reason);
            lines.add(line);
        }
        String no = "RMA" + db.next("rma");
        JsonObject r = new JsonObject();
        r.addProperty("user", user);
        r.addProperty("account", account);
        r.addProperty("salesLocation", Db.str(data, "sales_location", ""));
        r.addProperty("dealerName", Db.str(data, "dealer_name", ""));
        r.addProperty("comment", Db.str(data, "comment", ""));
        r.addProperty("date", LocalDate.now().format(SHOW));
        r.add("lines", lines);
        db.coll("returns").add(no, r);
        db.save();
        return Api.status("SUCCESS", "Your return request " + no + " for " + lines.size() + " line(s) is registered. We will contact you to arrange the pickup.");
    }

    // ---- proof of delivery ----

    /** FOR_SUBMIT ADT_PROOF_OF_DELIVERY {CUSTOMER_ACCOUNT, TAX_INVOICE_NUM, RECEIVED_DATE, REMARK_TEXT, FILE_ATTACHMENT}. */
    private Object proofOfDelivery(Feed.Ctx c) {
        String account = c.p("CUSTOMER_ACCOUNT"), no = c.p("TAX_INVOICE_NUM");
        JsonObject inv = invoice(no);
        LocalDate received = day(c.p("RECEIVED_DATE"));
        String error = null;
        if (vertical(c.user, account) == null) error = "Select a customer account of your own.";
        else if (inv == null || !Db.str(inv, "account", "").equals(account)) error = "Select a tax invoice of account " + account + ".";
        else if (db.coll("proofs").has(no)) error = "The proof of delivery of invoice " + no + " is already recorded.";
        else if (!"DISPATCHED".equals(Db.str(inv, "status", ""))) error = "The invoice " + no + " is not awaiting delivery.";
        else if (received == null || received.isAfter(LocalDate.now()) || received.isBefore(day(Db.str(inv, "date", "")))) {
            error = "The received date must lie between the invoice date " + Db.str(inv, "date", "") + " and today.";
        } else if (upload(c.user, c.p("FILE_ATTACHMENT"), "DOT_FORM_PROOF_OF_DELIVERY") == null) error = "Attach the photo of the signed delivery document.";
        if (error != null) return Feed.docResponse("0", "", error, null);
        String tracker = "POD" + db.next("pod");
        JsonObject p = new JsonObject();
        p.addProperty("tracker", tracker);
        p.addProperty("user", c.user);
        p.addProperty("account", account);
        p.addProperty("receivedDate", received.format(SHOW));
        p.addProperty("remark", c.p("REMARK_TEXT"));
        p.addProperty("upload", c.p("FILE_ATTACHMENT"));
        db.coll("proofs").add(no, p);
        db.save();
        return Feed.docResponse("1", tracker, "The proof of delivery of invoice " + no + " (received on " + received.format(SHOW) + ") is recorded.", null);
    }

    // ---- feedback ----

    /** FOR_SUBMIT ADT_JDBC_ADD_FEEDBACK_V2 {FEEDBACK_CATEGORY, FEEDBACK_TEXT, FILE_ATTACHMENT ("" or an upload of DOT_FORM_FEEDBACK)}. */
    private Object feedback(Feed.Ctx c) {
        JsonObject categories = db.master.getAsJsonObject("FEEDBACK_CATEGORY");
        String category = c.p("FEEDBACK_CATEGORY"), text = c.p("FEEDBACK_TEXT"), file = c.p("FILE_ATTACHMENT");
        String error = !categories.has(category) ? "Select the category of your feedback."
                : text.isEmpty() ? "Write your feedback."
                : !file.isEmpty() && upload(c.user, file, "DOT_FORM_FEEDBACK") == null ? "The attachment " + file + " is not one of your uploads." : null;
        if (error != null) return Feed.docResponse("0", "", error, null);
        String tracker = "FB" + db.next("feedback");
        JsonObject f = new JsonObject();
        f.addProperty("user", c.user);
        f.addProperty("category", category);
        f.addProperty("text", text);
        f.addProperty("upload", file);
        f.addProperty("date", LocalDate.now().format(SHOW));
        db.coll("feedback").add(tracker, f);
        db.save();
        return Feed.docResponse("1", tracker, "Thank you for your feedback on " + categories.get(category).getAsString().toLowerCase()
                + (file.isEmpty() ? "." : " and its attachment."), null);
    }

    // ---- customer survey ----

    /** customer_feedback {registry_id, customer_name, location, other, wire_cable[], enquiry, complaint, technical, ca_request, product, packaging, delivery}. */
    private JsonObject customerFeedback(JsonObject req, JsonObject data, String user) {
        if (user == null || !user.equals(db.userId(Db.str(data, "registry_id", "")))) return Api.status("ERROR", "Your session has ended. Please log in again.");
        if (Db.str(data, "delivery", "").trim().isEmpty()) return Api.status("ERROR", "Tell us about the delivery.");
        JsonObject s = data.deepCopy();
        s.addProperty("user", user);
        s.addProperty("date", LocalDate.now().format(SHOW));
        String no = "CF" + db.next("survey");
        db.coll("surveys").add(no, s);
        db.save();
        int cables = data.has("wire_cable") && data.get("wire_cable").isJsonArray() ? data.getAsJsonArray("wire_cable").size() : 0;
        return Api.status("SUCCESS", "Thank you, " + Db.str(data, "customer_name", user) + ". Your feedback " + no
                + (cables > 0 ? " on " + cables + " wire and cable type(s)" : "") + " is recorded.");
    }

    // ---- balance confirmation ----

    /** The account's balance as on a day: [opening, invoiced, received, closing]; null for a day before the ledger or after today. */
    private double[] balance(String account, LocalDate asOn) {
        JsonObject l = seed.getAsJsonObject("ledger").getAsJsonObject(account);
        LocalDate from = l == null ? null : Db.day(Db.str(l, "openingDate", ""));
        if (from == null || asOn == null || asOn.isBefore(from) || asOn.isAfter(LocalDate.now())) return null;
        double opening = l.get("opening").getAsDouble(), invoiced = 0, received = 0;
        for (Map.Entry<String, JsonElement> e : invoices().entrySet()) {
            JsonObject inv = e.getValue().getAsJsonObject();
            LocalDate d = day(Db.str(inv, "date", ""));
            if (Db.str(inv, "account", "").equals(account) && !d.isBefore(from) && !d.isAfter(asOn)) invoiced += total(inv);
        }
        for (JsonElement r : l.getAsJsonArray("receipts")) {
            LocalDate d = Db.day(r.getAsJsonArray().get(1).getAsString());
            if (!d.isBefore(from) && !d.isAfter(asOn)) received += r.getAsJsonArray().get(2).getAsDouble();
        }
        return new double[]{opening, invoiced, received, opening + invoiced - received};
    }

    /** FOR_REPORT DOT_REPORT_BALANCE_CONFIRMATION {BUSINESS_VERTICAL (account), AS_ON_DATE}: the balance in HEADER_DATA. */
    private Object balanceReport(Feed.Ctx c) throws Feed.Fail {
        String account = c.p("BUSINESS_VERTICAL");
        if (vertical(c.user, account) == null) throw new Feed.Fail(1, 2, "Select a customer account of your own.");
        LocalDate asOn = day(c.p("AS_ON_DATE"));
        double[] b = balance(account, asOn);
        if (b == null) throw new Feed.Fail(1, 2, "No statement of account " + account + " exists as on " + c.p("AS_ON_DATE") + ".");
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("CUSTOMER_ACCOUNT", account);
        h.put("AS_ON_DATE", asOn.format(SHOW));
        h.put("OPENING_BALANCE", money(b[0]));
        h.put("INVOICED_AMOUNT", money(b[1]));
        h.put("RECEIVED_AMOUNT", money(b[2]));
        h.put("CLOSING_BALANCE", money(b[3]));
        h.put("REMARK_TEXT", "");
        return Meta.reportResponse("DOT_REPORT_BALANCE_CONFIRMATION", "", h, new ArrayList<>());
    }

    /** FOR_SUBMIT ADT_BALANCE_CONFIRMATION_ACK {CUSTOMER_ACCOUNT, AS_ON_DATE, CLOSING_BALANCE, REMARK_TEXT, FILE_ATTACHMENT (required)}. */
    private Object balanceAck(Feed.Ctx c) {
        String account = c.p("CUSTOMER_ACCOUNT").isEmpty() ? c.p("BUSINESS_VERTICAL") : c.p("CUSTOMER_ACCOUNT");
        LocalDate asOn = day(c.p("AS_ON_DATE"));
        double[] b = vertical(c.user, account) == null ? null : balance(account, asOn);
        String error = b == null ? "No statement of account " + account + " exists as on " + c.p("AS_ON_DATE") + "."
                : !money(b[3]).equals(c.p("CLOSING_BALANCE")) ? "The balance of account " + account + " as on " + asOn.format(SHOW) + " is " + money(b[3]) + ", not " + c.p("CLOSING_BALANCE") + ". View the statement again."
                : upload(c.user, c.p("FILE_ATTACHMENT"), "DOT_FORM_BALANCE_CONFIRMATION_ACK") == null ? "Attach the signed and stamped statement." : null;
        if (error != null) return Feed.docResponse("0", "", error, null);
        String tracker = "BC" + db.next("balanceConfirmation");
        JsonObject a = new JsonObject();
        a.addProperty("user", c.user);
        a.addProperty("account", account);
        a.addProperty("asOn", asOn.format(SHOW));
        a.addProperty("balance", money(b[3]));
        a.addProperty("remark", c.p("REMARK_TEXT"));
        a.addProperty("upload", c.p("FILE_ATTACHMENT"));
        db.coll("balanceConfirmations").add(tracker, a);
        db.save();
        return Feed.docResponse("1", tracker, "Thank you. Your confirmation of the balance of Rs " + money(b[3]) + " of account " + account
                + " as on " + asOn.format(SHOW) + " is recorded.", null);
    }

    // ---- store inventory ----

    /**
     * itemWiseInventoryCheck {ACCOUNT_NUMBER, line_items[{ITEM_CODE, QTY}]}: per line, in order, whether the
     * account's home warehouse (its vertical's, or another one) holds the quantity asked (any stock when none is given).
     */
    private JsonObject inventoryCheck(JsonObject req, JsonObject data, String user) {
        String account = Db.str(data, "ACCOUNT_NUMBER", "").trim();
        JsonArray out = new JsonArray();
        JsonObject o;
        if (user == null) o = Api.status("ERROR", "Your session has ended. Please log in again.");
        else if (vertical(user, account) == null) o = Api.status("ERROR", "The account " + account + " is not yours.");
        else {
            JsonObject cat = db.seed("catalogue").getAsJsonObject(), names = cat.getAsJsonObject("warehouses"), stock = new JsonObject();
            for (JsonElement p : cat.getAsJsonArray("products")) stock.add(p.getAsJsonArray().get(0).getAsString(), p.getAsJsonArray().get(20));
            String home = Db.str(cat.getAsJsonObject("homeWarehouse"), vertical(user, account), "");
            JsonArray items = data.has("line_items") ? data.getAsJsonArray("line_items") : new JsonArray();
            for (JsonElement e : items) {
                String item = Db.str(e.getAsJsonObject(), "ITEM_CODE", "");
                int qty;
                try {
                    qty = Integer.parseInt(Db.str(e.getAsJsonObject(), "QTY", "0").trim());
                } catch (NumberFormatException ex) {
                    qty = 0;
                }
                JsonObject at = stock.has(item) ? stock.getAsJsonObject(item) : new JsonObject();
                int atHome = at.has(home) ? at.get(home).getAsInt() : 0, elsewhere = 0, best = 0;
                StringBuilder others = new StringBuilder();
                for (Map.Entry<String, JsonElement> w : at.entrySet()) {
                    if (w.getKey().equals(home) || w.getValue().getAsInt() <= 0) continue;
                    elsewhere += w.getValue().getAsInt();
                    best = Math.max(best, w.getValue().getAsInt());
                    others.append(others.length() > 0 ? "\n" : "").append(Db.str(names, w.getKey(), w.getKey())).append(": ").append(w.getValue().getAsInt());
                }
                JsonObject r = new JsonObject();
                r.addProperty("ITEM_CODE", item);
                r.addProperty("QTY", qty);
                r.addProperty("DEFAULT_WAREHOUSE", String.valueOf(atHome >= Math.max(qty, 1)));
                r.addProperty("DEFAULT_WAREHOUSE_NAME", Db.str(names, home, home));
                r.addProperty("OTHER_WAREHOUSE", String.valueOf(best >= Math.max(qty, 1)));
                r.addProperty("AVAILABLE_TO_RESERV_QTY_AT_DEFAULT_WAREHOUSE", atHome);
                r.addProperty("AVAILABLE_TO_RESERV_QTY_AT_OTHER_WAREHOUSE", elsewhere);
                r.addProperty("AVAILABLE_OTHER_WAREHOUSES", others.length() > 0 ? others.toString() : "Not in stock at any other warehouse.");
                out.add(r);
            }
            o = Api.status("SUCCESS", out.size() + " item(s) checked at " + Db.str(names, home, home) + ".");
        }
        o.add("responseData", out);
        return o;
    }
}
