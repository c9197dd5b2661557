/*
 * Holds one report screen definition and turns it into, and rebuilds it from, a JSONObject under
 * structure id 105. toJSON writes twelve core values under fixed keys, and toBean reads the same
 * keys into a new instance. toBean then derives further fields from two packed strings. It splits
 * extendedProperty through XmwUtils into a map plus click and legend settings. When the drill-down
 * flag is exactly "1", it also splits drilldownDetail into the dd* fields and urlField. None of
 * the derived fields are written by toJSON, so after a round trip they exist only because toBean
 * rebuilds them from those two strings.
 */
package com.norbetix.xmw.clientReport;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;
import com.norbetix.xmw.util.XmwUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DotReport extends JSONStructureConstant implements JSONStructure 
{

    /**
     * Returned by getJsonStructureId; setJsonStructureId changes it only on this instance, and
     * toBean always builds a fresh instance that starts at 105 again.
     */
    private int jsonStructureId = 105;

    private String reportId = null;
    private String screenName = null;
    private String screenHeader = null;
    private String screenMenuConfig = null;
    private String reportType = null;
    private String reportPlaces = null;
    private String adapterType = null;
    private String viewAdapterId = null;
    /**
     * Kept as the raw string; isDrillDown() treats only the exact value "1" as true.
     */
    private String isDrillDown = null;
    /**
     * Packed drill-down settings that toBean splits into the dd* fields and urlField, but only
     * when the drill-down flag is "1".
     */
    private String drilldownDetail = null;
    /**
     * Packed string that toBean splits into extendedPropertyMap, clickEventOn, legendColorOn and
     * legendNameOn.
     */
    private String extendedProperty = null;
    /**
     * Serialized under the singular key "reportElement".
     */
    private HashMap reportElements = null;
    /**
     * Neither written by toJSON nor read by toBean, so it survives only on the instance it was set
     * on.
     */
    private String sortedOnField = null;
    /**
     * This map and the three fields below are set only by initExtendedPropertyTagOnRequest; they
     * stay null when extendedProperty is null or "".
     */
    private HashMap extendedPropertyMap = null;
    private String clickEventOn = null;
    private String legendColorOn = null;
    private String legendNameOn = null;
    /**
     * The dd* fields are filled only by initDrillDownPropertyTagOnRequest, so they stay null
     * unless the report is drill-down and drilldownDetail is non-empty.
     */
    private String ddAdapterId = null;
    private String ddAdapterType = null;
    private String ddNetworkFieldOfTable = null;
    private String ddNetworkFieldOfHeader = null;
    private String ddNetworkFieldOfFooter = null;
    private String ddCallName = null;
    private String ddMiddleScrMsg = null;
    /**
     * Raw strings whose meaning comes from isddNetworkCall (anything but "0" is true) and
     * isddReportDispayAsExpand (only "1" is true).
     */
    private String isddNetworkCall = null;
    private String isddReportDispayAsExpand = null;
    /**
     * Taken from the "URL_FIELD" entry of the drill-down detail; toJSON does not write it.
     */
    private String urlField = null;

    public String getUrlField ()
    {
        return urlField;
    }

    public void setUrlField ( String urlField )
    {
        this.urlField = urlField;
    }

    private String ddActionType = null;
    private String ddActionFormId = null;
    /**
     * Stays "TRUE" only while drill-down parsing has not run; once it runs, the field takes
     * whatever the SERVER_CACHE lookup returns.
     */
    private String ddServerCacheFlag = "TRUE";
    
    

    public DotReport()
    {
        // Starts with an empty map so toJSON has something to convert; toBean replaces it with the
        // value read from JSON.
        reportElements = new HashMap();
    }

    /**
     * In org.json, put with a null value removes the key, so unset fields are simply absent from
     * the output. On JSONException the stack trace is printed and null is returned, so callers
     * must check for null.
     */
    public JSONObject toJSON()
    {
        JSONObject reportJSONObj;
        try
        {
            reportJSONObj = new JSONObject();

            reportJSONObj.put("reportId", reportId);
            reportJSONObj.put("screenName", screenName);
            reportJSONObj.put("screenHeader", screenHeader);
            reportJSONObj.put("screenMenuConfig", screenMenuConfig);
            reportJSONObj.put("reportType", reportType);
            reportJSONObj.put("reportPlaces", reportPlaces);
            reportJSONObj.put("adapterType", adapterType);
            reportJSONObj.put("viewAdapterId", viewAdapterId);
            // The key is spelled "isDrilldown" and must match the key read back in toBean.
            reportJSONObj.put("isDrilldown", isDrillDown);
            reportJSONObj.put("drilldownDetail", drilldownDetail);
            reportJSONObj.put("extendedProperty", extendedProperty);
            reportJSONObj.put("reportElement",
                    JSONDataExchange.convertDSToJSONObject(reportElements));
            return reportJSONObj;
        } catch (JSONException e1)
        {

            e1.printStackTrace();
            return null;
        }
    }

    public int getJsonStructureId()
    {

        return jsonStructureId;
    }

    /**
     * Ignores this instance's own state and builds a new DotReport from the argument. Any
     * exception, including a ClassCastException from the casts, is caught and printed. The partly
     * filled instance is still returned: fields set before the failure keep their values and later
     * ones keep their defaults.
     */
    public Object toBean(JSONObject reportDetailJSONObj)
    {
        DotReport reportDetail = new DotReport();
        try
        {
            reportDetail.reportId = (String) JSONDataExchange.toBeanObject(
                    reportDetailJSONObj, "reportId", true);
            reportDetail.screenName = (String) JSONDataExchange.toBeanObject(
                    reportDetailJSONObj, "screenName", true);
            reportDetail.screenHeader = (String) JSONDataExchange.toBeanObject(
                    reportDetailJSONObj, "screenHeader", true);
            reportDetail.screenMenuConfig = (String) JSONDataExchange
                    .toBeanObject(reportDetailJSONObj, "screenMenuConfig", true);
            reportDetail.reportType = (String) JSONDataExchange.toBeanObject(
                    reportDetailJSONObj, "reportType", true);
            reportDetail.reportPlaces = (String) JSONDataExchange.toBeanObject(
                    reportDetailJSONObj, "reportPlaces", true);
            reportDetail.adapterType = (String) JSONDataExchange.toBeanObject(
                    reportDetailJSONObj, "adapterType", true);
            reportDetail.viewAdapterId = (String) JSONDataExchange
                    .toBeanObject(reportDetailJSONObj, "viewAdapterId", true);
            reportDetail.isDrillDown = (String) JSONDataExchange.toBeanObject(
                    reportDetailJSONObj, "isDrilldown", true);
            reportDetail.drilldownDetail = (String) JSONDataExchange
                    .toBeanObject(reportDetailJSONObj, "drilldownDetail", true);
            reportDetail.extendedProperty = (String) JSONDataExchange
                    .toBeanObject(reportDetailJSONObj, "extendedProperty", true);
            reportDetail.reportElements = (HashMap) JSONDataExchange
                    .toBeanObject(reportDetailJSONObj, "reportElement", false);
            // Must come after extendedProperty is assigned, because it reads that field from
            // reportDetail.
            initExtendedPropertyTagOnRequest(reportDetail);
            // Example: a flag of "0", "true" or null skips drill-down parsing, leaving every dd*
            // field null and ddServerCacheFlag at "TRUE".
            if (reportDetail.isDrillDown())
            {
                initDrillDownPropertyTagOnRequest(reportDetail);
            }
        } catch (Exception e1)
        {
            e1.printStackTrace();
        }
        return reportDetail;
    }

    public String getReportId()
    {
        return reportId;
    }

    public void setReportId(String reportId)
    {
        this.reportId = reportId;
    }

    public String getScreenName()
    {
        return screenName;
    }

    public void setScreenName(String screenName)
    {
        this.screenName = screenName;
    }

    public String getScreenHeader()
    {
        return screenHeader;
    }

    public void setScreenHeader(String screenHeader)
    {
        this.screenHeader = screenHeader;
    }

    public String getScreenMenuConfig()
    {
        return screenMenuConfig;
    }

    public void setScreenMenuConfig(String screenMenuConfig)
    {
        this.screenMenuConfig = screenMenuConfig;
    }

    public String getReportType()
    {
        return reportType;
    }

    public void setReportType(String reportType)
    {
        this.reportType = reportType;
    }

    public String getReportPlaces()
    {
        return reportPlaces;
    }

    public void setReportPlaces(String reportPlaces)
    {
        this.reportPlaces = reportPlaces;
    }

    public String getAdapterType()
    {
        return adapterType;
    }

    public void setAdapterType(String adapterType)
    {
        this.adapterType = adapterType;
    }

    public String getViewAdapterId()
    {
        return viewAdapterId;
    }

    public void setViewAdapterId(String viewAdapterId)
    {
        this.viewAdapterId = viewAdapterId;
    }

    /**
     * Null-safe and strict: "1" gives true, while " 1", "true" or null give false.
     */
    public boolean isDrillDown()
    {
        return isDrillDown != null && isDrillDown.equals("1");
    }

    public void setIsDrillDown(String isDrillDown)
    {
        this.isDrillDown = isDrillDown;
    }

    public String getDrilldownDetail()
    {
        return drilldownDetail;
    }

    public void setDrilldownDetail(String drilldownDetail)
    {
        this.drilldownDetail = drilldownDetail;
    }

    public String getExtendedPropertyOfScreen()
    {
        return extendedProperty;
    }

    /**
     * Writes the same field that getExtendedProperty reads. It does not refresh
     * extendedPropertyMap or the click and legend fields, which only toBean derives.
     */
    public void setExtendedPropertyOfScreen(String extendedPropertyOfScreen)
    {
        this.extendedProperty = extendedPropertyOfScreen;
    }

    public HashMap getReportElements()
    {
        return reportElements;
    }

    public void setReportElements(HashMap reportElements)
    {
        this.reportElements = reportElements;
    }

    public String getSortedOnField()
    {
        return sortedOnField;
    }

    public void setSortedOnField(String sortedOnField)
    {
        this.sortedOnField = sortedOnField;
    }

    public void setJsonStructureId(int jsonStructureId)
    {
        this.jsonStructureId = jsonStructureId;
    }

    public String getExtendedProperty()
    {
        return extendedProperty;
    }

    public HashMap getExtendedPropertyMap()
    {
        return extendedPropertyMap;
    }

    public String getClickEventOn()
    {
        return clickEventOn;
    }

    public String getLegendColorOn()
    {
        return legendColorOn;
    }

    public String getLegendNameOn()
    {
        return legendNameOn;
    }

    public String getDdAdapterId()
    {
        return ddAdapterId;
    }

    public String getDdAdapterType()
    {
        return ddAdapterType;
    }

    public String getDdNetworkFieldOfTable()
    {
        return ddNetworkFieldOfTable;
    }

    public String getDdNetworkFieldOfHeader()
    {
        return ddNetworkFieldOfHeader;
    }

    public String getDdNetworkFieldOfFooter()
    {
        return ddNetworkFieldOfFooter;
    }

    public String getDdCallName()
    {
        return ddCallName;
    }

    public String getDdMiddleScrMsg()
    {
        return ddMiddleScrMsg;
    }
    
    public String getServerCacheFlag()
    {
        return ddServerCacheFlag;
    }

    /**
     * True unless the stored string is exactly "0". A null value, such as on a non-drill-down
     * report or when the key is absent, therefore counts as true.
     */
    public boolean isddNetworkCall()
    {
        return !"0".equals(isddNetworkCall);
    }

    /**
     * Only the exact string "1" yields true; null or any other text yields false.
     */
    public boolean isddReportDispayAsExpand()
    {
        if ("1".equals(isddReportDispayAsExpand))
        {
            return true;
        }
        return false;
    }

    public String getDdActionType()
    {
        return ddActionType;
    }

    public String getDdActionFormId()
    {
        return ddActionFormId;
    }

    public void setDdActionType(String ddActionType)
    {
        this.ddActionType = ddActionType;
    }

    public void setDdActionFormId(String ddActionFormId)
    {
        this.ddActionFormId = ddActionFormId;
    }

    /**
     * Reads from and writes to the passed instance rather than this, since toBean calls it on the
     * new object it is building.
     */
    private void initExtendedPropertyTagOnRequest(DotReport reportDetail)
    {
        String extendedProperty = reportDetail.extendedProperty;
        // A null or empty string skips parsing, leaving the map and the three derived fields null.
        if (extendedProperty != null && !extendedProperty.equals(""))
        {
            reportDetail.extendedPropertyMap = XmwUtils
                    .getExtendedPropertyMap(reportDetail.extendedProperty);
            reportDetail.clickEventOn = XmwUtils.getPropertyFromMap(
                    reportDetail.extendedPropertyMap, "CLICK_EVENT_ON");
            reportDetail.legendColorOn = XmwUtils.getPropertyFromMap(
                    reportDetail.extendedPropertyMap, "LEGEND_COLOR_ON");
            reportDetail.legendNameOn = XmwUtils.getPropertyFromMap(
                    reportDetail.extendedPropertyMap, "LEGEND_NAME_DATA_ON");
        }
    }

    /**
     * Fills the dd* fields and urlField on the passed instance; returns at once when
     * drilldownDetail is null or "", leaving them null.
     */
    private void initDrillDownPropertyTagOnRequest(DotReport reportDetail)
    {
        String drillDownProperty = reportDetail.drilldownDetail;

        if (drillDownProperty == null || drillDownProperty.equals(""))
        {
            return;
        }

        // Uses the same parser as the extended-property string, so both strings share one packed
        // format.
        HashMap ddMap = XmwUtils.getExtendedPropertyMap(reportDetail.drilldownDetail);
        reportDetail.ddAdapterId = XmwUtils.getPropertyFromMap(ddMap, "ADAPTER_ID");

        reportDetail.ddAdapterType = XmwUtils.getPropertyFromMap(ddMap, "ADAPTER_TYPE");

        reportDetail.ddCallName = XmwUtils.getPropertyFromMap(ddMap, "CALL_NAME");

        reportDetail.ddMiddleScrMsg = XmwUtils.getPropertyFromMap(ddMap, "MIDDLE_SCR_MSG");

        reportDetail.isddNetworkCall = XmwUtils.getPropertyFromMap(ddMap, "IS_NETWORK_CALL");

        reportDetail.isddReportDispayAsExpand = XmwUtils.getPropertyFromMap(ddMap,
                "IS_DISPLAY_ON_EXPAND");

        // The ACTION entry is itself a nested name-value string, parsed separately so that its
        // TYPE and FORM_ID parts can be pulled out.
        String ddFormActionDetail = XmwUtils.getPropertyFromMap(ddMap, "ACTION");

        // A missing or empty ACTION leaves ddActionType and ddActionFormId null.
        if ((ddFormActionDetail != null) && (ddFormActionDetail.length() > 0))
        {
            HashMap ddAction = XmwUtils.getXmwNameValuePair(ddFormActionDetail);
            // The String casts throw ClassCastException for any other value type; the catch in
            // toBean absorbs it, and the fields after this point stay unset.
            reportDetail.setDdActionType((String) ddAction.get("TYPE"));
            reportDetail.setDdActionFormId((String) ddAction.get("FORM_ID"));
        }

        reportDetail.ddNetworkFieldOfHeader = XmwUtils.getPropertyFromMap(ddMap,
                "NETWORK_FIELD_HEADER");
        reportDetail.ddNetworkFieldOfTable = XmwUtils.getPropertyFromMap(ddMap,
                "NETWORK_FIELD_TABLE");
        reportDetail.ddNetworkFieldOfFooter = XmwUtils.getPropertyFromMap(ddMap,
                "NETWORK_FIELD_FOOTER");
        reportDetail.urlField = XmwUtils.getPropertyFromMap ( ddMap, "URL_FIELD" );
        
        // Replaces the "TRUE" default with the lookup result, whatever that lookup returns.
        reportDetail.ddServerCacheFlag = XmwUtils.getPropertyFromMap(ddMap, "SERVER_CACHE");

    }

}
