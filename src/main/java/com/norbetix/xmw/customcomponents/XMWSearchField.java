/*
 * A Spinner with the themed spinner background and a 35-pixel minimum height. It shakes and shows
 * a toast on error, holds attach data, and can report every setSelection call to a separate
 * listener.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

public class XMWSearchField extends Spinner {

	Context context;
	Object attachData;

	public XMWSearchField(Context context) {
		super(context);
		this.context = context;
		setMinimumHeight(35);
		setBackgroundResource(R.drawable.theme_spinner);

	}

	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		if (error != null && error.length() > 0)
			new XmwUtils().showToast(context, error.toString());
	}

	public void setAttachData(Object attachData) {
		this.attachData = attachData;
	}

	public Object getAttachData() {
		return attachData;
	}

	/**
	 * Calls listener even when the position equals the current selection, a case the standard
	 * selection listener does not report; the parent view and row view are passed as null and the
	 * id as 0.
	 */
	@Override
	public void setSelection(int position){
		super.setSelection(position);
		// notify even when the selection did not change
		if(listener != null){
			listener.onItemSelected(null, null, position, 0);
		}
	}

	AdapterView.OnItemSelectedListener listener ;

	public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener){
		this.listener = listener ;
	}

}
