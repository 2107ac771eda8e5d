/*
 * Feeds the left drawer list from the parallel Ipsum.LEFT_SLIDER_DATA title array and
 * LEFT_SLIDER_DATA_DRAWABLES icon array, read by the same position.
 */
package com.cyviza.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyviza.R;
import com.cyviza.utils.Ipsum;

public class NavDrawerListAdapter extends BaseAdapter {

	private Activity mActivity;

	static class ViewHolder {
		public TextView titleTextView;
		public ImageView iconImageView;
	}

	public NavDrawerListAdapter(Activity activity) {
		mActivity = activity;
	}

	@Override
	public int getCount() {
		// The count comes from the title array, so the drawable array must have at least as many
		// entries.
		return Ipsum.LEFT_SLIDER_DATA.length;
	}

	@Override
	public String getItem(int position) {
		return Ipsum.LEFT_SLIDER_DATA[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		if (rowView == null) {
			LayoutInflater inflater = mActivity.getLayoutInflater();
			// Inflating with a null parent means the row root's layout parameters from XML are not
			// applied.
			rowView = inflater.inflate(R.layout.item_list_left_drawer, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.titleTextView = (TextView) rowView
					.findViewById(R.id.tv_title);
			viewHolder.iconImageView = (ImageView) rowView
					.findViewById(R.id.img_icon);
			rowView.setTag(viewHolder);
		}

		// Read from the tag for both new and recycled rows, since a new row's tag was just set.
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.titleTextView.setText(Ipsum.LEFT_SLIDER_DATA[position]);
		holder.iconImageView
				.setImageResource(Ipsum.LEFT_SLIDER_DATA_DRAWABLES[position]);

		return rowView;
	}
}
