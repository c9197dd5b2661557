/*
 * Implements a labeled selection field. configure or one of its variants stores parallel display
 * and value arrays, attaches a click listener that opens an XMWDropdownPopup listing the display
 * texts, and registers an OK callback with that popup. When the popup reports an index, the
 * callback stores it and refreshes the right-hand text view through configureSelectedItem or
 * configureSelectedItemSearchProducts. It then notifies the OnItemSelectedListener. Those refresh
 * methods also use the view's tag to send a broadcast or to ask an activity for a fragment keyed
 * by the selected value, and getSelectedValue and getSelectedDisplayText return the literal
 * UNKNOWN when nothing valid is selected.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XMWDropdown extends XMWLinearLayout {
	
	/**
	 * Called after the OK callback has already stored and shown the choice; selectedIndex is the
	 * raw popup index, even when setSelectedItemsIndex rejected it as out of range.
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(View view, int selectedIndex);
	};

	protected String title;
	protected Context context;
	/**
	 * displayItems and valueItems are parallel, so index i of one belongs to index i of the other;
	 * getSelectedValue checks the index only against valueItems' own length.
	 */
	protected String[] displayItems;
	protected String[] valueItems;
	protected boolean mIsDisable = false;
	/**
	 * -1 means nothing is chosen: the getSelected methods then return UNKNOWN, and
	 * configureSelectedItem leaves the text view unchanged because indexing with -1 throws inside
	 * its try.
	 */
	protected int mSelectedItemsIndex = -1;
	/**
	 * Replaced on every configure or configureAgain call, so the click listener opens the popup
	 * created by the latest call.
	 */
	XMWDropdownPopup popup = null;
	protected OnItemSelectedListener mItemSelectedListener = null;
    Object attachData;
    LinearLayout layoutLabel;
    LinearLayout layoutComponent;
    DotForm dotForm;
    String selectedcategory="";

    
	public XMWDropdown(Context context) {
		super(context);
		this.context=context;
		initialize();	
	}

	public XMWDropdown(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initialize();
		
	}

	public XMWDropdown(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initialize();
	}
	/**
	 * Looks up the left (label) and right (value) halves by id; if this view has no such children
	 * they stay null, and configure then attaches its click listener to the whole view.
	 */
	void initialize(){
		layoutLabel = (LinearLayout) this.findViewById(R.id.leftSide);
		layoutComponent = (LinearLayout) this.findViewById(R.id.rightSide);

	}
	
	public XMWDropdown(Context context, AttributeSet attrs, int defStyle, int defStyRes) {
		super(context, attrs, defStyle, defStyRes);
		this.context=context;
		initialize();
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	
	public String getTitle() {
		return this.title;
	}
	
	public void setDisplayItems(String[] arrayDisplayItems) {
		this.displayItems = arrayDisplayItems;
	}
	
	public String[] getDisplayItems() {
		return this.displayItems;
	}
	

	public String[] getValueItems() {
		return valueItems;
	}

	public void setValueItems(String[] arrayValueItems) {
		this.valueItems = arrayValueItems;
	}

	/**
	 * Out-of-range indexes are ignored and the old index is kept, so index 3 with 3 items changes
	 * nothing; if displayItems is null the length check throws, the exception is swallowed, and
	 * nothing is stored.
	 */
	public void setSelectedItemsIndex(int index) {
		try {
			if (index >= 0 && index < displayItems.length) {
				mSelectedItemsIndex = index;
			}
		} catch (NullPointerException exception) {
			// displayItems not set yet
		}
	}
	
	public void unsetSelectedItemsIndex(){
		mSelectedItemsIndex=-1;
	}
	
	public void setDisable(boolean flag) {
		mIsDisable = flag;
	}
	
	public boolean isDisable() {
		return mIsDisable;
	}

	/**
	 * Full setup: it wires items, popup, click target and OK callback, then adds a label to the
	 * left side, so calling it twice adds a second label. When optional is false, a red asterisk
	 * is appended to the title.
	 */
	public void configure(final XMWActivity activity, String title, final String[] displayItems, final String[] valueItems , boolean optional) {
		this.title = title;
		this.displayItems = displayItems;
		this.valueItems = valueItems;

		// Repeated here so the null check below sees the current children rather than the state
		// from construction.
		initialize();



		popup = new XMWDropdownPopup(getContext());

		if(layoutComponent==null) {

			this.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The list is rebuilt on every click from the displayItems argument captured
					// at configure time, so a later setDisplayItems call does not change what the
					// popup lists.
					List<String> list = new ArrayList<String>();
					if (!mIsDisable) {
						for (int i = 0; i < displayItems.length; i++) {
							list.add(displayItems[i]);
						}
						// Passing the stored index lets the popup start from the current choice;
						// the result comes back through the OK callback below.
						popup.showPopupList(list, mSelectedItemsIndex);
					}
				}
			});
		}
		else{
			layoutComponent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					List<String> list = new ArrayList<String>();
					if (!mIsDisable) {
						for (int i = 0; i < displayItems.length; i++) {
							list.add(displayItems[i]);
						}
						popup.showPopupList(list, mSelectedItemsIndex);
					}
				}
			});
		}

		XMWDropdownPopup.OnOkCLickListener onOkClickListener = new XMWDropdownPopup.OnOkCLickListener() {
			@Override
			public void onOkClick(int selectedIndex) {
				// Store, then render, then notify: configureSelectedItem reads
				// mSelectedItemsIndex, and listeners that call getSelectedValue see the new value.
				setSelectedItemsIndex(selectedIndex);
				configureSelectedItem();
				if (mItemSelectedListener != null) {
					mItemSelectedListener.onItemSelected(XMWDropdown.this, selectedIndex);
				}
			}
		};
		popup.setOnOkChangeListener(onOkClickListener);
		XMWLabel labelText = new XMWLabel(getContext());

		labelText.setTag("label");
		// required fields get a red asterisk
		if(!optional) {

		labelText.setText(Html.fromHtml(this.title+ "<font color='#cc292c'>*</font>"));}
		else{
			labelText.setText(this.title);
		}

		// getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
		// avoid scaling for density a second time.
		int textSize = (int) activity.getResources().getDimension(R.dimen.label_text_size);
		labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		labelText.setTextColor(ContextCompat.getColor(activity, R.color.label_text_color));
		Typeface typeface = XmwUtils.getFont(activity, 2);
		labelText.setTypeface(typeface);

 		// Requires a leftSide child; without one, addView throws a NullPointerException.
 		LinearLayout layout = (LinearLayout) this.findViewById(R.id.leftSide);
 		layout.addView(labelText);
		
	}


	/**
	 * Rebinds items to a new popup and OK callback without adding a label, for refreshing choices
	 * after configure; the current selection index is kept as it is.
	 */
	public void configureAgain(final XMWActivity activity, final String[] displayItems, final String[] valueItems , boolean optional) {
		this.title = title;
		this.displayItems = displayItems;
		this.valueItems = valueItems;


		popup = new XMWDropdownPopup(getContext());

		if(layoutComponent==null) {

			this.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					List<String> list = new ArrayList<String>();
					if (!mIsDisable) {
						for (int i = 0; i < displayItems.length; i++) {
							list.add(displayItems[i]);
						}
						popup.showPopupList(list, mSelectedItemsIndex);
					}
				}
			});
		}
		else{
			layoutComponent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					List<String> list = new ArrayList<String>();
					if (!mIsDisable) {
						for (int i = 0; i < displayItems.length; i++) {
							list.add(displayItems[i]);
						}
						popup.showPopupList(list, mSelectedItemsIndex);
					}
				}
			});
		}

		XMWDropdownPopup.OnOkCLickListener onOkClickListener = new XMWDropdownPopup.OnOkCLickListener() {
			@Override
			public void onOkClick(int selectedIndex) {
				setSelectedItemsIndex(selectedIndex);
				configureSelectedItem();
				if (mItemSelectedListener != null) {
					mItemSelectedListener.onItemSelected(XMWDropdown.this, selectedIndex);
				}
			}
		};
		popup.setOnOkChangeListener(onOkClickListener);


		int textSize = (int) activity.getResources().getDimension(R.dimen.label_text_size);


	}

	
	/**
	 * Search variant: the caller supplies the popup and the listener always goes on the whole
	 * view. Each click passes an index-to-text map so that a tap in the filtered list can be
	 * mapped back to an index in displayItems.
	 */
	public void configureSearchProducts(final XMWActivity activity, final String[] displayItems, final String[] valueItems , boolean optional, final XMWDropdownPopup popuPSearchProducts) {
		this.title = title;
		this.displayItems = displayItems;
		this.valueItems = valueItems;
		{
			
			this.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					List<String> list = new ArrayList<String>();
					if (!mIsDisable) {
						for (int i = 0; i < displayItems.length; i++) {
							list.add(displayItems[i]);
						}
						// For example, items [Cu, Al] give {0=Cu, 1=Al}; duplicate texts keep
						// separate keys.
						HashMap<Integer,String> hashMapOfSearchedValues = 	createHashmap(list);
						popuPSearchProducts.showPopupListSearchProducts(list, mSelectedItemsIndex,hashMapOfSearchedValues);
					}
				}
			});
		}
		
		XMWDropdownPopup.OnOkCLickListener onOkClickListener = new XMWDropdownPopup.OnOkCLickListener() {
			@Override
			public void onOkClick(int selectedIndex) {
				setSelectedItemsIndex(selectedIndex);
				configureSelectedItem();
				if (mItemSelectedListener != null) {
					mItemSelectedListener.onItemSelected(XMWDropdown.this, selectedIndex);
				}
			}
		};
		popuPSearchProducts.setOnOkChangeListener(onOkClickListener);
		XMWLabel labelText = new XMWLabel(getContext());
	
		labelText.setTag("label");
		if(!optional) {
		
		labelText.setText(Html.fromHtml(this.title+ "<font color='#cc292c'>*</font>"));}
		else{
			labelText.setText(this.title);
		}
		
		int textSize = (int) activity.getResources().getDimension(R.dimen.label_text_size);
		labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		labelText.setTextColor(ContextCompat.getColor(activity, R.color.label_text_color));
		Typeface typeface = XmwUtils.getFont(activity, 2);
		labelText.setTypeface(typeface);

 		LinearLayout layout = (LinearLayout) this.findViewById(R.id.leftSide);
 		layout.addView(labelText);
		
	}
	/**
	 * Shows the chosen text, records it in selectedcategory, then dispatches on the tag, using the
	 * selected value for each action. BUSINESS_VERTICAL sends a Create_Order broadcast.
	 * CUSTOMER_ACCOUNT sends a List_Price broadcast and calls getFragment on the SingleTon's
	 * activity. Any exception, such as no selection, a missing text view or a null tag, is
	 * swallowed, possibly after the text was already set.
	 */
	public void configureSelectedItem() {
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.rightSide);
		if (layout != null) {
			TextView textView = (TextView) layout.findViewById(R.id.rightTextView);

			try {
				textView.setText(displayItems[mSelectedItemsIndex]);
				Log.e("XMWDropdown","key "+displayItems[mSelectedItemsIndex]);

				selectedcategory=textView.getText().toString();

				if(this.getTag().equals("BUSINESS_VERTICAL")){

					fireBroadCastReceiver(context,valueItems[mSelectedItemsIndex]);
				}

				else if(this.getTag().equals("CUSTOMER_ACCOUNT")){

					fireBroadCastReceiverListPrice(context,valueItems[mSelectedItemsIndex]);

				SingleTon.getInstance().getActivity().getFragment(valueItems[mSelectedItemsIndex],this.getTag().toString(), XmwcsConstant.tagPODFragment);
			}
			}
			catch (Exception e){

			}

		}

	}
	/**
	 * Like configureSearchProducts, but it opens the caller's popup with the plain list and no
	 * search box, adds no label, and renders through configureSelectedItemSearchProducts.
	 */
	public void configureAgainSearchProducts(final XMWActivity activity, final String[] displayItems, final String[] valueItems , boolean optional, final XMWDropdownPopup popuPSearchProducts) {
		this.title = title;
		this.displayItems = displayItems;
		this.valueItems = valueItems;

			this.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					List<String> list = new ArrayList<String>();
					if (!mIsDisable) {
						for (int i = 0; i < displayItems.length; i++) {
							list.add(displayItems[i]);
						}
						
						popuPSearchProducts.showPopupList(list, mSelectedItemsIndex);
					}
				}
			});
		
		
		
		XMWDropdownPopup.OnOkCLickListener onOkClickListener = new XMWDropdownPopup.OnOkCLickListener() {
			@Override
			public void onOkClick(int selectedIndex) {
				setSelectedItemsIndex(selectedIndex);
				configureSelectedItemSearchProducts(activity);
				if (mItemSelectedListener != null) {
					mItemSelectedListener.onItemSelected(XMWDropdown.this, selectedIndex);
				}
			}
		};
		popuPSearchProducts.setOnOkChangeListener(onOkClickListener);

	}
	/**
	 * Renders like configureSelectedItem, but the tag picks a screen name that is passed to the
	 * given activity's getFragment with the selected value and tag. The ADD_PRODUCTS tags map to
	 * createOrderSearchFilterScreen, the SEARCH_PRODUCTS tags to searchProduct, and
	 * RMA_ADD_PRODUCTS_FORM to RMAAddProductsForm; any other tag only updates the text.
	 */
	public void configureSelectedItemSearchProducts(XMWActivity activity) {
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.rightSide);
		if (layout != null) {
			TextView textView = (TextView) layout.findViewById(R.id.rightTextView);
			
			
			try {
				textView.setText(displayItems[mSelectedItemsIndex]);
				Log.e("XMWDropdown","key "+displayItems[mSelectedItemsIndex]);
				selectedcategory=textView.getText().toString();
				if(this.getTag().equals("CORE_ADD_PRODUCTS")||this.getTag().equals("COLOR_ADD_PRODUCTS")||this.getTag().equals("SQ_MM_ADD_PRODUCTS")) {
					
					activity.getFragment(valueItems[mSelectedItemsIndex], this.getTag().toString(), "createOrderSearchFilterScreen");
				}
				else if(this.getTag().equals("CORE_SEARCH_PRODUCTS")||this.getTag().equals("SQ_MM_SEARCH_PRODUCTS")||this.getTag().equals("COLOR_SEARCH_PRODUCTS")){
					activity.getFragment(valueItems[mSelectedItemsIndex], this.getTag().toString(), "searchProduct");
				}
				else if(this.getTag().equals("RMA_ADD_PRODUCTS_FORM")) {
					activity.getFragment(valueItems[mSelectedItemsIndex], this.getTag().toString(), "RMAAddProductsForm");
				}
			}
			catch (Exception e){

			}
		
		}
		
	}
	
	public int getSelectedIndex(){
		return mSelectedItemsIndex;
	}
	
	/**
	 * Returns the literal UNKNOWN when no index is set, when valueItems is null, or when the index
	 * is past its end, so callers must test for that string rather than for null.
	 */
	public String getSelectedValue(){
		String selectedValue = "UNKNOWN";
		try{
			if((valueItems!=null)&&(mSelectedItemsIndex>=0)&&mSelectedItemsIndex<valueItems.length){
				selectedValue = valueItems[mSelectedItemsIndex];
			}
		}
		catch (Exception e){

		}
		return selectedValue;
	}
	
	public String getSelectedDisplayText() {
		String displayText = "UNKNOWN";
		try {
			if ((displayItems != null) && (mSelectedItemsIndex >= 0) && mSelectedItemsIndex < displayItems.length) {
				displayText = displayItems[mSelectedItemsIndex];
			}
		} catch (Exception e) {

		}
		return displayText;
	}

	/**
	 * Signals a validation error by cycling focus, shaking the view and showing a toast; error
	 * must not be null, because toString is called on it.
	 */
	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
		new XmwUtils().showToast(getContext(), error.toString());
	}
	
	public void setAttachData(Object data) {
		this.attachData = data;
	}

	public Object getAttachData() {
		return this.attachData;
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
		this.mItemSelectedListener = itemSelectedListener;
	}
	
	/**
	 * The argument goes straight to setBackgroundColor, so it must be a resolved color int. This
	 * throws if rightSide exists without rightTextView.
	 */
	public void setEnableDisableColor(int resourceId) {
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.rightSide);
		if (layout != null) {
			TextView textView = (TextView) layout.findViewById(R.id.rightTextView);
			textView.setBackgroundColor(resourceId);
		}
	}
	
	public String getSelectedCategory(){

		return selectedcategory;
	}
	/**
	 * Receivers must register for the Create_Order action and read the KEY_LOB extra; the
	 * broadcast names no target package or permission.
	 */
	private void fireBroadCastReceiver(Context context, String KEY_LOB) {
		Intent localIntent = new Intent();
		localIntent.setAction("Create_Order");
		localIntent.putExtra("KEY_LOB", KEY_LOB);

		context.sendBroadcast(localIntent);
	}
	private void fireBroadCastReceiverListPrice(Context context, String KEY_LOB) {
		Intent localIntent = new Intent();
		localIntent.setAction("List_Price");
		localIntent.putExtra("KEY_LOB", KEY_LOB);

		context.sendBroadcast(localIntent);
	}
	public HashMap<Integer,String> createHashmap(List<String>array) {
		HashMap<Integer,String> hash = new HashMap<Integer,String>();
		for(int i=0;i<array.size();i++) {
			hash.put(i, array.get(i));
		}
		return hash;
	}
	
}
