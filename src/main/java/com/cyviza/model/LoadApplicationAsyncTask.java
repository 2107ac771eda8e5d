/*
 * Runs on a background thread to ask PackageManager for every activity that answers the launcher
 * intent. Each distinct package becomes an AppItem with its label, a bitmap icon and whether
 * StayFocusedPreference already lists it. The list is then delivered to the listener on the main
 * thread, in the order PackageManager returned it, not sorted.
 */
package com.cyviza.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.cyviza.pojo.AppItem;
import com.cyviza.utils.StayFocusedPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the launchable installed apps off the UI thread, marking those already limited, and hands
 * them to the listener.
 */
public class LoadApplicationAsyncTask extends AsyncTask<Void, Void, ArrayList<AppItem>> {

	private Context mContext;
	private AsyncTaskListener mListener;

	public LoadApplicationAsyncTask(Context context, AsyncTaskListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected ArrayList<AppItem> doInBackground(Void... params) {
		PackageManager pm = mContext.getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Read once per run, so a package added to the list while the task runs is not marked.
		List<String> locked = Arrays.asList(StayFocusedPreference.getInstance(mContext)
				.getApplicationList());
		Set<String> seen = new HashSet<String>();
		ArrayList<AppItem> items = new ArrayList<AppItem>();
		for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
			String packageName = info.activityInfo.packageName;
			// An app with several launcher activities appears once, with the label and icon of the
			// first one returned.
			if (seen.add(packageName)) {
				items.add(new AppItem(info.loadLabel(pm).toString(), packageName,
						toBitmapDrawable(info.loadIcon(pm)), locked.contains(packageName)));
			}
		}
		return items;
	}

	@Override
	protected void onPostExecute(ArrayList<AppItem> items) {
		mListener.onTaskComplete(items);
	}

	/**
	 * Util.getBytesFromDrawable needs a BitmapDrawable, so any other icon is drawn on a bitmap.
	 */
	private BitmapDrawable toBitmapDrawable(Drawable icon) {
		if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
			return (BitmapDrawable) icon;
		}
		// Drawables with no natural size, such as plain colors, report -1, and createBitmap
		// rejects sizes below 1.
		int width = Math.max(icon.getIntrinsicWidth(), 1);
		int height = Math.max(icon.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Without bounds the drawable would draw into an empty rectangle and leave the bitmap
		// blank.
		icon.setBounds(0, 0, width, height);
		icon.draw(canvas);
		return new BitmapDrawable(mContext.getResources(), bitmap);
	}
}
