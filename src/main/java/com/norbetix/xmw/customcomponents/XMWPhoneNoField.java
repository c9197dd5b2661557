/*
 * An EditText for phone numbers whose right-hand icon, when tapped, opens a searchable picker of
 * the device's contacts. onTouchEvent hit-tests the icon and calls getContacts, which builds the
 * picker on a worker thread with its own Looper and asks handler to show it. readContacts fills
 * the list from the contacts provider and wires up filtering and item clicks. Picking a contact
 * runs handleContactData, which fills this field with a phone number and, through dependentFields,
 * fills first-name, last-name and email views found by tag in mainLayout. When a contact has
 * several numbers or emails, handleMultipleValues lets the user choose one in a radio-button
 * dialog.
 */
package com.norbetix.xmw.customcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;

public class XMWPhoneNoField extends EditText {

	/**
	 * Opaque value that callers set and read back through setAttachData and getAttachData; this
	 * class never reads it.
	 */
	Object attachData;

	private Drawable dRight;
	private Rect rBounds;
	private Activity context;

	private View mainLayout;

	private SimpleCursorAdapter contactsListViewAdapter;
	private XMWDialog dialog;
	private XMWProgressDialog prog;
	/**
	 * Maps the keys FIRST_NAME, LAST_NAME and EMAIL to view tags in mainLayout; each tag given
	 * must find an XMWEditText there, because handleContactData casts the result. Null skips all
	 * three.
	 */
	private HashMap<String, String> dependentFields;
	/**
	 * Full contact list from readContacts; its count also decides in onDismiss whether the picker
	 * thread's loop ends.
	 */
	private Cursor contactsCursor;
	/**
	 * ID of the last picked contact, empty until a pick; returned by getContactID.
	 */
	String contactId = "";

	/**
	 * Only this constructor sets the icon, mainLayout and dependentFields; a field built with the
	 * Context constructor has dRight null, so onTouchEvent never opens the picker.
	 */
	public XMWPhoneNoField(Activity context, View mainLayout,
			HashMap<String, String> dependentFields) {
		super(context);
		setMinHeight(ClientConstants.COMPONENT_HEIGHT);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				ClientConstants.COMPONENT_TEXT_HEIGHT);

		setTypeface(XmwUtils.getFont(context, 2));
		this.context = context;

		this.mainLayout = mainLayout;
		this.dependentFields = dependentFields;
		setInputType(InputType.TYPE_CLASS_PHONE);
		dRight = getResources().getDrawable(
				R.drawable.xmw_phonenofield);
		setCompoundDrawablesWithIntrinsicBounds(null, null, dRight, null);
		setBackgroundResource(R.drawable.theme_edittext);
	}

	public XMWPhoneNoField(Context context) {
		super(context);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				ClientConstants.COMPONENT_TEXT_HEIGHT);
		setBackgroundResource(R.drawable.theme_edittext);
		setTypeface(XmwUtils.getFont(context, 2));
	}

	/**
	 * Replaces EditText's error popup with a shake animation and a toast; error must be non-null
	 * because toString is called on it.
	 */
	@Override
	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
		new XmwUtils().showToast(getContext(), error.toString());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && dRight != null) {
			// Hit test example: a width of 400, an icon 48 wide and a right padding of 10 give a
			// hit for x from 352 to 390.
			rBounds = dRight.getBounds();
			final int x = (int) event.getX();
			// a tap on the right-hand drawable opens the contact picker
			if (x >= (this.getWidth() - rBounds.width())
					&& x <= (this.getWidth() - this.getPaddingRight())) {
				getContacts();
				// Turning the event into a cancel keeps the superclass from handling the icon tap
				// as an ordinary tap on the text.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Builds the picker view on a new thread with its own Looper. It then sends message 0 to
	 * handler, which closes the progress dialog and shows the picker. The Looper ends when the
	 * picker closes.
	 */
	private void getContacts() {
		// The progress dialog is shown on the calling thread and is cancelled later by handler
		// once the picker is ready.
		prog = new XMWProgressDialog(context);
		prog.show();
		try {
			new Thread(new Runnable() {
				public void run() {
					// Gives this worker thread a Looper, which Android objects built here, such as
					// the dialogs, need on the thread that creates them.
					Looper.prepare();
					XMWLinearLayout linearLayout = new XMWLinearLayout(context);
					linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					linearLayout.setOrientation(LinearLayout.VERTICAL);
					XMWEditText searchEditText = new XMWEditText(context);
					ListView contactsListView = new ListView(context);
					contactsListView.setCacheColorHint(0);
					readContacts(contactsListView, searchEditText);
					linearLayout.addView(searchEditText);
					linearLayout.addView(contactsListView);
					dialog = new XMWDialog(context);
					dialog.setView(linearLayout);
					// Closing the picker ends this thread's message loop. With no contacts, the
					// error dialog shown from readContacts still runs on it, so the loop stays.
					final Looper looper = Looper.myLooper();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dismissed) {
							if (contactsCursor.getCount() > 0) looper.quitSafely();
						}
					});
					// handler runs on the thread that constructed this field, so the picker is
					// shown there; the message is sent before this thread starts its own loop.
					handler.sendEmptyMessage(0);
					// Blocks this thread, processing its messages, until onDismiss quits the
					// looper.
					Looper.loop();
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bound to the Looper of the thread that constructs this field; message 0 swaps the progress
	 * dialog for the picker. Exceptions are printed and ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					prog.cancel();
					dialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Queries all contacts through the activity's managed cursor. With none, it shows an error
	 * message in a progress dialog and leaves the list empty. Otherwise it binds display names to
	 * the list, filters on each change of the search text and sends item clicks to
	 * handleContactData.
	 */
	void readContacts(final ListView contactsListView, XMWEditText searchEditText) {
		final Uri uri = ContactsContract.Contacts.CONTENT_URI;

		contactsCursor = context.managedQuery(uri, null, null, null, null);

		if (contactsCursor.getCount() == 0) {
			XMWProgressDialog errorDialog = new XMWProgressDialog(context);
			errorDialog.setMessage(getResources().getString(R.string.phoneno_error2));
			errorDialog.show();
		} else {

			final String columns[] = new String[] { ContactsContract.Contacts.DISPLAY_NAME };
			final int layouts[] = new int[] { R.id.contact_list_item };

			contactsListViewAdapter = new SimpleCursorAdapter(context,
					R.layout.contact_list_item, contactsCursor, columns,
					layouts);

			contactsListViewAdapter
					.setFilterQueryProvider(new FilterQueryProvider() {

						public Cursor runQuery(CharSequence constraint) {

							// Filtering runs a new query with a substring match on the display
							// name, so typing "an" keeps names such as "Ana" or "Dan".
							return context.managedQuery(
									uri,
									null,
									ContactsContract.Contacts.DISPLAY_NAME
											+ " LIKE ?",
									new String[] { "%" + constraint + "%" }, null);

						}

					});

			contactsListView.setAdapter(contactsListViewAdapter);

			contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long viewId) {
					handleContactData(position, contactsListView);
				}

			});

			searchEditText.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence cs, int arg1, int arg2,
						int arg3) {

					if (contactsListViewAdapter != null) {
						contactsListViewAdapter.getFilter().filter(cs);
						contactsListView.setAdapter(contactsListViewAdapter);
					}
				}

				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				public void afterTextChanged(Editable arg0) {
				}

			});
		}
	}

	/**
	 * Reads the clicked row's name and _ID, then loads that contact's phone rows and email rows in
	 * two queries. One number is written here directly, several open a choice dialog and none
	 * shows an error; the name parts and the email go to the dependent fields. Cancelling the
	 * picker at the end dismisses it, which ends the picker thread's loop.
	 */
	protected void handleContactData(int position,
			AdapterView<ListAdapter> contactsListView) {

		Cursor cursor = (Cursor) contactsListView.getItemAtPosition(position);
		String name = cursor
				.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
		contactId = cursor.getString(cursor
				.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

		Cursor cursorWithPhoneNos = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
						+ contactId, null, null);

		ArrayList<String> phno = new ArrayList<String>();
		while (cursorWithPhoneNos.moveToNext()) {
			// Dashes are stripped, so "555-123-4567" becomes "5551234567".
			phno.add(cursorWithPhoneNos
					.getString(
							cursorWithPhoneNos
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
					.replaceAll("-", ""));
			// contact's phone number list
		}
		cursorWithPhoneNos.close();
		String fName = "";
		String lName = "";
		cursorWithPhoneNos = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
						+ contactId, null, null);
		ArrayList<String> emails = new ArrayList<String>();
		while (cursorWithPhoneNos.moveToNext()) {
			emails.add(cursorWithPhoneNos
					.getString(
							cursorWithPhoneNos
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
		}
		cursorWithPhoneNos.close();
		// Splits at the first space and keeps that space in the last name: "Ana Maria Lima" gives
		// "Ana" and " Maria Lima". A name with no space leaves the last name empty.
		if (name.indexOf(" ") != -1) {
			fName = name.substring(0, name.indexOf(" "));
			lName = name.substring(name.indexOf(" "));
		} else {
			fName = name;
		}

		if (phno.size() == 0) {
			requestFocus();
			setError(getResources().getString(R.string.phoneno_error1));
		} else if (phno.size() == 1) {
			setText(phno.get(0));
			requestFocus();

		} else {
			handleMultipleValues(phno, this);
		}
		if (dependentFields != null) {
			if (dependentFields.containsKey("FIRST_NAME")) {
				((XMWEditText) mainLayout.findViewWithTag(dependentFields
						.get("FIRST_NAME"))).setText(fName);
			}
			if (dependentFields.containsKey("LAST_NAME")) {
				((XMWEditText) mainLayout.findViewWithTag(dependentFields
						.get("LAST_NAME"))).setText(lName);
			}
			// Email is written only when the contact has at least one email row; otherwise the
			// email view keeps its text.
			if (dependentFields.containsKey("EMAIL") && emails.size() != 0) {
				if (emails.size() == 1) {
					((XMWEditText) mainLayout.findViewWithTag(dependentFields
							.get("EMAIL"))).setText(emails.get(0));
				} else {
					handleMultipleValues(
							emails,
							((XMWEditText) mainLayout
									.findViewWithTag(dependentFields
											.get("EMAIL"))));
				}
			}
		}
		dialog.cancel();
	}

	/**
	 * Shows a dialog with one radio button per value; a click copies that button's text into view
	 * and dismisses the dialog. Only XMWPhoneNoField and XMWEditText targets are written, and the
	 * phone branch also returns focus to this field.
	 */
	private void handleMultipleValues(ArrayList<String> values, final View view) {
		final XMWDialog dialog2 = new XMWDialog(context);
		XMWLinearLayout linearLayout = new XMWLinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < values.size(); i++) {
			XMWRadioButton button = new XMWRadioButton(context);
			button.setText(values.get(i));
			button.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					if (view instanceof XMWPhoneNoField) {
						((XMWPhoneNoField) view)
								.setText(((XMWRadioButton) arg0).getText()
										.toString());
						requestFocus();
					} else if (view instanceof XMWEditText) {
						((XMWEditText) view)
								.setText(((XMWRadioButton) arg0).getText()
										.toString());
					}
					dialog2.dismiss();
				}
			});
			linearLayout.addView(button);
		}
		dialog2.setView(linearLayout);
		dialog2.show();
	}

	/**
	 * When the field is garbage-collected, closes the contacts cursor if one was opened.
	 */
	@Override
	protected void finalize() throws Throwable {
		dRight = null;
		rBounds = null;
		if (contactsCursor != null) {
			contactsCursor.close();
		}
		super.finalize();
	}

	public void setAttachData(Object attachData) {
		this.attachData = attachData;
	}

	public Object getAttachData() {
		return attachData;
	}

	public String getContactID() {
		return contactId;
	}
}
