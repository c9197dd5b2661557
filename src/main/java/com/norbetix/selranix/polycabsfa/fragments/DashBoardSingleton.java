/*
 * Holds dashboard data in one static instance that screens share: the main, credit, pendency and
 * growth/degrowth JSON arrays, a YDT JSON object and a Fragment to return to from a notification.
 * The instance is created when the class loads, and each setter stores the reference it is given.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashBoardSingleton
{

    /**
     * Public and non-final, so any code can also read or replace this field directly.
     */
    public static DashBoardSingleton ourInstance = new DashBoardSingleton();
    JSONArray dashboardJson;
    JSONArray objectCreditData;
    JSONArray objectPendencyData;
    JSONObject YDTdata;
    JSONArray objectGrowthDegrowth;
    /**
     * Despite its name, this holds the Fragment object itself, not a name.
     */
    Fragment fragmentName;

    public static DashBoardSingleton getInstance()
    {
        return ourInstance;
    }

    /**
     * After this call getInstance returns null, and nothing in this class creates a new instance.
     */
    public void setInstance()
    {
        ourInstance = null;
    }

    private DashBoardSingleton()
    {

    }

    public void setDashboardJson(JSONArray dashboardJson)
    {
        this.dashboardJson = dashboardJson;
    }

    public JSONArray getDashBoardJson()
    {
        return dashboardJson;
    }

    public void setDashboardCreditJson( JSONArray dashboardCreditJson)
    {
        this.objectCreditData = dashboardCreditJson;
    }

    public JSONArray getDashBoardCreditJson()
    {
        return objectCreditData;
    }

    public void setDashboardPendencyJson( JSONArray dashboardPendencyJson)
    {
        this.objectPendencyData = dashboardPendencyJson;
    }

    public JSONArray getDashBoardPendencyJson()
    {
        return objectPendencyData;
    }

    public void setYDTdata( JSONObject YDTdata)
    {
        this.YDTdata = YDTdata;
    }

    public JSONObject getYDTdata()
    {
        return YDTdata;
    }

    public JSONArray getObjectGrowthDegrowth() {
        return objectGrowthDegrowth;
    }

    public void setObjectGrowthDegrowth(JSONArray objectGrowthDegrowth) {
        this.objectGrowthDegrowth = objectGrowthDegrowth;
    }

    public void setNotificationBackFragment(Fragment fragment)
    {	this.fragmentName = fragment;
    }

    public Fragment getNotificationBackFragment()
    {
        return this.fragmentName ;
    }
}
