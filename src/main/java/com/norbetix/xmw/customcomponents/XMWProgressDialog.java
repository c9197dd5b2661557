package com.norbetix.xmw.customcomponents;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is customize Progress Dialog<br/>
 * 
 */

public class XMWProgressDialog extends AlertDialog {

	/**
	 * Progress dialog that shows itself from the constructor, so creating one is enough to put it
	 * on screen.
	 */
	public XMWProgressDialog(Context context) {
		super(context);
		LayoutInflater layoutInflater = getLayoutInflater();
		final View view = layoutInflater.inflate(R.layout.custom_progress_bar,
				null);
		TextView title = (TextView) view.findViewById(androidx.media.R.id.title);
		final TextView message = (TextView) view.findViewById(androidx.mediarouter.R.id.message);

		messageStr = "Please wait, loading.";

		title.setText(context.getResources().getString(R.string.loading));
		message.setText(messageStr);

		title.setTypeface(XmwUtils.getFont(context, 1));
		message.setTypeface(XmwUtils.getFont(context, 2));

		// show() must come first, because the content view set before the AlertDialog is created
		// would be replaced by its own layout.
		show();
		setContentView(view);
		try {

			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (message != null)
						message.setText(messageStr);
				}
			};
			// Every 15000 ms (15 s), starting at once, resets the message text. The handler
			// applies it on the thread that built the dialog. onStop ends the timer.
			timer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					messageStr = "Please wait, loading.";
					handler.sendEmptyMessage(0);
				}

			};
			timer.scheduleAtFixedRate(task, 0, 15000);

		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setCanceledOnTouchOutside(false);
		// hide the progress number text of the superclass, if present
		try {
			final Method setVisibilityMethod = TextView.class.getMethod(
					"setVisibility", int.class);
			final Field[] fields = this.getClass().getSuperclass()
					.getDeclaredFields();
			for (final Field field : fields) {
				if (field.getName().equalsIgnoreCase("mProgressNumber")) {
					field.setAccessible(true);
					// 8 is View.GONE. Only fields declared directly on AlertDialog are searched,
					// and any failure is ignored.
					setVisibilityMethod.invoke((TextView) field.get(this), 8);
				}
			}
		} catch (final Exception e) {

		}
	}

	String messageStr;
	Timer timer;

	/**
	 * A dismissed dialog ends its message timer, so the timer's thread no longer holds the dialog,
	 * its views and the context. The app shows each of these dialogs once.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
		}
	}
}
