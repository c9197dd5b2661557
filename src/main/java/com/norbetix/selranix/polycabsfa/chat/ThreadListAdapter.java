/*
 * Shows chat threads in an expandable list, one group per other user and one child row per thread,
 * all read from a JSON array whose objects hold a "userId" and a "threads" array. The constructor
 * drops deleted threads, and the view methods read the filtered array by group and child position.
 * Binding a row also saves the thread to the local database and can open a chat screen for a
 * thread named by a push message. Deleting a thread runs a chain of steps: confirm dialog, delete
 * request, then a fresh list request that rebuilds this adapter on the shared list view. The
 * progress dialog field is shared by both requests.
 */
package com.norbetix.selranix.polycabsfa.chat;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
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
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.volley.VolleySingleton;
import com.norbetix.xmw.volley.XMWJSONObjectRequest;
import com.selranix.mypolycab.R;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The array is read by position every time a view is built, so group and child positions always
 * index the filtered "threads" arrays, never the raw server data.
 */
public class ThreadListAdapter extends BaseExpandableListAdapter {

	/**
	 * Used for inflating rows, database helpers, preferences, dialogs, toasts and the fragment
	 * manager.
	 */
	private XMWActivity activity;
	JSONArray arrayGroupByUser;
	/**
	 * Opened by the delete request and closed either by its failure path or by the list request
	 * that follows a successful delete.
	 */
	XMWProgressDialog progressDialog;
	/**
	 * Holds the icon of whichever group view was bound last, so it is only meaningful inside
	 * getGroupView.
	 */
	ImageView iconGroupExpandsCollapse;

	public ThreadListAdapter(XMWActivity activity, JSONArray arrayGroupByUser) {
		this.activity = activity;
		// The caller's array is kept and then changed in place below, so the caller sees the
		// filtered threads too.
		this.arrayGroupByUser = arrayGroupByUser;

		// keep only threads that are not deleted
		try {
			for (int i = 0; i < arrayGroupByUser.length(); i++) {
				// A new array per group collects the kept threads; for example a group with
				// threads marked deleted false, true, false ends with two threads, in their first
				// order.
				JSONArray arrayThreads = new JSONArray();
				for (int j = 0; j < arrayGroupByUser.getJSONObject(i)
						.getJSONArray("threads").length(); j++) {

					if (!(arrayGroupByUser.getJSONObject(i)
							.getJSONArray("threads").getJSONObject(j)
							.getBoolean("deleted"))) {
						arrayThreads.put(arrayGroupByUser.getJSONObject(i)
								.getJSONArray("threads").getJSONObject(j));
					}

				}

				// Replaces the group's "threads" entry, so later position lookups skip deleted
				// threads; a group can end up with an empty array and still stay in the list.
				arrayGroupByUser.getJSONObject(i).put("threads", arrayThreads);
			}
		} catch (JSONException e) {
			// A missing key or wrong type stops the loop, so groups after the failing one keep
			// their unfiltered threads.
			e.printStackTrace();
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A recycled row is reused as is; every field is set again below, apart from cases where a
		// JSON error stops binding partway.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.row_thread_list, null);
		}

		TextView date_time = (TextView) convertView
				.findViewById(R.id.date_time);
		TextView subject = (TextView) convertView.findViewById(R.id.subject);
		TextView indicator = (TextView) convertView
				.findViewById(R.id.indicator);
		ImageView green_tick = (ImageView) convertView
				.findViewById(R.id.green_tick);
		TextView thread_id = (TextView) convertView
				.findViewById(R.id.thread_id);

		LinearLayout layout_delete_thread = (LinearLayout) convertView
				.findViewById(R.id.layout_delete_thread);

		// The listener is set again on each bind so it captures this row's current group and child
		// positions.
		layout_delete_thread.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.e("ThreadListAdapter",
						"layout_delete_thread clicked................................");

				try {
					// Reads the thread id at click time from the adapter's array and asks for
					// confirmation before any network call.
					showAlertDialogLogoutConfirmation(arrayGroupByUser
							.getJSONObject(groupPosition)
							.getJSONArray("threads").getJSONObject(childPosition)
							.getInt("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		try {
			subject.setText(arrayGroupByUser.getJSONObject(groupPosition)
					.getJSONArray("threads").getJSONObject(childPosition)
					.getString("subject"));

			// lastMessageOn is read as a long and handed to the shared date formatter.
			date_time.setText(String.valueOf(UtilsSelranix
					.getFormattedDate(arrayGroupByUser
							.getJSONObject(groupPosition)
							.getJSONArray("threads").getJSONObject(childPosition)
							.getLong("lastMessageOn"))));

			// The SPA number is prefixed with a label; setAcceptIndicator below decides whether
			// this view is shown at all.
			thread_id.setText("SPA No : "
					+ arrayGroupByUser.getJSONObject(groupPosition)
							.getJSONArray("threads").getJSONObject(childPosition)
							.getString("spaNo"));

			// Each bind stores the thread's fields in the local database, so scrolling writes the
			// same thread again; missing fields throw and skip the rest of the binding.
			DBHelper dbHelper = new DBHelper(activity);

			JSONObject jsonObject = arrayGroupByUser.getJSONObject(groupPosition).getJSONArray("threads").getJSONObject(childPosition);
			dbHelper.insertThreads(jsonObject.getInt("id"),
					jsonObject.getString("subject"),
					jsonObject.getString("fromUserId"),
					jsonObject.getString("toUserId"),
					jsonObject.getString("status"),
					String.valueOf(jsonObject.getLong("lastMessageOn")),
					jsonObject.getString("spaNo"),
					jsonObject.getString("spaExpiry"),
					jsonObject.getString("lmeNote"));

			setAcceptIndicator(green_tick, thread_id, groupPosition,
					childPosition);

			setChildReadUnReadIndicator(indicator, groupPosition,
					childPosition);

			// open the individual ChatThread On Push

			SingleTon singleTon = SingleTon.getInstance();
			// The shared singleton flag marks that a push message asked for a chat screen to open;
			// it is checked while rows are bound because the thread data is only at hand here.
			if (singleTon.getToOpenChatScreenStatus()) {

				String to = "";
				// Looks up the group's user to get a display name for the chat screen; "to" stays
				// empty when no row matches.
				Cursor c = dbHelper.getData(arrayGroupByUser.getJSONObject(
						groupPosition).getString("userId"));
				Log.e("ThreadListAdapter", "cursor count from................"
						+ c.getCount());
				if (c.getCount() > 0) {
					c.moveToFirst();
					to = c.getString(c.getColumnIndex("name"));

				}
				// The cursor is closed here whether or not a row was found.
				if (!c.isClosed()) {
					c.close();
				}

				// Only the row whose thread id equals the id saved from the push opens the chat;
				// every other row skips this block.
				if (arrayGroupByUser.getJSONObject(groupPosition)
						.getJSONArray("threads").getJSONObject(childPosition)
						.getInt("id") == SharedPrefMedi.getInstance()
						.getChatThreadIdOnPushReceived(activity)) {
					// create a new fragment
					ChatScreen chatScreen = ChatScreen.newInstance(
							arrayGroupByUser.getJSONObject(groupPosition)
									.getJSONArray("threads").toString(),
							childPosition, to);

					// Replacing the detail container and adding to the back stack lets the back
					// button return to this list.
					activity.getSupportFragmentManager()
							.beginTransaction()
							.setCustomAnimations(R.anim.slide_in_up,
									R.anim.slide_out_up)
							.replace(R.id.menu_detail_container, chatScreen,
									"ChatScreen")
							.addToBackStack(
									"ChatScreen")
							.commit();

					// Resetting the saved id to 0 and clearing the flag ensures that later binds,
					// such as during scrolling, do not open the chat screen again.
					SharedPrefMedi.getInstance()
							.saveChatThreadIdOnPushReceived(activity, 0);
					singleTon.setToOpenChatScreenStatus(false);

					// Clears the new-message flag stored for this thread id now that its chat is
					// open.
					SharedPrefMedi.getInstance().saveNewMessageFlag(
							activity,
							false,
							String.valueOf(arrayGroupByUser
									.getJSONObject(groupPosition)
									.getJSONArray("threads")
									.getJSONObject(childPosition).getInt("id")));

				}
			}

			// open the individual ChatThread On Push - ENDS

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Fonts are set outside the try block, so they still apply when a JSON error cut the
		// binding short.
		subject.setTypeface(XmwUtils.getFont(activity, 2));
		date_time.setTypeface(XmwUtils.getFont(activity, 2));
		thread_id.setTypeface(XmwUtils.getFont(activity, 2));

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		int childCount = 0;
		try {
			// Counts the filtered threads; a JSON error leaves the count at 0, which also hides
			// the group's arrow icon in getGroupView.
			childCount = arrayGroupByUser.getJSONObject(groupPosition)
					.getJSONArray("threads").length();
			Log.e("ThreadListAdapter", "childCount count....................."
					+ childCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return childCount;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child and group ids are their list positions.
		return childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		JSONObject jo = null;
		try {
			// Returns the same thread object the adapter holds, not a copy.
			jo = arrayGroupByUser.getJSONObject(groupPosition).getJSONArray("threads").getJSONObject(childPosition);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.e("ExpAdapter","groupPosition = " + groupPosition + "  children = "+ jo.length());
		return jo;
	}

	/**
	 * @desc ThreadGroup Class Data
	 */

	@Override
	public int getGroupCount() {
		// Groups are counted from the array as given, including any group whose threads were all
		// filtered out.
		return arrayGroupByUser.length();
	}

	@Override
	public Object getGroup(int groupPosition) {
		JSONObject jo = null;
		try {
			jo = arrayGroupByUser.getJSONObject(groupPosition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Group rows use their own layout, separate from the thread row layout.
			convertView = infalInflater.inflate(R.layout.thread_group_name,null);
		}

		TextView indicator = (TextView) convertView.findViewById(R.id.indicator);
		TextView group_name = (TextView) convertView.findViewById(R.id.group_name);
		iconGroupExpandsCollapse = (ImageView) convertView.findViewById(R.id.icon_group_expand_collapse);

		try {

			// Sets the group's unread dot from its threads before the name lookup, so a database
			// problem cannot leave it unset.
			setGroupReadUnReadIndicator(indicator, groupPosition);

			DBHelper db = new DBHelper(activity);
			// The group title is the "name" column of the first database row for this userId; when
			// no row is found the label keeps whatever text it had.
			Cursor c = db.getData(arrayGroupByUser.getJSONObject(groupPosition).getString("userId"));
			Log.e("ThreadListAdapter","cursor count from................" + c.getCount());
			if (c.getCount() > 0) {
				c.moveToFirst();
				group_name.setText(c.getString(c.getColumnIndex("name")));

				if (!c.isClosed()) {
					c.close();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		group_name.setTypeface(XmwUtils.getFont(activity, 1));

		// Reuses getChildrenCount, so a group with no threads left shows no expand arrow.
		int childCount = getChildrenCount(groupPosition);

		Log.e("ExpandableListAdapter", "childCount = "	+ childCount);
		
		// The arrow points up when open and down when closed.
		if (isExpanded) {
			iconGroupExpandsCollapse.setImageResource(R.drawable.upperarrow);
		} else {
			iconGroupExpandsCollapse.setImageResource(R.drawable.downarrow);
		}

		if (childCount > 0) {
			iconGroupExpandsCollapse.setVisibility(View.VISIBLE);
		} else {
			iconGroupExpandsCollapse.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	public void networkCallDeleteThread(final int chatId) {

		// With no network the method returns at once; nothing is sent and no dialog is shown.
		if (CheckNetworkConnection
				.NetworkConnection(activity)) {

			// Builds the delete request for a single thread id.
			JSONObject jObjDeleteThread = createJson(chatId);

			progressDialog = UtilsSelranix
					.showProgressDialogXMW(activity);

			Log.e("ThreadListAdapter",
					"networkCallDeleteThread-Request = "
							+ jObjDeleteThread.toString());

			XMWJSONObjectRequest jsObjRequest = new XMWJSONObjectRequest(
					Request.Method.POST, XmwcsConstant.URL_CHAT_THREADS_DELETE,
					jObjDeleteThread, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							Log.e("ThreadListFragment",
									"onResponse = " + response.toString());
							try {
								boolean status = response.getBoolean("status");
								// On success the progress dialog stays open;
								// networkCallListChatThreads closes it once the updated list
								// arrives.
								if (status) {
									// success
									networkCallListChatThreads();
									
									
									NotificationManager notificationManager = (NotificationManager) activity
											.getSystemService(Context.NOTIFICATION_SERVICE);
									// Cancels any notification posted under the thread id, so a
									// notice for the deleted thread goes away.
									notificationManager.cancel(chatId);
									
								} else {
									// fail
									UtilsSelranix.dismissProgressDialogXMW(progressDialog);
									// On failure the server's errorData.displayMessage is shown as
									// a toast.
									JSONObject errorData = response.getJSONObject("errorData");
									XMWToast.makeText(
											activity,
											errorData
													.getString("displayMessage"),
											1)
											.show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network or server error only closes the dialog; the list is left
							// as it was.
							UtilsSelranix.dismissProgressDialogXMW(progressDialog);
						}
					});

			// Sets a 60000 ms timeout, 0 retries and a backoff multiplier of 1.0, so one slow
			// attempt can hold the dialog open for up to a minute.
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
					60000,
					0,
					1.0F));
			
			// Tags the request with the time it was created.
			jsObjRequest.setTag(new Date());

			// Access the RequestQueue through your singleton class.
			VolleySingleton.getInstance(activity)
					.addToRequestQueue(jsObjRequest);
		}
	}

	/**
	 * Builds the delete body; for registry id "R1" and thread 7 it sends username and userId
	 * "R1@dealer" with requestData.chatThreads set to [7].
	 */
	public JSONObject createJson(int id) {

		SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
		String registryId = sharedPrefMedi.getRegistryId(activity);
		String versionName = null;
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}

		JSONObject mainObj = new JSONObject();

		// create json object for adding main params
		try {

			
			// requestId 35 is sent unchanged to the delete endpoint.
			mainObj.put("requestId", 35);
			
			mainObj.put(
					"authToken",
					sharedPrefMedi.getAuthToken(activity));
			
			mainObj.put(
					"username",
					registryId + "@dealer");

			JSONObject jObjRequestData = new JSONObject();
			
			jObjRequestData.put("userId",
					registryId + "@dealer");

			JSONArray jsonArrayChatThreads = new JSONArray();
			// The list holds one id, so each call deletes exactly one thread.
			jsonArrayChatThreads.put(id);
			
			jObjRequestData.put("chatThreads", jsonArrayChatThreads);

			mainObj.put("requestData", jObjRequestData);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mainObj;
	}

	/**
	 * Yes starts the delete request for chatId; No only closes the dialog.
	 */
	private void showAlertDialogLogoutConfirmation(final int chatId) {
		new AlertDialog.Builder(activity)
				.setMessage("Do you want to delete this thread?")
				.setPositiveButton(
						"Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								networkCallDeleteThread(chatId);
							}
						})
				.setNegativeButton(
						"No",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Fetches every thread grouped by user after a delete and swaps a new adapter onto the list
	 * view held by the singleton; nothing happens without a network.
	 */
	public void networkCallListChatThreads() {

		if (CheckNetworkConnection
				.NetworkConnection(activity)) {

			JSONObject jObjChatThreads = createChatThreadsJson();

			Log.e("ThreadListAdapter",
					"networkCallListChatThreads-Request = "
							+ jObjChatThreads.toString());

			XMWJSONObjectRequest jsObjRequest = new XMWJSONObjectRequest(
					Request.Method.POST,
					XmwcsConstant.URL_CHAT_THREADS_LIST_GROUPWISE,
					jObjChatThreads, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							Log.e("ThreadListFragment",
									"onResponse = " + response.toString());
							// The dialog is closed first, so it goes away on every response,
							// success or failure.
							UtilsSelranix.dismissProgressDialogXMW(progressDialog);
							try {
								boolean status = response.getBoolean("status");
								if (status) {
									// success
									XMWToast.makeText(activity,	"Thread deleted", Toast.LENGTH_LONG).show();

									// arrayGroupByUser and groups are both read from the same
									// response key, so they refer to the same JSON array.
									arrayGroupByUser = response.getJSONObject(
											"responseData").getJSONArray(
											"groupByUser");

									JSONArray groups = response
											.getJSONObject("responseData")
											.getJSONArray("groupByUser");

									// Saved before filtering, so the stored string still holds
									// deleted threads.
									SharedPrefMedi.getInstance().saveJsonGroup(
													activity,
													arrayGroupByUser.toString());

									if (arrayGroupByUser.length() > 0) {

										// keep only threads that are not deleted
										for (int i = 0; i < groups.length(); i++) {
											JSONArray arrayThreads = new JSONArray();
											for (int j = 0; j < groups
													.getJSONObject(i)
													.getJSONArray("threads")
													.length(); j++) {
												
												if (!(groups
														.getJSONObject(i)
														.getJSONArray("threads")
														.getJSONObject(j).getBoolean("deleted"))) {
														
													arrayThreads.put(groups
															.getJSONObject(i)
															.getJSONArray(
																	"threads")
															.getJSONObject(j));
												}
											}
											groups.getJSONObject(i).put(
													"threads", arrayThreads);
										}
										
										// remove deleted
										JSONArray finalGroup = new JSONArray();
										for (int i = 0; i < groups.length(); i++) {
											JSONArray arrayDeleted = new JSONArray();
											
											for (int j = 0; j < groups
													.getJSONObject(i)
													.getJSONArray("threads")
													.length(); j++) {
												if ((groups
														.getJSONObject(i)
														.getJSONArray("threads")
														.getJSONObject(j).getBoolean("deleted"))) {
													
												} else {
													arrayDeleted.put(groups.getJSONObject(i).getJSONArray("threads").getJSONObject(j));
												}
											}
											
											if (arrayDeleted.length()>0) {
												JSONObject jsonObjectGroup = new JSONObject();
												jsonObjectGroup.put("userId", groups.getJSONObject(i).getString("userId"));
												jsonObjectGroup.put("threads", arrayDeleted);
												finalGroup.put(jsonObjectGroup);
											}
										}

										// The pruned groups are saved separately from the full
										// list saved above.
										SharedPrefMedi.getInstance().saveJsonGroupModified(
														activity,
														finalGroup.toString());

										if (finalGroup.length()>0) {

											// show chat
											SingleTon.getInstance()
													.getExpandableListViewThreadsChat()
													.setAdapter(
															(ExpandableListAdapter) null);
											ThreadListAdapter expListViewAdapter = new ThreadListAdapter(
													activity, finalGroup);
											SingleTon.getInstance()
													.getExpandableListViewThreadsChat()
													.setAdapter(
															expListViewAdapter);

											// With at least one group left the empty-state layout
											// is hidden; in the branch below it is shown and an
											// empty adapter is still attached.
											SingleTon.getInstance()
													.getLayoutNoChatsAvailable()
													.setVisibility(View.GONE);
										} else {
											// show chat
											SingleTon.getInstance()
													.getExpandableListViewThreadsChat()
													.setAdapter(
															(ExpandableListAdapter) null);
											ThreadListAdapter expListViewAdapter = new ThreadListAdapter(
													activity, finalGroup);
											SingleTon.getInstance()
													.getExpandableListViewThreadsChat()
													.setAdapter(
															expListViewAdapter);

											SingleTon.getInstance()
													.getLayoutNoChatsAvailable()
													.setVisibility(
															View.VISIBLE);
										}

									} else {
										// When the server sends no groups at all the adapter is
										// left as it was and only the empty-state layout is shown.
										SingleTon.getInstance()
												.getLayoutNoChatsAvailable()
												.setVisibility(View.VISIBLE);
									}
								} else {
									// fail
									JSONObject errorData = response.getJSONObject("errorData");
									// A failed status shows errorData.displayMessage; the dialog
									// was already closed above.
									XMWToast.makeText(
											activity,
											errorData
													.getString("displayMessage"),
											1)
											.show();
								}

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

			// Uses the same single-attempt, 60-second policy as the delete request.
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
					60000,
					0,
					1.0F));
			
			jsObjRequest.setTag(new Date());

			// Access the RequestQueue through your singleton class.
			VolleySingleton.getInstance(activity).addToRequestQueue(jsObjRequest);
		}
	}

	/**
	 * Builds the list request body: the same auth fields as the delete body, plus the api version,
	 * device id, OS type and app version inside requestData.
	 */
	public JSONObject createChatThreadsJson() {

		SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
		String registryId = sharedPrefMedi.getRegistryId(activity);
		String versionName = null;
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			// If the package lookup fails, versionName stays null and org.json put removes the
			// appVersion key instead of sending it.
			versionName = info.versionName;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}

		JSONObject mainObj = new JSONObject();

		// create json object for adding main params
		try {

			// requestId 35 is the same value the delete body sends.
			mainObj.put("requestId", 35);
					
			mainObj.put("authToken", SharedPrefMedi.getInstance().getAuthToken(activity));
					
			mainObj.put("username",registryId + "@dealer");

			JSONObject jObjRequestData = new JSONObject();
			jObjRequestData.put("userId",
					registryId + "@dealer");

			jObjRequestData
					.put("apiVersion",
					"1");

			jObjRequestData.put(
					"deviceId",
					XmwUtils.getSomeDeviceId(activity));

			jObjRequestData
					.put("osType",
							"Android");

			jObjRequestData.put("appVersion",
					versionName);

			mainObj.put("requestData",
					jObjRequestData);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mainObj;
	}

	/**
	 * Shows the green tick and the SPA number only for threads whose status is exactly "Accept",
	 * "Close" or "Accept-Talk"; for example "accept" in lower case or "Pending" falls to the else
	 * branch.
	 */
	private void setAcceptIndicator(ImageView green_tick, TextView thread_id,
			int groupPosition, int childPosition) {

		try {

			Log.e("ThreadLiastAdapter",
					"setAcceptIndicator -groupPosition.............."
							+ groupPosition);
			Log.e("ThreadLiastAdapter",
					"setAcceptIndicator- childPosition.............."
							+ childPosition);
			Log.e("ThreadLiastAdapter",
					"setAcceptIndicator-status.............."
							+ arrayGroupByUser.getJSONObject(groupPosition)
									.getJSONArray("threads")
									.getJSONObject(childPosition)
									.getString("status"));

			// The comparison is case sensitive, and a missing status throws, leaving both views as
			// the recycled row had them.
			if (arrayGroupByUser.getJSONObject(groupPosition)
					.getJSONArray("threads").getJSONObject(childPosition)
					.getString("status").equals("Accept")
					|| arrayGroupByUser.getJSONObject(groupPosition)
							.getJSONArray("threads")
							.getJSONObject(childPosition).getString("status")
							.equals("Close")
					|| arrayGroupByUser.getJSONObject(groupPosition)
							.getJSONArray("threads")
							.getJSONObject(childPosition).getString("status")
							.equals("Accept-Talk")) {
				green_tick.setVisibility(View.VISIBLE);
				thread_id.setVisibility(View.VISIBLE);
			} else {
				// The tick is made INVISIBLE so it keeps its space in the row, while the SPA
				// number is removed from the layout with GONE.
				green_tick.setVisibility(View.INVISIBLE);
				thread_id.setVisibility(View.GONE);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Shows the child's unread dot when its unreadMessageCount is above 0; for example a count of
	 * 2 shows it and 0 hides it while keeping its space.
	 */
	private void setChildReadUnReadIndicator(TextView indicator,int groupPosition, int childPosition) {
		try {
			Log.e("ThreadLiastAdapter",
					"setChildReadUnReadIndicator- groupPosition.............."
							+ groupPosition);
			Log.e("ThreadLiastAdapter",
					"setChildReadUnReadIndicator- childPosition.............."
							+ childPosition);
			Log.e("ThreadLiastAdapter",
					"setChildReadUnReadIndicator- unreadMessageCount.............."
							+ arrayGroupByUser.getJSONObject(groupPosition)
									.getJSONArray("threads")
									.getJSONObject(childPosition)
									.getInt("unreadMessageCount"));

			if (arrayGroupByUser.getJSONObject(groupPosition)
					.getJSONArray("threads").getJSONObject(childPosition)
					.getInt("unreadMessageCount") > 0) {
				indicator.setVisibility(View.VISIBLE);
			} else {
				indicator.setVisibility(View.INVISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the group's unread dot if any of its threads has unread messages; for counts [0, 3, 0]
	 * the loop stops at index 1 and shows the dot.
	 */
	private void setGroupReadUnReadIndicator(TextView indicator, int groupPosition) {

		try {

			// Stays false for a group with no threads, so the dot is removed with GONE.
			boolean isSet = false;
			for (int i = 0; i < arrayGroupByUser.getJSONObject(groupPosition).getJSONArray("threads").length(); i++) {
				if (arrayGroupByUser.getJSONObject(groupPosition)
						.getJSONArray("threads").getJSONObject(i)
						.getInt("unreadMessageCount") > 0) {
					isSet = true;
					break;
				}
			}
			
			if (isSet) {
				indicator.setVisibility(View.VISIBLE);
			} else {
				indicator.setVisibility(View.GONE);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
