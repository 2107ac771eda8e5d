/*
 * Hosts three switches for strict mode, uninstall protection and child lock, and answers each
 * change by showing a dialog fragment through the manager stored in initView. Child lock starts
 * from the value saved in AppPreferences. Its listener is attached only after view state is
 * restored, so neither that initial setChecked nor the restored state opens a dialog. Strict mode
 * is also watched for touches, so pressing it opens the strict-mode dialog on ACTION_DOWN, before
 * the toggle itself.
 */
package com.cyviza.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.cyviza.R;
import com.cyviza.utils.AppPreferences;

public class StrictModeFragment extends Fragment implements CompoundButton.OnCheckedChangeListener,View.OnClickListener,View.OnTouchListener{


	private Switch strictMode;
	private Switch uninstall;
	private Switch childLock;
	private View rootView;
	/**
	 * Assigned in initView; every dialog below is shown through it.
	 */
	private FragmentManager fragmentManager;


	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_strick_mode, container,false);
		initView();
		return rootView;
	}


	private void initView() {
		fragmentManager=getFragmentManager();
		strictMode=(Switch)rootView.findViewById(R.id.switch_strict_mode);
		uninstall=(Switch)rootView.findViewById(R.id.switch_uninstall_prevent);
		childLock=(Switch)rootView.findViewById(R.id.switch_child_lock);
		uninstall.setOnCheckedChangeListener(this);
		strictMode.setOnTouchListener(this);
		strictMode.setOnCheckedChangeListener(this);		
		// childLock gets its checked listener in onViewStateRestored, so restoring the saved state
		// here opens no dialog.
		if(AppPreferences.isEnableChildLock()){
			childLock.setChecked(true);
		}
	}


	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Attached here rather than in initView because the framework restores the switch's saved
		// checked state before this call, which would otherwise fire the listener.
		childLock.setOnCheckedChangeListener(this);
	}



	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switch_strict_mode:
			if(isChecked){
				StrictModeDialog strictModeDialog=new StrictModeDialog();
				strictModeDialog.show(fragmentManager, "Strict");
			}
			else{
				// Unchecking strict mode opens the challenge dialog instead of the strict-mode
				// notice.
				ChallengeDialog challengeDialog=new ChallengeDialog();
				challengeDialog.show(fragmentManager, "Challenge");
			}

			break;
		case R.id.switch_uninstall_prevent:
			if(isChecked){
			UninstallProtectionDialog	uninstallProtectionDialog=new UninstallProtectionDialog();
			uninstallProtectionDialog.show(fragmentManager, "uninstall");
			}

			break;
		case R.id.switch_child_lock:

			// Runs on both checking and unchecking, unlike the uninstall case, which reacts only
			// to being checked.
			ChildLockDialog childLockDialog=new ChildLockDialog();
			childLockDialog.show(fragmentManager, "Child lock");
			break;
		default:
			break;
		}


	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_strict_mode:
			StrictModeDialog strictModeDialog=new StrictModeDialog();
			strictModeDialog.show(fragmentManager, "Strict");
			break;

		default:
			break;
		}
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			switch (v.getId()) {
			case R.id.switch_strict_mode:
				StrictModeDialog strictModeDialog=new StrictModeDialog();
				strictModeDialog.show(fragmentManager, "Strict");
				break;
			case R.id.switch_child_lock:
				ChildLockDialog childLockDialog=new ChildLockDialog();
				childLockDialog.show(fragmentManager, "Child lock");
				break;
				

			default:
				break;
			}
			
		}
		// Returning false leaves the event unconsumed, so the switch still handles the touch and
		// toggles.
		return false;
	}







}
