/*
 * Dialog that confirms removing one app from the locked list. The caller passes "package_name" and
 * "position" as arguments. On "Unlock it", the package is dropped from the list stored by
 * StayFocusedPreference and the position is reported to the host activity through DialogListener.
 * "Cancel" reports RESULT_CANCELED to the target fragment instead.
 */
package com.cyviza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.cyviza.model.DialogListener;
import com.cyviza.utils.StayFocusedPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ValidFragment")
public class UnlockDialogFragment extends DialogFragment {

	private String packageName;
	private int position;
	
	
	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement DialogListener; a failed cast is rethrown with a
		// message naming the activity.
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			mListener = (DialogListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement DialogListener");
		}
	}

	private DialogListener mListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// Arguments must have been set before the dialog is shown, or getArguments() returns null
		// and this throws.
		packageName=getArguments().getString("package_name");
		position=getArguments().getInt("position");
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		builder.setView(inflater.inflate(R.layout.layout_unlock, null))
		// Add action buttons
				.setPositiveButton("Unlock it",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								
								String []	allLockApps = StayFocusedPreference.getInstance(getActivity()).getApplicationList(); 
								List<String> list = new ArrayList<String>(); 
								Collections.addAll(list, allLockApps); 
								// remove(Object) drops only the first matching entry; if the
								// package is absent, the saved list is unchanged.
								list.remove(packageName); 
								 String []updatedLockApps = list.toArray(new String[list.size()]); 
								StayFocusedPreference.getInstance(getActivity()).saveApplicationList(updatedLockApps);
								
								
								
								// Called after saving, so the host already sees the shortened list
								// when it reacts.
								mListener.onPositiveResponse(position);
								
								
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Relies on the caller having set a target fragment and request
								// code; without one, getTargetFragment() is null.
								getTargetFragment()
										.onActivityResult(getTargetRequestCode(),
												Activity.RESULT_CANCELED,
												getActivity().getIntent());
							}
						});
		return builder.create();
	}

}
