/*
 * A read-only text field that shows a time and opens a TimePickerDialog when clicked. It starts
 * with the current time in 24-hour form. After a pick it shows the 12-hour text from
 * getFormattedTime, while setAttachData keeps the 24-hour value. The click handler parses
 * whichever form is showing to seed the dialog.
 */
package com.norbetix.xmw.customcomponents;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TimePicker;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.Calendar;

/**
 * Read-only time field that opens a time picker when clicked (default background theme_edittext)
 **/
public class XMWTimeField extends XMWEditText {
    Context context;

    public XMWTimeField(final Context context) {
        super(context);
        this.context = context;
        setBackgroundResource(R.drawable.theme_edittext);
        // Removing the key listener, hiding the cursor and turning off focus make the field
        // read-only, so a tap reaches the click listener instead of opening a keyboard.
        setKeyListener(null);
        setCursorVisible(false);
        setFocusable(false);
        setMinHeight(ClientConstants.COMPONENT_HEIGHT);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT);
        setTypeface(XmwUtils.getFont(context, 2));
        Calendar cal = Calendar.getInstance();
        // Minutes are not zero-padded here, so 09:05 shows as 9:5. The parser below reads this
        // form the same way.
        setText(cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE));
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xmw_timefield, 0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.OnTimeSetListener onTimeSet = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // attachData keeps the unpadded 24-hour value, for example 13:7, while the
                        // text shows 01:07:PM.
                        setAttachData(hourOfDay + ":" + minute);
                        setText(getFormattedTime(hourOfDay, minute));
                    }
                };
                int hour;
                int minute;
                if (getText().toString().length() > 0) {
                    String[] timeSplit = getText().toString().split(":");
                    hour = Integer.parseInt(timeSplit[0]);
                    minute = Integer.parseInt(timeSplit[1]);
                    // 12-hour text ("hh:mm:AM/PM") is converted to 24-hour; the initial text is already 24-hour
                    if (timeSplit.length > 2) {
                        // For example, 12:30:AM gives 12 % 12 = 0 and stays 0, and 01:15:PM gives
                        // 1 and then 13.
                        hour = hour % 12;
                        if (timeSplit[2].trim().equalsIgnoreCase("pm")) {
                            hour += 12;
                        }
                    }
                } else {
                    Calendar cal = Calendar.getInstance();
                    hour = cal.get(Calendar.HOUR_OF_DAY);
                    minute = cal.get(Calendar.MINUTE);
                }
                // The final false opens the dialog in 12-hour mode.
                new TimePickerDialog(context, onTimeSet, hour, minute, false).show();
            }
        });
    }

    /**
     * Lets Calendar work out the AM/PM marker and the 12-hour hour, maps hour 0 to 12, then
     * zero-pads both parts. For example, (0, 5) gives 12:05:AM and (13, 7) gives 01:07:PM. The
     * colon before AM/PM lets the click handler split the text back apart.
     */
    public static String getFormattedTime(int hours, int minutes) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, minutes);
        String M = "", H = "", MI = "";
        if (cal.get(Calendar.AM_PM) == 0) {
            M = "AM";
        } else if (cal.get(Calendar.AM_PM) == 1) {
            M = "PM";
        }
        if (cal.get(Calendar.HOUR) == 0) {
            H = "12";
        } else {
            H = Integer.toString(cal.get(Calendar.HOUR));
        }
        MI += cal.get(Calendar.MINUTE);
        if (Integer.parseInt(H) < 10) {
            H = "0" + H;
        }
        if (Integer.parseInt(MI) < 10) {
            MI = "0" + MI;
        }
        return H + ":" + MI + ":" + M;
    }

    @Override
    public void setError(CharSequence error) {
        clearFocus();
        requestFocus();
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
        new XmwUtils().showToast(context, error.toString());
    }
}
