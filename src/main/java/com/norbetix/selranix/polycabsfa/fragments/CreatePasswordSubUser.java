/*
 * A fragment for creating a sub-user. When its view is created it binds the layout widgets,
 * applies fonts, and reads the registry id and auth token from shared preferences. It then posts a
 * "generatesubuserreg" opcode request; on SUCCESS the returned code is shown on screen and kept in
 * generatedCode. The user enters a name and a password, and submit posts a "subuser" request
 * carrying the displayed code, the name and the password. A SUCCESS reply moves on to
 * SubUserRoles. Both request bodies read registryId and authToken, so the credentials must be
 * loaded before either network call, which the order in onCreateView ensures.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.app.ProgressDialog;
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
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.selranix.mypolycab.R;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePasswordSubUser extends XMWFragment{
	
	SharedPrefMedi sharedPrefMedi;
	/**
	 * Read once in getLocalStorageCredentials and placed in both request bodies; both stay null
	 * until that method runs.
	 */
	String registryId, authToken;

	TextView headline, subHeadline, generagtedRegCode, labelNameSubUser, labelPassword;	
	EditText name, password;
	Button buttonSubmit;
	XMWActivity activity;
	/**
	 * Set only when the generate reply has status SUCCESS; stays null otherwise and is still
	 * handed to SubUserRoles after submit.
	 */
	String generatedCode;
	
	public CreatePasswordSubUser() {
		// Required empty public constructor
	}
	/**
	 * Returns a fresh instance with no arguments; all state is built later in onCreate and
	 * onCreateView.
	 */
	public static XMWFragment getInstance() {
		CreatePasswordSubUser myFragment = new CreatePasswordSubUser();
		return myFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a DashBoardActivity; any other host throws
		// ClassCastException here.
		activity = (DashBoardActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v =  inflater.inflate(R.layout.create_sub_user, container, false);

		// inflateScreen must come first because setTypeFace and both listeners use the widget
		// fields it sets; credentials are loaded before the generate call because its JSON body
		// reads them.
		inflateScreen(v);
		setTypeFace();
		getLocalStorageCredentials();
		networkCallGenerateRegcode();
		
		password.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					// Only a touch released over the right-hand compound drawable toggles
					// visibility. For example, with a width of 600 and an icon 48 wide, x must be
					// at least 552.
					if(event.getX() >= (password.getWidth() - password.getCompoundDrawables()[2].getBounds().width()))
					{
						if (!visibleEye) {
							visibleEye = true;
							// The current text is read before the input type changes and written
							// back after it, so the typed password carries over into the new input
							// type.
							String tempPass = password.getText().toString();
							password.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.show_pass_icon_black, 0);
							password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							password.setText(tempPass);
						} else {
							visibleEye = false;
							String tempPass = password.getText().toString();
							password.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.show_pass_icon_grey, 0);
							password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							password.setText(tempPass);
						}
					   // Returning true consumes the tap on the icon; touches elsewhere return
					   // false so the EditText still handles them normally.
					   return true;
					}
				}
				return false;
			}
		});
		
		buttonSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The name is checked before the password, so only one error shows at a time; only
				// an exactly empty string is rejected, so spaces pass.
				if (name.getText().toString().equals("")) {
					name.requestFocus();
					name.setError("Enter name");
				} else if (password.getText().toString().equals("")) {
					password.requestFocus();
					password.setError("Enter password");
				} else {
					UtilsSelranix.hideKeypadFromFragment(activity, CreatePasswordSubUser.this);
					networkCallSubmit();
				}
			}
		});
		
		return v;
		
	}
	
	private void inflateScreen(View v) {
		sharedPrefMedi = SharedPrefMedi.getInstance();
		
		headline = (TextView) v.findViewById(R.id.headline);
		subHeadline = (TextView) v.findViewById(R.id.sub_headline);
		generagtedRegCode = (TextView) v.findViewById(R.id.generated_reg_code);
		labelNameSubUser = (TextView) v.findViewById(R.id.label_name);
		name = (EditText) v.findViewById(R.id.name);
		labelPassword = (TextView) v.findViewById(R.id.label_password);
		password = (EditText) v.findViewById(R.id.password);
		buttonSubmit = (Button) v.findViewById(R.id.button_submit);
	}
	
	private void setTypeFace() {
		headline.setTypeface(XmwUtils.getFont(activity,1));
		generagtedRegCode.setTypeface(XmwUtils.getFont(activity,1));
		
		subHeadline.setTypeface(XmwUtils.getFont(activity,2));
		labelNameSubUser.setTypeface(XmwUtils.getFont(activity,2));
		labelPassword.setTypeface(XmwUtils.getFont(activity,2));
	}
	
	private void getLocalStorageCredentials() {
		registryId = sharedPrefMedi.getRegistryId(activity);
		authToken = sharedPrefMedi.getAuthToken(activity);
	}
	
	/**
	 * Tracks whether the password is currently shown; because it starts false, the first tap on
	 * the icon reveals the text.
	 */
	boolean visibleEye = false;
	
	//*** NETWORK CALL GENERATE REG CODE*//
	public void networkCallGenerateRegcode() {
		// Without a connection nothing is sent and no dialog appears, so the code label keeps its
		// layout text.
		if (CheckNetworkConnection.NetworkConnection(activity)) {

	        JSONObject request = createGenerateRegcodeJson();
	        // The dialog is dismissed in both the success and the error listener, so it cannot
	        // outlive the request.
	        final ProgressDialog progressDialog = UtilsSelranix.showProgressDialog(activity);
	        
	        Log.e("CreatePasswordSubUser", "networkCallGenerateRegcode-Request = "+request.optString("opcode"));
	        
	        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.POST, XmwcsConstant.URL_OPCODE_API, request
	        		,new Listener<JSONObject>() {
	            @Override
	            public void onResponse(JSONObject response) {
	            	UtilsSelranix.dismissProgressDialog(progressDialog);
	            	Log.e("CreatePasswordSubUser", "onResponse = "+response.toString());
	            	
	            	try {
	            		String status = response.getString("status");
						// A non-SUCCESS reply toasts the server message. A JSONException is only
						// printed, and the dialog has already been dismissed.
						if (status.equals("SUCCESS")) {
							generatedCode = response.getString("Data");
							generagtedRegCode.setText(generatedCode);
						} else {
							XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            }
	        }, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	UtilsSelranix.dismissProgressDialog(progressDialog);
	            }
	        });

			// 60000 ms timeout with zero retries, so each request is attempted once.
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
					60000,
					0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			
			jsonRequest.setTag(new Date());
			VolleySingleton.getInstance(activity).addToRequestQueue(jsonRequest);
		
		}
	}
	/**
	 * Builds {"opcode":"generatesubuserreg","authToken":…,"data":{"registry_id":…}}; a
	 * JSONException is printed and the partly filled object is returned.
	 */
	public JSONObject createGenerateRegcodeJson() {

		JSONObject jsonInner = null, jsonOuter = null;

		jsonOuter = new JSONObject();
		jsonInner = new JSONObject();
		try {
			jsonOuter.put("opcode", "generatesubuserreg");
			jsonOuter.put("authToken", authToken);
			
			jsonInner.put("registry_id", registryId);
			jsonOuter.put("data", jsonInner);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonOuter;
	}
	
	//*** NETWORK CALL FOR SUBMIT ***//
	public void networkCallSubmit() {
		if (CheckNetworkConnection.NetworkConnection(activity)) {

	        JSONObject request = createSubmitJson();
	        final ProgressDialog progressDialog = UtilsSelranix.showProgressDialog(activity);
	        
	        Log.e("CreatePasswordSubUser", "networkCallSubmit-Request = "+request.optString("opcode"));
	        
	        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.POST, XmwcsConstant.URL_OPCODE_API, request
	        		,new Listener<JSONObject>() {
	            @Override
	            public void onResponse(JSONObject response) {
	            	UtilsSelranix.dismissProgressDialog(progressDialog);
	            	Log.e("CreatePasswordSubUser", "onResponse = "+response.toString());
	            	
	            	try {
						String status = response.getString("status");
						if (status.equals("SUCCESS")) {
							// On SUCCESS the next fragment receives the reply data and the
							// generated code, and it is loaded under the sub-user-roles tag.
							XMWFragment fragment = SubUserRoles.getInstance(response.getString("Data "), generatedCode);
							UtilsSelranix.loadNextFragmnet(activity, fragment, XmwcsConstant.tagSubUserRoles);
						} else {
							XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            	
	            	
	            }
	        }, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	UtilsSelranix.dismissProgressDialog(progressDialog);
	            }
	        });

			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
					60000,
					0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			
			jsonRequest.setTag(new Date());
			VolleySingleton.getInstance(activity).addToRequestQueue(jsonRequest);
		
		}
	}
	/**
	 * Builds the "subuser" body with the same outer layout as createGenerateRegcodeJson and adds
	 * the sub-user fields inside "data".
	 */
	public JSONObject createSubmitJson() {

		JSONObject jsonInner = null, jsonOuter = null;

		jsonOuter = new JSONObject();
		jsonInner = new JSONObject();
		try {
			jsonOuter.put("opcode", "subuser");
			jsonOuter.put("authToken", authToken);
			
			jsonInner.put("registry_id", registryId);
			// subuserid comes from the label text, not the generatedCode field; after a failed
			// generate it is whatever text the layout gave the label.
			jsonInner.put("subuserid", generagtedRegCode.getText().toString());
			jsonInner.put("customername", name.getText().toString());
			jsonInner.put("password", password.getText().toString());
			jsonOuter.put("data", jsonInner);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonOuter;
	}
	

	
}
