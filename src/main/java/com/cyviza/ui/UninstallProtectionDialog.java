/*
 * Builds a two-button dialog asking the user to enable uninstall protection; StrictModeFragment
 * shows it when that switch is checked, and no callbacks are set.
 */
package com.cyviza.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

public class UninstallProtectionDialog extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new MaterialDialog.Builder(
				getActivity()).title("Uninstall Protection")
				.content("To prevent Stay Focused from being uninstalled, please enable Uninstall Protection.")
				.positiveText("Enable")
				.negativeText("Not now")
				.build();
	}

}
