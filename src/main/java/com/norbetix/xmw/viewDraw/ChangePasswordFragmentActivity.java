/*
 * Reuses the dashboard activity unchanged; back handling only delegates to it.
 */
package com.norbetix.xmw.viewDraw;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;

public class ChangePasswordFragmentActivity extends DashBoardActivity {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
