/*
 * Lets a user read the terms and conditions in a chosen language and accept them, then logs the
 * user in. onCreate first builds the service URLs from the saved base context, then requests the
 * language list (opcode "termsandcondition"). The response array fills a drop-down of language
 * rows and loads entry 0 into the WebView. Picking a row reloads the WebView and updates the
 * selected language code and terms version. Accept sends those two values with the stored registry
 * id (opcode "acceptterms"); a SUCCESS reply starts autoLogin with the stored credentials.
 */
package com.norbetix.selranix.polycabsfa.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientStruct.ClientUserLogin;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.handler.XmwElementEventHandler;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.selranix.mypolycab.R;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermsConditions extends XMWActivity {
    TextView selectedLanguage;
    LinearLayout layoutLanNameArrowIcon;
    LinearLayout layoutHidden;
    ImageView arrowIndicator;
    LinearLayout layoutListLanguages;
    /**
     * Both start as entry 0 of the response and are replaced when a row is tapped. They stay null
     * until the list loads, and JSONObject.put with a null value leaves the key out of the accept
     * request.
     */
    String selectedLanguageCode;
    String selectedTncVersion;
    /**
     * Read once in onCreate from SharedPrefMedi; registryId serves as both the accept request's id
     * and the login user name.
     */
    String registryId;
    String password;
    Button buttonAccept;

    XMWActivity activity;

    /**
     * Null until a SUCCESS response arrives. Each entry is read for displaytext, urls,
     * languages_type and version, and a row's index in this array is its list position.
     */
    JSONArray arrayResponseList;
    WebView webView;
    SharedPrefMedi sharedPrefMedi;

    String pref_Name = "LoginDetail";
    SharedPreferences prefs;
    SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        getSupportActionBar().hide();
        setContentView(R.layout.terms_conditions);

        // Must come first, because every later step in onCreate uses the views, sharedPrefMedi or
        // activity assigned here.
        initialisevariables();

        setTypeFace();

        getLocalStorageCredentials();

        setInitiallyLanguageText();

        // The base context comes from the default preference PREF_LIST, falling back to
        // PRODUSER_URL_BASE_CONTEXT. Each service URL appends a fixed path, e.g. base B gives
        // B/jsonservice. This must run before networkCallToGetLanguages, which posts to
        // URL_OPCODE_API.
        XmwcsConstant.SERVICE_URL_BASE_CONTEXT = PreferenceManager.getDefaultSharedPreferences(this).getString("PREF_LIST", XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);

        XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";

        XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
        XmwcsConstant.URL_OPCODE_API = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/jsonservice";
        XmwcsConstant.URL_UPLOAD_ATTACHMENT = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/xmwfileupload";

        networkCallToGetLanguages();

        // The language request is only queued at this point, so its rows are added later, when the
        // response arrives, after the listeners are already set.
        setClickListeners();

    }


    public void initialisevariables() {
        activity = this;
        sharedPrefMedi = SharedPrefMedi.getInstance();

        prefs = getSharedPreferences(pref_Name, MODE_PRIVATE);
        edit = prefs.edit();

        layoutLanNameArrowIcon = (LinearLayout) findViewById(R.id.layout_lan_name_arrow_icon);
        layoutHidden = (LinearLayout) findViewById(R.id.layout_hidden);
        arrowIndicator = (ImageView) findViewById(R.id.arrow_indicator);
        selectedLanguage = (TextView) findViewById(R.id.selected_language);
        layoutListLanguages = (LinearLayout) findViewById(R.id.layout_list_languages);
        webView = (WebView) findViewById(R.id.webview);
        buttonAccept = (Button) findViewById(R.id.button_accept);
    }


    private void setTypeFace() {
        selectedLanguage.setTypeface(XmwUtils.getFont(activity, 1));
        buttonAccept.setTypeface(XmwUtils.getFont(activity, 1));
    }


    private void getLocalStorageCredentials() {
        registryId = sharedPrefMedi.getRegistryId(activity);
        password = sharedPrefMedi.getPassword(activity);
    }


    private void setInitiallyLanguageText() {
        // Placeholder shown until a SUCCESS response replaces it with entry 0's displaytext.
        selectedLanguage.setText(Html.fromHtml("<u>" + "Select Language" + "</u>"));
    }


    /************************************************************************************************************************************************
     * get Languages
     ***********************************************************************************************************************************************/
    public void networkCallToGetLanguages() {
        // Without a connection nothing is sent and nothing is shown, so the language list stays
        // empty.
        if (CheckNetworkConnection.NetworkConnection(getApplicationContext())) {
            JSONObject jsonObject = createJson();
            final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);

            Log.e("TermsConditions", "networkCallToGetLanguages-Request = " + jsonObject.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The dialog is dismissed first in both listeners, so it closes whatever the
                    // outcome.
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);

                    Log.e("TermsConditions", "onResponse = " + response.toString());

                    try {
                        // Any status other than SUCCESS leaves the placeholder text and an empty
                        // list. A missing key throws JSONException, which is only printed.
                        if (response.getString("status").equals("SUCCESS")) {

                            arrayResponseList = response.getJSONArray("responseData");
                            // Shows whichever language the server lists at index 0, then builds
                            // the rows; both methods read arrayResponseList, so it is assigned
                            // first.
                            setEnglishLanguageFirst();
                            setLanguageList();

                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                }
            }
            );
            // 60000 ms timeout and 0 retries, so each request is sent once.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjectRequest.setTag(new Date());
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        }
    }

    public JSONObject createJson() {

        JSONObject jsonObject = new JSONObject();
        try {
            // Request with an empty authToken and an empty data object; the reply carries the
            // language array in responseData.
            jsonObject.put("opcode", "termsandcondition");
            jsonObject.put("authToken", "");

            JSONObject json_object = new JSONObject();

            jsonObject.put("data", json_object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    private void setEnglishLanguageFirst() {
        try {
            // On an empty array getJSONObject(0) throws JSONException, which is caught, so neither
            // the label nor the WebView changes.
            selectedLanguage.setText(Html.fromHtml("<u>" + arrayResponseList.getJSONObject(0).getString("displaytext") + "</u>"));

            loadWebView(arrayResponseList.getJSONObject(0).getString("urls"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void setLanguageList() {

        // Guarded so an empty list leaves the code and version null rather than throwing.
        if (arrayResponseList.length() > 0) {
            try {
                selectedLanguageCode = arrayResponseList.getJSONObject(0).getString("languages_type");
                selectedTncVersion = arrayResponseList.getJSONObject(0).getString("version");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // One inflated row per entry; the loop index is passed on so each row's click reads its
        // own entry.
        for (int i = 0; i < arrayResponseList.length(); i++) {
            // Inflate one row per language into the list container
            LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.row_list_language, null);

            layoutListLanguages.addView(customView);

            TextView languageName = (TextView) customView.findViewById(R.id.language_name);
            try {
                languageName.setText(arrayResponseList.getJSONObject(i).getString("displaytext"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            setSelectLanguageClickListener(customView, i);
        }
    }

    private void setSelectLanguageClickListener(View customView, final int position) {

        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the drop-down panel as soon as a language is chosen.
                layoutHidden.setVisibility(View.GONE);
                String urlsPath = null;
                try {
                    selectedLanguage.setText(Html.fromHtml("<u>" + arrayResponseList.getJSONObject(position).getString("displaytext") + "</u>"));
                    urlsPath = arrayResponseList.getJSONObject(position).getString("urls");
                    selectedLanguageCode = arrayResponseList.getJSONObject(position).getString("languages_type");
                    selectedTncVersion = arrayResponseList.getJSONObject(position).getString("version");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Clears the cache, disk files included, before loading the new language's page,
                // so a cached copy of the old page is not shown.
                webView.clearCache(true);
                loadWebView(urlsPath);
                // Resets the arrow to its closed state to match the panel just hidden, so the next
                // header tap opens it again.
                arrowIndicator.setTag("Needs to slide down");
                arrowIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.downarrow));
            }
        });
    }

    /************************************************************************************************************************************************
     * accept terms
     ***********************************************************************************************************************************************/
    public void networkCallAcceptAction() {
        // As with the language call, nothing is sent and nothing is shown when offline.
        if (CheckNetworkConnection.NetworkConnection(getApplicationContext())) {
            JSONObject jsonObject = createAcceptJson();
            final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);

            Log.e("TermsConditions", "networkCallAcceptAction-Request = " + jsonObject.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);

                    Log.e("TermsConditions", "onResponse = " + response.toString());

                    try {
                        if (response.getString("status").equals("SUCCESS")) {
                            // Acceptance is confirmed, so the user is logged in with the stored
                            // registry id and password.
                            autoLogin();
                        }
                        else{
                            // For any other status the server's message is shown and the screen
                            // stays open for another try.
                            XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only closes the dialog; no message is shown.
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                }
            }
            );
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjectRequest.setTag(new Date());
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        }
    }

    public JSONObject createAcceptJson() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opcode", "acceptterms");
            jsonObject.put("authToken", "");

            JSONObject json_object = new JSONObject();
            // Data for the currently selected entry. agree is always "1" and disagree always "0",
            // because this screen only sends acceptance.
            json_object.put("registryid", registryId);
            json_object.put("language", selectedLanguageCode);
            json_object.put("agree", "1");
            json_object.put("disagree", "0");
            json_object.put("version", selectedTncVersion);

            jsonObject.put("data", json_object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Scans the whole list and returns the version of the last entry whose languages_type equals
     * the argument, or "" when none match. arrayResponseList must be non-null before this is
     * called.
     */
    private String getTncVersion(String selectedLanguage) {
        String versionNumber = "";
        for (int i = 0; i < arrayResponseList.length(); i++) {
            try {
                if (selectedLanguage.equals(arrayResponseList.getJSONObject(i).getString("languages_type"))) {
                    versionNumber = arrayResponseList.getJSONObject(i).getString("version");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return versionNumber;
    }

    /**
     * Click listeners
     */
    private void setClickListeners() {
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkCallAcceptAction();
            }
        });

        layoutLanNameArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The arrow's tag must already hold one of the two strings, since equals is called
                // on it. Each branch flips the tag, icon and panel visibility together so they
                // stay in sync.
                if (arrowIndicator.getTag().equals("Needs to slide down")) {
                    arrowIndicator.setTag("Needs to slide up");
                    arrowIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.upperarrow));
                    layoutHidden.setVisibility(View.VISIBLE);
                } else if (arrowIndicator.getTag().equals("Needs to slide up")) {
                    arrowIndicator.setTag("Needs to slide down");
                    arrowIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.downarrow));
                    layoutHidden.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadWebView(String urlsPath) {
        loadUrl(urlsPath);
    }

    public void loadUrl(String urlsPath) {

        // JavaScript is enabled, and wide viewport with overview mode scales the page to fit the
        // screen width. New client objects are attached on every load.
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        webView.setWebViewClient(new DocWebClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.loadUrl(urlsPath);
    }

    /**
     * Shows a cancelable progress dialog while a page loads and blocks navigation to links inside
     * the page.
     */
    class DocWebClient extends WebViewClient {
        ProgressDialog bar;


        @Override
        public void onPageStarted(WebView webview, String strURL, Bitmap favicon) {
            super.onPageStarted(webview, strURL, favicon);
            Log.e("LoadUrl", "onPageStarted");
            // A new dialog is created on each page start and replaces the previous reference.
            bar = new ProgressDialog(activity);
            bar.setMessage("Loading...");

            bar.setCanceledOnTouchOutside(false);
            bar.setCancelable(true);
            bar.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (bar != null && bar.isShowing()) {
                        bar.dismiss();
                        bar = null;
                    }
                    // Cancelling the dialog with Back closes this screen without sending
                    // acceptance.
                    finish();

                }
            });
            bar.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView wvPage, String url) {
            Log.e("LaodUrl", "shouldOverrideUrlLoading");

            return true; // Links inside the page are not followed
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("LoadUrl", "onPageFinished");
            // The null check matters because the cancel listener may already have dismissed the
            // dialog and cleared the field.
            if (bar != null && bar.isShowing()) {
                bar.dismiss();
                bar = null;
            }
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Load errors are only logged before default handling; the dialog closes only in
            // onPageFinished.
            Log.e("LoadUrl", "onReceivedError-error = " + error.toString());
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Log.e("LoadUrl", "onReceivedHttpError-errorResponse = " + errorResponse.toString());
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * Builds the login object from the stored registry id as user name and the stored password,
     * with module "xmwpcdealer", language "en" and a device info map. The object is stored in
     * ClientVariable for the current module context, then sent as "FOR_LOGIN" to SERVICE_URL. The
     * reply goes to XmwElementEventHandler. Any exception is only printed.
     */
    private void autoLogin() {

        ClientUserLogin clientUserLogin = null;
        try {
            clientUserLogin = new ClientUserLogin();
            clientUserLogin.setUserName(registryId);
            clientUserLogin.setPassword(password);
            clientUserLogin.setModuleId("xmwpcdealer");
            clientUserLogin.setLanguage("en");
            HashMap<String, String> deviceInfoMap = new HashMap<String, String>();
            deviceInfoMap.put("DEVICE_MODEL", "Android");
            // Under the IMEI key the value comes from XmwUtils.getSomeDeviceId, and DEVICE_DETAIL
            // holds Build.PRODUCT.
            deviceInfoMap.put("IMEI", XmwUtils.getSomeDeviceId(activity));
            deviceInfoMap.put("DEVICE_DETAIL", Build.PRODUCT);
            clientUserLogin.setDeviceInfoMap(deviceInfoMap);
            ClientVariable.getInstance(ClientVariable.currentModuleContext())
                    .setCLIENT_USER_LOGIN(clientUserLogin);
            // Sends the object just stored in ClientVariable, read back from the same module
            // context.
            ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_LOGIN",
                    ClientVariable.getInstance(ClientVariable.currentModuleContext())
                            .getCLIENT_USER_LOGIN(), activity, XmwcsConstant.SERVICE_URL, new XmwElementEventHandler(
                            activity, "", registryId).handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
