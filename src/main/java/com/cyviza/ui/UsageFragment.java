/*
 * Fills a grid with the active tb_main rows whenever it resumes or is told to reload. It keeps
 * that list so that a long press and the host's unlock handler can map a grid position back to its
 * PackageBean. A long press opens UnlockDialogFragment with that package and position, targeted at
 * this fragment.
 */
package com.cyviza.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyviza.R;
import com.cyviza.UnlockDialogFragment;
import com.cyviza.adapter.LockedAppGridAdapter;
import com.cyviza.db.PackageBean;
import com.cyviza.db.PackageBeanTable;

import java.util.List;

/**
 * The usage page: each limited app with the share of its limit used today. A long press asks to
 * unlock the app.
 */
public class UsageFragment extends Fragment {

	private GridView gridView;
	/**
	 * Null until the first reload in onResume; each reload swaps in a fresh list from tb_main.
	 */
	private List<PackageBean> lockedApps;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		gridView = (GridView) inflater.inflate(R.layout.fragment_usage, container, false);
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				UnlockDialogFragment unlockDialog = new UnlockDialogFragment();
				Bundle args = new Bundle();
				args.putString("package_name", lockedApps.get(position).getProcessName());
				args.putInt("position", position);
				unlockDialog.setArguments(args);
				unlockDialog.setTargetFragment(UsageFragment.this, 0);
				unlockDialog.show(getFragmentManager(), "unlock");
				return true;
			}
		});
		return gridView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rereading on every resume makes changes made in Blocked Apps show once the user comes
		// back.
		reload();
	}

	public void reload() {
		lockedApps = new PackageBeanTable(getActivity()).readAllActiveBeans();
		gridView.setAdapter(new LockedAppGridAdapter(getActivity(), lockedApps, getActivity()));
	}

	public PackageBean getApp(int position) {
		return lockedApps.get(position);
	}
}
