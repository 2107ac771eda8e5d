/*
 * List adapter showing every app as an AppItem row with a lock toggle. Tapping a row or its toggle
 * flips the toggle and updates the item. It then inserts or deletes a PackageBean in
 * PackageBeanTable and saves the whole lock list through Util. Locking also resets the app's
 * "lockapp" counter. Locked rows get a white background and unlocked rows the list-front colour.
 */
package com.cyviza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyviza.R;
import com.cyviza.db.PackageBean;
import com.cyviza.db.PackageBeanTable;
import com.cyviza.pojo.AppItem;
import com.cyviza.utils.Util;

import java.util.List;

public class AllAppAdapter extends BaseAdapter {

	private Activity mContext;
	private List<AppItem> data;

	/**
	 * Cached in each row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		RelativeLayout front;
		ImageView ivImage;
		TextView tvTitle;
		ToggleButton tbLock;
	}
	
	public AllAppAdapter(Activity context, List<AppItem> data) {
		mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public AppItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final AppItem item = getItem(position);
		
		final ViewHolder rowHolder;

		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.package_row, parent,
					false);

			final ViewHolder holder = new ViewHolder();
			holder.front = (RelativeLayout) convertView
					.findViewById(R.id.front);
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.example_row_iv_image);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.example_row_tv_title);
			holder.tbLock = (ToggleButton) convertView
					.findViewById(R.id.toggleButton_lock);
			convertView.setTag(holder);
			rowHolder = holder;

		} else {
			rowHolder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are set on every bind, so a recycled row acts on its current item rather than
		// the one it showed before.
		rowHolder.front.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// performClick toggles the button and runs its click listener, so the whole row
				// behaves like the toggle.
				rowHolder.tbLock.performClick();
			}
		});
		rowHolder.tbLock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle has already changed state before this listener runs, so isChecked()
				// is the new state.
				onItemClicked(rowHolder.tbLock, item);
				if (rowHolder.tbLock.isChecked()) {
					rowHolder.front.setBackgroundColor(mContext.getResources()
							.getColor(R.color.white));
				} else {
					rowHolder.front.setBackgroundColor(mContext.getResources()
							.getColor(R.color.background_list_front));
				}
			}
		});
		rowHolder.ivImage.setImageDrawable(item.getIcon());
		rowHolder.tvTitle.setText(item.getLabel());
		// setChecked does not call the OnClickListener, so binding a row never writes to the table
		// or preferences.
		rowHolder.tbLock.setChecked(item.isIncluded());
		if (item.isIncluded()) {
			rowHolder.front.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));
		} else {
			rowHolder.front.setBackgroundColor(mContext.getResources()
					.getColor(R.color.background_list_front));
		}
		return convertView;
	}

	/**
	 * Method which decide what happen when user clicks on an item
	 * 
	 * @param lockToggleButton
	 */
	private void onItemClicked(ToggleButton lockToggleButton, AppItem item) {

		// writing to prefrences
		if (lockToggleButton.isChecked()) {
			// Locking stores the counter as 0, so ActivityStartingHandler's next increment stores
			// 1 for the first launch.
			item.setIncluded(true);
			PackageBean bean =new PackageBean();
			
			bean.setAppName(item.getLabel());
			bean.setActive(true);
			bean.setProcessName(item.getPackageName());
			bean.setAppIcon(Util.getBytesFromDrawable(item.getIcon()));
			bean.setRemainingTime(1);
			PackageBeanTable table = new PackageBeanTable(mContext);
			table.insert(bean);
			SharedPreferences pref = mContext.getSharedPreferences(
					"lockapp", Context.MODE_PRIVATE);
			Editor ed = pref.edit();
			ed.putInt(item.getPackageName(), 0);
			// commit() writes synchronously, so the reset is stored before the lock list is saved.
			ed.commit();
		} else {
			// Unlocking builds a bean with the same fields and passes it to delete; the "lockapp"
			// counter is left as it was.
			item.setIncluded(false);
			PackageBean bean =new PackageBean();
			
			bean.setAppName(item.getLabel());
			bean.setActive(true);
			bean.setProcessName(item.getPackageName());
			bean.setAppIcon(Util.getBytesFromDrawable(item.getIcon()));
			bean.setRemainingTime(1);
			PackageBeanTable table = new PackageBeanTable(mContext);
			table.delete(bean);
		}

		// Saves from the full data list, which already carries this item's updated included flag.
		Util.saveLockAppStringToPrefrences(data, mContext);
	}

}
