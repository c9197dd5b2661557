/*
 * Builds a form row with a label on the left and, on the right, a text box plus a camera button
 * that starts a barcode scan. The label and the inner row each take half the width, and inside the
 * inner row the text box gets five sixths and the button one sixth. Tapping the button checks
 * camera permission. If it is granted, the button records the text box's tag in a static field and
 * starts a ZXing scan from the fragment. If it is not, it only asks for permission. getBarcodeText
 * reads the box back by that same tag, and getCurrentBarcodeScanContext exposes which field
 * started the latest scan.
 */
package com.norbetix.xmw.customcomponents;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norbetix.xmw.util.XmwUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.selranix.mypolycab.R;

/**
 * Editext field to show barcode text box with camera button to open barcode
 * scanner
 *
 */
public class XMWBarcodeEditText extends LinearLayout {

	private static final String TAG = "XMWBarcodeEditText";
	Object attachData;
	XMWActivity context;
	String tag;
	String labelText;
	boolean optional;
	/**
	 * Shared by every instance, so the field that was tapped last overwrites it. It stays empty
	 * until a scan is first started.
	 */
	static String g_barCodeFieldTagInContext = "";
	XMWLinearLayout mainLayout;
	String searchBy;
	String masterValueMapping;
	XMWFragment fragment;

	public XMWBarcodeEditText(XMWActivity context, XMWFragment fraghment,
			String fieldTag, String labelText, boolean optional,
			XMWLinearLayout mainLayout, String serachBy,
			String masterValueMapping) {
		super(context);
		this.context = context;
		this.fragment = fraghment;
		this.tag = fieldTag;
		this.labelText = labelText;
		this.optional = optional;
		this.mainLayout = mainLayout;
		this.searchBy = serachBy;
		this.masterValueMapping = masterValueMapping;

		// Lets the whole component be looked up with findViewWithTag using its field tag.
		this.setTag(fieldTag);
		drawComponent();
	}

	/**
	 * Always shakes and refocuses the component; a toast is shown only for a non-empty message, so
	 * null or an empty message gives the shake alone.
	 */
	public void setError(CharSequence error) {
		this.clearFocus();
		this.requestFocus();
		this.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.shake));
		if (error != null && error.length() > 0) {
			new XmwUtils().showToast(context, error.toString());
		}
	}

	public void setAttachData(Object obj) {
		attachData = obj;
	}

	public Object getAttachData() {
		return attachData;
	}

	public void drawComponent() {
		try {
			Log.d(TAG, "drawComponent()");
			Log.d(TAG, "Element id = " + tag);
			XMWLabel labelView = new XMWLabel(context);
			// Required fields get a leading asterisk, so a label "Code" shows as "*Code".
			if (optional == false) {
				labelView.setText("*" + labelText);
			} else {
				labelView.setText(labelText);
			}
			labelView.setLayoutParams(new LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1));
			this.addView(labelView);

			LinearLayout barcodeLayout = new LinearLayout(context);
			barcodeLayout.setLayoutParams(new LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1));
			barcodeLayout.setOrientation(HORIZONTAL);
			barcodeLayout.setGravity(Gravity.BOTTOM);

			XMWEditText editText = new XMWEditText(context);
			editText.setLayoutParams(new LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 5));
			// The suffixed tag is the key that getBarcodeText and the static scan context both
			// depend on. Changing the suffix here means changing it in both places.
			editText.setTag(tag + "_XMWEditText");

			XMWButton buttonTakePicture = new XMWButton(context);
			// Every instance's button carries this same tag, so it cannot tell one field's button
			// from another's.
			buttonTakePicture.setTag("Barcode_scan");
			buttonTakePicture.setBackgroundResource(R.drawable.xmw_camera1);
			int dp = 10;
			float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
					getResources().getDisplayMetrics());

			buttonTakePicture.setLayoutParams(new LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1));
			buttonTakePicture.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			barcodeLayout.addView(editText);
			barcodeLayout.addView(buttonTakePicture);
			this.addView(barcodeLayout);

			buttonTakePicture.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkCameraPermission()) {
						// Recorded before the scan starts. When the fragment is null, the tag is
						// still stored but no scan is launched.
						g_barCodeFieldTagInContext = tag + "_XMWEditText";
						if(fragment!=null) {
							// forSupportFragment makes ZXing return the scan result to this
							// fragment rather than to the activity.
							IntentIntegrator integrator = IntentIntegrator
									.forSupportFragment(fragment);

							integrator.initiateScan();
						} else{
							Log.d("XMWBarcodeEditText","Fragment is null");
						}
					} else if (!checkCameraPermission()) {
						// Uses request code 0. No scan is started here, so the user must tap the
						// button again after granting access.
						requestCameraPermission();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty string when the inner text box cannot be found by its tag.
	 */
	public String getBarcodeText() {
		String result = "";
		XMWEditText barcodeEditText = (XMWEditText) findViewWithTag(tag
				+ "_XMWEditText");
		if (barcodeEditText != null) {
			result = barcodeEditText.getText().toString();
		}
		return result;
	}

	public static String getCurrentBarcodeScanContext() {
		return g_barCodeFieldTagInContext;
	}

	/**
	 * Function to request camera permission
	 */
	private void requestCameraPermission() {
		ActivityCompat.requestPermissions(context,
				new String[]{Manifest.permission.CAMERA},
				0);
	}

	/***
	 * Check for camera permission
	 * @return true if permission is granted
	 */
	private boolean checkCameraPermission() {

		boolean isCameraPermissionGranted = (ContextCompat.checkSelfPermission(context,
				Manifest.permission.CAMERA)
				== PackageManager.PERMISSION_GRANTED);
		return isCameraPermissionGranted;
	}
}
