package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Wire.Bean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app reads after login, computed from the data files: the ClientLoginResponse with the
 * user's menu, master data, the form and report metadata (DotForm/DotReport beans) and the
 * dashboard's "mydetail" report.
 */
final class Meta {
    /** DotFormElement wire keys with their defaults ("readonly" is sent only when the data sets it). */
    private static final String[] FORM_ELEMENT_KEYS = {"elementId", "elementPosition", "description", "displayText",
            "optional", "dataType", "length", "default", "isElementDisplay", "elementType", "isHistoryCache",
            "isElementDependOnOther", "dependedElementName", "dependedElementValue", "valueSetElementName", "format",
            "elementStyle", "masterValueMapping", "columnConfig", "extendedProperty", "isUseForward", "eventDetail", "enableAll"};
    /** DotReportElement (structure 106) keys: DotFormElement's names plus place and valueDependOn. */
    private static final String[] REPORT_ELEMENT_KEYS = {"elementId", "elementPosition", "displayText", "optional",
            "dataType", "length", "default", "isElementDisplay", "elementType", "dependedElementName",
            "dependedElementValue", "elementStyle", "extendedProperty", "isUseForward", "place", "valueDependOn"};

    private final Db db;

    Meta(Db db) {
        this.db = db;
    }

    Bean loginResponse(String id, String token) {
        boolean mustChange = "1".equals(db.userField(id, "passState"));
        JsonObject maxDoc = db.coll("maxDocNo");
        Map<String, Object> dashboard = new LinkedHashMap<>();
        dashboard.put("mydetail", myDetail(id));
        return new Bean(2)
                .put("USER_LOGIN_STATUS", "1")
                .put("USER_LOGIN_MSG", "Welcome, " + profile(id).get("customer_name"))
                .put("PASS_STATE", mustChange ? "1" : "0")
                .put("PASS_STATE_MSG", mustChange ? "Your password has to be changed before you go on." : "")
                .put("MENU_DETAIL", menu(id))
                .put("MAX_DOC_NO", maxDoc.has(id) ? maxDoc.get(id).getAsInt() : 0)
                .put("SERVER_DATE_TIME", serverDateTime())
                .put("CLIENT_MASTER_DETAIL", new Bean(3)
                        .put("MODULE_UPDATE_DETAIL", new LinkedHashMap<>())
                        .put("MASTER_DATA_REFRESH", masterRefresh(id))
                        .put("MASTER_DATA", masterData(id))
                        .put("DOT_CLIENT_XML_DATA", xmlMeta()))
                .put("USER_DASHBOARD_DATA", dashboard)
                .put("JWT_OAUTH_TOKEN", token);
    }

    /** [year, month (0-based, as Calendar), day, hour, minute, second] of the server clock. */
    static List<Object> serverDateTime() {
        Calendar c = Calendar.getInstance();
        List<Object> l = new ArrayList<>();
        for (int f : new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND}) l.add(c.get(f));
        return l;
    }

    // ---- user data ----

    JsonArray accounts(String id) {
        JsonObject u = db.user(id);
        return u != null && u.has("accounts") ? u.getAsJsonArray("accounts") : new JsonArray();
    }

    JsonObject roles(String id) {
        JsonObject u = db.user(id);
        return u != null && u.has("roles") ? u.getAsJsonObject("roles") : new JsonObject();
    }

    /** The user's profile, with registry_id and a readable list of the accounts added. */
    @SuppressWarnings("unchecked")
    Map<String, Object> profile(String id) {
        Map<String, Object> p = (Map<String, Object>) Db.plain(db.user(id).get("profile"));
        if (p == null) p = new LinkedHashMap<>();
        p.put("registry_id", id);
        StringBuilder acc = new StringBuilder();
        for (JsonElement a : accounts(id)) {
            if (acc.length() > 0) acc.append(", ");
            acc.append(Db.str(a.getAsJsonObject(), "number", "")).append(" (").append(Db.str(a.getAsJsonObject(), "vertical", "")).append(')');
        }
        p.put("accounts", acc.toString());
        return p;
    }

    /** MASTER_DATA: the common lists of master.json plus the user's accounts and flags. */
    @SuppressWarnings("unchecked")
    Map<String, Object> masterData(String id) {
        Map<String, Object> m = (Map<String, Object>) Db.plain(db.master);
        Map<String, Object> verticals = new LinkedHashMap<>();
        for (JsonElement a : accounts(id)) {
            JsonObject o = a.getAsJsonObject();
            verticals.put(Db.str(o, "number", ""), Db.str(o, "number", "") + "-" + Db.str(o, "vertical", ""));
        }
        m.put("BUSINESS_VERTICAL", verticals);
        m.put("CUSTOMER_ACCOUNT", verticals);
        m.put("USER_NAME", id);
        m.put("USER_ID", id);
        m.put("LOYALTY_PROGRAM_MEMBERSHIP", Db.str(db.user(id), "loyalty", "false"));
        return m;
    }

    /** MASTER_DATA_REFRESH: USER_PROFILE, Get_Roles and SHIP_TO_/BILL_TO_ lists per account. */
    @SuppressWarnings("unchecked")
    Map<String, Object> masterRefresh(String id) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("USER_PROFILE", profile(id));
        m.put("Get_Roles", Db.plain(roles(id)));
        for (JsonElement a : accounts(id)) {
            JsonObject o = a.getAsJsonObject();
            String n = Db.str(o, "number", "");
            m.put("SHIP_TO_" + n, Db.plain(o.get("shipTo")));
            m.put("BILL_TO_" + n, Db.plain(o.get("billTo")));
        }
        return m;
    }

    /** MENU_DETAIL: menu.json entries the user's roles allow, numbered "1".."n" in file order. */
    Map<String, Object> menu(String id) {
        return menuLevel(db.menu, roles(id), true);
    }

    private Map<String, Object> menuLevel(JsonArray items, JsonObject roles, boolean top) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("role") && !roles.has(o.get("role").getAsString())) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("MENU_NAME", Db.str(o, "name", ""));
            item.put("FORM_TYPE", Db.str(o, "type", ""));
            item.put("FORM_ID", Db.str(o, "id", ""));
            if (top && o.has("children")) item.put("CHILD_MENU_DETAIL", menuLevel(o.getAsJsonArray("children"), roles, false));
            m.put(String.valueOf(m.size() + 1), item);
        }
        return m;
    }

    // ---- form and report metadata ----

    /** DotClientXmlMeta (structure 8) holding every form and report of forms.json and reports.json. */
    Bean xmlMeta() {
        Map<String, Object> forms = new LinkedHashMap<>();
        for (String fid : db.forms.keySet()) forms.put(fid, form(fid));
        Map<String, Object> reports = new LinkedHashMap<>();
        for (String rid : db.reports.keySet()) reports.put(rid, report(rid));
        return new Bean(8).put("DOT_FORMS", forms).put("DOT_REPORTS", reports);
    }

    /** A DotForm (102) from its compact entry: header, type, subType, adapterType, submitAdapterId, viewAdapterId, ext, elements. */
    Bean form(String fid) {
        JsonObject f = db.forms.getAsJsonObject(fid);
        String header = Db.str(f, "header", fid);
        Map<String, Object> elements = new LinkedHashMap<>();
        JsonArray els = f.has("elements") ? f.getAsJsonArray("elements") : new JsonArray();
        for (int i = 0; i < els.size(); i++) {
            Bean el = element(103, FORM_ELEMENT_KEYS, els.get(i).getAsJsonArray(), i);
            elements.put(el.str("elementId"), el);
        }
        return new Bean(102).put("formId", fid).put("screenName", header).put("screenDesc", header)
                .put("screenHeader", header).put("screenMenuConfig", "")
                .put("formType", Db.str(f, "type", "SUBMIT")).put("formSubType", Db.str(f, "subType", "SIMPLE"))
                .put("adapterType", Db.str(f, "adapterType", "JDBC"))
                .put("submitAdapterId", Db.str(f, "submitAdapterId", "ADT_" + fid))
                .put("viewAdapterId", Db.str(f, "viewAdapterId", ""))
                .put("extendedProperty", Db.str(f, "ext", ""))
                .put("ELEMENTS", elements);
    }

    /** A DotReport (105) from its compact entry: header, type, places, adapterType, drill, ext, elements. */
    Bean report(String rid) {
        JsonObject r = db.reports.getAsJsonObject(rid);
        String header = Db.str(r, "header", rid);
        String drill = Db.str(r, "drill", "");
        Map<String, Object> elements = new LinkedHashMap<>();
        JsonArray els = r.has("elements") ? r.getAsJsonArray("elements") : new JsonArray();
        for (int i = 0; i < els.size(); i++) {
            Bean el = element(106, REPORT_ELEMENT_KEYS, els.get(i).getAsJsonArray(), i);
            elements.put(el.str("elementId"), el);
        }
        return new Bean(105).put("reportId", rid).put("screenName", header).put("screenHeader", header)
                .put("screenMenuConfig", "").put("reportType", Db.str(r, "type", "SIMPLE"))
                .put("reportPlaces", Db.str(r, "places", "TABLE"))
                .put("adapterType", Db.str(r, "adapterType", "CLASSLOADER")).put("viewAdapterId", rid)
                .put("isDrilldown", drill.isEmpty() ? "0" : "1").put("drilldownDetail", drill)
                .put("extendedProperty", Db.str(r, "ext", "")).put("reportElement", elements);
    }

    /**
     * One element from its compact form. Forms: [id, elementType, displayText, {other keys}];
     * reports: [id, place, displayText, {other keys}] with elementType LABEL unless given.
     * Every key is sent as a string; positions follow the file order.
     */
    private static Bean element(int structure, String[] keys, JsonArray a, int index) {
        Map<String, String> v = new LinkedHashMap<>();
        for (String k : keys) v.put(k, "");
        v.put("elementId", a.get(0).getAsString());
        v.put("elementPosition", String.valueOf(index + 1));
        v.put("displayText", a.size() > 2 ? a.get(2).getAsString() : "");
        if (structure == 103) v.put("description", v.get("displayText"));
        v.put("optional", "0");
        v.put("isElementDisplay", "1");
        if (structure == 103) {
            v.put("elementType", a.get(1).getAsString());
            v.put("enableAll", "0");
        } else {
            v.put("place", a.get(1).getAsString());
            v.put("elementType", "LABEL");
            v.put("length", "25");
        }
        if (a.size() > 3) {
            for (Map.Entry<String, JsonElement> en : a.get(3).getAsJsonObject().entrySet()) v.put(en.getKey(), en.getValue().getAsString());
        }
        Bean b = new Bean(structure);
        for (Map.Entry<String, String> en : v.entrySet()) b.put(en.getKey(), en.getValue());
        return b;
    }

    /** The "My Details" report: HEADER_DATA of DOT_REPORT_MYDETAIL's header elements from the profile. */
    Bean myDetail(String id) {
        Map<String, Object> p = profile(id);
        Map<String, Object> header = new LinkedHashMap<>();
        JsonObject r = db.reports.getAsJsonObject("DOT_REPORT_MYDETAIL");
        if (r != null && r.has("elements")) {
            for (JsonElement e : r.getAsJsonArray("elements")) {
                String eid = e.getAsJsonArray().get(0).getAsString();
                Object val = p.containsKey(eid) ? p.get(eid) : p.get(eid.replaceFirst("^E_", "").toLowerCase());
                header.put(eid, val == null ? "" : String.valueOf(val));
            }
        }
        return reportResponse("DOT_REPORT_MYDETAIL", "", header, new ArrayList<>());
    }

    /** A ReportPostResponse (5). */
    static Bean reportResponse(String viewReportId, String message, Map<String, Object> header, List<Object> rows) {
        return new Bean(5).put("VIEW_REPORT_ID", viewReportId).put("SUBMIT_MESSAGE", message)
                .put("HEADER_DATA", header).put("TABLE_DATA", rows)
                .put("SUB_HEADER_DATA", new ArrayList<>()).put("FOOTER_DATA", new LinkedHashMap<>());
    }
}
