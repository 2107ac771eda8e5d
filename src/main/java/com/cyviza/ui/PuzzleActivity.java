/*
 * Activity that only runs the base onCreate and sets no layout or views.
 */
package com.cyviza.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class PuzzleActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
