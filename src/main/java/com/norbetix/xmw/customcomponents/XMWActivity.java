package com.norbetix.xmw.customcomponents;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;

import java.lang.reflect.Method;

/**
 * Base of the app's screens. The activity in front is kept in SingleTon so that components and
 * services without an activity of their own (dropdowns, the push service) can reach it.
 */
public class XMWActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SingleTon.getInstance().setActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SingleTon.getInstance().setActivity(this);
	}

	/**
	 * Hook for screens with a navigation drawer: true switches the toolbar to back-arrow mode,
	 * false back to drawer mode. Screens without a drawer have nothing to switch.
	 */
	public void enableViews(boolean targetState) {
	}

	/**
	 * Hands a dropdown selection to the fragment added under the tag target: its
	 * receiverAction(value, dropdownTag) is called, or receiverAction(value) when it takes only the
	 * value. Nothing happens when no such fragment is present.
	 */
	public void getFragment(String value, String dropdownTag, String target) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(target);
		if (fragment == null) {
			Log.v("XMWActivity", "getFragment: no fragment with tag " + target);
			return;
		}
		try {
			Method receiver;
			try {
				receiver = fragment.getClass().getMethod("receiverAction", String.class, String.class);
				receiver.invoke(fragment, value, dropdownTag);
			} catch (NoSuchMethodException e) {
				receiver = fragment.getClass().getMethod("receiverAction", String.class);
				receiver.invoke(fragment, value);
			}
		} catch (Exception e) {
			Log.e("XMWActivity", "getFragment: " + target + " did not take the selection", e);
		}
	}
}
