/*
 * Shows a dialog with a search text field and a radio group of search fields, then passes the
 * entered text and the chosen field to an OnSearchClickListener when the Search button is pressed.
 * showSearchDialog builds the layout through ClientConstants.COMPONET_DRAW. getRadioGroup turns a
 * "$"-separated list into values and labels taken from the module's SEARCH_GROUP master data. The
 * listener must be set before the button is pressed; without one, the press does nothing.
 */
package com.norbetix.xmw.customcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;

public class XMWSearchDialog extends XMWDialog {

	public static final String SEARCH_TEXT = "SEARCH_TEXT";

	public static final String SEARCH_BY = "SEARCH_BY";

	/**
	 * Tag of the search text field, used to find that field again when the button is pressed.
	 */
	public final String SEARCH_TEXT_FIELD_ID = "SEARCH_TEXT_FIELD_ID";

	public interface OnSearchClickListener {
		/**
		 * Called with the selected search field and the text that needs to be
		 * searched.
		 * 
		 * @param searchBy
		 *            the search field of the checked radio button.
		 * @param searchText
		 *            the text that needs to be searched.
		 */
		public void onSearchClick(String searchBy, String searchText);
	}

	OnSearchClickListener onSearchClickListener = null;

	public void setOnSearchClickListener(OnSearchClickListener onSearchClickListener) {
		this.onSearchClickListener = onSearchClickListener;
	}

	protected XMWSearchDialog(Context context, int theme) {
		super(context, theme);
	}

	public XMWSearchDialog(Context context) {
		super(context);
	}

	public XMWSearchDialog(Activity context, int theme) {
		super(context, theme);
	}

	public void showSearchDialog(String searchLst) {

		final XMWLinearLayout linearLayout = new XMWLinearLayout(getContext());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		ClientConstants.COMPONET_DRAW
				.addEditText(
						getContext(),
						linearLayout,
						null,
						SEARCH_TEXT_FIELD_ID,
						getContext().getResources().getString(R.string.search),
						null, true, "",
						"", 0);

		Object[] tmp = getRadioGroup(searchLst);
		String[] values = (String[]) tmp[0];
		String[] labels = (String[]) tmp[1];

		ClientConstants.COMPONET_DRAW.addRadioGroup(getContext(), linearLayout,
				SEARCH_BY, "", labels, values, true, "");

		this.setView(linearLayout);

		DialogInterface.OnClickListener searchQueryListener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (onSearchClickListener != null) {
					XMWEditText textField = ((XMWEditText) linearLayout
							.findViewWithTag(SEARCH_TEXT_FIELD_ID));
					String searchText = textField.getText().toString();
					// "SBC" is sent as the search field when no radio button is checked; if
					// several report checked, the last one wins.
					String searchBy = "SBC";
					XMWRadioGroup radioGroup = (XMWRadioGroup) linearLayout
							.findViewWithTag(SEARCH_BY);
					for (int i = 0; i < radioGroup.getChildCount(); i++) {
						// Every child of the group must be an XMWRadioButton, or this cast throws.
						XMWRadioButton button = (XMWRadioButton) radioGroup
								.getChildAt(i);
						if (button.isChecked())
							searchBy = (String) button.getAttachData();
					}
					onSearchClickListener.onSearchClick(searchBy, searchText);
				}
			}
		};

		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {

			}

		};

		// The cancel listener is empty, so cancelling just closes the dialog with no callback.
		setCancelable(true);
		setButton(DialogInterface.BUTTON_POSITIVE, getContext().getResources()
				.getString(R.string.search), searchQueryListener);
		setOnCancelListener(cancelListener);
		show();
	}

	/**
	 * Splits the "$"-separated list and looks up a label for each entry in the
	 * search groups.
	 * 
	 * @param searchByList
	 * @return the values at index 0 and the labels at index 1
	 */
	public Object[] getRadioGroup(String searchByList) {

		// SEARCH_GROUP maps each search field value to its display label; if the map is missing,
		// the lookups below throw.
		HashMap<String, String> searchGroups = (HashMap) ClientVariable
				.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
				.get("SEARCH_GROUP");

		ArrayList<Object> groups = XmwUtils.breakStringTokenAsArrayList(
				searchByList, "$");
		Object[] returnValues = new Object[2];
		String[] values = new String[groups.size()];
		String[] label = new String[groups.size()];
		for (int i = 0; i < groups.size(); i++) {
			// Entries not in SEARCH_GROUP leave null at their index in both arrays: for "A$B" with
			// only A known, values is {A, null}.
			if (searchGroups.get(groups.get(i).toString()) != null) {
				values[i] = (String) groups.get(i);
				label[i] = searchGroups.get(groups.get(i));
			}
		}
		returnValues[0] = values;
		returnValues[1] = label;
		return returnValues;
	}
}
