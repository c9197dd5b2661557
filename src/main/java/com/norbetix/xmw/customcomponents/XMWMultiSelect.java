/*
 * Form control that shows a titled multi-select field and lists the chosen options in a horizontal
 * row. configure stores the option arrays, adds the title label and wires a click that opens
 * XMWMultiSelectPopup with the current selection. The popup's OK callback stores the new indices,
 * rebuilds the value and display lists and notifies the OnSelectionListener. The selection is kept
 * as index strings into valueItems and displayItems, and configureSelectedItems turns them into
 * the two parallel lists that the getters copy out and the row adapter draws.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.devsmart.android.ui.HorizontalListView;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.constants.ClientConstants;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.List;

public class XMWMultiSelect extends XMWLinearLayout {	
	
	DotForm dotForm;
	/**
	 * Created by the constructors and refilled in place by configureSelectedItems, in the order of
	 * selectedItemsIndices.
	 */
	ArrayList<String> selectedValueItems = null;
	ArrayList<String> selectedDisplayItems = null;
	
	String title;
	String[] displayItems;
	String[] valueItems;
	/**
	 * Position strings into displayItems and valueItems, such as {"0","2"}; null until set.
	 */
	String[] selectedItemsIndices;
	
	private OnSelectionListener mOnSelectionListener;

	public interface OnSelectionListener{
		public void onSelection(final XMWMultiSelect multiselect);
	}
	
	public XMWMultiSelect(Context context) {
		super(context);
		selectedValueItems = new ArrayList<String>();
		selectedDisplayItems = new ArrayList<String>();
	}

	public XMWMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		selectedValueItems = new ArrayList<String>();
		selectedDisplayItems = new ArrayList<String>();
	}
	
	public void setTitle(final String xmw_title) {
		title = xmw_title;
	}

	public String getTitle() {
		return title;
	}
	
	public void setDisplayItems(final String[] xmw_arrayDisplayItems) {
		displayItems = xmw_arrayDisplayItems;
	}

	public String[] getDisplayItems() {
		return displayItems;
	}
	
	public void setSelectValueItems(final String[] xmw_arrayValueItems) {
		valueItems = xmw_arrayValueItems;
	}

	public String[] getValueItems() {
		return valueItems;
	}

	public void setSelectedItemsIndices(final String[] xmw_selectedItemsIndices) {
		this.selectedItemsIndices = xmw_selectedItemsIndices;		
	}
	
	public String[] getSelectedItemsIndices() {
		return selectedItemsIndices;
	}
	
	public String[] getSelectedValueItems() {
		// toArray fills a fresh array on each call, so callers cannot change the stored list
		// through the result.
		final String[] tmpArray = new String[selectedValueItems.size()];
		return selectedValueItems.toArray(tmpArray);
	}
	
	public String[] getSelectedDisplayItems() {
		final String[] tmpArray = new String[selectedDisplayItems.size()];
		return selectedDisplayItems.toArray(tmpArray);
	}

	public void configure(final String xmw_title, final String[] xmw_diplayItems,
			final String[] xmw_valueItems, final String[] xmw_selectedItemsIndices, final boolean isOptional) {
		title = xmw_title;
		displayItems = xmw_diplayItems;
		valueItems = xmw_valueItems;
		selectedItemsIndices = xmw_selectedItemsIndices;
		
		final List<String> options = new ArrayList<String>();
		// xmw_diplayItems must not be null; its entries become the popup's options in the same
		// order.
		for(int i=0; i<xmw_diplayItems.length; i++) {
			options.add(xmw_diplayItems[i]);
		}
		
		final XMWMultiSelectPopup popup = new XMWMultiSelectPopup(getContext());
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// selectedItemsIndices is read at click time, so the popup opens with the latest
				// selection rather than the one passed to configure.
				popup.showMultiSelectPopup(options, selectedItemsIndices);
			}
		});
		
		popup.setOnOkChangeListener(new XMWMultiSelectPopup.OnOkCLickListener() {
			
			@Override
			public void onOkClick(String[] arrSelectedItems) {
				// The indices are stored before configureSelectedItems runs because it reads them,
				// and the listener is told only after both lists are rebuilt.
				setSelectedItemsIndices(arrSelectedItems);
				configureSelectedItems();
				if(mOnSelectionListener != null){
					mOnSelectionListener.onSelection(XMWMultiSelect.this);
				}
			}
		});
		
		final XMWLabel label = new XMWLabel(getContext());
		// Required fields get a leading asterisk, so the title Colour becomes *Colour.
		if(!isOptional) {
			label.setText("*"+title);
		} else {
			label.setText(title);
		}
		label.setLayoutParams(new LinearLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Needs a child with id firstLine already in this layout, and one with id secondLine for
		// configureSelectedItems; findViewById returns null otherwise, and the calls made on the
		// result then throw.
		final LinearLayout firstLine = (LinearLayout) findViewById(R.id.firstLine);
		firstLine.addView(label);
		
		final HorizontalListView secondLine = (HorizontalListView) findViewById(R.id.secondLine);
		// With no initial selection, the row has no adapter until the first OK.
		if(selectedItemsIndices != null) {
			configureSelectedItems();
		}
		
	}
	
	void configureSelectedItems() {
		
		if(selectedValueItems == null)
			selectedValueItems = new ArrayList<String>();
		else
			selectedValueItems.clear();
		
		if(selectedDisplayItems == null)
			selectedDisplayItems = new ArrayList<String>();
		else
			selectedDisplayItems.clear();
		
		// Each index is parsed as an int, so a non-numeric string throws NumberFormatException,
		// and indices at or past valueItems.length are skipped; valueItems {a,b,c} with indices
		// {"2","0","5"} give c, a.
		for(String index : selectedItemsIndices) {
			int i = Integer.parseInt(index);
			if(i < valueItems.length) {
				selectedValueItems.add(valueItems[i]);
				selectedDisplayItems.add(displayItems[i]);
			}
		}
		
		final HorizontalListView secondLine = (HorizontalListView) findViewById(R.id.secondLine);
		// A new adapter is set each time, so the row shows the freshly built lists.
		secondLine.setAdapter(new SelectedItemListAdapter());
	}	
	
	public void setDotForm(final DotForm mDotForm) {
		this.dotForm = mDotForm;
	}

	public DotForm getDotForm() {
		return dotForm;
	}
	
	public void setOnSelectionListener(OnSelectionListener listener){
		this.mOnSelectionListener = listener;
	}
	
	/**
	 * Adapter for the horizontal row in which each item is a bordered label holding a selected
	 * display text; isEnabled returning false makes the items non-clickable, and observer
	 * registration is ignored, so changes appear only when a new adapter is set.
	 */
	class SelectedItemListAdapter implements ListAdapter {

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public int getCount() {
			return selectedItemsIndices != null ? selectedItemsIndices.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return selectedItemsIndices[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final XMWLabel label = new XMWLabel(getContext());
			label.setText(selectedDisplayItems.get(position));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
			label.setPadding(5, 5, 5, 5);
			label.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.multi_select_item_border));
			label.setLayoutParams(params);
			
			return label;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 0;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}
		
	}
}
