package com.norbetix.xmw.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.activities.LoginActivity;
import com.norbetix.selranix.polycabsfa.chat.DBHelper;
import com.norbetix.selranix.polycabsfa.fragments.DashBoardSingleton;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.selranix.mypolycab.R;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a network utility class. It contains all the methods required to make the network connection.
 */
public class NetworkUtilites {

    /**
     * The norbetix session id.
     */
    public static String norbetixSessionId = "";

    /**
     * The thread that makes the network request.
     */
    Thread t;

    /**
     * The progress dialog that is displayed when the network request is being made.
     */
    XMWProgressDialog prog = null;
    /**
     * Boolean that tells whether thread is active or not.
     */
    boolean isActiveThread = true;

    /**
     * Method to reset the norbetixSessionId to the new norbetixSessionId.
     *
     * @param str the str that will overwrite the existing norbetixSessionId
     */
    public static void resetNorbetixSessionId(String str){
        // The field is static, so the new id is used by every instance and by every later request.
        norbetixSessionId = str;
    }

    /**
     * Function to make the network call and transact data with the server.
     *
     * @param callName   the callname that will be sent to the server to make the data request
     * @param sendObject the object that will be sent to the server as request object
     * @param activity   the activity that invoked the request
     * @param url        the url of the server. This is fetched from constants.xml file.
     * @param handler    the handler that handles the network request
     */
    public void sendObjectOverNetwork(final String callName, final Object sendObject, final XMWActivity activity, final String url, final Handler handler) {
        onlineRequest(callName, sendObject, activity, url, handler);
    }

    /**
     * Function to make the online requests to the server.
     *
     * @param callName   the callname that will be sent to the server to make the data request
     * @param sendObject the object that will be sent to the server as request object
     * @param activity   the activity that invoked the request
     * @param url        the url of the server. This is fetched from constants.xml file.
     * @param handler    the handler that handles the network request
     */
    private void onlineRequest(final String callName, final Object sendObject, final XMWActivity activity, final String url, final Handler handler) {
        try {
            isActiveThread = true;
            // One progress dialog per instance. A second request made while the dialog is showing
            // reuses it instead of stacking another. It is set back to null once it is dismissed.
            if (prog == null) {
                prog = new XMWProgressDialog(activity);
                prog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface arg0) {
                        Log.v("Debug", "Prog.on cancel");
                        isActiveThread = false;
                    }
                });
                prog.show();
            }
            final NetworkHelperImpl networkHelperImpl = new NetworkHelperImpl();
            // Until a server response supplies a client id, the device id serves as the session
            // id, so even the first request carries an id.
            if (norbetixSessionId == null || norbetixSessionId.length() == 0) {
                norbetixSessionId = XmwUtils.getSomeDeviceId(activity);
            }

            networkHelperImpl.setRequestData(sendObject);
            networkHelperImpl.setNetworkRequestParameter(callName, norbetixSessionId);
            //network request thread.
            t = new Thread() {
                public void run() {
                    // Gives this worker thread its own Looper. It is quit before the Looper.loop()
                    // call at the end of run(), so the thread ends once the request is queued;
                    // Volley delivers the reply on the main thread.
                    Looper.prepare();
                    JsonObjectRequest jsObjRequest = null;
                    // making json object request
                    try {
                        jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, networkHelperImpl.getNetworkResponseObject(), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                networkHelperImpl.setJsonNetworkRequestDataFromJSON(response);
                                // The session id is replaced by the server's client id when it is
                                // still the device-id placeholder or when the server returns a
                                // different one. While the id equals the device id, it is replaced
                                // even if the server echoes the same value.
                                if (norbetixSessionId.equals(XmwUtils.getSomeDeviceId(activity)) || !(norbetixSessionId.equals(networkHelperImpl.getNorbetixClientId()))) {
                                    norbetixSessionId = networkHelperImpl.getNorbetixClientId();
                                }
                                String status = networkHelperImpl.getStatus();
                                String errorMessage = networkHelperImpl.getMessage();

                                // The spinner is dismissed before any error dialog or handler
                                // work. Setting prog to null makes the next request on this
                                // instance create a fresh dialog.
                                if (prog != null) {
                                    prog.dismiss();
                                    prog = null;
                                }
                                if (!isActiveThread) return;
                                // Only a FAIL status, in any letter case, goes to handleError.
                                // Every other status counts as success.
                                if (status.equalsIgnoreCase("FAIL")) {
                                    handleError(activity, handler, networkHelperImpl, "");
                                } else {
                                    Message message = new Message();
                                    // what=1 means success to the caller's handler, and 0 means
                                    // failure. obj carries the helper so the handler can read the
                                    // response data.
                                    message.what = 1;
                                    message.obj = networkHelperImpl;
                                    handler.sendMessage(message);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Transport errors also clear the spinner first. handleError then
                                // picks the dialog and tells the handler.
                                if (prog != null) {
                                    prog.dismiss();
                                    prog = null;
                                }
                                if (!isActiveThread) return;
                                handleError(activity, handler, networkHelperImpl, error.getLocalizedMessage());
                            }
                        });
                    } catch (JSONException e) {

                    }

                    //setting the timeout to 1 minute.
                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    // Adding request to request queue
                    jsObjRequest.setTag(new Date());
                    // The request has a 60000 ms timeout and 0 retries, so a slow server fails
                    // after a single attempt of about one minute.
                    VolleySingleton.getInstance(activity).addToRequestQueue(jsObjRequest);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            };
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check the response from the server for session expiry. If the session has expired then throw an alert dialog and route the user to the login page.
     * @param response object from the url request
     * @param activity the activity that invoked the request
     */
    private boolean checkSessionExpiry(JSONObject response, XMWActivity activity) {
        // Only the exact status and message text below opens the logout dialog. Other FAIL
        // messages, a missing STATUS or a parse error show nothing.
        JSONObject innerEncObj;
        if (response != null) {
            try {
                // getJSONObject throws rather than returning null when OBJECT_DATA is missing or
                // is not an object, so the catch block handles both cases.
                innerEncObj = response.getJSONObject("OBJECT_DATA");
                if (innerEncObj != null) {
                    // to check status fail, used for invalid session/login or session out
                    if (innerEncObj.has("STATUS")) {
                        String status = innerEncObj.getString("STATUS");
                        // getString throws JSONException when MESSAGE is absent, which ends in the
                        // catch block.
                        String message = innerEncObj.getString("MESSAGE");
                        // Both comparisons are exact and case-sensitive, including the whole
                        // message text.
                        if (status != null && status.equals("FAIL") && message.equals("ERROR_TYPE:3$ERROR_SUB_TYPE:3$ERROR_MSG:Your Session expired , Please Login Again!")) {
                            if (prog != null) {
                                prog.dismiss();
                                prog = null;
                            }
                            showAlertDialogSessionExpired(activity, "Session Out, Please Login Again!");
                            return true;
                        }
                    }
                    return true;

                }

            } catch (JSONException e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    /**
     * Function to make the online requests to the server without a progress bar.
     * For background tasks like check if new version of the app is available.
     *
     * @param callName   the callname that will be sent to the server to make the data request
     * @param sendObject the object that will be sent to the server as request object
     * @param activity   the activity that invoked the request
     * @param url        the url of the server. This is fetched from constants.xml file.
     * @param handler    the handler that handles the network request
     */

    public void onlineRequestWithoutProgressBar(final String callName, final Object sendObject, final XMWActivity activity, final String url, final Handler handler) {

        try {
            isActiveThread = true;

            // No progress dialog is created on this path. The static session id is shared with the
            // other request methods.
            final NetworkHelperImpl networkHelperImpl = new NetworkHelperImpl();
            if (norbetixSessionId == null || norbetixSessionId.length() == 0) {
                norbetixSessionId = XmwUtils.getSomeDeviceId(activity);
            }

            networkHelperImpl.setRequestData(sendObject);
            networkHelperImpl.setNetworkRequestParameter(callName, norbetixSessionId);
            //network request thread.
            t = new Thread() {
                public void run() {
                    Looper.prepare();
                    JsonObjectRequest jsObjRequest = null;
                    // making json object request
                    try {
                        jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, networkHelperImpl.getNetworkResponseObject(), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                networkHelperImpl.setJsonNetworkRequestDataFromJSON(response);
                                if (norbetixSessionId.equals(XmwUtils.getSomeDeviceId(activity)) || !(norbetixSessionId.equals(networkHelperImpl.getNorbetixClientId()))) {
                                    norbetixSessionId = networkHelperImpl.getNorbetixClientId();
                                }
                                String status = networkHelperImpl.getStatus();
                                String errorMessage = networkHelperImpl.getMessage();

                                // A FAIL is handled here instead of in handleError. The handler
                                // always gets what=0. Session errors (type 3 with sub-type 3 or
                                // 13) also show a toast, not the logout dialog.
                                if (status.equalsIgnoreCase("FAIL")) {
                                    Message message = new Message();
                                    message.what = 0;
                                    message.obj = networkHelperImpl;
                                    // The message has the form KEY:value$KEY:value. For example,
                                    // "ERROR_TYPE:3$ERROR_SUB_TYPE:13$ERROR_MSG:x" gives 3 and 13.
                                    // An absent or non-numeric value counts as 0.
                                    int errorType = parseErrorNumber(getValueFromKeyInMsg(errorMessage, "ERROR_TYPE"));
                                    int errorSubType = parseErrorNumber(getValueFromKeyInMsg(errorMessage, "ERROR_SUB_TYPE"));
                                    String errorMsg = getValueFromKeyInMsg(errorMessage, "ERROR_MSG");
                                    if (errorType == 3 && (errorSubType == 3 || errorSubType == 13)) {
                                        Log.d("SERVER_MESSAGE", errorMsg);
                                        XMWToast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                                    }
                                    handler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = networkHelperImpl;
                                    handler.sendMessage(message);
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Transport errors still go through handleError, which can show
                                // dialogs even though this path has no progress bar.
                                handleError(activity, handler, networkHelperImpl, error.getLocalizedMessage());
                            }
                        });
                    } catch (JSONException e) {

                    }

                    //setting the timeout to 1 minute.
                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    // Adding request to request queue
                    jsObjRequest.setTag(new Date());
                    VolleySingleton.getInstance(activity).addToRequestQueue(jsObjRequest);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            };
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This variant takes a plain Context and no handler, so the caller receives no result. The
     * response only updates the shared session id.
     */
    public void onlineRequestWithoutProgressBarRegisterDevice(final String callName, final Object sendObject, final Context activity, final String url) { // FOR DEVICE REGISTRATION

        try {
            isActiveThread = true;
            final NetworkHelperImpl networkHelperImpl = new NetworkHelperImpl();
            if (norbetixSessionId == null || norbetixSessionId.length() == 0) {
                norbetixSessionId = XmwUtils.getSomeDeviceId(activity);
            }

            networkHelperImpl.setRequestData(sendObject);
            networkHelperImpl.setNetworkRequestParameter(callName, norbetixSessionId);
            //network request thread.
            t = new Thread() {
                public void run() {
                    Looper.prepare();
                    JsonObjectRequest jsObjRequest = null;
                    // making json object request
                    try {
                        jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, networkHelperImpl.getNetworkResponseObject(), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                Log.e("NetworkUtilities", "Device Register Response - onResponse = " + response.toString());

                                networkHelperImpl.setJsonNetworkRequestDataFromJSON(response);
                                Message message = new Message();
                                message.what = 1;
                                message.obj = networkHelperImpl;
                                // Same session-id replacement rule as in the other request
                                // methods.
                                if (norbetixSessionId.equals(XmwUtils.getSomeDeviceId(activity)) || !(norbetixSessionId.equals(networkHelperImpl.getNorbetixClientId()))) {
                                    norbetixSessionId = networkHelperImpl.getNorbetixClientId();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                    } catch (JSONException e) {

                    }

                    //setting the timeout to 1 minute.
                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    // Adding request to request queue
                    jsObjRequest.setTag(new Date());
                    VolleySingleton.getInstance(activity).addToRequestQueue(jsObjRequest);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            };
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle the error and message returned by the server.
     *
     * @param activity            the activity that invoked the request
     * @param handler             the handler that handles the network request
     * @param networkHelperImpl   the network helper objects that converts the network objects to necessary objects
     * @param localizedErrMessage the localized error message that gets thrown due to failed network connection.
     */
    private void handleError(XMWActivity activity, Handler handler, NetworkHelperImpl networkHelperImpl, String localizedErrMessage) {
        try {
            // The app-version check fails quietly: no dialog, only what=0 to the handler. A null
            // call name throws and ends in the catch block, which also sends 0.
            if (networkHelperImpl != null && networkHelperImpl.getCallName().equals("FOR_UPDATE_APP_VERSION")) {
                if (prog != null) {
                    prog.cancel();
                }
                int errorType = 0;
                handler.sendEmptyMessage(errorType);
            } else if (networkHelperImpl != null && networkHelperImpl.getMessage() != null && networkHelperImpl.getMessage().length() > 0) {
                String errorMessage = networkHelperImpl.getMessage();
                // A missing or non-numeric ERROR_TYPE or ERROR_SUB_TYPE counts as 0, so the
                // error dialog still shows the message.
                int errorType = parseErrorNumber(getValueFromKeyInMsg(errorMessage, "ERROR_TYPE"));
                int errorSubType = parseErrorNumber(getValueFromKeyInMsg(errorMessage, "ERROR_SUB_TYPE"));
                String errorMsg = getValueFromKeyInMsg(errorMessage, "ERROR_MSG");
                // Session errors (type 3 with sub-type 3 or 13) show the logout dialog and send no
                // message to the handler. OK on that dialog leads to the login screen.
                if (errorType == 3 && (errorSubType == 3 || errorSubType == 13)) {
                    showAlertDialogSessionExpired(activity, errorMsg);
                } else {
                    showErrorDialog(activity, errorType, errorSubType, errorMsg);
                    handler.sendEmptyMessage(0);
                }

                if (prog != null) {
                    prog.cancel();
                }
            } else {
                // With no helper or no server message, the transport error text is shown
                // instead.
                ClientConstants.XMW_UTIL.showDialog(activity, localizedErrMessage, false, false, null);
                if (prog != null) {
                    prog.cancel();
                }
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            // An exception while parsing or showing dialogs still cancels the spinner and reports
            // 0 to the caller.
            if (prog != null) {
                prog.cancel();
            }
            handler.sendEmptyMessage(0);
            e.printStackTrace();
        }
    }

    /**
     * Display the error message in an error dialog. If the error type is 3, the client variables are cleared and the activity goes back on dismissal.
     *
     * @param activity      the activity that invoked the request
     * @param error_type    the error_type which is returned by the server
     * @param error_sub_type the error_subtype which is returned by the server
     * @param error_msg     the error message that is returned by the server
     */
    private void showErrorDialog(final XMWActivity activity, final int error_type, int error_sub_type, String error_msg) {
        // For error type 3, tapping OK also clears ClientVariable and goes back one screen. For
        // other types, OK only closes the dialog.
        final XMWDialog dialog = new XMWDialog(activity);
        DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (prog != null) {
                    prog.cancel();
                }
                dialog.dismiss();
                if (error_type == 3) {
                    ClientVariable.clear();
                    // runOnUiThread runs the back navigation at once when already on the UI
                    // thread, and posts it otherwise.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            activity.onBackPressed();
                        }
                    });
                }
            }
        };

        dialog.setMessage(error_msg);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.ok), o);
        dialog.show();
    }

    /**
     * Function to parse the error string to be processed by the application.
     * @param msg the message in the form KEY:value$KEY:value
     * @param key the key whose value is wanted
     * @return the value for the key, or an empty string if the key is absent
     */
    private String getValueFromKeyInMsg(String msg, String key) {
        // The key is matched as a plain substring, and the first occurrence wins. The value runs
        // up to the next "$" or to the end of the string. For example, key ERROR_MSG in
        // "ERROR_TYPE:3$ERROR_MSG:Bad" gives "Bad". A value that contains "$" is cut at that
        // character.
        int startIndex = msg.indexOf(key);
        if (startIndex != -1) {
            String value = msg.substring(startIndex + key.length());
            int endIndex = value.indexOf("$");
            if (endIndex != -1) {
                value = value.substring(0, endIndex);
            }
            value = value.trim();
            // Only one leading colon is removed, and the value is not trimmed again afterwards.
            if (value.startsWith(":")) {
                value = value.substring(1);
            }
            return value;
        }
        return "";
    }

    private int parseErrorNumber(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    /**
     * Return the norbetixSessionId to be used while making the network request to the server.
     *
     * @return the norbetixSessionId.
     */
    public static String getXmwDeviceSessionId() {
        // The value is "" before any request, then the device id, until a server response replaces
        // it.
        return norbetixSessionId;
    }

    /**
     * Display an alert dialog is the session has expired to complete the parent request to the server. The user is routed to the Login page when the session expires.
     *
     * @param activity the activity that invoked the request.
     * @param message  the message shown in the dialog.
     */
    private void showAlertDialogSessionExpired(final XMWActivity activity, String message) {

        // On OK, this clears the auto-login flag, stored preferences, order data, dashboard
        // caches, chat data and the local database before it opens the login screen.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
                        sharedPrefMedi.saveAutoLoginFlag(activity, false);
                        sharedPrefMedi.clearPreferences(activity);
                        sharedPrefMedi.clearPreferencesCeateOrderAllData(activity);

                        DashBoardSingleton.getInstance().setDashboardJson(null);
                        DashBoardSingleton.getInstance().setDashboardCreditJson(null);
                        DashBoardSingleton.getInstance().setDashboardPendencyJson(null);

                        sharedPrefMedi.clearPreferencesChatData(activity);
                        DBHelper dbHelper = new DBHelper(activity);
                        dbHelper.clearDatabase();

                        Intent intent = new Intent(activity, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot
                        // return to screens from the expired session.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .show();
    }

}
