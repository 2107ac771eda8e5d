/*
 * Shows a PIN field over a locked app. Unlock compares the entry with the stored lock PIN; on a
 * match it broadcasts the package named in the starting intent and finishes, and otherwise it
 * clears the field and shows a toast.
 */
package com.cyviza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyviza.R;
import com.cyviza.utils.AppPreferences;

/**
 * Asks for the child lock PIN. The right one tells ActivityStartingHandler that the locked package
 * passed, and closes.
 */
public class PinActivity extends Activity {

	private EditText pinText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin);
		pinText = (EditText) findViewById(R.id.edit_pin);
		findViewById(R.id.button_unlock).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPin();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back leaves the app closed behind the lock screen instead of revealing it.
		moveTaskToBack(true);
	}

	private void checkPin() {
		String pin = pinText.getText().toString();
		// Empty input never passes, nothing passes while no PIN is stored, and letter case is
		// ignored.
		String lockPin = AppPreferences.getLockPin();
		// Compared as ChildLockDialog compares it.
		if (pin.length() > 0 && lockPin != null && lockPin.equalsIgnoreCase(pin)) {
			// The package comes from the starting intent's "locked package name" extra and is null
			// if the starter left it out.
			sendBroadcast(new Intent("com.stayfocused.applocker.applicationpassedtest").putExtra(
					"com.stayfocued.extra.package.name",
					getIntent().getStringExtra("locked package name")));
			finish();
		} else {
			pinText.setText("");
			Toast.makeText(this, "Wrong pin", Toast.LENGTH_LONG).show();
		}
	}
}
