/*
 * Builds the drawer, whose positions 0 to 2 are handled by selectItem, and on a fresh start puts
 * the usage page in the content frame under the tag usage. It starts DetectorService when the
 * app's switch is on, and from Lollipop on it sends the user to usage-access settings when that
 * access is missing. The usage page's dialogs report back here through DialogListener and
 * UniversalCallback; both handlers find the page by its tag, change the data and reload it.
 */
package com.cyviza.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyviza.R;
import com.cyviza.adapter.NavDrawerListAdapter;
import com.cyviza.db.PackageBeanTable;
import com.cyviza.model.DialogListener;
import com.cyviza.service.DetectorService;
import com.cyviza.utils.AppPreferences;
import com.cyviza.utils.UniversalCallback;
import com.cyviza.utils.Util;

/**
 * The app's start: a drawer with Blocked Apps, Usage and Settings over a content frame, the usage
 * page shown first.
 */
public class HomeActivity extends ActionBarActivity implements DialogListener, UniversalCallback,
		PreferenceFragment.OnPreferenceStartFragmentCallback {

	/**
	 * Must match the order of the drawer adapter's entries, which HomeTest expects to be Blocked
	 * Apps, Usage, Settings.
	 */
	private static final int BLOCKED_APPS = 0;
	private static final int USAGE = 1;
	private static final int SETTINGS = 2;
	private static final String USAGE_TAG = "usage";

	private DrawerLayout drawerLayout;
	private ListView drawerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerList.setAdapter(new NavDrawerListAdapter(this));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// After recreation the fragment manager restores the page that was shown, so selecting
		// again would replace it with a fresh one.
		if (savedInstanceState == null) {
			selectItem(USAGE);
		}
		if (AppPreferences.isStayFocusedOn(this)) {
			startService(new Intent(this, DetectorService.class));
		}
		// DetectorService can't see the app in front without usage access.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !Util.hasUsagePermission(this)) {
			startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
		}
	}

	private void selectItem(int position) {
		switch (position) {
		case BLOCKED_APPS:
			// Blocked Apps opens its own screen rather than a page in the frame; the drawer still
			// closes below.
			startActivity(new Intent(this, AllAppActivity.class));
			break;
		case USAGE:
			showFragment(new UsageFragment(), USAGE_TAG);
			break;
		case SETTINGS:
			showFragment(new SettingsFragment(), null);
			break;
		}
		drawerLayout.closeDrawer(drawerList);
	}

	private void showFragment(Fragment fragment, String tag) {
		// Replaces the page without adding to the back stack, so Back leaves the activity instead
		// of stepping through pages.
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			drawerLayout.openDrawer(GravityCompat.START);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
		// A nested preference screen, such as the active-time page, goes on the back stack so that
		// Back returns to Settings.
		getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, Fragment.instantiate(this, pref.getFragment(), pref.getExtras()))
				.addToBackStack(null).commit();
		return true;
	}

	/**
	 * The unlock dialog's "Unlock it": the app at that place of the usage page leaves tb_main.
	 */
	@Override
	public void onPositiveResponse(int position) {
		// Null when Settings or another page fills the frame, in which case nothing is deleted.
		UsageFragment usage = getUsageFragment();
		if (usage != null) {
			// position indexes the fragment's current list, so the deletion must come before
			// reload rebuilds that list.
			new PackageBeanTable(this).delete(usage.getApp(position));
			usage.reload();
		}
	}

	/**
	 * A limit was set in SetTimeDialogFragment: the usage page shows it.
	 */
	@Override
	public <T> void onDialogDismiss(T data, int requestCode) {
		// data and requestCode are not used; reload rebuilds the grid so the new limit shows.
		UsageFragment usage = getUsageFragment();
		if (usage != null) {
			usage.reload();
		}
	}

	private UsageFragment getUsageFragment() {
		return (UsageFragment) getFragmentManager().findFragmentByTag(USAGE_TAG);
	}
}
