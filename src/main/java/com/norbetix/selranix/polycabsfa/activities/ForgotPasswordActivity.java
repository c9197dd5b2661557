/*
 * Collects a registration code or a customer account number, posts it with the
 * "queryaccount_forgetpassword" opcode to the shared opcode API, and reports the server's answer
 * in a dialog. onCreate binds the views, applies fonts and fills in the registration code passed
 * by the launching screen. The submit handler calls networkCallSubmit once at least one field has
 * text. networkCallSubmit builds the body with createSubmitJson, shows a progress dialog and
 * queues a Volley POST whose listeners close that dialog and pass the server's status and message
 * to showDialog. A SUCCESS answer closes the screen when OK is tapped, and any other status leaves
 * it open for another attempt.
 */
package com.norbetix.selranix.polycabsfa.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.selranix.mypolycab.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends XMWActivity{

    LinearLayout layoutIconBack;
    TextView heading,labelRegCode,labelOR,labelAccountNo;
    EditText valueRegCode,valueAccountNo;
    Button buttonSubmit;
    /**
     * Holds this same instance and serves as the context for fonts, toasts and dialogs, including
     * inside the anonymous listeners. It is set in initialisevariables, so it must be assigned
     * before setTypeFace reads it.
     */
    XMWActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        // The order matters: setTypeFace and setRegistryId both use the view fields that
        // initialisevariables assigns, so calling either one first would dereference null.
        initialisevariables();
        setTypeFace();
        setRegistryId();

        layoutIconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact empty string counts as empty, so whitespace passes. For example,
                // an empty code with an account of "  " still sends a request.
                if(valueRegCode.getText().toString().equals("") && valueAccountNo.getText().toString().equals("")){
                    XMWToast.makeText(activity,"Both fields are empty!Please enter atleast one field.",Toast.LENGTH_LONG).show();
                }else {
                    networkCallSubmit();
                }
            }
        });

    }

    public void initialisevariables(){
        activity = this;
        layoutIconBack = (LinearLayout) findViewById(R.id.layout_icon_back);
        heading = (TextView) findViewById(R.id.heading);
        labelRegCode = (TextView) findViewById(R.id.label_enter_reg_code);
        labelOR = (TextView) findViewById(R.id.label_or);
        labelAccountNo = (TextView) findViewById(R.id.label_customer_account);
        valueRegCode = (EditText) findViewById(R.id.value_reg_id);
        valueAccountNo = (EditText) findViewById(R.id.value_customer_account);
        buttonSubmit = (Button) findViewById(R.id.button_submit);
    }

    private void setTypeFace() {

        heading.setTypeface(XmwUtils.getFont(activity,1));
        labelRegCode.setTypeface(XmwUtils.getFont(activity,2));
        labelOR.setTypeface(XmwUtils.getFont(activity,2));
        labelAccountNo.setTypeface(XmwUtils.getFont(activity,2));
        valueRegCode.setTypeface(XmwUtils.getFont(activity,2));
        valueAccountNo.setTypeface(XmwUtils.getFont(activity,2));
        buttonSubmit.setTypeface(XmwUtils.getFont(activity,1));
    }

    private void setRegistryId(){
        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        // The prefilled code can be submitted as is or cleared in favour of the account number.
        valueRegCode.setText(getIntent().getExtras().getString("REG_ID"));
    }


    public void networkCallSubmit() {

        // When no connection is reported, the method returns without sending anything or telling
        // the user.
        if (CheckNetworkConnection.NetworkConnection(getApplicationContext()) == true) {

            JSONObject jsonObject = createSubmitJson();

            // The dialog is created before the request is queued and is captured as final, so that
            // both listeners can close this same instance.
            final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);

            Log.e("ForgotPassword", "networkCallCheckUserExist-Request = " + jsonObject.toString());
            Log.e("ForgotPassword", "XmwcsConstant.URL_OPCODE_API = " + XmwcsConstant.URL_OPCODE_API);

            // Initialize a new JsonObjectRequest instance
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    XmwcsConstant.URL_OPCODE_API,
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            Log.e("ForgotPassword", "onResponse = " + response.toString());

                            try {
                                // Any status other than exactly "SUCCESS", such as "success",
                                // takes the FAIL path. If status or message is missing, getString
                                // throws, only the stack trace is printed, and no dialog appears.
                                if (response.getString("status").equals("SUCCESS")) {
                                    showDialog(response.getString("message"), "SUCCESS");
                                } else {
                                    showDialog(response.getString("message"), "FAIL");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors, including the 60 second timeout, close the spinner
                            // and show a message. Submit can be tapped again.
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            XMWToast.makeText(activity,"Unable to reach the server. Please try again.",Toast.LENGTH_LONG).show();
                        }
                    }
            );

            // Adding JsonObjectRequest to the RequestQueue

            //0 means no retry
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000, 		// 60sec
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            jsonObjectRequest.setTag(new java.util.Date());
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);


        }


    }

    public JSONObject createSubmitJson() {
        JSONObject root = new JSONObject();
        try {
            // Both data fields are always sent, even when empty, so a user who typed only an
            // account number sends registry_id as "". If a JSONException is thrown, the partly
            // built object is still returned.
            root.put("opcode", "queryaccount_forgetpassword");
            root.put("authToken", "abcefghijklmn");

            JSONObject data = new JSONObject();
            data.put("registry_id", valueRegCode.getText().toString());
            data.put("customer_number",valueAccountNo.getText().toString());

            root.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    public void showDialog(String message, final String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setCancelable(false);

        // Only "SUCCESS" and "FAIL" get an OK button. Because the dialog is not cancelable, that
        // button is the only way to close it.
        if(status.equals("SUCCESS")) {

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Finishing here returns to the screen that launched this one after a
                    // successful request.
                    finish();
                }
            });
        }else if(status.equals("FAIL")) {

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        builder.create().show();
    }

}
