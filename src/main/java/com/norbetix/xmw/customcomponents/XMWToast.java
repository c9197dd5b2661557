package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

/**
 * Custom Toast for XMW Theme
 **/
public class XMWToast extends Toast {


    /**
     * Construct an empty Toast object.  You must call {@link #setView} before you
     * can call {@link #show}.
     *
     * @param context The context to use.
     */
    public XMWToast(Context context) {
        super(context);
    }

    /**
     * Returns a plain Toast rather than an XMWToast, and the caller must call show. custom_toast
     * must contain a TextView with androidx.mediarouter.R.id.message, or tv is null and setText
     * throws.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_toast, null);
        TextView tv = (TextView) view.findViewById(androidx.mediarouter.R.id.message);
        tv.setText(text);
        // These colours are set in code and replace whatever custom_toast declares.
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_line_color));
        tv.setTextColor(context.getResources().getColor(R.color.splash_background));
        tv.setTypeface(XmwUtils.getFont(context, 2));
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
