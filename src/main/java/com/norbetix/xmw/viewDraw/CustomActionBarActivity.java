/*
 * Keeps isAilve true only between onCreate and onDestroy, setting it before super.onCreate and
 * clearing it before super.onDestroy.
 */
package com.norbetix.xmw.viewDraw;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CustomActionBarActivity extends AppCompatActivity {

	public boolean isAilve = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isAilve = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		isAilve = false;
		super.onDestroy();
	}

}
