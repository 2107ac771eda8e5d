/*
 * Builds a MaterialDialog that asks the user to pass a challenge before strict mode settings can
 * be disabled, with "Take it" and "Not now" buttons; no button callbacks are attached.
 */
package com.cyviza.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

public class ChallengeDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		return new MaterialDialog.Builder(getActivity()).title("Challenge First")
				.content("To disable strict mode settings, you have to pass this challenge first.")
				.positiveText("Take it").negativeText("Not now").build();
	}
}
