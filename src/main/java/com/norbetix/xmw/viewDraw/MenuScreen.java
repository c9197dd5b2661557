/*
 * Draws one level of the menu as a column of buttons and lets buttons that have sub menus open a
 * nested MenuScreen. Without a map, inflateScreen falls back to the top-level menu from the login
 * response, then adds a header, an optional notifications button and one button per entry in
 * sorted key order. Entries with a non-empty "CHILD_MENU_DETAIL" map get a listener that pushes a
 * new MenuScreen for that map, with the entry's MENU_NAME as header and both flags off. Any
 * exception while drawing is caught and printed, which leaves the view partly built.
 */
package com.norbetix.xmw.viewDraw;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuScreen extends Fragment {

	XMWActivity activity;
	/**
	 * Keys identify menu entries; each value is the entry's own map, read for "CHILD_MENU_DETAIL"
	 * and "MENU_NAME".
	 */
	HashMap<Integer, HashMap> menuDetailMap = null;
	String header = "";
	boolean notify=false;
	boolean isMainMenu = false;

	public MenuScreen(HashMap<Integer, HashMap> menuDetailMap, String header, boolean notify, boolean isMainMenu) {
		super();
		this.header = header;
		this.menuDetailMap = menuDetailMap;
		this.notify= notify;
		this.isMainMenu = isMainMenu;
		// A null map throws here, because size() is called on it.
		Log.e("MenuScreen", "menuDetailMap size = "+menuDetailMap.size());
	}

	/**
	 * With this constructor the map stays null, so inflateScreen uses the login menu; header stays
	 * "", not null, so the default header string is not used.
	 */
	public MenuScreen() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (XMWActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResourceId(), container, false);
		inflateScreen(view);

		return view;
	}

	private void inflateScreen(View view) {
		try {

			// if map is null, get Menulist items from map
			if (menuDetailMap == null) {
				HashMap<Integer, HashMap> menuList = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getMenuDetail();
				menuDetailMap = menuList;
			}

			// Only a caller that passes null as header gets the string resource; an empty header
			// is drawn as it is.
			if (header == null) {
				header = getResources().getString(R.string.menu_scr_header);
			}

			final XMWLinearLayout mainLayoutLL = (XMWLinearLayout) view.findViewById(R.id.mainLayout);

			XMWLinearLayout headerLayoutLL = (XMWLinearLayout) view.findViewById(R.id.headerLayout);
			ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayoutLL, header);
			final XMWButton notifications;


			if(ClientConstants.isNotificationsButtonShown && notify) {
				/**Adding Notification button*/
				ClientConstants.COMPONET_DRAW.addButton(activity, mainLayoutLL, null, "notify", false);
				// Looked up by the "notify" tag that was passed to addButton.
				notifications = (XMWButton) mainLayoutLL.findViewWithTag("notify");

				SharedPreferences settings = activity.getSharedPreferences("XmwNotificationsCountPref", Context.MODE_PRIVATE);
				// The label gets a leading '*' while the stored unread "count" is above 0. The
				// click only resets the label and leaves the stored entries as they are.
				if(settings.getInt("count", 0) == 0){
					notifications.setText("SITI Updates");
				}
				else {
					notifications.setText(Html.fromHtml("*SITI Updates"));
				}


				notifications.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						notifications.setText("SITI Updates");
						Fragment fragment = new NotificationListingScreen();
						MenuScreen.this.activity.getSupportFragmentManager()
								.beginTransaction()
								.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
								.add(R.id.menu_detail_container, fragment)
								.addToBackStack("" + System.currentTimeMillis())
								.commit();
					}
				});
			}

			ArrayList<String> sortedList = (ArrayList<String>) ClientConstants.XMW_UTIL.sortHashtableKey(menuDetailMap,1);

			// Iterating menu map to get button name and entry point and adding it using component draw
			for (final Object key : sortedList) {

				HashMap value = menuDetailMap.get(key);
				// The entry's key is passed as the button's tag, which is how the button is found
				// again below.
				ClientConstants.COMPONET_DRAW.addButton(activity, mainLayoutLL, value, (String) key,isMainMenu);

				Log.e("MenuScreen", "value =" + value.toString());

				/**Check if child node is not null then it will consider as navigational button*/
				final HashMap childMenuHolder = menuDetailMap.get(key);
				// childMenuHolder is the same map as value, read again to get its sub menu.
				HashMap<Integer, HashMap> childMenuMap = (HashMap<Integer, HashMap>) childMenuHolder.get("CHILD_MENU_DETAIL");

				/**Checking child menu is present*/
				if (childMenuMap != null && childMenuMap.size() > 0) {
					ArrayList<String> childMenuSortList = (ArrayList<String>) ClientConstants.XMW_UTIL.sortHashtableKey(childMenuMap,1);
					if(childMenuSortList != null && childMenuSortList.size()>0) {

						// Here we will add onclick listener on buttons created using menu xml

						XMWButton button = (XMWButton) mainLayoutLL.findViewWithTag(key.toString());
						Log.e("MenuScreen", "tag button =" + button.getTag());
						final String menuName = (String) childMenuHolder.get("MENU_NAME");
						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// The sub menu map is read again at click time and the child
								// screen is built without notifications or main-menu styling.
								Fragment fragment = new MenuScreen((HashMap) childMenuHolder.get("CHILD_MENU_DETAIL"), menuName, false, false);

								MenuScreen.this.activity.getSupportFragmentManager()
										.beginTransaction()
										.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
										.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)

										.add(R.id.menu_detail_container, fragment)
										.addToBackStack("" + System.currentTimeMillis())
										.commit();

							}
						});
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * onCreateView inflates whatever layout this returns.
	 */
	public int getLayoutResourceId() {
		return R.layout.xmw_menu_screen;
	}

}
