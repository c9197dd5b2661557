/*
 * A single-line TextView label with a grey background, the label colour, the shared text size, a
 * minimum height and the shared font. It signals errors by shaking and showing a toast, and it
 * holds one caller-supplied object.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

/**
 * Single-line label (default background grey_background)
 **/
public class XMWTextView extends TextView {
    Context context;
    Object attachData;

    public XMWTextView(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(ContextCompat.getColor(context, R.color.grey_background));
        setTextColor(getResources().getColor(R.color.label_text_color));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT);
        setMaxLines(1);
        // setMinHeight takes pixels, so COMPONENT_HEIGHT is not scaled by screen density here.
        setMinHeight(ClientConstants.COMPONENT_HEIGHT);
        setTypeface(XmwUtils.getFont(context, 2));
    }

    /**
     * Styling is applied after super, so it overrides any background, text colour, text size or
     * line limit set in XML. Keep both constructors in step.
     */
    public XMWTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        setBackgroundColor(ContextCompat.getColor(context, R.color.grey_background));
        setTextColor(getResources().getColor(R.color.label_text_color));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT);
        setMaxLines(1);
        setMinHeight(ClientConstants.COMPONENT_HEIGHT);
        setTypeface(XmwUtils.getFont(context, 2));
    }

    /**
     * Instead of TextView's error icon, this clears and requests focus, shakes the label and shows
     * the text in a toast. The error must be non-null because toString is called on it.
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
