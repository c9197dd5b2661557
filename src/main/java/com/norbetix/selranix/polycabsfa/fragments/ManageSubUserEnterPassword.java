/*
 * Shows a password screen for sub-user management and asks the server to verify that password
 * before the sub-user list opens. Setup runs in onCreateView in a fixed order: views are bound
 * first, then the stored registry id and auth token are loaded, then the listeners are attached.
 * The submit button checks that the field is not empty, hides the keypad and calls
 * networkCallVerifyDealer. That method sends the JSON built by createSubmitJson over Volley, and
 * on a "SUCCESS" status it clears the field and loads ManageSubUserAddNewUser_List; any other
 * status shows the server's message.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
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

public class ManageSubUserEnterPassword extends XMWFragment{

	TextView heading,labelPassword,subHeading;
	EditText password;
	Button buttonSubmit;
	SharedPrefMedi sharedPrefMedi;
	XMWActivity activity;
	/**
	 * Both values are read once, when the view is created, and every verification request sends
	 * these cached copies.
	 */
	String registryId,authToken;
	/**
	 * Tracks whether the password is currently shown as plain text; false means the field is
	 * masked.
	 */
	boolean visibleEye=false;
	String TAG = "ManageSubUserEnterPassword";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast means this fragment can only be hosted by DashBoardActivity; any other host
		// throws ClassCastException here.
		activity =(DashBoardActivity)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.manage_sub_user_enter_password, container, false);
		inflateScreen(rootView);
		
		setTypeFace();
		// This must run after inflateScreen, because inflateScreen is what assigns sharedPrefMedi.
		getLocalStorageCredentials();
		
		password.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
			        // touch on the eye icon at the right end toggles password visibility
			        if(event.getX() >= (password.getWidth() - password.getCompoundDrawables()[2].getBounds().width()))    {
			            if(!visibleEye)
			            {
				            // keep the typed text across the input type change
			            	visibleEye=true;
				            String tmp = password.getText().toString();
			            	password.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.show_pass_icon_black , 0);
				            // The visible-password variation shows the characters unmasked; the
				            // black icon marks that state, and the grey icon below marks the
				            // masked state.
				            password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				            password.setText(tmp);
			            }
			            else
			            {
			            	visibleEye=false;
			            	String tmp = password.getText().toString();
			            	password.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.show_pass_icon_grey , 0);
				            password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				            password.setText(tmp);
			            }
			            // Returning true consumes the tap on the icon; all other touches return
			            // false and reach the EditText's normal handling.
			            return true;
			        }
			   }
				return false;
			}
		});
		
		buttonSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an exactly empty field is rejected; a password made only of spaces is still
				// submitted.
				if(password.getText().toString().equals(""))
				{
					password.setError("Enter password");
				}
				else
				{
					UtilsSelranix.hideKeypadFromFragment(activity, ManageSubUserEnterPassword.this);
					networkCallVerifyDealer();
				}
			}
		});
		return rootView;
	}

	private void inflateScreen(View parent) {
		sharedPrefMedi = SharedPrefMedi.getInstance();
		heading = (TextView) parent.findViewById(R.id.heading);
		subHeading = (TextView) parent.findViewById(R.id.sub_heading);
		labelPassword = (TextView) parent.findViewById(R.id.label_password);
		password = (EditText) parent.findViewById(R.id.password);
		buttonSubmit = (Button) parent.findViewById(R.id.button_submit);
	}
	
	private void setTypeFace() {
		heading.setTypeface(XmwUtils.getFont(activity, 1));
		subHeading.setTypeface(XmwUtils.getFont(activity, 2));
		labelPassword.setTypeface(XmwUtils.getFont(activity, 2));
		buttonSubmit.setTypeface(XmwUtils.getFont(activity, 1));
	}
	
	private void getLocalStorageCredentials() {
		registryId = sharedPrefMedi.getRegistryId(activity);
		authToken = sharedPrefMedi.getAuthToken(activity);
	}
	
	

	public void networkCallVerifyDealer() {

		// With no connection nothing is sent and no progress dialog opens.
		if(CheckNetworkConnection.NetworkConnection(activity)){

			JSONObject jsonObjSubmit = createSubmitJson();

			// The dialog is dismissed in both the success and the error listener, so every
			// finished request closes it.
			final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);

			Log.e(TAG, "networkCallSubmitAction-Request");
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObjSubmit,
					new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					UtilsSelranix.dismissProgressDialogXMW(progressDialog);
					Log.e(TAG, "onResponse = "+response.toString());
					try {
						// A response without a "status" or "message" key throws JSONException; it
						// is only logged, and the dialog has already been dismissed.
						if(response.getString("status").equals("SUCCESS"))
						{
							// The field is cleared before moving on, so the password is gone if
							// this screen is shown again.
							password.setText("");
							XMWFragment enterPasswordDialogFragment = ManageSubUserAddNewUser_List.getInstance();
							UtilsSelranix.loadNextFragmnet(activity, enterPasswordDialogFragment, XmwcsConstant.tagManageSubUserAddNewUser_List);
						}
						else
						{
							XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// A network or server error only closes the dialog; the user sees no message.
					UtilsSelranix.dismissProgressDialogXMW(progressDialog);
				}
			});
			// Volley's DefaultRetryPolicy takes the timeout in milliseconds and a retry count:
			// here 60 seconds and no retries, so a timed-out submit is never sent again.
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			jsonObjectRequest.setTag(new Date());
			VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
		}
	}
	
	/**
	 * This method creates the submitJson.
	 * @return the dealer verification request
	 */
	public JSONObject createSubmitJson(){
		JSONObject submitJson = new JSONObject();
		// The request has this shape:
		// {"opcode":"dealerverification","authToken":…,"data":{"registry_id":…,"password":…}}. If
		// a put fails, the object built so far is still returned.
		try {
			submitJson.put("opcode", "dealerverification");
			submitJson.put("authToken", authToken);
			JSONObject jsonData = new JSONObject();
			jsonData.put("registry_id", registryId);
			jsonData.put("password",password.getText().toString()); 
			submitJson.put("data", jsonData);
		} catch (JSONException je) {
			je.printStackTrace();
		}
		return submitJson;
	}
	
	private void removePreviouslyAddedFragments() {
		UtilsSelranix.removeFragments(activity, XmwcsConstant.tagManageSubUserEnterPassword);
	}

}
