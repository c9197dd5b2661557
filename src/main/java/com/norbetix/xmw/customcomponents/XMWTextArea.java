/*
 * A TextView styled as a text area, with the shared text size and font and room for at least three
 * lines, that also holds one caller-supplied object.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

/**
 * Multi-line text area (default background theme_others)
 **/
public class XMWTextArea extends TextView {
    Context context;
    Object attachData;

    public XMWTextArea(Context context) {
        super(context);
        this.context = context;
        setBackgroundResource(R.drawable.theme_others);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT);
        setTypeface(XmwUtils.getFont(context, 2));
        setMinLines(3);
    }

    /**
     * Replaces TextView's own error display with a focus request, a shake animation and a toast.
     * The error must be non-null because toString is called on it.
     */
    @Override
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

}
