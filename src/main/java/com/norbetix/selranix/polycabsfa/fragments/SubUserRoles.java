/*
 * Lets the user assign roles to a newly added sub-user. The screen is created through getInstance
 * with the sub-user's temporary id and registration code. It loads the available roles with the
 * "selectrole" opcode and lists them through SubUserRolesAdapter. The chosen role ids are read
 * from the shared SingleTon holder, which onCreate clears and a successful submit clears again.
 * Submitting posts them with "selectedrolelist"; on success the earlier sub-user screens are
 * removed and a fresh sub-user list screen is loaded.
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
import com.norbetix.selranix.polycabsfa.adapters.SubUserRolesAdapter;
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

public class SubUserRoles extends XMWFragment {

    XMWActivity activity;
    SharedPrefMedi sharedPrefMedi;
    String registryId;
    String authToken;
    RecyclerView recyclerView;
    Button buttonSubmit;
    JSONArray arrayResponseData;
    TextView heading,subHeading;
    SingleTon singleTon;
    TextView username;
    /**
     * Role ids captured from SingleTon when Submit is pressed; createSubmitRolesJson iterates
     * them.
     */
    ArrayList<Integer> listRoleIds;
    String regCode;

    /**
     * Temporary id of the sub-user whose roles are being set, sent as "subrefid".
     */
    String tempGeneratedIdForAddedSubUser;

    /**
     * The arguments carry the temporary id and the registration code, and the code is later shown
     * as the user name.
     */
    public static XMWFragment getInstance(String tempGeneratedIdForAddedSubUser, String regCode) {
        SubUserRoles subUserRoles = new SubUserRoles();
        Bundle bundle = new Bundle();
        bundle.putString("TEMP_GENERATED_ID",tempGeneratedIdForAddedSubUser);
        bundle.putString("REG_CODE",regCode);
        subUserRoles.setArguments(bundle);
        return subUserRoles;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast to DashBoardActivity, so attaching this fragment to any other activity
        // fails with a ClassCastException.
        activity = (DashBoardActivity) getActivity();
        singleTon = SingleTon.getInstance();
        // Clears roles left in the shared holder by an earlier visit, so only picks made on this
        // screen are submitted.
        singleTon.setSubUserRolesToBeSubmitted(null);

        if(getArguments()!=null){
            tempGeneratedIdForAddedSubUser = getArguments().getString("TEMP_GENERATED_ID");
            regCode = getArguments().getString("REG_CODE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sub_user_roles, container, false);
        // Order matters: inflateScreen creates sharedPrefMedi and finds the views setTypeFace
        // styles, and the credentials must be loaded before the roles request reads authToken.
        inflateScreen(root);
        setTypeFace();
        getLocalStorageCredentials();
        networkCallSubUserRoles();

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listRoleIds = singleTon.getSubUserRolesToBeSubmitted();
                // Submit proceeds only with at least one selected role; a null or empty selection
                // shows a prompt instead.
                if (listRoleIds != null && listRoleIds.size() > 0) {
                    networkCallSubmitUserRoles();

                } else {
                    XMWToast.makeText(activity,"Please select roles",Toast.LENGTH_LONG).show();
                }
            }
        });

        return root;
    }

    private void inflateScreen(View root) {
        sharedPrefMedi = SharedPrefMedi.getInstance();
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        buttonSubmit = (Button) root.findViewById(R.id.button_submit);
        heading = (TextView) root.findViewById(R.id.heading);
        subHeading = (TextView) root.findViewById(R.id.sub_heading);
        username = (TextView) root.findViewById(R.id.userName);
        username.setText(regCode);
    }

    private void setTypeFace() {
        heading.setTypeface(XmwUtils.getFont(activity,1));
        subHeading.setTypeface(XmwUtils.getFont(activity,2));
        username.setTypeface(XmwUtils.getFont(activity,1));
        buttonSubmit.setTypeface(XmwUtils.getFont(activity,1));
    }

    private void getLocalStorageCredentials() {
        registryId = sharedPrefMedi.getRegistryId(activity);
        authToken = sharedPrefMedi.getAuthToken(activity);
    }

    private void setRecyclerViewData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the raw role array from the response.
        SubUserRolesAdapter subUserRolesAdapter = new SubUserRolesAdapter(arrayResponseData, activity);
        recyclerView.setAdapter(subUserRolesAdapter);
    }


    public void networkCallSubUserRoles() {
        // With no network connection nothing is sent and no message is shown.
        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObject = createGetRolesJson();
            final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
            Log.e("SubUserRoles", "networkCallSubUserRoles-Request = " + jsonObject.optString("opcode"));

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The progress dialog is dismissed first in both callbacks, so it closes even
                    // when the reply cannot be parsed.
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                    Log.e("SubUserRoles", "onResponse = " + response.toString());
                    try {
                        // Only a "SUCCESS" status binds the roles; any other status shows the
                        // server's message. A reply missing these keys throws JSONException, which
                        // is only logged.
                        if (response.getString("status").equals("SUCCESS")) {
                            arrayResponseData = response.getJSONArray("responseData");
                            setRecyclerViewData();
                        } else {
                            XMWToast.makeText(activity,response.getString("message"),Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                    XMWToast.makeText(activity,"Unable to load roles. Please try again.",Toast.LENGTH_LONG).show();
                }
            });

            // 60-second timeout and zero retries, so each request is sent exactly once.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjectRequest.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        }
    }

    public JSONObject createGetRolesJson() {
        JSONObject parent = new JSONObject();
        JSONObject data = new JSONObject();

        try {

            // The roles request carries an empty data object.
            parent.put("opcode", "selectrole");
            parent.put("authToken", authToken);
            parent.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parent;
    }


    public void networkCallSubmitUserRoles() {
        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObject = createSubmitRolesJson();
            final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
            Log.e("SubUserRoles", "networkCallSubmitUserRoles-Request = " + jsonObject.optString("opcode"));

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                    Log.e("SubUserRoles", "onResponse = " + response.toString());
                    try {
                        if (response.getString("status").equals("SUCCESS")) {

                            // Removes the tagged sub-user screens, including this one, before a
                            // new list screen is loaded under the list tag.
                            removePreviouslyAddedFragments();
                            XMWFragment fragment = ManageSubUserAddNewUser_List.getInstance();
                            UtilsSelranix.loadNextFragmnet(activity, fragment, XmwcsConstant.tagManageSubUserAddNewUser_List);

                            // Clears the shared selection so the next roles screen starts empty.
                            singleTon.setSubUserRolesToBeSubmitted(null);
                        } else {
                            XMWToast.makeText(activity,response.getString("message"),Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                    XMWToast.makeText(activity,"Roles could not be saved. Please try again",Toast.LENGTH_LONG).show();
                }
            });

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjectRequest.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        }
    }

    public JSONObject createSubmitRolesJson() {
        JSONObject parent = new JSONObject();
        JSONArray data = new JSONArray();

        try {

            parent.put("opcode", "selectedrolelist");
            parent.put("authToken", authToken);
            parent.put("subrefid", tempGeneratedIdForAddedSubUser);

            // Each role id is sent as a string, so ids 3 and 7 become ["3","7"] under "refid".
            for (int item : listRoleIds) {
                data.put(String.valueOf(item));
            }
            parent.put("refid", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parent;
    }

    private void removePreviouslyAddedFragments() {

        UtilsSelranix.removeFragments(activity, XmwcsConstant.tagManageSubUserAddNewUser_List);
        UtilsSelranix.removeFragments(activity, XmwcsConstant.tagCreatePasswordSubUser);
        UtilsSelranix.removeFragments(activity, XmwcsConstant.tagSubUserRoles);
    }
}
