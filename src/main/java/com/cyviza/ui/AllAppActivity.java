/*
 * Lists installed applications so the user can mark some of them as included. onCreate starts a
 * LoadApplicationAsyncTask with this activity as its listener. When the task reports back,
 * onTaskComplete sorts the items, appends them to the applications list and binds an AllAppAdapter
 * to the ListView. Marking an item rebuilds the full set of included package names and saves it
 * through StayFocusedPreference.
 */
package com.cyviza.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cyviza.R;
import com.cyviza.StayFocusedApplication;
import com.cyviza.adapter.AllAppAdapter;
import com.cyviza.model.AsyncTaskListener;
import com.cyviza.model.LoadApplicationAsyncTask;
import com.cyviza.pojo.AppItem;
import com.cyviza.utils.StayFocusedPreference;

import java.util.ArrayList;
import java.util.Collections;

/**
 * List all installed applications
 */

public class AllAppActivity extends ActionBarActivity implements AsyncTaskListener {

	private ListView appList;
	/**
	 * The backing list shared by the adapter and saveToPreference; ListView positions index into
	 * it.
	 */
	private ArrayList<AppItem> applications;
	private FrameLayout frameLoading;
	private AllAppAdapter adapter;
	private Toolbar toolbar;
	private StayFocusedApplication app;
	private CharSequence mTitle = "Select app";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_allapps);
				applications = new ArrayList<AppItem>();
				frameLoading = (FrameLayout) findViewById(android.R.id.empty);
				appList = (ListView) findViewById(android.R.id.list);

				toolbar = (Toolbar) findViewById(R.id.toolbar);
				if (toolbar != null) {
					toolbar.setTitle(mTitle);
					setSupportActionBar(toolbar);
				}
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				
				// Loading runs in the background, and the ListView has no adapter until
				// onTaskComplete runs.
				new LoadApplicationAsyncTask(this, this).execute();

				// load list with animation
				LayoutAnimationController controller = AnimationUtils
						.loadLayoutAnimation(this,
								R.anim.list_layout_controller);
				appList.setLayoutAnimation(controller);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate just closes this activity.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

		/**
		 * Marks the item at this position as included and saves the whole included set; nothing
		 * here ever sets an item back to excluded.
		 */
		protected void onListItemClick(ListView l, View v, int position, long id) {
		applications.get(position).setIncluded(true);
		saveToPreference();
		Toast.makeText(this, "Item clicked", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onTaskComplete(ArrayList<AppItem> result) {
		// sort apps alphabetically
		Collections.sort(result);
		
		// Items are appended to the existing list instance, so the adapter and saveToPreference
		// see the same objects.
		applications.addAll(result);
		adapter = new AllAppAdapter(this, applications);
		appList.setAdapter(adapter);
	}
	
	private void saveToPreference() {
		// The list is rebuilt on every save, so the stored array holds exactly the packages
		// currently included, in list order.
		ArrayList<String> allowed  = new ArrayList<String>();
		for(AppItem app : applications) {
			if(app.isIncluded())
				allowed.add(app.getPackageName());
		}
		StayFocusedPreference.getInstance(this).saveApplicationList(allowed.toArray(new String[0]));
	}

}
