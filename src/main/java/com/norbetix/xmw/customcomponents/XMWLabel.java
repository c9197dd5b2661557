/*
 * TextView styled as a form label, with text size and colour taken from resources and a typeface
 * from XmwUtils; it can signal an error by shaking and showing a toast.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

public class XMWLabel extends TextView {
    Context context;

    public XMWLabel(Context tcontext) {
        super(tcontext);
        this.context = tcontext;
        // getDimension returns pixels, so the size is set with COMPLEX_UNIT_PX; the int cast drops
        // any fraction.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(R.dimen.label_text_size));
        setTextColor(getResources().getColor(R.color.label_text_color));


        setTypeface(XmwUtils.getFont(tcontext, 2));
    }

    public XMWLabel(Context tcontext, AttributeSet attrs) {
        super(tcontext, attrs);
        this.context = tcontext;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tcontext.getResources().getDimension(R.dimen.label_text_size));
        setTextColor(getResources().getColor(R.color.label_text_color));

        setTypeface(XmwUtils.getFont(tcontext, 2));
    }

    /**
     * Uses the context stored by the constructor for both the animation and the toast; x must not
     * be null.
     */
    public void setError(CharSequence x) {
        clearFocus();
        requestFocus();
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
        XmwUtils utilsObj = new XmwUtils();
        utilsObj.showToast(context, x.toString());
    }

    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
    }

}
