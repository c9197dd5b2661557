/*
 * Runs the sign-in screen. onCreate picks the module, restores the saved registry id and any
 * stored encrypted password, sizes the shared component constants from the screen, wires the
 * views, and calls autoLogin when the auto-login flag is set. A manual login goes through
 * loginClickEvent, which blocks rooted non-emulator devices and checks both fields; authenticate
 * then saves the id and encrypted password and sends a login object to the chosen server. Both
 * login paths rewrite the static URL fields in XmwcsConstant before sending, so later screens use
 * the server picked here. versionCheckResponseHandler turns version-check messages into a download
 * prompt or resumes auto login.
 */
package com.norbetix.selranix.polycabsfa.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.utilpolycab.ScreenMapper;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientStruct.ClientUserLogin;
import com.norbetix.xmw.clientStruct.UpdateAppVersion;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.handler.XmwElementEventHandler;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.Crypto;
import com.norbetix.xmw.util.RootCheck;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.ServerSettings;
import com.selranix.mypolycab.R;

import java.security.Key;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Keeps its state in instance fields that onCreate fills, so the click handlers, handler messages
 * and autoLogin all assume onCreate has already run.
 */
public class LoginActivity extends XMWActivity {
    static String TAG = LoginActivity.class.getSimpleName();
    /**
     * Set to this in onCreate and used as the context for dialogs, intents and the network call,
     * so it is null until onCreate reaches that assignment.
     */
    public XMWActivity activity;
    ImageView imageView;
    private EditText pWord;
    Button buttonLogin;
    /**
     * Module id passed to ClientVariable.init and sent in every login object; it falls back to
     * "xmwpcdealer" when the "module" extra is missing or empty.
     */
    String moduleDef = "";
    TextView forgotPassword;
    TextView heading, text, signUp, labelRegistryId, labelPassword;
    SharedPrefMedi sharedPrefMedi;
    private EditText et_registry_id;
    /**
     * True while the password is shown as plain text; the touch listener on the right-hand icon
     * flips it.
     */
    boolean visibleEye = false;
    /**
     * savedUname comes from the "uname" preference and savedPass from the decrypted "enc_pwd"
     * value; both default to the empty string.
     */
    String savedUname, savedPass;
    /**
     * Used together to format the Last_Auto_Login timestamp, and also rebuilt by the handler and
     * the Later button before they call autoLogin.
     */
    SimpleDateFormat sdf;
    Calendar calendar;
    /**
     * Name of the private preferences file that holds uname, enc_pwd, Last_Login and
     * Last_Auto_Login.
     */
    String pref_Name = "LoginDetail";
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;

    /**
     * The same key is used to encrypt in authenticate and to decrypt in onCreate, so a stored
     * password can only be read back with this key.
     */
    private Key key;
    private String encryptedPassword;
    private String getEncryptedPassword;
    /**
     * Starts empty so that savedPass is "" when no encrypted password is stored.
     */
    private String decryptedPassword = "";

    boolean flagAutoLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            sharedPrefMedi = SharedPrefMedi.getInstance();
            this.getSupportActionBar().hide();
            setContentView(R.layout.login_layout);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setOSVersions();
            // The module extra counts only when it is non-null and non-empty; the local heading
            // here is the R.id.text view, which is later stored in the text field, not in the
            // heading field.
            if (!(getIntent().getStringExtra("module") == null) && !(getIntent().getStringExtra("module").length() == 0)) {
                moduleDef = getIntent().getStringExtra("module");
                TextView heading = (TextView) findViewById(R.id.text);
                heading.setText(getIntent().getStringExtra("header"));
            } else {
                moduleDef = "xmwpcdealer";
            }
            activity = this;
            flagAutoLogin = sharedPrefMedi.getAutoLoginFlag(this);

            // Must run before ClientVariable.getInstance(ClientVariable.currentModuleContext()) is
            // used in authenticate and autoLogin.
            ClientVariable.init(moduleDef, true);
            registerCustomFormFragments();
            registerCustomReportFragments();
            // One editor is shared by authenticate and autoLogin; each write is followed by
            // commit, which saves synchronously.
            prefs = getSharedPreferences(pref_Name, MODE_PRIVATE);
            edit = prefs.edit();
            savedUname = prefs.getString("uname", "");


            // The key is fetched before decrypting because convertSecurePasswordToOriginal reads
            // it.
            key = Crypto.checkSecretKeyExists();
            getEncryptedPassword = prefs.getString("enc_pwd", "");

            // Decryption is skipped when nothing is stored, which leaves decryptedPassword as "".
            if (!getEncryptedPassword.equals("")) {
                convertSecurePasswordToOriginal();
            }
            // If decryption fails, savedPass holds the raw stored string, because
            // convertSecurePasswordToOriginal falls back to it.
            savedPass = decryptedPassword;

            final DisplayMetrics screen = activity.getResources().getDisplayMetrics();
            int width, height;
            // Width is always the shorter side and height the longer, whatever the current
            // rotation. For a 1080 by 2340 screen this gives COMPONENT_HEIGHT 156, SMALL 137
            // (integer division of 137.6), LARGE 234 and WIDTH 520.
            if (screen.widthPixels < screen.heightPixels) {
                width = screen.widthPixels;
                height = screen.heightPixels;
            } else {
                width = screen.heightPixels;
                height = screen.widthPixels;
            }
            ClientConstants.COMPONENT_HEIGHT = height / 15;
            ClientConstants.COMPONENT_HEIGHT_SMALL = height / 17;
            ClientConstants.COMPONENT_HEIGHT_LARGE = height / 10;
            ClientConstants.COMPONENT_WIDTH = (width / 2) - 20;

            // Registers the JSON structures before any request is sent from this screen.
            NetworkHelperImpl.registerJsonStructures();

            imageView = (ImageView) findViewById(R.id.imageview);
            heading = (TextView) findViewById(R.id.heading);
            text = (TextView) findViewById(R.id.text);
            signUp = (TextView) findViewById(R.id.sign_up);
            buttonLogin = (Button) findViewById(R.id.button_login);
            labelRegistryId = (TextView) findViewById(R.id.label_registry_id);
            labelPassword = (TextView) findViewById(R.id.label_password);
            et_registry_id = (EditText) findViewById(R.id.et_registry_id);
            pWord = (EditText) findViewById(R.id.et_password);
            forgotPassword = (TextView) findViewById(R.id.forgot_password);
            setLoginImage();
            setForgotPasswordUnderline();
            forgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the base and four service URLs from the PREF_LIST preference,
                    // defaulting to the production context, because configuredPreferedServerUrls
                    // may not have run yet; the chat URLs are not set here. The registry id typed
                    // so far goes along as the REG_ID extra.
                    XmwcsConstant.SERVICE_URL_BASE_CONTEXT = PreferenceManager.getDefaultSharedPreferences(activity).
                            getString("PREF_LIST", XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);
                    XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
                    XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
                    XmwcsConstant.URL_OPCODE_API = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/jsonservice";
                    XmwcsConstant.URL_UPLOAD_ATTACHMENT = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/xmwfileupload";


                    Intent intent = new Intent(activity, ForgotPasswordActivity.class);
                    intent.putExtra("REG_ID", et_registry_id.getText().toString());
                    startActivity(intent);
                }
            });
            // Drops touches that arrive while another window covers this view.
            forgotPassword.setFilterTouchesWhenObscured(true);

            pWord.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard Done action toggles the soft keyboard, runs the same path as
                    // the login button, and returns true to consume the action; other actions
                    // return false and keep their default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        loginClickEvent(v);
                        return true;
                    }

                    return false;
                }

            });
            pWord.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 of getCompoundDrawables is the right-hand drawable, so only a
                        // tap that ends inside its width from the right edge toggles. For example,
                        // a 600 px field with a 48 px icon toggles for x of 552 or more.
                        if (event.getX() >= (pWord.getWidth() - pWord.getCompoundDrawables()[2].getBounds().width())) {
                            if (!visibleEye) {
                                visibleEye = true;
                                // The text is read before the input type changes and set again
                                // afterwards, so the typed password stays the same while the icon
                                // and masking switch.
                                String pwdStr = pWord.getText().toString();
                                pWord.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_pass_icon_black, 0);
                                pWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                pWord.setText(pwdStr);

                            } else {
                                visibleEye = false;
                                String pwdStr = pWord.getText().toString();

                                pWord.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_pass_icon_grey, 0);
                                pWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                pWord.setText(pwdStr);
                            }
                            // Consumes taps on the icon; other touches return false and reach the
                            // EditText as usual.
                            return true;
                        }
                    }
                    return false;
                }
            });
            // This is the same sign_up view as signUp; its text comes from an HTML string
            // resource.
            TextView autologin = (TextView) findViewById(R.id.sign_up);
            autologin.setText(Html.fromHtml(getString(R.string.login_signup)));
            et_registry_id.setText(savedUname);
            setTypeface();
            calendar = Calendar.getInstance();
            sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
            // autoLogin runs last so that sdf, calendar, the saved values and all views are ready;
            // it fills the password field from savedPass.
            if (flagAutoLogin) {
                autoLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the thread that builds the activity, so it handles messages on that thread. Code
     * 0 shows an update dialog with only Download, code 1 hands the version to getVersion with
     * Download and Later, and code 2 resumes auto login from the saved values.
     */
    Handler versionCheckResponseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    final UpdateAppVersion appVersion = (UpdateAppVersion) msg.obj;
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    downloadNewVersion(appVersion);
                                    break;
                            }
                        }
                    };

                    AlertDialog alertDialog = new AlertDialog.Builder(activity)
                            .setTitle(activity.getResources().getString(R.string.app_name))
                            .setMessage(activity.getResources().getString(R.string.init_error1))
                            .setIcon(R.drawable.app_icon)
                            .setPositiveButton("Download", dialogClickListener)
                            .show();
                    // Non-cancelable after showing, so back or an outside tap cannot close it and
                    // Download is the only way out.
                    alertDialog.setCancelable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1) {
                UpdateAppVersion obj = (UpdateAppVersion) msg.obj;
                getVersion(obj);
            } else if (msg.what == 2) {
                //Login
                if (savedPass.length() > 1 && savedUname.length() > 1) {
                    // Both saved values must be longer than one character. No 24-hour window is
                    // checked here, unlike in getVersion: autoLogin runs whenever Last_Login is
                    // non-empty, even if parsing it fails.
                    calendar = Calendar.getInstance();
                    sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
                    Calendar lastLogin = Calendar.getInstance();
                    String lastDate = prefs.getString("Last_Login", "");
                    if (!lastDate.equals("")) {
                        try {
                            lastLogin.setTime(sdf.parse(lastDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        autoLogin();
                    }
                }
            }
        }
    };

    /**
     * Saves the registry id and the encrypted password before sending and removes any "pwd" entry.
     * If encryption fails, an empty enc_pwd is stored, so the next start skips decryption.
     */
    protected void authenticate() {
        try {
            edit.putString("uname", et_registry_id.getText().toString());

            convertOriginalPasswordToSecure();

            edit.putString("enc_pwd", encryptedPassword);
            edit.remove("pwd");
            edit.commit();

            ClientUserLogin userLogin = new ClientUserLogin();
            // Resets every service URL from the preferred server first, so the demouser branch
            // below overrides only the base, feed and product-catalog URLs.
            configuredPreferedServerUrls();
            userLogin.setUserName(et_registry_id.getText().toString());
            // Also stores the registry id through SharedPrefMedi, which is separate from the
            // "uname" preference written above.
            saveLocalStorageCredentials();
            userLogin.setPassword(pWord.getText().toString());
            userLogin.setModuleId(moduleDef);
            userLogin.setLanguage("en");
            HashMap<String, String> deviceInfoMap = new HashMap<String, String>();
            deviceInfoMap.put("DEVICE_MODEL", "Android");
            deviceInfoMap.put("IMEI", XmwUtils.getSomeDeviceId(activity));
            deviceInfoMap.put("DEVICE_DETAIL", Build.PRODUCT);
            userLogin.setDeviceInfoMap(deviceInfoMap);

            // "demouser" matches in any case and is sent in lower case against the demo base
            // context.
            if (userLogin.getUserName().equalsIgnoreCase("demouser")) {
                XmwcsConstant.SERVICE_URL_BASE_CONTEXT = XmwcsConstant.DEMOUSER_URL_BASE_CONTEXT;
                XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
                XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
                userLogin.setUserName("demouser");
                Log.v("Debug", "demouser");
            } else {
                XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
                XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
            }
            // The login object is kept in ClientVariable for the current module, then sent as
            // "FOR_LOGIN" to the feed URL; XmwElementEventHandler, built with the registry id,
            // handles the response.
            ClientVariable.getInstance(ClientVariable.currentModuleContext()).setCLIENT_USER_LOGIN(userLogin);
            ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_LOGIN", ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN(), activity, XmwcsConstant.SERVICE_URL,
                    new XmwElementEventHandler(activity, "", et_registry_id.getText().toString()).handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same request as authenticate but with savedPass, and does not save the id or the
     * password again. It goes ahead only on an emulator or an unrooted device; otherwise a
     * non-cancelable dialog appears whose OK button finishes the activity.
     */
    public void autoLogin() {
        //checking security
        if (RootCheck.isEmulator() || !RootCheck.isRootEnabled(this)) {
            Log.d(TAG, "Root is not.");
        } else {
            Log.d(TAG, "Root is enabled.");
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            finish();
                            break;
                    }
                }
            };
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.app_name))
                    .setMessage(activity.getResources().getString(R.string.init_root_enabled))
                    .setIcon(R.drawable.app_icon)
                    .setPositiveButton("OK", dialogClickListener)
                    .show();
            alertDialog.setCancelable(false);
            return;
        }

        if (RootCheck.isEmulator()) {
            Log.d(TAG, "Running in emulator.");
        } else {
            Log.d(TAG, "Running in emulator.");
        }
        // The field is filled first so the password sent below comes from it.
        pWord.setText(savedPass);
        // Records the time held in calendar, which is when that Calendar was created in onCreate,
        // the handler or getVersion, rather than a fresh reading.
        edit.putString("Last_Auto_Login", sdf.format(calendar.getTime()));
        edit.commit();
        try {

            ClientUserLogin userLogin = new ClientUserLogin();
            configuredPreferedServerUrls();
            userLogin.setUserName(et_registry_id.getText().toString());
            userLogin.setPassword(pWord.getText().toString());
            userLogin.setModuleId(moduleDef);
            userLogin.setLanguage("en");
            HashMap<String, String> deviceInfoMap = new HashMap<>();
            deviceInfoMap.put("DEVICE_MODEL", "Android");
            deviceInfoMap.put("IMEI", XmwUtils.getSomeDeviceId(activity));
            deviceInfoMap.put("DEVICE_DETAIL", Build.PRODUCT);
            userLogin.setDeviceInfoMap(deviceInfoMap);
            if (userLogin.getUserName().equalsIgnoreCase("demouser")) {
                XmwcsConstant.SERVICE_URL_BASE_CONTEXT = XmwcsConstant.DEMOUSER_URL_BASE_CONTEXT;
                XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
                XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
                userLogin.setUserName("demouser");
                Log.v("Debug", "demouser");
            } else {
                XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
                XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
            }

            ClientVariable.getInstance(ClientVariable.currentModuleContext()).setCLIENT_USER_LOGIN(userLogin);
            ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_LOGIN", ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN(), activity, XmwcsConstant.SERVICE_URL,
                    new XmwElementEventHandler(activity, "", et_registry_id.getText().toString()).handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional update prompt: Download opens the download URL, and Later may resume auto login.
     * Unlike the code 0 dialog, this one stays cancelable.
     */
    public void getVersion(final UpdateAppVersion obj) {
        try {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            downloadNewVersion(obj);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //Login
                            if (savedPass.length() > 1 && savedUname.length() > 1) {
                                calendar = Calendar.getInstance();
                                sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
                                Calendar lastLogin = Calendar.getInstance();
                                String lastDate = prefs.getString("Last_Login", "");
                                if (!lastDate.equals("")) {
                                    try {
                                        lastLogin.setTime(sdf.parse(lastDate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // The window is 1000*60*60*24 = 86,400,000 ms, which fits in
                                    // an int. A login 10 hours ago gives 36,000,000 and triggers
                                    // autoLogin, while 30 hours ago or a future time does not. If
                                    // parsing fails, lastLogin keeps its creation time, which is
                                    // not before calendar, so the second test fails.
                                    if (((calendar.getTimeInMillis() - lastLogin.getTimeInMillis()) < (1000 * 60 * 60 * 24)) && (calendar.getTimeInMillis() > lastLogin.getTimeInMillis())) {
                                        autoLogin();
                                    }
                                }
                            }
                            break;
                    }
                }
            };

            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.app_name))
                    .setMessage(activity.getResources().getString(R.string.init_error1))
                    .setIcon(R.drawable.ic_launcher)
                    .setPositiveButton("Download", dialogClickListener)
                    .setNegativeButton("Later", dialogClickListener)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the download URL to ACTION_VIEW, so the system picks an app to open it.
     */
    private void downloadNewVersion(UpdateAppVersion appVersion) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appVersion.getDownloadUrl()));
        activity.startActivity(intent);
    }

    /**
     * Runs right after ClientVariable.init in onCreate, together with the report registration
     * below.
     */
    void registerCustomFormFragments() {
        ScreenMapper.registerCustomFormFragments();
    }

    void registerCustomReportFragments() {
        ScreenMapper.registerCustomReportFragments();
    }


    /**
     * Public with a View parameter so it can serve as a layout onClick; the Done key also calls
     * it. If the root check itself throws, the exception is logged and login goes on.
     */
    public void loginClickEvent(View v) {
        Log.e("LoginActivity", "loginClickEvent");
        try {
            //checking security
            if (!RootCheck.isEmulator() && RootCheck.isRootEnabled(this)) {
                Log.d(TAG, "Root is enabled.");
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                finish();
                                break;
                        }
                    }
                };
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setTitle(activity.getResources().getString(R.string.app_name))
                        .setMessage(activity.getResources().getString(R.string.init_root_enabled))
                        .setIcon(R.drawable.app_icon)
                        .setPositiveButton("OK", dialogClickListener)
                        .show();
                alertDialog.setCancelable(false);
                return;
            } else {
                Log.d(TAG, "Root is not.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (RootCheck.isEmulator()) {
            Log.d(TAG, "Running in emulator.");
        } else {
            Log.d(TAG, "Running in emulator.");
        }
        // a special registry id opens the server settings screen instead of logging in
        if (et_registry_id.getText().toString().equals("<SERVER_SETTINGS_CODE>")) {
            Intent intent = new Intent(activity, ServerSettings.class);
            activity.startActivity(intent);
        } else if (et_registry_id.getText().toString().length() > 0) {
            if (pWord.getText().toString().length() > 0) {
                authenticate();
            } else {
                pWord.requestFocus();
                pWord.setError(getResources().getString(R.string.login_error1));
            }
        } else {
            et_registry_id.requestFocus();
            et_registry_id.setError(getResources().getString(R.string.login_error2));
        }
    }

    /**
     * Opens SignUpActivity through signUp.
     */
    public void signUpClickEvent(View v) {
        Log.e("LoginActivity", "signUpClickEvent");
        signUp();
    }

    private void signUp() {
        Intent intent = new Intent(activity, SignUpActivity.class);
        startActivity(intent);
    }

    /**
     * Font 1 is used for the heading and button and font 2 for the labels, text and link. It also
     * makes the login button ignore touches while it is covered.
     */
    private void setTypeface() {
        heading.setTypeface(XmwUtils.getFont(activity, 1));
        buttonLogin.setTypeface(XmwUtils.getFont(activity, 1));
        labelRegistryId.setTypeface(XmwUtils.getFont(activity, 2));
        labelPassword.setTypeface(XmwUtils.getFont(activity, 2));
        text.setTypeface(XmwUtils.getFont(activity, 2));
        forgotPassword.setTypeface(XmwUtils.getFont(activity, 2));
        buttonLogin.setFilterTouchesWhenObscured(true);
    }

    /**
     * The bitmap is decoded only so setImageMaintainAspectRatio can size imageView; the drawable
     * is then set from the same resource.
     */
    private void setLoginImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.login_image);
        UtilsSelranix.setImageMaintainAspectRatio(activity, bitmap, imageView);
        imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.login_image));
    }

    private void setForgotPasswordUnderline() {
        // The span covers the whole string, from 0 to its length, with no flags.
        SpannableString content = new SpannableString("Forgot Password?");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        forgotPassword.setText(content);
    }

    private void saveLocalStorageCredentials() {
        sharedPrefMedi.saveRegistryId(activity, et_registry_id.getText().toString());
    }

    private void setOSVersions() {
        // Joins manufacturer, model, SDK level and release with semicolons.
        XmwcsConstant.OSVERSION = Build.MANUFACTURER + ";"
                + Build.MODEL + ";" + Build.VERSION.SDK_INT + ";"
                + Build.VERSION.RELEASE;
    }

    void configuredPreferedServerUrls() {
        // Reads PREF_LIST from the default shared preferences and falls back to the production
        // context, then derives every service endpoint from that base.
        String prefUrl = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("PREF_LIST", XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);
        Log.d(TAG, "Prefered Server is: " + prefUrl);

        XmwcsConstant.SERVICE_URL_BASE_CONTEXT = prefUrl;
        XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
        XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
        XmwcsConstant.URL_OPCODE_API = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/jsonservice";
        XmwcsConstant.URL_UPLOAD_ATTACHMENT = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/xmwfileupload";
        XmwcsConstant.LDCRTC_GENERATE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/ldcrtcgenerate";

        // The chat base swaps "pcdealer" in the base for "PushMessage/api", so a base ending in
        // /pcdealer yields /PushMessage/api/getContacts for URL_CHAT. If the base has no
        // "pcdealer", replace leaves it unchanged and the chat paths hang off the base itself.
        XmwcsConstant.SERVICE_URL_BASE_CONTEXT_CHAT = XmwcsConstant.SERVICE_URL_BASE_CONTEXT.replace("pcdealer", "PushMessage/api");
        XmwcsConstant.URL_CHAT = XmwcsConstant.SERVICE_URL_BASE_CONTEXT_CHAT + "/getContacts";
        XmwcsConstant.URL_CHAT_START = XmwcsConstant.SERVICE_URL_BASE_CONTEXT_CHAT + "/createChatThread";
        XmwcsConstant.URL_CHAT_THREADS_LIST = XmwcsConstant.SERVICE_URL_BASE_CONTEXT_CHAT + "/chatThreads";
        XmwcsConstant.URL_CHAT_PUSH_MESSAGE = XmwcsConstant.SERVICE_URL_BASE_CONTEXT_CHAT + "/pushMessage";
        XmwcsConstant.URL_CHAT_GET_CHAT_HISTORY = XmwcsConstant.SERVICE_URL_BASE_CONTEXT_CHAT + "/messages";
        XmwcsConstant.URL_CHAT_THREADS_LIST_GROUPWISE = XmwcsConstant.SERVICE_URL_BASE_CONTEXT_CHAT + "/chatThreadsGroupByUser";
        XmwcsConstant.URL_CHAT_THREADS_DELETE = XmwcsConstant.SERVICE_URL_BASE_CONTEXT_CHAT + "/deleteChatThreads";
        XmwcsConstant.URL_CHAT_READ_MESSAGE = XmwcsConstant.SERVICE_URL_BASE_CONTEXT_CHAT + "/messagesRead";
    }

    /**
     * On any failure encryptedPassword becomes "", which authenticate then stores as enc_pwd.
     */
    public void convertOriginalPasswordToSecure() {
        try {
            encryptedPassword = Crypto.encrypt(pWord.getText().toString(), key);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("LoginScreen", "Got Exception, password is not kept");
            encryptedPassword = "";
        }
    }

    /**
     * On failure the stored string is used unchanged as the password, so a value that cannot be
     * decrypted is still offered to autoLogin.
     */
    public void convertSecurePasswordToOriginal() {
        try {
            decryptedPassword = Crypto.decrypt(getEncryptedPassword, key);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("LoginScreen", "Got Exception, using password value as it is");
            decryptedPassword = getEncryptedPassword;
        }
    }
}
