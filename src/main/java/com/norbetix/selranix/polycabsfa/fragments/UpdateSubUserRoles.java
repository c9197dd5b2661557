/*
 * Shows the roles a sub-user can be given and sends the chosen role ids back to the server.
 * getInstance stores the sub-user ref id, regcode and a JSON string as arguments, and onCreate
 * reads them back and clears the role selection held in SingleTon. onCreateView binds the views,
 * loads the registry id and auth token, then posts a "selectrole" request. A SUCCESS reply's
 * responseData array, together with the parsed argument JSON, feeds UpdateSubUserRolesAdapter. The
 * submit button reads the selection back from SingleTon and posts "updatesubuserrolelist"; on
 * SUCCESS it removes three tagged fragments and opens the sub-user list screen.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.adapters.UpdateSubUserRolesAdapter;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends XMWFragment so it can be returned by getInstance and passed to
 * UtilsSelranix.loadNextFragmnet like the other screens.
 */
public class UpdateSubUserRoles extends XMWFragment{

    // View components
    Button buttonSubmit;
    TextView userName, heading, subHeading;
    RecyclerView recyclerView;

    // View Component Values
    XMWActivity activity;
    /**
     * jsonString, regcode and subUserRefId come from the arguments; registryId and authToken stay
     * null until getLocalStorageCredentials runs.
     */
    String jsonString, registryId, authToken, subUserRefId, regcode;
    /**
     * Assigned only when the roles request replies with status SUCCESS, just before the adapter is
     * built from it.
     */
    JSONArray arrayResponseData;
    SharedPrefMedi sharedPrefMedi;
    SingleTon singleTon;
    /**
     * Snapshot of the SingleTon selection taken on each submit click; createSubmitRolesJson
     * iterates it, so it must be set before that call.
     */
    ArrayList<Integer> listRoleIds;

    /**
     * The argument keys written here must match the ones read in onCreate, or the fields stay
     * null.
     */
    public static XMWFragment getInstance(String subUserRefId, String regcode, String response) {

        XMWFragment fragment = new UpdateSubUserRoles();
        Bundle args = new Bundle();
        args.putString("JSON_STRING", response);
        args.putString("REGCODE", regcode);
        args.putString("SUB_USER_REF_ID", subUserRefId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Casts the host to DashBoardActivity, so hosting this fragment in any other activity
        // throws ClassCastException here.
        activity = (DashBoardActivity) getActivity();
        singleTon = SingleTon.getInstance();
        // Clears the shared selection so role ids picked on an earlier visit are not submitted
        // with this one.
        singleTon.setSubUserRolesToBeSubmittedUpdate(null);
        // Without arguments all three fields stay null, so the user name shows no text and the
        // adapter's JSON cannot be built.
        if (getArguments() != null) {
            jsonString = getArguments().getString("JSON_STRING");
            regcode = getArguments().getString("REGCODE");
            subUserRefId = getArguments().getString("SUB_USER_REF_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order of these calls matters: inflateScreen sets sharedPrefMedi, which
        // getLocalStorageCredentials needs, and that must fill authToken before createGetRolesJson
        // reads it.
        View rootView = inflater.inflate(R.layout.sub_user_roles, container, false);
        inflateScreen(rootView);
        setTypeFace();
        getLocalStorageCredentials();
        networkCallSubUserRoles();
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listRoleIds = singleTon.getSubUserRolesToBeSubmittedUpdate();
                // A null or empty selection only shows a toast; no request is sent.
                if(listRoleIds != null && listRoleIds.size() >0){
                    networkCallSubmitUserRoles();
                }
                else {
                    XMWToast.makeText(activity, "Please select roles", Toast.LENGTH_LONG).show();
                }
            }
        });

        return rootView;
    }

    private void inflateScreen(View rootView) {

        sharedPrefMedi = SharedPrefMedi.getInstance();
        recyclerView = rootView.findViewById(R.id.recyclerView);
        buttonSubmit = rootView.findViewById(R.id.button_submit);
        userName = rootView.findViewById(R.id.userName);
        heading = rootView.findViewById(R.id.heading);
        subHeading = rootView.findViewById(R.id.sub_heading);
        userName.setText(regcode);
    }

    private void setTypeFace() {

        buttonSubmit.setTypeface(XmwUtils.getFont(activity, 1));
        heading.setTypeface(XmwUtils.getFont(activity, 1));
        subHeading.setTypeface(XmwUtils.getFont(activity, 2));
        userName.setTypeface(XmwUtils.getFont(activity, 1));
    }

    private void getLocalStorageCredentials() {
        registryId = sharedPrefMedi.getRegistryId(activity);
        authToken = sharedPrefMedi.getAuthToken(activity);
    }

    /**
     * Runs only after a successful roles reply. If jsonString does not parse, the exception is
     * printed, no adapter is set, and the list stays empty.
     */
    private void setRecyclerViewData() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            UpdateSubUserRolesAdapter adapter = new UpdateSubUserRolesAdapter(arrayResponseData, jsonObject, activity);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void networkCallSubUserRoles() {

        // When there is no network this method does nothing: no request, no dialog and no message.
        final boolean isNetworkConnected = CheckNetworkConnection.NetworkConnection(activity);
        if (isNetworkConnected) {
            JSONObject requestData = createGetRolesJson();
            // The dialog is dismissed first in both the success and the error listener, so a reply
            // of either kind closes it.
            final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
            Log.e("UpdateSubUserRoles","networkCallSubUserRoles-Request = "+ requestData.optString("opcode"));
            JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, requestData,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            Log.e("UpdateSubUserRoles","onResponse = "+ result.toString());
                            try {
                                // A reply without "status" or "message" throws JSONException. It
                                // is caught and printed, so the user sees nothing beyond the
                                // dialog closing.
                                if (result.getString("status").equals("SUCCESS")) {
                                    arrayResponseData = result.getJSONArray("responseData");
                                    setRecyclerViewData();
                                }
                                else {
                                    XMWToast.makeText(activity, result.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                    XMWToast.makeText(activity, "Unable to load roles. Please try again.", Toast.LENGTH_LONG).show();
                }
            });
            // 60000 ms timeout, zero retries and a backoff of 1, so the POST is attempted once and
            // never resent.
            jsonObjectRequest1.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1f));
            // Tags the request with the time it was created.
            jsonObjectRequest1.setTag(new Date());
            VolleySingleton.getInstance(activity).
                    addToRequestQueue(jsonObjectRequest1);
        }
    }

    /**
     * Builds {"opcode":"selectrole","authToken":…,"data":{}}. A null authToken makes put drop the
     * key instead of sending null.
     */
    public JSONObject createGetRolesJson() {

        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            jsonObject.put("opcode", "selectrole");
            jsonObject.put("authToken", authToken);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void networkCallSubmitUserRoles() {

        // Same offline rule as the roles request: with no network the click has no visible effect.
        final boolean isNetworkConnected = CheckNetworkConnection.NetworkConnection(activity);
        if (isNetworkConnected) {
            JSONObject requestData = createSubmitRolesJson();
            final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
            Log.e("UpdateSubUserRoles","networkCallSubmitUserRoles-Request = "+ requestData.optString("opcode"));
            JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, requestData,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            Log.e("UpdateSubUserRoles","onResponse = "+ result.toString());
                            try {
                                // On success the order is: clear the stale fragments, load the
                                // list screen, show the server message, then reset the selection
                                // so it is not submitted again.
                                if (result.getString("status").equals("SUCCESS")) {
                                    Log.e("UpdateSubUserRoles","networkCallSubmitUserRoles- Roles Updated");
                                    removePreviouslyAddedFragments();
                                    XMWFragment fragment = ManageSubUserAddNewUser_List.getInstance();
                                    UtilsSelranix.loadNextFragmnet(activity, fragment, XmwcsConstant.tagManageSubUserAddNewUser_List);
                                    XMWToast.makeText(activity, result.getString("message"), Toast.LENGTH_LONG).show();
                                    singleTon.setSubUserRolesToBeSubmittedUpdate(null);
                                }
                                else {
                                    XMWToast.makeText(activity, result.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                    XMWToast.makeText(activity, "Roles could not be updated. Please try again.", Toast.LENGTH_LONG).show();
                }
            });
            jsonObjectRequest1.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1f));
            jsonObjectRequest1.setTag(new Date());
            VolleySingleton.getInstance(activity).
                    addToRequestQueue(jsonObjectRequest1);
        }
    }

    /**
     * Role ids are sent as strings; for example, a selection of [3, 7] becomes "refid":["3","7"],
     * sent next to "subrefid" and the auth token. An empty selection is never sent, because the
     * click handler rejects it.
     */
    public JSONObject createSubmitRolesJson() {

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("opcode", "updatesubuserrolelist");
            jsonObject.put("authToken", authToken);
            jsonObject.put("subrefid", subUserRefId);
            for(int id : listRoleIds){
                jsonArray.put(String.valueOf(id));
            }
            jsonObject.put("refid", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // Called to clear,if this screen has previously added fragments
    private void removePreviouslyAddedFragments(){
        // Removes fragments under three tags, this screen's own tag among them, before the caller
        // loads a fresh list screen.
        UtilsSelranix.removeFragments(activity, XmwcsConstant.tagManageSubUserAddNewUser_List);
        UtilsSelranix.removeFragments(activity, XmwcsConstant.tagUpdateSubUser);
        UtilsSelranix.removeFragments(activity, XmwcsConstant.tagUpdateSubUserRoles);
    }



}
