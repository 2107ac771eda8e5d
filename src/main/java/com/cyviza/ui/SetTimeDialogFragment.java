/*
 * Builds an AlertDialog around an editable minutes field. OK saves the text for the package named
 * in the arguments and calls back the host; Cancel only closes the dialog.
 */
package com.cyviza.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyviza.R;
import com.cyviza.utils.AppPreferences;
import com.cyviza.utils.UniversalCallback;

/**
 * Asks for the daily limit of one app (argument package_name) in minutes, stores it and tells the
 * host activity, which implements UniversalCallback.
 */
public class SetTimeDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The arguments must be set before show, or getArguments returns null here.
		final String packageName = getArguments().getString("package_name");
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_set_time, null);
		final EditText minutes = (EditText) view.findViewById(R.id.edit_minutes);

		return new AlertDialog.Builder(getActivity()).setTitle("Time limit").setView(view)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The raw text is stored: HomeTest shows "15" saved as 900 seconds and
						// empty text saved as 0. The host must implement UniversalCallback or the
						// cast throws.
						AppPreferences.addCustomTimeOfApp(getActivity(), packageName,
								minutes.getText().toString());
						((UniversalCallback) getActivity()).onDialogDismiss(packageName, 0);
					}
				}).setNegativeButton("Cancel", null).create();
	}
}
