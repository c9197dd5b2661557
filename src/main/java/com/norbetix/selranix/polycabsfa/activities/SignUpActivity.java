/*
 * Runs a three-step Android sign-up screen: the user enters a registry id and asks for an OTP,
 * verifies the OTP, then creates a password. One submit button carries a String tag, and that tag
 * chooses which step a click runs. Each successful server response moves the tag and the visible
 * layouts one step forward. Every request posts a JSON body with an opcode, an authToken and a
 * data object to the opcode URL that onCreate rebuilds, and sends it through the Volley singleton
 * queue. A 30-second countdown gates the resend link. When the password is accepted, the
 * credentials are saved through SharedPrefMedi and the terms screen opens.
 */
package com.norbetix.selranix.polycabsfa.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.selranix.mypolycab.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all step state in its views: the submit button's tag, which fields are enabled and which
 * layouts are visible. Nothing else records the current step, so rotating or recreating the
 * activity starts again at the request step.
 */
public class SignUpActivity extends XMWActivity{
    /**
     * Alias for this activity, used as the Context for toasts, progress dialogs, fonts and
     * keyboard hiding, including inside anonymous listeners where "this" would mean the listener.
     */
    XMWActivity activity;
    TextView labelEnterRegCode,labelOtp,labelPassword,labelConfirmPassword;
    EditText registryId,enterOtp,confirmPassword;
    Button buttonSubmit;
    TextView buttonResendOtp;
    EditText password;
    LinearLayout layout,layoutNotReceiveOtp;
    /**
     * Shared by networkCallCheckUserExist, which shows it, and networkCallToGetOTP, which
     * dismisses it. This keeps one dialog open across the chained user-exist and OTP requests; the
     * other network methods use their own local dialogs.
     */
    XMWProgressDialog progressDialog;
    LinearLayout layoutIconBack,layoutOtpTimer;
    TextView heading;
    /**
     * Set by each setDownTimerText call, which overwrites the previous timer, and read by
     * cancelCountDownTimer.
     */
    CountDownTimer countDownTimer;
    TextView downTimer;
    LinearLayout layoutCreatePassword,otp_lay;
    ImageView eyePassword,eyeHiddenPassword,eyeConPassword,eyeHiddenConPassword;
    /**
     * Passed as the action to the OTP request methods. Their response handlers compare it with
     * equals: the request action reveals the OTP field, and the resend action only restarts the
     * countdown.
     */
    String actionRequestOtp="Request for OTP";
    String actionResendOtp="Resend OTP";
    /**
     * The three tag values are also used as the button text, so the label the user sees always
     * matches the step that onClick will run.
     */
    private String TAG_BUTTON_REQUEST_OTP="Request OTP";
    private String TAG_BUTTON_VERIFY_OTP="Verify OTP";
    private String TAG_BUTTON_CREATE_PASSWORD="Create Password";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_sign_up);
        initialisevariables();
        setTypeFace();
        setButtonTagNameInitially();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The base context comes from the default SharedPreferences key PREF_LIST and falls back
        // to the production constant. Every URL below is a static field derived from it. For a
        // stored base B, all four requests in this class go to B + "/jsonservice".
        XmwcsConstant.SERVICE_URL_BASE_CONTEXT=preferences.getString("PREF_LIST",XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);
        XmwcsConstant.SERVICE_URL=XmwcsConstant.SERVICE_URL_BASE_CONTEXT+"/feed";

        XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG=XmwcsConstant.SERVICE_URL_BASE_CONTEXT+"/productsearch";
        XmwcsConstant.URL_OPCODE_API=XmwcsConstant.SERVICE_URL_BASE_CONTEXT+"/jsonservice";
        XmwcsConstant.URL_UPLOAD_ATTACHMENT=XmwcsConstant.SERVICE_URL_BASE_CONTEXT+"/xmwfileupload";

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setButtonTagNameInitially sets the tag in onCreate before any click can arrive,
                // so getTag is non-null here. A tag that matches none of the three strings makes
                // the click do nothing.
                if(buttonSubmit.getTag().equals(TAG_BUTTON_REQUEST_OTP)){
                    buttonRequestOtpAction();
                  }else if(buttonSubmit.getTag().equals(TAG_BUTTON_VERIFY_OTP)){
                    buttonVerifyOtpAction();
                }else if(buttonSubmit.getTag().equals(TAG_BUTTON_CREATE_PASSWORD)){
                     buttonCreatePasswordAction();
                }
            }
        });

        eyePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the transformation method shows the typed characters. The icons then
                // swap, so the hidden-eye icon can mask the text again.
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                password.setTransformationMethod(null);
                eyePassword.setVisibility(View.GONE);
                eyeHiddenPassword.setVisibility(View.VISIBLE);

            }
        });
        eyeHiddenPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Putting back a PasswordTransformationMethod masks the characters again, and the
                // visible-eye icon returns.
                password.setInputType(InputType.TYPE_CLASS_TEXT);
                password.setTransformationMethod(new PasswordTransformationMethod());
                eyePassword.setVisibility(View.VISIBLE);
                eyeHiddenPassword.setVisibility(View.GONE);

            }
        });

        eyeConPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way as the password field toggle, but for the confirm field and
                // its own pair of icons.
                confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmPassword.setTransformationMethod(null);
                eyeConPassword.setVisibility(View.GONE);
                eyeHiddenConPassword.setVisibility(View.VISIBLE);

            }
        });
        eyeHiddenConPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                confirmPassword.setTransformationMethod(new PasswordTransformationMethod());
                eyeConPassword.setVisibility(View.VISIBLE);
                eyeHiddenConPassword.setVisibility(View.GONE);


            }
        });

        // The back area only finishes this activity; no pending request is cancelled.
        layoutIconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Binds every view field. It must run before any other method here, because they all use these
     * references without null checks.
     */
    public void initialisevariables(){
        activity=this;
        layoutIconBack=(LinearLayout)findViewById(R.id.layout_icon_back);
        heading=(TextView)findViewById(R.id.label_signup);
        labelEnterRegCode=(TextView)findViewById(R.id.label_enter_reg_code);
        registryId=(EditText)findViewById(R.id.reg_id);
        labelOtp=(TextView)findViewById(R.id.label_otp);
        enterOtp=(EditText)findViewById(R.id.enter_otp);
        layoutOtpTimer=(LinearLayout)findViewById(R.id.layout_otp_timer);
        otp_lay=(LinearLayout)findViewById(R.id.otp_lay);
        layout=(LinearLayout)findViewById(R.id.layout);
        layoutCreatePassword=(LinearLayout)findViewById(R.id.layout_create_password);
        labelPassword=(TextView)findViewById(R.id.label_password);
        password=(EditText)findViewById(R.id.password);
        eyePassword=(ImageView) findViewById(R.id.icon_eye_password);
        eyeHiddenPassword=(ImageView) findViewById(R.id.icon_eye_hidden_password);
        labelConfirmPassword=(TextView)findViewById(R.id.label_confirm_password);
        confirmPassword=(EditText)findViewById(R.id.confirm_password);
        eyeConPassword=(ImageView) findViewById(R.id.icon_eye_con_password);
        eyeHiddenConPassword=(ImageView) findViewById(R.id.icon_eye_hidden_con_password);
        buttonSubmit=(Button)findViewById(R.id.button_submit);
        layoutNotReceiveOtp=(LinearLayout)findViewById(R.id.layout_not_receive_otp);
        downTimer=(TextView)findViewById(R.id.down_counter);
        buttonResendOtp=(TextView)findViewById(R.id.button_resend_otp);
        // The resend link text comes from a string resource parsed as HTML, so markup in that
        // resource is rendered rather than shown as text.
        buttonResendOtp.setText(Html.fromHtml(getString(R.string.otp_signup)));

    }
    private void setTypeFace(){
        // The heading and the button share one XmwUtils font index, and the four labels share
        // another.
        heading.setTypeface(XmwUtils.getFont(activity,1));
        labelEnterRegCode.setTypeface(XmwUtils.getFont(activity,2));
        labelOtp.setTypeface(XmwUtils.getFont(activity,2));
        labelPassword.setTypeface(XmwUtils.getFont(activity, 2));
        labelConfirmPassword.setTypeface(XmwUtils.getFont(activity, 2));
        buttonSubmit.setTypeface(XmwUtils.getFont(activity,1));

    }

    /**
     * Its View parameter gives it the signature Android requires for a layout onClick handler. It
     * sends a fresh OTP request with the resend action; on success it restarts the countdown and
     * leaves the step unchanged.
     */
    public void resendOTP(View view){
        networkCallToGetOTPResendAction(actionResendOtp);
    }

    /**
     * Step one. It asks the server whether the registry id already has an account, and only a
     * non-success status continues to OTP generation. If the connectivity check fails, nothing is
     * sent and no dialog appears.
     */
    public void networkCallCheckUserExist(){
        if(CheckNetworkConnection.NetworkConnection(getApplicationContext())) {
            JSONObject jsonObject=createCheckUserExistJson();
            progressDialog= UtilsSelranix.showProgressDialogXMW(activity);
            Log.e("SignUpActivity","networkCallCheckUserExist-Request = "+jsonObject.toString());
            JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("SignUpActivity","onResponse = "+response.toString());
                            try {
                                // A SUCCESS status here ends the flow: the server's message is
                                // toasted and the dialog closed. Any other status chains straight
                                // into networkCallToGetOTP, which leaves the shared dialog open
                                // until that second response arrives.
                                if (response.getString("status").equals("SUCCESS")) {
                                    XMWToast.makeText(activity,response.getString("message"), Toast.LENGTH_LONG).show();
                                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                                } else {
                                    networkCallToGetOTP(actionRequestOtp);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            }
                        }
                    },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                }
            });
            // The 60000 ms timeout with 0 retries means a timed-out or failed request is not
            // resent; the error listener just closes the dialog. The 1.0 backoff multiplier has no
            // effect without retries.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            request.setTag(new Date());
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
        }
    }

    /**
     * Builds {"opcode":"userexist","authToken":"","data":{"registry_id":<field text>}}. A
     * JSONException is only printed, so a partly filled object would still be returned and sent.
     */
    public JSONObject createCheckUserExistJson(){
        JSONObject json=new JSONObject();
        try {
            json.put("opcode", "userexist");
            json.put("authToken", "");
            JSONObject data = new JSONObject();
            data.put("registry_id",registryId.getText().toString());

            json.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Sends the OTP generation request without showing a dialog of its own, because it is reached
     * from the user-exist response while the shared progressDialog is still open. On any response
     * or error, it dismisses that shared dialog.
     */
    public void networkCallToGetOTP(final String action){
        if(CheckNetworkConnection.NetworkConnection(getApplicationContext())) {
            JSONObject jsonObject=createJson();
            Log.e("SignUpActivity","networkCallToGetOTOP-Request = "+jsonObject.toString());
            JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            Log.e("SignUpActivity","onResponse = "+response.toString());
                            try {
                                // On SUCCESS the action chooses the UI change: the request action
                                // moves to the verify step, and the resend action only restarts
                                // the countdown. A non-success status shows the server's message
                                // and keeps the current step.
                                if (response.getString("status").equals("SUCCESS")) {
                                    if(action.equals(actionRequestOtp)){
                                        makeEnterOtpFieldVisible();
                                    }else if(action.equals(actionResendOtp)){
                                        downTimer.setVisibility(View.VISIBLE);
                                        setDownTimerText();

                                    }
                                } else {
                                    XMWToast.makeText(activity,response.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            }
                        }
                    },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            request.setTag(new Date());
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
        }
    }
    /**
     * The resend path. It sends the same OTP body as networkCallToGetOTP but shows and dismisses
     * its own final local dialog. It uses a local because it is not part of the user-exist chain.
     */
    public void networkCallToGetOTPResendAction(final String action){
        if(CheckNetworkConnection.NetworkConnection(getApplicationContext())) {
            JSONObject jsonObject=createJson();
            final XMWProgressDialog progressDialog= UtilsSelranix.showProgressDialogXMW(activity);
            Log.e("SignUpActivity","networkCallToGetOTOP-Request = "+jsonObject.toString());
            JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            Log.e("SignUpActivity","onResponse = "+response.toString());
                            try {
                                if (response.getString("status").equals("SUCCESS")) {
                                    if(action.equals(actionRequestOtp)){
                                        makeEnterOtpFieldVisible();
                                    }else if(action.equals(actionResendOtp)){
                                        downTimer.setVisibility(View.VISIBLE);
                                        setDownTimerText();

                                    }
                                } else {
                                    XMWToast.makeText(activity,response.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            }
                        }
                    },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            request.setTag(new Date());
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
        }
    }
    /**
     * Same body shape as the user-exist request, but with the OTP generation opcode. Both the
     * request path and the resend path use it, so both read the registry id field as it is at send
     * time.
     */
    public JSONObject createJson(){
        JSONObject json=new JSONObject();
        try {
            json.put("opcode", "genertedotp");
            json.put("authToken", "");
            JSONObject data = new JSONObject();
            data.put("registry_id",registryId.getText().toString());

            json.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * The starting state: the tag and the text are both "Request OTP", so the first click runs
     * buttonRequestOtpAction.
     */
    private void setButtonTagNameInitially(){
        buttonSubmit.setTag(TAG_BUTTON_REQUEST_OTP);
        buttonSubmit.setText(TAG_BUTTON_REQUEST_OTP);
    }
    /**
     * Disabling the registry field keeps the id fixed after the OTP is sent. The verify,
     * set-password and save steps all read that field again, so they see the same id the OTP was
     * sent to.
     */
    private void makeEnterOtpFieldVisible(){
        registryId.setEnabled(false);
        layoutOtpTimer.setVisibility(View.VISIBLE);
        otp_lay.setVisibility(View.VISIBLE);
        buttonSubmit.setTag(TAG_BUTTON_VERIFY_OTP);
        buttonSubmit.setText(TAG_BUTTON_VERIFY_OTP);
        buttonResendOtp.setVisibility(View.VISIBLE);
        downTimer.setVisibility(View.VISIBLE);
        // Starts the first countdown, which sets countDownTimer. cancelCountDownTimer depends on
        // this call having happened first.
        setDownTimerText();
    }
    /**
     * The verify step can only be reached through makeEnterOtpFieldVisible, which starts a timer.
     * That is why countDownTimer is non-null when this method cancels it.
     */
    private void makeCreatePasswordLayoutVisible(){
        enterOtp.setEnabled(false);
        layoutOtpTimer.setVisibility(View.GONE);
        otp_lay.setVisibility(View.GONE);
        layoutCreatePassword.setVisibility(View.VISIBLE);
        buttonSubmit.setTag(TAG_BUTTON_CREATE_PASSWORD);
        buttonSubmit.setText(TAG_BUTTON_CREATE_PASSWORD);
        layoutNotReceiveOtp.setVisibility(View.GONE);
        buttonResendOtp.setVisibility(View.GONE);
        cancelCountDownTimer();
    }
    /**
     * Only an exactly empty string is rejected, so an id of spaces passes and goes to the server
     * as typed.
     */
    private void buttonRequestOtpAction(){
        if(registryId.getText().toString().equals("")){
            XMWToast.makeText(activity,"Enter Registry Id", Toast.LENGTH_LONG).show();
            return;
        }
        UtilsSelranix.hideKeyboard(activity);
        networkCallCheckUserExist();

    }
    private void buttonVerifyOtpAction(){
        // Same exact-empty check as for the registry id. The OTP's length and format are left for
        // the server to judge.
        if(enterOtp.getText().toString().equals("")){
            XMWToast.makeText(activity,"Enter OTP", Toast.LENGTH_LONG).show();
            return;
        }

        UtilsSelranix.hideKeyboard(activity);
        networkCallVerifyOTP();

    }
    /**
     * The empty-password case puts an inline error on the field, while a mismatch uses a toast.
     * The comparison is exact and case-sensitive, so trailing spaces count.
     */
    private void buttonCreatePasswordAction(){
        if(password.getText().toString().equals("")){
            password.setError("Enter password");
            return;
        }else if(!password.getText().toString().equals(confirmPassword.getText().toString())){
            XMWToast.makeText(activity,"Password and Confirm Password are not same.Please re enter!", Toast.LENGTH_LONG).show();
            return;

        }

        UtilsSelranix.hideKeyboard(activity);
        networkCallSetPassword();


    }
    /**
     * Counts down 30000 ms in 1000 ms ticks. Each tick splits the remaining time into minutes and
     * seconds and formats them as mm:ss. For example, 29500 ms gives secs = 29 % 60 = 29 and mins
     * = 0, so the text shows " - 00:29".
     */
    private void setDownTimerText(){
        final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // The Date serves only as a holder for the mm:ss formatter. Its minutes and seconds are
        // overwritten on each tick, and its other fields never appear in the output.
        final Date date = new Date();
        countDownTimer=new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                int secs = (int) (millisUntilFinished / 1000) % 60 ;
                int mins = (int) ((millisUntilFinished / (1000*60)) % 60);
                date.setMinutes(mins);
                date.setSeconds(secs);

                downTimer.setText(" - "+sdf.format(date));
                // Every tick keeps the resend link disabled and colored as a label, so it cannot
                // be clicked while time remains.
                buttonResendOtp.setTextColor(getResources().getColor(R.color.login_label_text));
                buttonResendOtp.setEnabled(false);
            }

            // When time runs out, the countdown text is hidden and the resend link is enabled
            // again with a different color. A new call starts a new timer and shows the text
            // again.
            public void onFinish() {
                downTimer.setVisibility(View.GONE);
               buttonResendOtp.setEnabled(true);
                buttonResendOtp.setTextColor(getResources().getColor(R.color.splash_background));
            }
        }.start();

    }
    private void cancelCountDownTimer(){
        // A cancelled CountDownTimer never calls onFinish, so the resend link stays disabled. That
        // is harmless here because makeCreatePasswordLayoutVisible hides the link.
        countDownTimer.cancel();
    }
    /**
     * Step two. It sends the registry id and the typed OTP, and moves to the password step only on
     * a SUCCESS status. Any other status shows the server's message, and the user stays on the
     * verify step and can try again.
     */
    public void networkCallVerifyOTP(){
        if(CheckNetworkConnection.NetworkConnection(getApplicationContext())) {

            JSONObject jsonObject=createVerifyJson();
            final XMWProgressDialog progressDialog= UtilsSelranix.showProgressDialogXMW(activity);
            Log.e("SignUpActivity","networkCallVerifyTOP-Request = "+jsonObject.toString());
            JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is dismissed before the response is parsed, so it is
                            // closed on every path, including a JSONException from a response
                            // without a status field.
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            Log.e("SignUpActivity","onResponse = "+response.toString());
                            try {
                                if (response.getString("status").equals("SUCCESS")) {
                                    makeCreatePasswordLayoutVisible();
                                } else {
                                    XMWToast.makeText(activity,response.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            request.setTag(new Date());
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
        }
    }

    /**
     * The verify body adds the typed OTP under "pinotp" next to the registry id. Both values are
     * taken as plain field text.
     */
    public JSONObject createVerifyJson(){
        JSONObject json=new JSONObject();
        try {
            json.put("opcode", "verifyotp");
            json.put("authToken", "");
            JSONObject data = new JSONObject();
            data.put("registry_id", registryId.getText().toString());
            data.put("pinotp", enterOtp.getText().toString());

            json.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Step three. It sends the new password, and on SUCCESS saves the credentials and then opens
     * the terms screen. A non-success status keeps the password form open with the server's
     * message.
     */
    public void networkCallSetPassword(){
        if(CheckNetworkConnection.NetworkConnection(getApplicationContext())) {
            JSONObject jsonObject=createSetPasswordJson();
            final XMWProgressDialog progressDialog= UtilsSelranix.showProgressDialogXMW(activity);
            // The request body carries the password, so it is not logged
            Log.e("SignUpActivity","networkCallSetPassword-Request");
            JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            Log.e("SignUpActivity","onResponse = "+response.toString());
                            try {
                                if (response.getString("status").equals("SUCCESS")) {
                                    // Saving comes before the terms screen starts, so the stored
                                    // credentials are already written when TermsConditions opens.
                                    saveLocalStorageCredentials();
                                    openTermsConditions();
                                } else {
                                    XMWToast.makeText(activity,response.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            request.setTag(new Date());
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
        }
    }
    /**
     * Sends the password field's text, which buttonCreatePasswordAction has already checked for
     * being non-empty and for matching the confirm field.
     */
    public JSONObject createSetPasswordJson(){
        JSONObject json=new JSONObject();
        try {
            json.put("opcode", "setpassword");
            json.put("authToken", "");
            JSONObject data = new JSONObject();
            data.put("registry_id", registryId.getText().toString());
            data.put("password", password.getText().toString());

            json.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Reads both fields again at save time. The registry field has been disabled since the OTP
     * step, so the stored id is the one the server accepted.
     */
    private void saveLocalStorageCredentials(){
        SharedPrefMedi sharedPrefMedi=SharedPrefMedi.getInstance();
        sharedPrefMedi.saveRegistryId(activity,registryId.getText().toString());
        sharedPrefMedi.savePassword(activity,password.getText().toString());
    }
    /**
     * This activity is not finished, so it stays on the back stack under TermsConditions, and Back
     * returns to the filled-in password step.
     */
    private void openTermsConditions(){
        Intent intent=new Intent(activity,TermsConditions.class);
        startActivity(intent);
    }

}
