/*
 * Dialog for setting or removing a pin lock that is typed into four EditTexts from
 * R.layout.dialog_layout_child_lock. onCreateDialog inflates the layout, wires the fields in
 * initView, and then builds one of two MaterialDialogs depending on whether AppPreferences reports
 * the lock as enabled. With no lock, Enable saves the joined fields as the pin and turns the lock
 * on. With a lock, Remove or the neutral callback compares the fields to the stored pin and turns
 * the lock off. Auto-dismiss is off, so the dialog stays open after an error and closes only on an
 * explicit dismiss call.
 */
package com.cyviza.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyviza.R;
import com.cyviza.utils.AppPreferences;

public class ChildLockDialog extends DialogFragment {

	private EditText editText1;
	private EditText editText2;
	private EditText editText3;
	private EditText editText4;
	private TextView warningTextview;
	private boolean newPinFlag;
	private View rootView;

	public ChildLockDialog() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Pass null as the parent view because its going in the dialog layout
		rootView = inflater.inflate(R.layout.dialog_layout_child_lock, null);

		// initialize views
		initView();

		// initView must run first, because the callbacks read the EditText fields it assigns and
		// customView needs the inflated rootView.
		return getMaterialDialog().build();
	}

	/**
	 * Get the materialDialog builder object.
	 * @return
	 */
	private MaterialDialog.Builder getMaterialDialog() {
		// The builder is chosen from the lock state at the moment the dialog is created; a change
		// while it is open does not rebuild it.
		return !AppPreferences.isEnableChildLock() ?
				new MaterialDialog.Builder(getActivity())
						.title("Pin Protection")
						.callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {

								if (!validatePin()) {
									setWarningError("Invalid pin");
								} else {
									// save pin
									AppPreferences.setIsEnableChildLock(true);
									// Before saving, the only check is that all four fields are
									// non-empty.
									AppPreferences.setLockPin(getPin());
									showToast("Pin set successfully");
									dismiss();
								}
							}

							@Override
							public void onNegative(MaterialDialog dialog) {
								dismiss();
							}
						}).customView(rootView, true).autoDismiss(false)
						.positiveText("Enable").negativeText("Not now")
				: // remove lock
				new MaterialDialog.Builder(getActivity())
						.title("Pin Protection")
						.callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {

								if (!validatePin()) {
									setWarningError("Invalid pin");
								} else if (checkPin()) {
									// disable passlock
									AppPreferences.setIsEnableChildLock(false);
									// The flag is cleared but the entered pin is written back,
									// whereas the neutral path stores an empty pin.
									AppPreferences.setLockPin(getPin());
									showToast("Pin removed successfully");
									dismiss();
								} else {
									setWarningError("Wrong pin");
									// A wrong pin clears all four fields and returns focus to the
									// first, and the dialog stays open.
									resetForNewPin();
								}
							}

							@Override
							public void onNegative(MaterialDialog dialog) {
								dismiss();
							}

							@Override
							public void onNeutral(MaterialDialog dialog) {
								super.onNeutral(dialog);
								// Same checks as Remove, but on success the stored pin is cleared
								// to an empty string.
								if (!validatePin()) {
									setWarningError("Invalid input");
								} else if (checkPin()) {
									// disable passlock
									AppPreferences.setIsEnableChildLock(false);
									AppPreferences.setLockPin("");
									dismiss();
									showToast("Pin removed");
								} else {
									setWarningError("Enter correct pin");
									resetForNewPin();
								}
							}
						}).customView(rootView, true).autoDismiss(false)
						.positiveText("Remove").negativeText("Cancel");
	}

	private void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	private void setWarningError(String text) {
		warningTextview.setVisibility(View.VISIBLE);
		warningTextview.setTextColor(Color.RED);
		warningTextview.setText(text);
	}

	// Checks that all four pin digits are filled in
	private boolean validatePin() {
		// Returns false if any one field is empty, e.g. when the third is blank after typing "1",
		// "2" and "4".
		return !editText1.getText().toString().equals("")
				&& !editText2.getText().toString().equals("")
				&& !editText3.getText().toString().equals("")
				&& !editText4.getText().toString().equals("");
	}

	public void resetForNewPin() {
		newPinFlag = false;
		editText1.setText("");
		editText1.requestFocus();
		editText2.setText("");
		editText3.setText("");
		editText4.setText("");
	}

	private void initView() {

		warningTextview = (TextView) rootView.findViewById(R.id.txt_warning);
		// When a lock exists, the prompt for the current pin is shown in the primary color;
		// setWarningError later turns the same view red.
		if (AppPreferences.isEnableChildLock()) {
			warningTextview.setVisibility(View.VISIBLE);
			warningTextview.setText("Enter current pin");
			warningTextview.setTextColor(this.getResources().getColor(
					R.color.primaryColor));
		}

		editText1 = (EditText) rootView.findViewById(R.id.editText1);
		editText2 = (EditText) rootView.findViewById(R.id.editText2);
		editText3 = (EditText) rootView.findViewById(R.id.editText3);
		editText4 = (EditText) rootView.findViewById(R.id.editText4);

		// Each watcher holds its own field, so afterTextChanged can tell which field changed and
		// move focus on.
		editText1.addTextChangedListener(new GenericTextWatcher(editText1));
		editText2.addTextChangedListener(new GenericTextWatcher(editText2));
		editText3.addTextChangedListener(new GenericTextWatcher(editText3));
		editText4.addTextChangedListener(new GenericTextWatcher(editText4));

	}

	private boolean checkPin() {
		// Compares the stored pin, ignoring case, with the four fields joined.
		return AppPreferences.getLockPin().equalsIgnoreCase(getPin());
	}

	private String getPin() {
		// Joins the fields in order, e.g. "1", "2", "3", "4" gives "1234".
		return editText1.getText().toString()
				+ editText2.getText().toString()
				+ editText3.getText().toString()
				+ editText4.getText().toString();
	}

	// Moves focus to the next digit field once the current one is filled
	private class GenericTextWatcher implements TextWatcher {
		private View view;

		private GenericTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2,
				int i3) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2,
				int i3) {

		}

		@Override
		public void afterTextChanged(Editable editable) {

			// The switch has no case for editText4, so filling the last field leaves focus there,
			// and clearing a field never moves focus back.
			switch (view.getId()) {

			case R.id.editText1:
				if (!(editText1.getText().toString()
						.equalsIgnoreCase("")))
					editText2.requestFocus();
				break;
			case R.id.editText2:
				if (!(editText2.getText().toString().equalsIgnoreCase("")))
					editText3.requestFocus();
				break;
			case R.id.editText3:
				if (!(editText3.getText().toString().equalsIgnoreCase("")))
					editText4.requestFocus();
				break;

			}
		}
	}
}
