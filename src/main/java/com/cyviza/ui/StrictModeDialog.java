/*
 * Shows a notice that strict mode locks settings behind a challenge, with Enable and Not now
 * buttons; no button callbacks are attached here.
 */
package com.cyviza.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

public class StrictModeDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		return new MaterialDialog.Builder(getActivity()).title("Strict Mode")
				.content("If you enable this option, you won't be able to change any settings without completing a challenge.\n **\nWarning : Challenge could be difficult for some user.")
				.positiveText("Enable").negativeText("Not now").build();
	}

}
