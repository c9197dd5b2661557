/*
 * Lists the sub-users of the logged-in registry and lets the user go on to create a new one. When
 * the view is created it hides the host's tab bar and reads the registry id and auth token from
 * shared preferences. It then posts a "subuserlist" opcode request through the Volley queue. A
 * SUCCESS reply with a non-empty data array fills the recycler view, an empty array shows the
 * no-sub-users text, and any other status shows the server's message. The add button loads the
 * CreatePasswordSubUser fragment.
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
import com.norbetix.selranix.polycabsfa.adapters.SubUserListAdapter;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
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

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageSubUserAddNewUser_List extends XMWFragment {
    /**
     * Set in onCreate by casting the host to DashBoardActivity, so this fragment must be hosted
     * there or the cast throws.
     */
    XMWActivity activity;
    Button iconAddPlus;
    SharedPrefMedi sharedPrefMedi;
    String registryId;
    String authToken;
    RecyclerView recyclerView;
    /**
     * The last data array from a SUCCESS reply; setRecyclerViewData builds its adapter from it.
     */
    JSONArray arrayResponseData;
    TextView noSubUsersFound;


    /**
     * Returns a new instance with no arguments; all state is loaded later from preferences and the
     * network.
     */
    public static XMWFragment getInstance() {
        XMWFragment fragment = new ManageSubUserAddNewUser_List();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (DashBoardActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_sub_user_add_new_user_list, container, false);
        // Hides the host activity's tab layout, so the activity's view must contain layout_tab.
        activity.findViewById(R.id.layout_tab).setVisibility(View.GONE);

        // Order matters here. inflateScreen sets sharedPrefMedi and the views. The credentials
        // must be read before createJson uses them. The button must exist before its font and
        // click listener are set.
        inflateScreen(view);
        getLocalStorageCredentials();
        setTypeFace();
        networkCallGetSubUsersList();

        iconAddPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with the password step for a new sub-user, registered under
                // its constant tag.
                XMWFragment xmwFragment = CreatePasswordSubUser.getInstance();
                UtilsSelranix.loadNextFragmnet(activity, xmwFragment, XmwcsConstant.tagCreatePasswordSubUser);
            }
        });
        return view;
    }

    private void inflateScreen(View view) {
        sharedPrefMedi = SharedPrefMedi.getInstance();
        iconAddPlus = (Button) view.findViewById(R.id.icon_add_plus);
        noSubUsersFound = (TextView) view.findViewById(R.id.no_sub_users);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    private void getLocalStorageCredentials() {
        registryId = sharedPrefMedi.getRegistryId(activity);
        authToken = sharedPrefMedi.getAuthToken(activity);
    }

    private void setTypeFace() {
        iconAddPlus.setTypeface(XmwUtils.getFont(activity, 1));
    }

    /***
     * Sub-Users list API.
     */
    public void networkCallGetSubUsersList() {
        // Without a connection nothing is sent, no progress dialog appears, and the views keep
        // their layout defaults.
        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject requestObject = createJson();
            // Both the response listener and the error listener dismiss this dialog, so it closes
            // however the request ends.
            final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
            // The request carries the auth token, so only the registry id is logged
            Log.e("ManageSubUserAddNewUser_List", "networkCallGetSubUsersList-Request registry_id = " + registryId);
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, requestObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            Log.e("ManageSubUserAddNewUser_List", "onResponse = " + response.toString());
                            try {
                                // A reply without "status", or a SUCCESS reply without a "data"
                                // array, throws JSONException. That exception is only logged, and
                                // the dialog is already gone.
                                if (response.getString("status").equals("SUCCESS")) {
                                    arrayResponseData = response.getJSONArray("data");
                                    if (arrayResponseData.length() > 0) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        noSubUsersFound.setVisibility(View.GONE);
                                        setRecyclerViewData();
                                    } else {
                                        noSubUsersFound.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                } else {
                                    // Any status other than SUCCESS shows the reply's message
                                    // field; if that field is missing, the JSONException is
                                    // caught.
                                    XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only closes the dialog; no message is shown and
                    // the views stay as they were.
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                }
            });
            // A 60 second timeout and zero retries, so one failed attempt goes straight to the
            // error listener. The multiplier 1.0 has no effect without retries.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            // Tags the request with its creation time; Volley can cancel queued requests by tag.
            jsonRequest.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(jsonRequest);
        }
    }

    /**
     * Builds {"opcode":"subuserlist","authToken":token,"data":{"registry_id":id}}. org.json drops
     * a key whose value is null, so a missing token or id leaves that key out. A JSONException
     * stops the filling and returns what was built so far.
     */
    public JSONObject createJson() {
        JSONObject parentObject = new JSONObject();
        try {
            parentObject.put("opcode", "subuserlist");
            parentObject.put("authToken", authToken);
            JSONObject dataObject = new JSONObject();
            dataObject.put("registry_id", registryId);
            parentObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parentObject;
    }

    /**
     * RecyclerView functionality.
     */
    private void setRecyclerViewData() {
        // Each successful non-empty load creates a new layout manager and adapter over the latest
        // array.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        SubUserListAdapter adapter = new SubUserListAdapter(arrayResponseData, activity);
        recyclerView.setAdapter(adapter);
    }
}
