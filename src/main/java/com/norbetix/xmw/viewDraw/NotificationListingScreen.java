/*
 * Lists stored notifications as tappable rows and tracks which of them are unread. Each entry in
 * the "XmwNotificationsPref" preferences holds a JSON string, and its NOTIFY_CONTENT_TITLE becomes
 * the row text. A row counts as unread while its key is also present in
 * "XmwNotificationsCountPref". Tapping a row removes that key from the count preferences, opens
 * the Intent that NotificationHandlingUtils builds for the key, and stores the recomputed unread
 * total under "count"; a long press deletes the notification and its row. onCreate must run before
 * onCreateView because the host activity is read there, and onResume clears and rebuilds the list
 * after the first build in onCreateView.
 */
package com.norbetix.xmw.viewDraw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.util.NotificationHandlingUtils;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.Map;

import org.json.JSONObject;

public class NotificationListingScreen extends Fragment {
	
	/**
	 * Number of unread rows drawn by addItem since onCreateView last reset it; it is static, so
	 * every instance of this fragment shares it.
	 */
	static int count=0;
	View rootView;
	XMWActivity activity;
	XMWLinearLayout mainLayout;
	SharedPreferences countPref;
	SharedPreferences.Editor countEdit;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a DashBoardActivity or this cast throws; the reference is later used
		// for preferences, inflation and starting activities.
		this.activity = (DashBoardActivity) getActivity();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		count = 0;
		this.rootView = inflater.inflate(R.layout.xmw_menu_screen, container, false);
		countPref = activity.getSharedPreferences("XmwNotificationsCountPref", Context.MODE_PRIVATE);
		countEdit = countPref.edit();
		inflateScreen(this.rootView);

		return rootView;
	}

	private void inflateScreen(View rootView) {
		try {

			this.mainLayout = ((XMWLinearLayout) rootView.findViewById(R.id.mainLayout));
			
			loadNotificationList();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private LinearLayout addItem(String message, LinearLayout mainLayoutUpdate, boolean isUnread) {

		// Inflated with no parent; the view with id mainLayout in the item is what gets added to
		// the list and returned, so the caller attaches its listeners to that view.
		View thisView = activity.getLayoutInflater().inflate(R.layout.notifications_list_item, null);
		TextView textView = (TextView) thisView.findViewById(R.id.text1);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		textView.setText(message);
		
		Typeface font = XmwUtils.getFont(activity, 0);
		textView.setTypeface(font);
		
		ImageView imageView = (ImageView) thisView.findViewById(R.id.imageView1);
		// The icon is a square whose side is one eighth of COMPONENT_WIDTH, so 800 gives 100 by
		// 100; it is pinned to the right edge and centred vertically.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((ClientConstants.COMPONENT_WIDTH / 8), (ClientConstants.COMPONENT_WIDTH / 8));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		final LinearLayout clickLayout = (LinearLayout)thisView.findViewById(R.id.mainLayout);
		
		clickLayout.setClickable(true);
		
		if(isUnread){
			clickLayout.setBackgroundResource(R.drawable.notifications_item_bg_unread);
			count++;
		}else{
			clickLayout.setBackgroundResource(R.drawable.notifications_item_bg_read);
		}
		
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// LayoutParams margins are in pixels, so the gap between rows is 10 px at any screen
		// density.
		params1.topMargin = 10;
		mainLayoutUpdate.addView(clickLayout, params1);

		System.out.println("Value of count:"+ count);

		return clickLayout;
	}
		
	
	void loadNotificationList(){
		
		final SharedPreferences pref = activity.getSharedPreferences("XmwNotificationsPref", Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = pref.edit();
		
		final SharedPreferences countPref = activity.getSharedPreferences("XmwNotificationsCountPref", Context.MODE_PRIVATE);
		final SharedPreferences.Editor countEdit = countPref.edit();
		
		Map<String, ?> map = pref.getAll();
		
		// Rows appear in the map's iteration order; nothing sorts them.
		for(final String key : map.keySet()){
			
			try {
		
			
				// A non-string value, or JSON without NOTIFY_CONTENT_TITLE, throws here and is
				// caught for this entry alone, so only that entry is skipped.
				String jsonStr = (String) map.get(key);
				JSONObject obj = new JSONObject(jsonStr);
				
				String message = obj.getString("NOTIFY_CONTENT_TITLE");

				Log.e("NotificationListingScreen", "message = "+ message);
			
				// keys still present in the count preferences are unread
				boolean isUnread = false;
				
				if(countPref.contains(key)){
					isUnread = true; 
				}
				
				final LinearLayout clickLayout = addItem(message, mainLayout, isUnread);

				clickLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try{
							
							// This removal is committed synchronously before the recount below, so
							// the tapped key is no longer counted as unread.
							countEdit.remove(key);
							countEdit.commit();
							
							clickLayout.setBackgroundResource(R.drawable.notifications_item_bg_read);
							
							Intent intent = NotificationHandlingUtils.handleNotification(activity, key);
							
							// The total counts only keys that still exist as notifications; with
							// three stored and two unread, tapping one unread row stores 1.
							Map<String, ?> map = pref.getAll();
							int mCount = 0;
							for(String key : map.keySet()){
								if(countPref.contains(key)){
									mCount++;
								}
							}
							
							// If starting the activity throws, the catch skips the "count" update,
							// but the key stays marked read.
							activity.startActivity(intent);
							
							countEdit.putInt("count", mCount);
							countEdit.commit();
							
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
				
				clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View arg0) {
						try{
							
							// Only the notification is removed, and its key may remain in the
							// count preferences; the recount ignores keys that are no longer in
							// the notification store.
							edit.remove(key);
							edit.commit();
							
							Map<String, ?> map = pref.getAll();
							int mCount = 0;
							for(String key : map.keySet()){
								if(countPref.contains(key)){
									mCount++;
								}
							}
							
							countEdit.putInt("count", mCount);
							countEdit.commit();
							
							System.out.println("Total Notification"+mCount);
							mainLayout.removeView(clickLayout);
							
						}catch(Exception e){
							e.printStackTrace();
						}
						// Returning true consumes the long press, so the tap listener does not
						// also fire.
						return true;
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Clearing first keeps the reload from appending a second copy of every row.
		mainLayout.removeAllViewsInLayout();
		loadNotificationList();
	}
}
