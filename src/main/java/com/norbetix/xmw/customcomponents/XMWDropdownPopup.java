/*
 * Shows a choice list in a dialog and reports the chosen row through an OnOkCLickListener.
 * showPopupList builds a plain list. showPopupListSearchProducts adds a text box that filters the
 * list, and uses an index-to-text map to translate a tapped filtered row back to its index in the
 * full list. Both store the list and starting index in shared fields, replace the dialog's content
 * view and then show it, so one popup instance can be reopened with new items. A row tap dismisses
 * the dialog and calls the listener only when one is registered.
 */
package com.norbetix.xmw.customcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XMWDropdownPopup extends XMWDialog {

	public interface OnOkCLickListener {
		void onOkClick(int selectedIndex);
	};

	/**
	 * Set through setOnOkChangeListener before showing; without a listener, row taps change
	 * mSelectedIndex but neither dismiss the dialog nor report the choice.
	 */
	protected OnOkCLickListener mOnOkClickListener;
	protected int mSelectedIndex = -1;
	protected List<String> itemsList;

	public XMWDropdownPopup(Context context) {
		super(context);
	}

	public XMWDropdownPopup(Activity context, int theme) {
		super(context, theme);
	}

	protected XMWDropdownPopup(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The listener must not be null: the log line calls toString on it and would throw.
	 */
	public void setOnOkChangeListener(OnOkCLickListener okClickListener) {
		this.mOnOkClickListener = okClickListener;
		Log.e("XMWDropdownPopup","mOnOkClickListener "+mOnOkClickListener.toString());

	}

	public void setSelectedIndex(int selectedIndex) {
		this.mSelectedIndex = selectedIndex;
	}

	/**
	 * Each call replaces the dialog content with a new ListView over the given list; the starting
	 * index is only stored, and the dialog is shown at the end.
	 */
	public void showPopupList(List<String> list, int selectedIndex) {
		this.itemsList = list;
		this.mSelectedIndex = selectedIndex;
		ArrayAdapter<String> arrayAdapter = new CustomArrayAdapter(getContext(), R.layout.basic_checked_list_item, R.id.basicitem, itemsList);
		LinearLayout dialogueView = new XMWLinearLayout(getContext());
		dialogueView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialogueView.setOrientation(LinearLayout.VERTICAL);

		ListView listView = new ListView(getContext());
		// A zero cache color hint lets the list draw over the dialog background while scrolling,
		// instead of filling with a solid cache color.
		listView.setCacheColorHint(0);
		listView.setAdapter(arrayAdapter);
		listView.setDividerHeight(3);

		dialogueView.addView(listView);
		this.setView(dialogueView);

		listView.setClickable(true);

		AdapterView.OnItemClickListener onClickListener = new  AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The tapped position is already the index in the caller's list, because this list
				// is never filtered.
				mSelectedIndex = position;
			if (mOnOkClickListener != null) {
				dismiss();
				mOnOkClickListener.onOkClick(mSelectedIndex);
			}
			}
		};
		listView.setOnItemClickListener(onClickListener);

		final DialogInterface.OnClickListener dialogueClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mOnOkClickListener != null) {
					mOnOkClickListener.onOkClick(mSelectedIndex);
				}
			}
		
		};

		this.show();
	}
	
	public void showPopupListSearchProducts(List<String> list, int selectedIndex,HashMap<Integer,String>hashMapOfSearchedValues) {
		this.itemsList = list;
		this.mSelectedIndex = selectedIndex;
		// getDimension returns pixels, so the margin and box height are used directly as pixel
		// values.
		int paddingInDPFromResource = (int) getContext().getResources().getDimension(R.dimen.left_right_margin);
		int inputBoxHeightInDP = (int) getContext().getResources().getDimension(R.dimen.input_box_height);

		LinearLayout.LayoutParams searchBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, inputBoxHeightInDP);

		searchBoxParams.setMargins(paddingInDPFromResource, paddingInDPFromResource, paddingInDPFromResource,0);

		final ArrayAdapter<String> arrayAdapter = new CustomArrayAdapter(getContext(), R.layout.basic_checked_list_item, R.id.basicitem, itemsList);
		LinearLayout dialogueView = new XMWLinearLayout(getContext());
		dialogueView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialogueView.setOrientation(LinearLayout.VERTICAL);
		XMWEditText searchBox = new XMWEditText(getContext());
		searchBox.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_add_from_catalogue));
		searchBox.setHint("Search");
		searchBox.setHintTextColor(ContextCompat.getColor(getContext(), R.color.back));
		searchBox.setTextColor(ContextCompat.getColor(getContext(), R.color.back));
		searchBox.setLayoutParams(searchBoxParams);
		dialogueView.addView(searchBox);
		final ListView listView = new ListView(getContext());
		listView.setCacheColorHint(0);
		listView.setAdapter(arrayAdapter);
		listView.setDividerHeight(3);

		dialogueView.addView(listView);
		this.setView(dialogueView);
		 searchBox.addTextChangedListener(new TextWatcher() {

		        @Override
		        public void afterTextChanged(Editable arg0) {
		        }

		        @Override
		        public void beforeTextChanged(CharSequence arg0, int arg1,
		                int arg2, int arg3) {
		        }

		        @Override
		        public void onTextChanged(CharSequence cs, int arg1, int arg2,
		                int arg3) {
		        	
		            if (arrayAdapter != null)
		            {
		            	// The trimmed text drives ArrayAdapter's built-in filter, which narrows
		            	// the visible rows; after that, row positions no longer match indexes in
		            	// the full list.
		            	arrayAdapter.getFilter().filter(cs.toString().trim());
							listView.setAdapter(arrayAdapter);
		            }			
		        }

		    });
		listView.setClickable(true);

		AdapterView.OnItemClickListener onClickListener = new  AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				final String value;
				 value = (String) parent.getItemAtPosition(position);

				// map the filtered position back to the index in the full list
				int occurrence = 0;
				// Counts the rows with the same text that come before the tap in the filtered
				// list; for example, if [A, B, A] is filtered to [A, A], tapping position 1 gives
				// occurrence 1.
				for (int i = 0; i < position; i++) {
					if (value.equals(parent.getItemAtPosition(i))) {
						occurrence++;
					}
				}
				// Fallback: the first map key that holds the text, or 0 if none does; the loop
				// below overrides it with the matching duplicate.
				mSelectedIndex = getKeyCorrespondingSelectedValueFromHashMap( hashMapOfSearchedValues,value);
				for (int i = 0; i < hashMapOfSearchedValues.size(); i++) {
					// The post-decrement runs only when the text matches, so the occurrence-th
					// match wins; in the example, i 0 takes occurrence from 1 to 0, and i 2 is
					// chosen.
					if (value.equals(hashMapOfSearchedValues.get(i)) && occurrence-- == 0) {
						mSelectedIndex = i;
						break;
					}
				}

				if (mOnOkClickListener != null) {
					dismiss();
					mOnOkClickListener.onOkClick(mSelectedIndex);
				}
			}
		};
		listView.setOnItemClickListener(onClickListener);

		this.show();
	}
	/**
	 * An inner class, so getView can read mSelectedIndex; the position check has an empty body, so
	 * rows look exactly as the base adapter draws them.
	 */
	public class CustomArrayAdapter extends ArrayAdapter<String> {

	    public CustomArrayAdapter(Context context, int resource) {
	        super(context, resource, 0, new ArrayList<String>());
	    }

	    public CustomArrayAdapter(Context context, int resource, int textViewResourceId) {
	        super(context, resource, textViewResourceId, new ArrayList<String>());
	    }

	    public CustomArrayAdapter(Context context, int resource, String[] objects) {
	        super(context, resource, 0, Arrays.asList(objects));
	    }

	    public CustomArrayAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
	        super(context, resource, textViewResourceId, Arrays.asList(objects));
	    }

	    public CustomArrayAdapter(Context context, int resource, List<String> objects) {
	        super(context, resource, 0, objects);
	    }

	    public CustomArrayAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
	        super(context, resource, textViewResourceId, objects);
	    }


	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View listItemView = super.getView(position, convertView, parent);

	        if( position == mSelectedIndex ) {
	        	
	        }

	        return listItemView;
	    }
	}
	/**
	 * Scans the map entries for the first value equal to itemAsString and returns its key, or 0
	 * when none matches; with duplicate texts, the key found depends on HashMap iteration order.
	 */
	public int getKeyCorrespondingSelectedValueFromHashMap(HashMap<Integer,String>myMap,String itemAsString ) {
		int returnIntegerCorrespongigToKey=0;
		
	
		for (Map.Entry<Integer,String> entry2 : myMap.entrySet()) {
		    if (itemAsString.equals(entry2.getValue())) {
		        returnIntegerCorrespongigToKey = entry2.getKey();
		        break;
		    }
		}
		
		return returnIntegerCorrespongigToKey;
		
	}

	}
