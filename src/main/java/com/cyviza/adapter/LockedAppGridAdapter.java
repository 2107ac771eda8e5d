/*
 * Grid adapter over the locked apps' PackageBeans. Each cell shows the app's icon, name,
 * percentage of its limit used and minutes left. The limit comes from "lockinfo" for that package
 * or from the default "prefTotalTime". The amount used is the same "lockapp" counter that
 * ActivityStartingHandler increments. Tapping a title opens a popup that either shows
 * SetTimeDialogFragment for the package, or deletes the bean, removes it from the adapter and the
 * stored lock list, and refreshes the grid.
 */
package com.cyviza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyviza.R;
import com.cyviza.db.PackageBean;
import com.cyviza.db.PackageBeanTable;
import com.cyviza.ui.SetTimeDialogFragment;
import com.cyviza.utils.StayFocusedPreference;
import com.cyviza.utils.Util;
import com.cyviza.views.ProgressPieView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class LockedAppGridAdapter extends BaseAdapter {

	private Context context;
	private List<PackageBean> data;
	/**
	 * Kept apart from context because opening the time dialog needs the activity's
	 * FragmentManager.
	 */
	private Activity activity;
	private SharedPreferences defaultPref;
private Properties p;
	static class ViewHolder {

		ImageView ivImage;
		TextView tvTitle;
		TextView timeLeft;
		TextView appTime;
		ToggleButton tbLock;
		ProgressPieView pbTime;
	}

	public LockedAppGridAdapter(Context context, List<PackageBean> data,Activity activity) {
		this.context = context;
		this.data = data;
		this.activity=activity;
		defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public PackageBean getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		final PackageBean item = getItem(position);

		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.item_grid_locked_row, parent,
					false);

			holder = new ViewHolder();

			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.example_row_iv_image);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.example_row_tv_title);
	
			holder.pbTime = (ProgressPieView) convertView
					.findViewById(R.id.progressBar_time);
			holder.appTime = (TextView) convertView
					.findViewById(R.id.textView_app_time);
			holder.timeLeft = (TextView) convertView
					.findViewById(R.id.textView_time_left);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ivImage.setImageBitmap(Util.getPhoto(item.getAppIcon()));

		holder.tvTitle.setText(item.getAppName());
		final ViewHolder rowHolder=holder;
		// The listener captures this bind's item and position and is replaced on every bind, so
		// recycled cells act on their current app.
		holder.tvTitle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(context, rowHolder.tvTitle);
				//Inflating the Popup using xml file
				popup.getMenuInflater()
				    .inflate(R.menu.locked_app_popup, popup.getMenu());
				 
				//registering popup with OnMenuItemClickListener
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				 @Override
				 public boolean onMenuItemClick(MenuItem menuItem) {
				 
					 switch (menuItem.getItemId()) {
					 case R.id.menu_time_limit:

				    SetTimeDialogFragment setTimeDialogFragment = new SetTimeDialogFragment();

				    Bundle b = new Bundle();
				    // The dialog reads the target package from "package_name".
				    b.putString("package_name", item.getProcessName());
				    setTimeDialogFragment.setArguments(b);

				    setTimeDialogFragment.show(activity.getFragmentManager(), "");

				  break;
					 case R.id.menu_unlock_app:
						 
						  // The row is deleted from the table before it leaves the in-memory list,
						  // so both stay in step.
						  new PackageBeanTable(context).delete(item);
						 
						 // Removing by position shifts later items; notifyDataSetChanged rebinds
						 // every cell, so their captured positions are refreshed.
						 data.remove(position);
						 removePackageNameFromPrefrence(data, item.getProcessName());
						 notifyDataSetChanged();
						 	break;
					 }
				    return true;
				 
				  }
				});

				popup.show();
			}
		});
		
		int totalTime;
		SharedPreferences pref = context.getSharedPreferences(
				"lockapp", Context.MODE_PRIVATE);
		
		SharedPreferences customTimePref=  context.getSharedPreferences("lockinfo", Context.MODE_PRIVATE);
		if(customTimePref.contains(item.getProcessName()))
		{
			totalTime=customTimePref.getInt(item.getProcessName(), 600);
		}
		else{
			// Integer.parseInt throws if the stored default is not a whole number.
			totalTime=Integer.parseInt(defaultPref.getString("prefTotalTime", "600"));
		}
	
		int appTime = pref.getInt(item.getProcessName(), 0);
		int perUsage;
		// A zero limit is treated as fully used; it becomes 1, so the division below cannot fail
		// and, e.g., a count of 0 shows "0 mins left".
		if (totalTime == 0) {
			totalTime = 1;
			perUsage = 100;
		} else {
			// Integer percentage, e.g. count 300 of limit 600 gives 50; 601 of 600 gives 100.
			perUsage = 100 * appTime / totalTime;
		}
		// Example: (600 - 300) / 60 = 5 minutes. A negative value past the limit is shown as "0".
		int timeLeft = (totalTime - appTime) / 60; // remaining time in minutes
		holder.timeLeft.setText((timeLeft <= 0 ? "0" : timeLeft) + " mins left");
		holder.appTime.setText(perUsage + "%");
		// The pie is capped at 100, while the text can go above it, e.g. "120%".
		if (perUsage >= 100) {
			holder.pbTime.setProgress(100);
		} else {
			holder.pbTime.setProgress(perUsage);
		}
		return convertView;
	}
	
	/**
	 * Removes the package from StayFocusedPreference's stored lock list and saves the rest; a
	 * missing package leaves it unchanged.
	 */
	private void removePackageNameFromPrefrence(List<PackageBean> data, String packageName) {
		
		String []	allLockApps = StayFocusedPreference.getInstance(context).getApplicationList(); 
		List<String> list = new ArrayList<String>(); 
		 
		Collections.addAll(list, allLockApps); 
	
		list.remove(packageName); 
		
		 String []updatedLockApps = list.toArray(new String[list.size()]); 
		
		
		StayFocusedPreference.getInstance(context).saveApplicationList(updatedLockApps);
	}

}
