/*
 * Second step of password recovery. It shows the masked mobile number and email from the launching
 * intent, asks for the full value of either one, and posts them with the "execute_forgetpassword"
 * opcode. setLabels hides whichever group has an empty masked value, and the submit handler picks
 * its empty-input message to match the group still shown. networkCallSubmit follows the same path
 * as the first step: createSubmitJson, a progress dialog, a single-attempt Volley POST, then
 * showDialog with the server's message. The request also repeats registry_id and customer_number
 * from the intent, so the launching screen must supply those as well as both masked values.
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

public class ForgotPasswordConfirmActivity extends XMWActivity {

    LinearLayout layoutIconBack;
    /**
     * subHeadingEmail and subHeadingMob are section headers that setLabels hides together with
     * their label and input.
     */
    TextView heading,labelOR,labelMobNo,labelEmailId,subHeadingEmail,subHeadingMob;
    EditText valueMobNo,valueEmailId;
    Button buttonSubmit;
    XMWActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_confirm_activity);
        initialisevariables();
        setTypeFace();
        // setLabels has to run after initialisevariables because it sets text and visibility on
        // the fields that method assigns.
        setLabels();

        layoutIconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty means an exact empty string. A hidden input can never hold text, so when
                // only the email group is shown, the email field alone decides whether a request
                // is sent.
                if(valueMobNo.getText().toString().equals("") && valueEmailId.getText().toString().equals("")){
                    // The visibility of the mobile input decides the message. When
                    // masked_mobilenumber is "", the mobile group is GONE and only the email
                    // prompt applies. This also happens when both masked values are empty and
                    // every input is hidden.
                    if(valueMobNo.getVisibility() == View.VISIBLE) {
                        XMWToast.makeText(activity,"Both fields are empty!Please enter atleast one field.",Toast.LENGTH_LONG).show();
                    }else {
                        XMWToast.makeText(activity,"Please enter email id.",Toast.LENGTH_LONG).show();
                    }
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
        subHeadingEmail = (TextView) findViewById(R.id.sub_heading_email);
        subHeadingMob = (TextView) findViewById(R.id.sub_heading_mob);
        labelMobNo = (TextView) findViewById(R.id.label_mob_no);
        labelOR = (TextView) findViewById(R.id.label_or);
        valueMobNo = (EditText) findViewById(R.id.value_mob_no);
        labelEmailId = (TextView) findViewById(R.id.label_email_id);
        valueEmailId = (EditText) findViewById(R.id.value_email_id);
        buttonSubmit = (Button) findViewById(R.id.button_submit);
    }

    private void setTypeFace() {
        heading.setTypeface(XmwUtils.getFont(activity,1));
        subHeadingEmail.setTypeface(XmwUtils.getFont(activity,2));
        subHeadingMob.setTypeface(XmwUtils.getFont(activity,2));
        labelMobNo.setTypeface(XmwUtils.getFont(activity,2));
        labelOR.setTypeface(XmwUtils.getFont(activity,2));
        valueMobNo.setTypeface(XmwUtils.getFont(activity,2));
        labelEmailId.setTypeface(XmwUtils.getFont(activity,2));
        valueEmailId.setTypeface(XmwUtils.getFont(activity,2));
        buttonSubmit.setTypeface(XmwUtils.getFont(activity,1));
    }

    private void setLabels(){
        // Both masked extras must be present as strings, because .equals is called on them below.
        // The plain text set here is replaced by a parenthesised form when it is non-empty, so a
        // masked value v is shown as "(v)".
        labelMobNo.setText(getIntent().getExtras().getString("masked_mobilenumber"));
        labelEmailId.setText(getIntent().getExtras().getString("masked_emailid"));

        if(getIntent().getExtras().getString("masked_mobilenumber").equals("")){
            subHeadingMob.setVisibility(View.GONE);
            labelMobNo.setVisibility(View.GONE);
            valueMobNo.setVisibility(View.GONE);
            // The OR label is hidden when either masked value is empty, since only one way to
            // recover is left.
            labelOR.setVisibility(View.GONE);
        }else {
            labelMobNo.setText("("+getIntent().getExtras().getString("masked_mobilenumber")+")");
        }
        if(getIntent().getExtras().getString("masked_emailid").equals("")){
            subHeadingEmail.setVisibility(View.GONE);
            labelEmailId.setVisibility(View.GONE);
            valueEmailId.setVisibility(View.GONE);
            labelOR.setVisibility(View.GONE);
        }else {
            labelEmailId.setText("("+getIntent().getExtras().getString("masked_emailid")+")");
        }
    }

    public void networkCallSubmit() {

        // As in the first step, nothing is sent and no message is shown when the connection check
        // fails.
        if (CheckNetworkConnection.NetworkConnection(getApplicationContext()) == true) {

            JSONObject jsonObject = createSubmitJson();

            final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);

            Log.e("ForgotPasswordConfirmActivity", "networkCallCheckUserExist-Request = " + jsonObject.toString());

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
                                // A missing status or message throws JSONException, which only
                                // prints the stack trace, so no dialog is shown. Any status other
                                // than exactly "SUCCESS" is treated as FAIL.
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
            root.put("opcode", "execute_forgetpassword");
            root.put("authToken", "abcefghijklmn");

            JSONObject data = new JSONObject();
            // The masked values and ids come from the intent, and the typed values come from the
            // inputs. Both typed values are always sent, and a hidden or untouched input sends "".
            data.put("masked_mobilenumber", getIntent().getExtras().getString("masked_mobilenumber"));
            data.put("mobilenumber", valueMobNo.getText().toString());
            data.put("masked_emailid", getIntent().getExtras().getString("masked_emailid"));
            data.put("emailid", valueEmailId.getText().toString());
            data.put("registry_id", getIntent().getExtras().getString("registry_id"));
            data.put("customer_number", getIntent().getExtras().getString("customer_number"));

            root.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }
    public void showDialog(String message, final String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.create();
        builder.setMessage(message);
        builder.setCancelable(false);
        // Every status gets the same OK button, and the dialog cannot be cancelled. Only "SUCCESS"
        // finishes the screen, while any other status just dismisses the dialog so the user can
        // correct the input and submit again.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(status.equals("SUCCESS")) {
                    finish();
                }
            }
        });

        // show() builds a new dialog from the builder's current message, flag and button, then
        // displays it.
        builder.show();
    }

}
