/*
 * Shows a searchable list of chat contacts inside the dashboard. onCreateView reads a contacts
 * JSON array cached in shared preferences and hands it to EmployeeListScreenAdapter. It also wires
 * a text watcher and a clear-icon touch handler, and both rebuild the adapter from that same
 * cached array. networkCallGetEmpList posts the body from createJson to the chat URL and, on
 * success, swaps in the returned contacts; the search and clear handlers keep working on the
 * cached array they were given. activity must be set by onCreateView before the network or
 * JSON-building methods run.
 */
package com.norbetix.selranix.polycabsfa.chat;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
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
import com.norbetix.xmw.volley.VolleySingleton;
import com.norbetix.xmw.volley.XMWJSONObjectRequest;
import com.selranix.mypolycab.R;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeListScreen extends XMWFragment
{
    /**
     * Set in onCreateView, where the cast requires the fragment to be hosted by DashBoardActivity;
     * used for preferences, package info and adapter inflation.
     */
    XMWActivity activity;
    EditText searchEditText;
    ListView listView;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Replaced rather than updated: every list change builds a fresh adapter over the array to be
     * shown.
     */
    EmployeeListScreenAdapter adapter;

    private int mParam1;
    private String mParam2;

    public static EmployeeListScreen newInstance() {
        EmployeeListScreen fragment = new EmployeeListScreen();
        return fragment;
    }

    public EmployeeListScreen() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.employee_list_screen, container, false);
        searchEditText = (EditText)view.findViewById(R.id.search);
        listView = (ListView)view.findViewById(R.id.listView);
        activity = (DashBoardActivity)this.getActivity();
        SingleTon.getInstance();
        SharedPrefMedi sharedPrefInstance = SharedPrefMedi.getInstance();
        String regMobcode = sharedPrefInstance.getRegistryId(activity);
        // The cache is kept per registered user, keyed as the registry id followed by "-Contacts";
        // when nothing is stored, the list stays empty and no search or clear handlers are
        // attached.
        String listContacts = sharedPrefInstance.getEmpList(activity, regMobcode+"-Contacts");
        try {
            if(!listContacts.equals("")) {
                JSONArray arrayContacts = new JSONArray(listContacts);
                setEmployeesList(arrayContacts);
                filterEmpList(arrayContacts);
                setSearchRightDrawableTouchEvent(arrayContacts);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    public void networkCallGetEmpList()
    {
        if(CheckNetworkConnection.NetworkConnection(getActivity()))
        {
            JSONObject requestObj = createJson();
            // Shown before queuing and dismissed by both the success and error listeners, so it
            // closes whatever the outcome.
            final XMWProgressDialog progressDialog= UtilsSelranix.showProgressDialogXMW(activity);
            Log.e("EmployeeListScreen","networkCallGetEmpList-Request sent");
            XMWJSONObjectRequest jsonRequest = new XMWJSONObjectRequest(Request.Method.POST, XmwcsConstant.URL_CHAT, requestObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            Log.e("EmployeeListScreen","onResponse = "+response.toString());
                            // Dismissed before parsing so that a JSONException below cannot leave
                            // the dialog on screen.
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            try{
                                boolean is_success= response.getBoolean("status");
                                if(is_success) {
                                    // A true status expects responseData.contacts; a missing key
                                    // throws, is caught below, and leaves the current list as it
                                    // was.
                                    JSONArray arrayContacts = response.getJSONObject("responseData").getJSONArray("contacts");
                                    setEmployeesList(arrayContacts);
                                }else{
                                    String error_code = response.getJSONObject("errorData").getString("displayMessage");
                                    XMWToast.makeText(activity, error_code, Toast.LENGTH_LONG).show();
                                }
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // Network errors and timeouts only close the dialog, so the user sees
                            // no message and the list is unchanged.
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                        }
                    });

            int socketTimeout = 60000;//60 seconds
            // 60 000 ms for the one attempt with zero retries, so a slow POST gets a full minute
            // and is never resent.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonRequest.setRetryPolicy(policy);
            jsonRequest.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(jsonRequest);
        }
    }

    public JSONObject createJson() {
        SharedPrefMedi sharedPrefInstance = SharedPrefMedi.getInstance();
        String regMobcode = sharedPrefInstance.getRegistryId(activity);

        JSONObject request = new JSONObject();
        String versionName = null;
        try {
            // If the package lookup fails, versionName stays null, and Android's JSONObject.put
            // then leaves appVersion out of the body.
            versionName =   activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try
        {
            request.put("requestId", 35);
            request.put("authToken", sharedPrefInstance.getAuthToken(activity));
            request.put("username",regMobcode+"@dealer");


            JSONObject requestData = new JSONObject();

            requestData.put("userId", regMobcode+"@dealer");
            requestData.put("apiVersion", "1");
            requestData.put("deviceId", XmwUtils.getSomeDeviceId(activity));
            requestData.put("osType", "Android");
            requestData.put("appVersion", versionName);

            request.put("requestData", requestData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return request;
    }


    /**
     * Every displayed list goes through a new adapter that holds the given array by reference.
     */
    private void setEmployeesList(JSONArray arrayContacts)
    {
        adapter = new EmployeeListScreenAdapter(activity,arrayContacts);
        listView.setAdapter(adapter);
    }

    /**
     * The listener filters the array captured here, so a list later set by networkCallGetEmpList
     * is not what the search box searches.
     */
    private void filterEmpList(final JSONArray arrayContacts)
    {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // An empty box restores the full captured list; this also runs when the clear icon
                // empties the field.
                if(s.toString().equals(""))
                {
                    listView.setAdapter(null);
                    adapter = new EmployeeListScreenAdapter(activity,arrayContacts);
                    listView.setAdapter(adapter);
                }
                else
                {
                    JSONArray arrayContactsFilter = new JSONArray();
                    for (int i = 0; i < arrayContacts.length(); i++)
                    {
                        try
                        {
                            String emp = arrayContacts.getJSONObject(i).getString("name");
                            // Case-insensitive substring match on name, with only the query
                            // trimmed: typing " RA" matches both "Rajesh" and "Kiran".
                            if(emp.toLowerCase().contains(s.toString().toLowerCase().trim()))
                            {
                                // Matches are copied with only userId, name and emailId. If any of
                                // these keys is missing, getString throws, and that contact is
                                // logged and left out.
                                JSONObject jsonObjContacts = new JSONObject();
                                jsonObjContacts.put("userId",arrayContacts.getJSONObject(i).getString("userId"));
                                jsonObjContacts.put("name",arrayContacts.getJSONObject(i).getString("name"));
                                jsonObjContacts.put("emailId",arrayContacts.getJSONObject(i).getString("emailId"));
                                arrayContactsFilter.put(jsonObjContacts);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    listView.setAdapter(null);
                    // The filtered array gets its own adapter, so a row click passes a position
                    // within the filtered results, not within the full list.
                    adapter = new EmployeeListScreenAdapter(activity,arrayContactsFilter);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s)  {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });
    }

    private void setSearchRightDrawableTouchEvent(final JSONArray arrayContacts)
    {
        searchEditText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
                // icon. Without one, no tap counts as a tap on the clear icon.
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    // A release counts as a tap on the clear icon only when a right drawable
                    // exists and the point lies within the icon's width of the right edge: with a
                    // 600 px field and a 48 px icon, x must be at least 552.
                    if(searchEditText.getCompoundDrawables()[DRAWABLE_RIGHT] != null && event.getX() >= (searchEditText.getWidth() - searchEditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                    {
                        // Emptying the text also fires the watcher's empty case, so the full list
                        // is rebound by both handlers.
                        searchEditText.setText("");

                        listView.setAdapter(null);
                        adapter = new EmployeeListScreenAdapter(activity,arrayContacts);
                        listView.setAdapter(adapter);

                        // Consuming the release stops the field from handling the icon tap as an
                        // ordinary touch; every other touch returns false, so the EditText behaves
                        // as usual.
                        return true;
                    }
                }
                return false;
            }
        });
    }

}
