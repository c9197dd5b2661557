/*
 * Shows one sub user's registration code and name, and lets the signed-in user rename the sub
 * user, set a password, view its roles or delete it. Every action posts an opcode JSON (carrying
 * the stored auth token) to one endpoint through the Volley queue. A successful update chains
 * straight into a roles fetch and then opens the roles screen. The `progressDialog` field is
 * shared by that chain: the update opens it and the follow-up roles call closes it. The other
 * calls keep their own local dialog, and a successful removal reloads a fresh sub user list.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds all three payloads from the arguments and the saved credentials, so `onCreateView` must
 * load the credentials before any button can send a request.
 */
public class UpdateSubUser extends XMWFragment {

    /**
     * Tracks whether the password is shown in plain text; false means masked, which matches the
     * initial grey eye icon set in `onTouch`.
     */
    boolean visibleEye = false;
    /**
     * Read from `SharedPrefMedi` in `getLocalStorageCredentials`; `authToken` goes into every
     * request payload.
     */
    String authToken, registryId;
    TextView generagtedRegCode, labelName, labelPassword, buttonViewRoles, buttonRemove, headline;

    Button buttonUpdate;
    EditText name, password;
    XMWActivity activity;
    SharedPrefMedi sharedPrefMedi;
    /**
     * Shared between `networkCallUpdateSubUser`, which shows it, and
     * `networkCallSubUserRolesListAfterUpdate`, which dismisses it, so the spinner stays up across
     * both chained requests.
     */
    XMWProgressDialog progressDialog;

    String subUserName, regCode, subUserRefId;

    /**
     * The bundle keys written here must match the ones read back in `onCreate`; `subUserRefId` is
     * the key every request uses to identify the sub user.
     */
    public static XMWFragment getInstance(String subUserName, String regCode, String subUserRefId) {
        XMWFragment xmwFragment = new UpdateSubUser();
        Bundle bundle = new Bundle();
        bundle.putString("SUB_USER_NAME", subUserName);
        bundle.putString("REGCODE", regCode);
        bundle.putString("SUB_USER_REF_ID", subUserRefId);
        xmwFragment.setArguments(bundle);
        return xmwFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means the fragment must be hosted by `DashBoardActivity`; any other host throws
        // `ClassCastException` here.
        activity = (DashBoardActivity) getActivity();
        // With no arguments, all three values stay null, so the screen shows empty text and
        // requests carry a null `subuserrefid`.
        if (getArguments() != null) {
            subUserName = getArguments().getString("SUB_USER_NAME");
            regCode = getArguments().getString("REGCODE");
            subUserRefId = getArguments().getString("SUB_USER_REF_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.update_sub_user, container, false);
        // Order matters: `inflateScreen` binds the views and `SharedPrefMedi` that `setTypeFace`,
        // `getLocalStorageCredentials` and `setArgumentsData` then use.
        inflateScreen(view);
        setTypeFace();
        getLocalStorageCredentials();
        setArgumentsData();
        password.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View view, MotionEvent motionEvent) {

                                            // Only the finger-up action is checked, so each tap
                                            // toggles visibility once rather than on both down and
                                            // up.
                                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                                // Tap on the right compound drawable toggles password visibility
                                                if (motionEvent.getX() >= (password.getWidth() - password.getCompoundDrawables()[2].getBounds().width())) {
                                                    if (!visibleEye) {
                                                        visibleEye = true;
                                                        String pass = password.getText().toString();
                                                        password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_pass_icon_black, 0);
                                                        // Switching the input type changes the masking; the
                                                        // text is read beforehand and written back so the
                                                        // typed password is kept.
                                                        password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                                                        password.setText(pass);

                                                        // Returning true consumes the tap on the icon, so
                                                        // the field does not also treat it as a normal
                                                        // touch; any other touch returns false and behaves
                                                        // normally.
                                                        return true;
                                                    } else {
                                                        visibleEye = false;
                                                        String pass = password.getText().toString();
                                                        password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_pass_icon_grey, 0);
                                                        password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                                                        password.setText(pass);

                                                        return true;
                                                    }
                                                }
                                            }
                                            return false;
                                        }

                                    }

        );

        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is required; an empty password passes this check and is sent as an
                // empty string.
                if (name.getText().toString().equals("")) {
                    name.setError("Enter name");
                } else {
                    // The keypad is hidden before the request starts so it does not cover the
                    // progress dialog or the toasts that follow.
                    UtilsSelranix.hideKeypadFromFragment(activity, UpdateSubUser.this);
                    networkCallUpdateSubUser();

                }
            }
        });

        buttonViewRoles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches the roles without updating anything, so unsaved edits to the name or
                // password are not sent.
                networkCallSubUserRolesList();
            }
        });

        buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });

        return view;
    }

    private void inflateScreen(View rootView) {
        // `SharedPrefMedi` is set here because `getLocalStorageCredentials` runs next and reads
        // through it.
        sharedPrefMedi = SharedPrefMedi.getInstance();
        headline = (TextView) rootView.findViewById(R.id.headline);
        generagtedRegCode = (TextView) rootView.findViewById(R.id.generated_reg_code);
        labelName = (TextView) rootView.findViewById(R.id.label_name);
        labelPassword = (TextView) rootView.findViewById(R.id.label_password);
        name = (EditText) rootView.findViewById(R.id.name);
        password = (EditText) rootView.findViewById(R.id.password);
        buttonUpdate = (Button) rootView.findViewById(R.id.button_update);
        buttonViewRoles = (TextView) rootView.findViewById(R.id.button_view_roles);
        buttonRemove = (TextView) rootView.findViewById(R.id.button_remove);

        // The string resources are parsed as HTML so any markup in them is rendered on these
        // text-style buttons.
        buttonRemove.setText(Html.fromHtml(getString(R.string.remove)));
        buttonViewRoles.setText(Html.fromHtml(getString(R.string.permissions)));
    }

    private void setTypeFace() {
        // Headline, code and the update button share font 1; the labels and the two link-style
        // buttons share font 2.
        headline.setTypeface(XmwUtils.getFont(activity, 1));
        generagtedRegCode.setTypeface(XmwUtils.getFont(activity, 1));
        buttonUpdate.setTypeface(XmwUtils.getFont(activity, 1));

        labelName.setTypeface(XmwUtils.getFont(activity, 2));
        labelPassword.setTypeface(XmwUtils.getFont(activity, 2));
        buttonViewRoles.setTypeface(XmwUtils.getFont(activity, 2));
        buttonRemove.setTypeface(XmwUtils.getFont(activity, 2));
    }

    private void getLocalStorageCredentials() {
        // Both values are read with the host activity as context and stay fixed for the fragment's
        // life; a token saved later is not picked up.
        registryId = sharedPrefMedi.getRegistryId(activity);
        authToken = sharedPrefMedi.getAuthToken(activity);
    }

    private void setArgumentsData() {
        // Only the name is prefilled; the password field starts empty.
        generagtedRegCode.setText(regCode);
        name.setText(subUserName);
    }

    /**
     * NETWORK CALL --> UPDATE SUB USER
     */
    public void networkCallUpdateSubUser() {
        // Without a connection nothing is sent and no dialog is shown.
        if (CheckNetworkConnection.NetworkConnection(activity)) {

            JSONObject jsonObject = createUpdateSubUserJson();
            // This dialog is stored in the field, not a local, because on success it is left open
            // and closed later by the chained roles request.
            progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
            Log.e("UpdateSubUser", "networkCallUpdateSubUser-Request sent");

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("UpdateSubUser", "onResponse = " + response.toString());

                    try {
                        // On SUCCESS the update's own message is passed along and shown only after
                        // the roles screen opens; on any other status the dialog is closed and the
                        // server message is toasted here.
                        if (response.getString("status").equals("SUCCESS")) {
                            networkCallSubUserRolesListAfterUpdate(response.getString("message"));
                        } else {
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error closes the dialog without showing any message.
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                }
            });
            // A 60000 ms timeout with 0 retries means each request is attempted once and fails
            // after a minute without a reply.
            request.setRetryPolicy(
                    new DefaultRetryPolicy(
                            60000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    )
            );
            request.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(request);

        }

    }

    /**
     * JSON--> UPDATE SUB USER
     */
    public JSONObject createUpdateSubUserJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Resulting shape: `{opcode:"updatesubuser", authToken, data:{subuser_name,
            // subuserrefid, password}}`, with the name and password read from the fields at send
            // time.
            jsonObject.put("opcode", "updatesubuser");
            jsonObject.put("authToken", authToken);

            JSONObject data = new JSONObject();
            data.put("subuser_name", name.getText().toString());
            data.put("subuserrefid", subUserRefId);
            data.put("password", password.getText().toString());

            jsonObject.put("data", data);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * NETWORK CALL --> REMOVE SUB USER
     */
    public void networkCallRemoveSubUser() {
        if (CheckNetworkConnection.NetworkConnection(activity)) {

            JSONObject jsonObject = createRemoveSubUserJson();
            // This local dialog shadows the field, so a remove request owns its own dialog and
            // cannot close the update chain's one.
            final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
            Log.e("UpdateSubUser", "networkCallRemoveSubUser-Request sent");

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The dialog is closed before the response is parsed, so it is dismissed even
                    // if `status` or `message` is missing.
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                    Log.e("UpdateSubUser", "onResponse = " + response.toString());

                    try {
                        if (response.getString("status").equals("SUCCESS")) {
                            Log.e("UpdateSubUser", "networkCallRemoveSubUser- Removed");
                            // The old list and this fragment are removed before a new list
                            // instance is loaded, so the new list is built after the removal and
                            // the deleted sub user's screen cannot be returned to.
                            removePreviouslyAddedFragmentsAfterRemove();
                            XMWFragment fragment = ManageSubUserAddNewUser_List.getInstance();
                            UtilsSelranix.loadNextFragmnet(activity, fragment, XmwcsConstant.tagManageSubUserAddNewUser_List);
                            XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                        } else
                            XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                }
            });
            request.setRetryPolicy(
                    new DefaultRetryPolicy(
                            60000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    )
            );
            request.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(request);

        }

    }

    /**
     * JSON--> REMOVE SUB USER
     */
    public JSONObject createRemoveSubUserJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the opcode, token and `subuserrefid` are sent; removal needs no name or
            // password.
            jsonObject.put("opcode", "removesubuser");
            jsonObject.put("authToken", authToken);

            JSONObject data = new JSONObject();
            data.put("subuserrefid", subUserRefId);

            jsonObject.put("data", data);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * NETWORK CALL --> GET SUB USER ROLES
     */
    public void networkCallSubUserRolesList() {
        if (CheckNetworkConnection.NetworkConnection(activity)) {

            JSONObject jsonObject = createSubUserRolesListJson();
            // Like the remove call, this uses a local dialog that its own listeners close on both
            // response and error.
            final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
            Log.e("UpdateSubUser", "networkCallSubUserRolesList-Request sent");

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                    Log.e("UpdateSubUser", "onResponse = " + response.toString());

                    try {
                        if (response.getString("status").equals("SUCCESS")) {
                            // The whole response is passed on as a string, so `UpdateSubUserRoles`
                            // parses the role list itself.
                            XMWFragment fragment = UpdateSubUserRoles.getInstance(subUserRefId, regCode, response.toString());
                            UtilsSelranix.loadNextFragmnet(activity, fragment, XmwcsConstant.tagUpdateSubUserRoles);
                        } else
                            XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                    // Unlike the other error handlers, this one tells the user the roles failed to
                    // load.
                    XMWToast.makeText(activity, "Unable to load roles. Please try again.", Toast.LENGTH_LONG).show();
                }
            });
            request.setRetryPolicy(
                    new DefaultRetryPolicy(
                            60000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    )
            );
            request.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(request);

        }

    }

    /**
     * NETWORK CALL --> GET SUB USER ROLES
     */
    public void networkCallSubUserRolesListAfterUpdate(String message1) {
        // Copied into a final local so the anonymous listener below can read it.
        final String message = message1;
        // No dialog is created here; this call relies on the one opened by
        // `networkCallUpdateSubUser` still showing.
        if (CheckNetworkConnection.NetworkConnection(activity)) {

            JSONObject jsonObject = createSubUserRolesListJson();
            Log.e("UpdateSubUser", "networkCallSubUserRolesListAfterUpdate-Request sent");

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Closes the shared field dialog opened by the update request, ending the
                    // spinner for the whole update-then-roles chain.
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                    Log.e("UpdateSubUser", "onResponse = " + response.toString());

                    try {
                        // On SUCCESS the update's message is toasted; on failure the roles
                        // response's message is shown instead, even though the update itself
                        // succeeded.
                        if (response.getString("status").equals("SUCCESS")) {

                            // The list and this fragment are removed before the roles screen
                            // loads, so the roles screen stays on top and the stale edit form is
                            // not kept behind it.
                            removePreviouslyAddedFragmentsAfterUpdate();

                            XMWFragment fragment = UpdateSubUserRoles.getInstance(subUserRefId, regCode, response.toString());
                            UtilsSelranix.loadNextFragmnet(activity, fragment, XmwcsConstant.tagUpdateSubUserRoles);
                            XMWToast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        } else
                            XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                }
            });
            request.setRetryPolicy(
                    new DefaultRetryPolicy(
                            60000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    )
            );
            request.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(request);

        } else {
            // Without a connection the chain ends here, and the dialog left open by the update is
            // closed.
            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
        }

    }

    /**
     * JSON for getting the sub user roles list
     */
    public JSONObject createSubUserRolesListJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Shared by both roles fetches: `{opcode:"getsubuserselectedrolelist", authToken,
            // data:{subuserrefid}}`.
            jsonObject.put("opcode", "getsubuserselectedrolelist");
            jsonObject.put("authToken", authToken);

            JSONObject data = new JSONObject();
            data.put("subuserrefid", subUserRefId);

            jsonObject.put("data", data);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Removes the sub user list and update sub user fragments
     */
    private void removePreviouslyAddedFragmentsAfterUpdate() {
        // Both tags are removed after an update so the roles screen becomes the next screen; the
        // same pair is removed after a delete.
        UtilsSelranix.removeFragments(activity, XmwcsConstant.tagManageSubUserAddNewUser_List);
        UtilsSelranix.removeFragments(activity, XmwcsConstant.tagUpdateSubUser);

    }


    /**
     * Removes the sub user list and update sub user fragments
     */
    private void removePreviouslyAddedFragmentsAfterRemove() {
        // Same pair of removals as after an update; the caller then loads a fresh list fragment
        // under the list tag.
        UtilsSelranix.removeFragments(activity, XmwcsConstant.tagManageSubUserAddNewUser_List);
        UtilsSelranix.removeFragments(activity, XmwcsConstant.tagUpdateSubUser);

    }

    /**
     * Removal starts only from "Yes"; "No" just closes the dialog, and no request is made until
     * the user confirms.
     */
    private void showAlertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(
                activity)
                .setMessage("Are you sure you want to remove sub user?")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                networkCallRemoveSubUser();
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
