/*
 * Bundles master-data synchronisation data, meaning an update-detail map, a refresh map, the
 * master data map and a DotClientXmlMeta, for JSON exchange under structure id 3. The constructor
 * starts the three maps empty. toJSON converts each part under a fixed key, and toBean reads the
 * same keys into a new instance. masterUpdateDetail is sent as "MODULE_UPDATE_DETAIL" and can be
 * reached through two getter/setter pairs.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientMasterDetail extends JSONStructureConstant implements JSONStructure
{

    private int jsonStructureId = 3;

    /**
     * Serialized under "MODULE_UPDATE_DETAIL". Both the module and master getter/setter pairs read
     * and write this one field.
     */
    private HashMap <String, String> masterUpdateDetail = null;

    private HashMap masterDataRefresh = null;

    private HashMap masterData = null;

    private DotClientXmlMeta dotClientXmlMeta = null;

    /**
     * The three maps start empty so a fresh instance serializes them as empty maps;
     * dotClientXmlMeta stays null until it is set.
     */
    public ClientMasterDetail()
    {
        masterDataRefresh = new HashMap();
        masterUpdateDetail = new HashMap <String, String>();
        masterData = new HashMap();
    }

    public JSONObject toJSON()
    {
        JSONObject clientMasterDetailJSONObj = new JSONObject();
        try
        {

            // The key "MODULE_UPDATE_DETAIL" must match the key toBean reads back into
            // masterUpdateDetail.
            clientMasterDetailJSONObj.put("MODULE_UPDATE_DETAIL", JSONDataExchange.convertDSToJSONObject(masterUpdateDetail));
            clientMasterDetailJSONObj.put("MASTER_DATA_REFRESH", JSONDataExchange.convertDSToJSONObject(masterDataRefresh));
            clientMasterDetailJSONObj.put("MASTER_DATA", JSONDataExchange.convertDSToJSONObject(masterData));
            clientMasterDetailJSONObj.put("DOT_CLIENT_XML_DATA", JSONDataExchange.convertDSToJSONObject(dotClientXmlMeta));

        }
        catch (JSONException e1)
        {
            // Keys put before the failure stay in the returned object.
            e1.printStackTrace();
        }

        return clientMasterDetailJSONObj;
    }

    public int getJsonStructureId()
    {
        return this.jsonStructureId;
    }

    /**
     * Replaces the constructor's empty maps with the converter's results, so a missing key leaves
     * whatever toBeanObject returns for it. The raw HashMap is assigned to a HashMap<String,
     * String> field without any check.
     */
    public Object toBean(JSONObject clientMasterDetailJSONObj)
    {
        ClientMasterDetail clienMasterDetail = new ClientMasterDetail();

        clienMasterDetail.masterUpdateDetail = (HashMap) JSONDataExchange.toBeanObject(clientMasterDetailJSONObj, "MODULE_UPDATE_DETAIL", false);
        clienMasterDetail.masterDataRefresh = (HashMap) JSONDataExchange.toBeanObject(clientMasterDetailJSONObj, "MASTER_DATA_REFRESH", false);
        clienMasterDetail.masterData = (HashMap) JSONDataExchange.toBeanObject(clientMasterDetailJSONObj, "MASTER_DATA", false);
        clienMasterDetail.dotClientXmlMeta = (DotClientXmlMeta) JSONDataExchange.toBeanObject(clientMasterDetailJSONObj, "DOT_CLIENT_XML_DATA", false);
        return clienMasterDetail;
    }

    /**
     * Returns the same field as getMasterUpdateDetail.
     */
    public HashMap<String, String> getModuleUpdateDetail()
    {
        return masterUpdateDetail;
    }

    /**
     * Writes the same field as setMasterUpdateDetail, so the last call of either one wins.
     */
    public void setModuleUpdateDetail(HashMap<String, String> moduleUpdateDetail)
    {
        this.masterUpdateDetail = moduleUpdateDetail;
    }

    public HashMap getMasterDataRefresh()
    {
        return masterDataRefresh;
    }

    public void setMasterDataRefresh(HashMap masterDataRefresh)
    {
        this.masterDataRefresh = masterDataRefresh;
    }

    public HashMap getMasterData()
    {
        return masterData;
    }

    public void setMasterData(HashMap masterData)
    {
        this.masterData = masterData;
    }

    public HashMap<String, String> getMasterUpdateDetail()
    {
        return masterUpdateDetail;
    }

    public void setMasterUpdateDetail(HashMap<String, String> masterUpdateDetail)
    {
        this.masterUpdateDetail = masterUpdateDetail;
    }

    public DotClientXmlMeta getDotClientXmlMeta()
    {
        return dotClientXmlMeta;
    }

    public void setDotClientXmlMeta(DotClientXmlMeta dotClientXmlMeta)
    {
        this.dotClientXmlMeta = dotClientXmlMeta;
    }
}
