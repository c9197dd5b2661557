/*
 * A Spinner that signals a validation error with a shake animation and a toast, carries one
 * caller-supplied object, and can report programmatic selections to a separate listener even when
 * the position does not change.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

public class XMWSpinner extends Spinner {
	Context context;
	Object attachData;
	AdapterView.OnItemSelectedListener listener;

	public XMWSpinner(Context _context) {
		super(_context);
		context = _context;
	}

	public XMWSpinner(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		context = _context;
	}

	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		new XmwUtils().showToast(context, error.toString());
	}

    public void setAttachData(Object _attachData) {
        attachData = _attachData;
    }

    public Object getAttachData() {
        return attachData;
    }

    /**
     * Calls the extra listener after the normal selection with a null parent and view and an id of
     * 0, so the listener must not use those arguments. It fires whether or not the position
     * changed.
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (listener != null) {
            listener.onItemSelected(null, null, position, 0);
        }
    }

	public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener){
	    this.listener = listener;
	}
}
