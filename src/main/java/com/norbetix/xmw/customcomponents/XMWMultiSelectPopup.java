/*
 * Shows a list of strings as check boxes in a dialog and reports the checked row indices when OK
 * is pressed. showMultiSelectPopup seeds the working set checkedList from the last confirmed
 * selection plus the given indices. The adapter's check boxes add rows to that set or remove them
 * as they are toggled. The OK handler copies the set into confirmedList before calling the
 * listener, so closing the dialog without OK leaves confirmedList as it was and the next call on
 * the same instance starts from the last OK.
 */
package com.norbetix.xmw.customcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norbetix.xmw.constants.ClientConstants;
import com.selranix.mypolycab.R;

import java.util.HashMap;
import java.util.List;

public class XMWMultiSelectPopup extends XMWDialog {
	
	public interface OnOkCLickListener{
		void	onOkClick(String[]	checkedValueArray);	
	}

	
	List<String> itemsList;
	/**
	 * Key is the row index as a string, e.g. "3"; value is that row's text. Checks confirmed with
	 * OK in earlier calls on the same instance carry over.
	 */
	HashMap<String, String> checkedList = new HashMap<String, String>();
	/**
	 * Selection as it stood at the last OK press, in the same key and value form as checkedList.
	 */
	private HashMap<String, String> confirmedList = new HashMap<String, String>();
	private OnOkCLickListener mOnOkClickListener;
	
    public XMWMultiSelectPopup(Context context) {
    	super(	context);
	}

	protected XMWMultiSelectPopup (Context context, int theme) {
		super(context, theme);
	}

	public XMWMultiSelectPopup(Activity context, int i) {
		super(context,i);
	}

	public	void	setOnOkChangeListener(OnOkCLickListener	listener){
		mOnOkClickListener = listener;
	}
	
	public	void	showMultiSelectPopup(List<String>	inputList, String[]	checkedIndexList) {
		
		itemsList = inputList;
		checkedList.clear();
		checkedList.putAll(confirmedList);
		// Each entry must parse as an int and be a valid index into inputList, or parseInt or get
		// throws before the dialog is shown; e.g. {"0","2"} over [A,B,C] checks A and C.
		if(null != checkedIndexList && checkedIndexList.length > 0){
			for(int	i=0;i<checkedIndexList.length;i++){
				int	v = Integer.parseInt(checkedIndexList[i]);
				checkedList.put(v + "", itemsList.get(v));
			}
		}
		
		CustomArrayAdapter adapter = new CustomArrayAdapter(getContext(),
				R.layout.custom_row_search_list_item,itemsList);		  
		
		XMWLinearLayout layout = new XMWLinearLayout(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		ListView	view = new ListView(getContext());
		view.setCacheColorHint(0x00000000);
		view.setAdapter(adapter);
		view.setDividerHeight(5);
		layout.addView(view);
		
		setView(layout);
	
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirmedList.clear();
					confirmedList.putAll(checkedList);
					if(null != mOnOkClickListener){
						// Keys come out in HashMap order, not row order, so the listener can get
						// {"2","0"} as readily as {"0","2"}.
						String[] keys = new String[checkedList.keySet().size()];
						keys= checkedList.keySet().toArray(keys);
						mOnOkClickListener.onOkClick(keys);
					}
				}
			};
		
		setButton(DialogInterface.BUTTON_POSITIVE, getContext().getResources().getString(R.string.ok), listener); 
		show();
	}
	
	private	class	CustomArrayAdapter extends ArrayAdapter<String>{

		List<String> list;
		
		public CustomArrayAdapter(Context context, int textViewResourceId,List<String>	aList) {
			super(context, textViewResourceId, aList);
			list = aList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// the row layout inflated by ArrayAdapter is an XMWCheckBox
			View v = super.getView(position, convertView, parent);

			XMWCheckBox checkBox = (XMWCheckBox) v;
			String p = list.get(position);

			checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
			checkBox.setTextColor(Color.BLACK);
			checkBox.setText(p);
			// The tag is set before setChecked because a recycled row still carries the previous
			// row's listener; that listener reads the tag, so with the new position already in
			// place setChecked only re-adds or removes the key it already matches.
			checkBox.setTag(position + "");
			if(checkedList.containsKey(position + "")){
				checkBox.setChecked(true);
			}else{
				checkBox.setChecked(false);
			}
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The position is read from the tag rather than captured, so the listener acts
					// on the row the box currently shows.
					String	posi = (String)buttonView.getTag();
					if(isChecked){
						checkedList.put(posi, list.get(Integer.parseInt(posi)));
					}else{
						checkedList.remove(posi);
					}
				}
			});

			return v;

		}
	};
}
