/*
 * Only inflates the warning layout and has no controls or logic of its own.
 */
package com.cyviza.ui;

import android.app.Activity;
import android.os.Bundle;

import com.cyviza.R;

/**
 * Shown over an app whose time for today is used up.
 */
public class WarningActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warning);
	}
}
