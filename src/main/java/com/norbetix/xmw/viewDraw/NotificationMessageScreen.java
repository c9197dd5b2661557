/*
 * Shows a single notification in full, taking its JSON from the "json" Intent extra. The
 * NOTIFY_CONTENT_MSG text fills textView1. When NOTIFY_EXTRA_INFO holds a usable
 * CONTENT_DOWNLOAD_URL, the hidden button1 is shown, and tapping it starts a download of that path
 * under the server base URL. Tapping imageView1 closes the screen. The content is built only in
 * onCreate, so onNewIntent just replaces the stored Intent.
 */
package com.norbetix.xmw.viewDraw;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.util.DownloaderUtility;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import org.json.JSONObject;

public class NotificationMessageScreen extends Activity {
	
	Activity activity;
	LinearLayout mainLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		setContentView(R.layout.notification_message_screen);
		
		activity = this;
		
		mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
		
		((ImageView)findViewById(R.id.imageView1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// activity is this screen, so finishing it returns to the screen underneath.
				activity.finish();
			}
		});
		
		String receivedJsonString = intent.getStringExtra("json");
		
		try {
			
			Log.v("Debug", "receivedJsonString:  "+receivedJsonString);
			
			// Any parse failure, or a missing NOTIFY_CONTENT_MSG, is caught below and leaves the
			// layout as inflated, with no message.
			JSONObject jsonobject = new JSONObject(receivedJsonString);
		
				String message = jsonobject.getString("NOTIFY_CONTENT_MSG");
			
				addMessageToScreen(mainLayout, message);
				
				// This try is nested so that a missing extra-info object or URL only leaves the
				// download button hidden, while the message already shown stays.
				try {
				
					JSONObject extraInfo = jsonobject.getJSONObject("NOTIFY_EXTRA_INFO");
					String contentURL = extraInfo.getString("CONTENT_DOWNLOAD_URL");
					
					// The literal "null" is rejected because JSONObject.getString returns "null"
					// for a JSON null value. The URL is a path under the server base, as the
					// download below uses it.
					if (contentURL != null && !contentURL.equalsIgnoreCase("null")
							&& contentURL.length() > 0 && URLUtil.isValidUrl(XmwcsConstant.SERVICE_URL_BASE_CONTEXT + contentURL)) {
						
						addContentToScreen(mainLayout,contentURL);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
		activity = this;
	}
	
	
	private void addMessageToScreen(LinearLayout mainLayoutUpdate, String message){
		
		((TextView)mainLayoutUpdate.findViewById(R.id.textView1)).setText(message);
		
		Typeface font = XmwUtils.getFont(activity, 1);
	
		((TextView)mainLayoutUpdate.findViewById(R.id.textView1)).setTypeface(font);	
		
		mainLayoutUpdate.invalidate();
		
	}
	
	private void addContentToScreen(LinearLayout mainLayoutUpdate, final String url){
		
		Button button = (Button)mainLayoutUpdate.findViewById(R.id.button1);
		// The button stays hidden unless this method runs, and that happens only for a URL
		// accepted in onCreate.
		button.setVisibility(View.VISIBLE);
		
		Typeface font = XmwUtils.getFont(activity, 1);
		
		button.setTypeface(font);
		
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				new XmwUtils().showToast(activity, "Download started. You can check the progress in notification bar on the top.");
				
				// The stored path is prefixed with the same base that was used to validate it in
				// onCreate.
				new DownloaderUtility().execute(activity, XmwcsConstant.SERVICE_URL_BASE_CONTEXT+url, false);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		
	}
}
