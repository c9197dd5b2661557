/*
 * Holds a login result and converts it to and from a JSONObject under structure id 2. toJSON
 * writes status and message, password state, the menu, the maximum document number, server
 * date-time, the token and the nested ClientMasterDetail under fixed upper-case keys. The
 * dashboard data is added only when present. toBean reads the same keys back into a new instance
 * by casting each result of JSONDataExchange.toBeanObject. The nested ClientMasterDetail travels
 * through the same converter pair, so both classes must keep their key names in step.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientLoginResponse extends JSONStructureConstant implements JSONStructure
{

    private int jsonStructureId = 2;

    private String userLoginStatus = null;

    private String userLoginMessage = null;

    private String passwrdState = null;

    private String passwrdStateMessage = null;

    /**
     * An Integer rather than an int, so an absent value can stay null; it travels under
     * "MAX_DOC_NO".
     */
    private Integer maxUserDocNumber = null;

    private ArrayList serverDateTime = null;

    /**
     * Stored raw, but getMenuDetail and setMenuDetail expose it as HashMap<Integer, HashMap>
     * through an unchecked conversion.
     */
    private HashMap menuDetail = null;

    private ClientMasterDetail clientMasterDetail = null;

    private HashMap dashboardData = null;

    private String authToken = null;

    public ClientLoginResponse()
    {

    }

    /**
     * On JSONException the stack trace is printed and the object is still returned with whatever
     * keys were put before the failure, unlike DotReport, which returns null. Null string or
     * Integer fields are left out, because org.json's put removes the key for a null value.
     */
    public JSONObject toJSON()
    {
        JSONObject clientLoginResponseJSONObj = new JSONObject();

        try
        {
            clientLoginResponseJSONObj.put("USER_LOGIN_STATUS", userLoginStatus);
            clientLoginResponseJSONObj.put("USER_LOGIN_MSG", userLoginMessage);
            clientLoginResponseJSONObj.put("PASS_STATE", passwrdState);
            clientLoginResponseJSONObj.put("PASS_STATE_MSG", passwrdStateMessage);
            clientLoginResponseJSONObj.put("MENU_DETAIL", JSONDataExchange.convertDSToJSONObject(menuDetail));
            clientLoginResponseJSONObj.put("MAX_DOC_NO", maxUserDocNumber);
            clientLoginResponseJSONObj.put("SERVER_DATE_TIME", JSONDataExchange.convertDSToJSONObject(serverDateTime));
            clientLoginResponseJSONObj.put("CLIENT_MASTER_DETAIL", JSONDataExchange.convertDSToJSONObject(clientMasterDetail));
            clientLoginResponseJSONObj.put("JWT_OAUTH_TOKEN", authToken);
            // The null check keeps the converter from being called with null and leaves
            // "USER_DASHBOARD_DATA" out of the output.
            if (dashboardData != null)
            {
                clientLoginResponseJSONObj.put("USER_DASHBOARD_DATA", JSONDataExchange.convertDSToJSONObject(dashboardData));
            }

        }
        catch (JSONException e)
        {

            e.printStackTrace();
        }
        return clientLoginResponseJSONObj;
    }

    public int getJsonStructureId()
    {

        return this.jsonStructureId;
    }

    /**
     * Builds a new instance from the argument and has no try/catch. A failing conversion, or a
     * value of the wrong type for any cast, propagates to the caller.
     */
    public Object toBean(JSONObject clientLoginResponseJSONObj)
    {
        ClientLoginResponse clientLoginResponse = new ClientLoginResponse();

        clientLoginResponse.userLoginStatus = (String) JSONDataExchange.toBeanObject(clientLoginResponseJSONObj, "USER_LOGIN_STATUS", true);

        clientLoginResponse.userLoginMessage = (String) JSONDataExchange.toBeanObject(clientLoginResponseJSONObj, "USER_LOGIN_MSG", true);

        clientLoginResponse.passwrdState = (String) JSONDataExchange.toBeanObject(clientLoginResponseJSONObj, "PASS_STATE", true);

        clientLoginResponse.passwrdStateMessage = (String) JSONDataExchange.toBeanObject(clientLoginResponseJSONObj, "PASS_STATE_MSG", true);

        clientLoginResponse.menuDetail = (HashMap) JSONDataExchange.toBeanObject(clientLoginResponseJSONObj, "MENU_DETAIL", false);

        // The Integer cast requires the converter to produce an Integer for this key; any other
        // numeric type throws ClassCastException.
        clientLoginResponse.maxUserDocNumber = (Integer) JSONDataExchange.toBeanObject(clientLoginResponseJSONObj, "MAX_DOC_NO", true);

        clientLoginResponse.serverDateTime = (ArrayList) JSONDataExchange.toBeanObject(clientLoginResponseJSONObj, "SERVER_DATE_TIME", false);

        // Depends on the converter rebuilding a ClientMasterDetail from the nested object written
        // by toJSON.
        clientLoginResponse.clientMasterDetail = (ClientMasterDetail) JSONDataExchange.toBeanObject(clientLoginResponseJSONObj, "CLIENT_MASTER_DETAIL", false);

        // Read without a check, even though toJSON writes this key only when dashboardData is
        // non-null.
        clientLoginResponse.dashboardData = (HashMap) JSONDataExchange.toBeanObject(clientLoginResponseJSONObj, "USER_DASHBOARD_DATA", false);

        clientLoginResponse.authToken = (String) JSONDataExchange.toBeanObject(clientLoginResponseJSONObj, "JWT_OAUTH_TOKEN", true);

        return clientLoginResponse;
    }

    public String getUserLoginStatus()
    {
        return userLoginStatus;
    }

    public void setUserLoginStatus(String userLoginStatus)
    {
        this.userLoginStatus = userLoginStatus;
    }

    public String getUserLoginMessage()
    {
        return userLoginMessage;
    }

    public void setUserLoginMessage(String userLoginMessage)
    {
        this.userLoginMessage = userLoginMessage;
    }

    public String getPasswrdState()
    {
        return passwrdState;
    }

    public void setPasswrdState(String passwrdState)
    {
        this.passwrdState = passwrdState;
    }

    public String getPasswrdStateMessage()
    {
        return passwrdStateMessage;
    }

    public void setPasswrdStateMessage(String passwrdStateMessage)
    {
        this.passwrdStateMessage = passwrdStateMessage;
    }

    /**
     * The raw field is returned under a generic type without any check of its contents.
     */
    public HashMap<Integer, HashMap> getMenuDetail()
    {
        return menuDetail;
    }

    public void setMenuDetail(HashMap<Integer, HashMap> menuDetail)
    {
        this.menuDetail = menuDetail;
    }

    public Integer getMaxUserDocNumber()
    {
        return maxUserDocNumber;
    }

    public void setMaxUserDocNumber(Integer maxUserDocNumber)
    {
        this.maxUserDocNumber = maxUserDocNumber;
    }

    public ArrayList getServerDateTime()
    {
        return serverDateTime;
    }

    public void setServerDateTime(ArrayList serverDateTime)
    {
        this.serverDateTime = serverDateTime;
    }

    public ClientMasterDetail getClientMasterDetail()
    {
        return clientMasterDetail;
    }

    public void setClientMasterDetail(ClientMasterDetail clientMasterDetail)
    {
        this.clientMasterDetail = clientMasterDetail;
    }

    public HashMap getDashboardData()
    {
        return dashboardData;
    }

    public void setDashboardData(HashMap dashboardData)
    {
        this.dashboardData = dashboardData;
    }

    public void setAuthToken(String authToken)
    {
        this.authToken = authToken;
    }

    public String getAuthToken()
    {
        return authToken;
    }
}
