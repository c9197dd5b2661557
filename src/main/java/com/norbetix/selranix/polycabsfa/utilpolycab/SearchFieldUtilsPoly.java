/*
 * Builds a search dialog with a header, a text field, a search-by radio group and a search button,
 * then posts each search to a server service. showSearchDialog stores the activity, main layout
 * and account key in fields. It finds the target search field by tag, draws the dialog and calls
 * addAndHandleSearchButton to add the button last. Each click builds a fresh DotFormPost from the
 * dialog's current inputs and sends it with a Handler. The reply goes to the inherited
 * handleSearchResult. keyLob is read at click time, not when the button is built, so a later
 * showSearchDialog call on the same object changes the account that any open dialog sends.
 */
package com.norbetix.selranix.polycabsfa.utilpolycab;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWRadioButton;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.xmw.customcomponents.XMWSearchField;
import com.norbetix.xmw.util.SearchFieldUtils;
import com.selranix.mypolycab.R;

/**
 * this class extends SearchField utils class provide search functionality to
 * search fields
 *
 */

public class SearchFieldUtilsPoly extends SearchFieldUtils
{

	/**
	 * Account key from the latest showSearchDialog call; every search click sends it as
	 * CUSTOMER_ACCOUNT.
	 */
	String keyLob;
	public void showSearchDialog(final XMWActivity activity, final XMWLinearLayout mainLayout, final String searchFieldTagId, final String searchByValue,
								 final String serviceDocid,final String keylob)
	{
		Log.e("SearchFieldUtilsPoly","showSearchDialog....................");
		this.activity = activity;
		this.mainLayout = mainLayout;
		this.keyLob = keylob;
		XMWLinearLayout layoutDialoge = new XMWLinearLayout(activity);
		layoutDialoge.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layoutDialoge.setOrientation(XMWLinearLayout.VERTICAL);

		ClientConstants.COMPONET_DRAW.addHeader(activity, layoutDialoge, activity.getResources()
				.getString(R.string.search));
		ClientConstants.COMPONET_DRAW.addEditTextSearch(activity, layoutDialoge, null, "SEARCH_TEXT_FIELD_ID",
				activity.getResources().getString(R.string.search), null, true, "", "", 0);

		// [0] holds the radio titles, [1] the radio values
		Object[] labelAndValues = getRadioGroup(searchByValue);
		String[] radioTitle = (String[]) labelAndValues[0];
		String[] radioValues = (String[]) labelAndValues[1];
		// If getRadioGroup returns null or no values, the default is the empty string; otherwise
		// the first value is preselected.
		String defaultValue = radioValues != null && radioValues.length > 0 ? radioValues[0] : "";
		ClientConstants.COMPONET_DRAW.addRadioGroup(activity, layoutDialoge, "SEARCH_BY", "", radioValues,
				radioTitle, true, defaultValue);
		// The tag is looked up in mainLayout, not in the dialog, so it must belong to a view
		// inside the main layout.
		searchComponent = (XMWSearchField) mainLayout.findViewWithTag(searchFieldTagId);
		// Always false on this path, so handleSearchResult is told this is not an edit search.
		boolean isEdit = false;
		addAndHandleSearchButton(activity, layoutDialoge, serviceDocid, isEdit);
		// The dialog field is replaced on every call.
		dialog = new XMWDialog(activity);
		dialog.setView(layoutDialoge);
		dialog.show();
	}

	/**
	 * Adds the search button to the dialog; on click it posts the search text,
	 * the selected search type and the dependent values to the server.
	 *
	 * @param serviceDocid doc id of the search service
	 */
	private void addAndHandleSearchButton(final XMWActivity activity, final XMWLinearLayout linearLayout,
										  final String serviceDocid, final boolean editResult)
	{
		Log.e("SearchFieldUtilsPoly","addAndHandleSearchButton....................");
		// The singleton is captured once per button, but the registry id is read from it at each
		// click.
		final SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
		RelativeLayout layout = new RelativeLayout(activity);
		layout.setPadding(15, 5, 15, 5);
		layout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		XMWButton search = new XMWButton(activity);
		search.setText(activity.getResources().getString(R.string.search));
		search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				DotFormPost form = new DotFormPost();
				XMWEditText editText = (XMWEditText) linearLayout.findViewWithTag("SEARCH_TEXT_FIELD_ID");
				form.getPostData().put("SEARCH_TEXT", editText.getText());
				XMWRadioGroup radioGroup = (XMWRadioGroup) linearLayout.findViewWithTag("SEARCH_BY");
				// "SBC" is sent when no radio button is checked. If several were checked, the loop
				// keeps the last one.
				String selectedBy = "SBC";

				for(int i=0;i<radioGroup.getChildCount();i++)
				{
					XMWRadioButton radioButton=(XMWRadioButton)radioGroup.getChildAt(i);
					if(radioButton.isChecked())
					{
						selectedBy=(String) radioButton.getAttachData();
					}
				}


				form.getPostData().put("SEARCH_BY", selectedBy);
				// Dependent values are put after SEARCH_TEXT and SEARCH_BY and before
				// CUSTOMER_ACCOUNT and USERNAME. With map semantics, a dependent key with one of
				// those names replaces the first two and is replaced by the last two.
				if (dependentValueMap != null) {
					for (String keyName : dependentValueMap.keySet()) {
						form.getPostData().put(keyName, dependentValueMap.get(keyName));
					}
				}
				form.getPostData().put("CUSTOMER_ACCOUNT",keyLob);
				form.getPostData().put("USERNAME", sharedPrefMedi.getRegistryId(activity));
				form.setModuleId(ClientVariable.currentModuleContext());
				form.setDocId(serviceDocid);
				// A new no-argument Handler is made on each click. It binds to the looper of the
				// click's thread, so handleMessage runs on that thread.
				Handler handler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						try
						{
							// msg.obj is handed on unchanged as the raw search reply.
							handleSearchResult(activity, msg.obj, serviceDocid, editResult);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							// Any exception while showing results is caught and reported with a
							// short toast, so the screen stays up.
							Toast.makeText(activity, "Unable to show search result", Toast.LENGTH_SHORT).show();
						}
					}
				};

				// The handler is passed along so the network call can deliver its reply to
				// handleMessage.
				ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH", form, activity, XmwcsConstant.SERVICE_URL,
						handler);
			}
		});
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_VERTICAL);
		search.setLayoutParams(params1);
		layout.addView(search);
		layout.setLayoutParams(lparam);
		// Added last, so the button row sits below the header, text field and radio group that
		// showSearchDialog adds first.
		linearLayout.addView(layout);
	}

}
