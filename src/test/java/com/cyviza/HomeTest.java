/*
 * Drives HomeActivity, the Blocked Apps screen, the usage grid and PackageBeanTable under
 * Robolectric. Locked apps are seeded directly in tb_main, the package list and the per-app
 * preferences before the activity is built. Helpers reach views by id and call listeners directly,
 * then idle the main looper so that posted fragment transactions and dialogs take effect before
 * asserting. Used time lives in the lockapp file and per-app limits in lockinfo, both in seconds,
 * with prefTotalTime as the default limit.
 */
package com.cyviza;

import android.app.AlertDialog;
import android.content.*;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.*;
import com.cyviza.adapter.LockedAppGridAdapter;
import com.cyviza.db.*;
import com.cyviza.pojo.AppItem;
import com.cyviza.service.DetectorService;
import com.cyviza.ui.*;
import com.cyviza.utils.*;
import com.cyviza.views.ProgressPieView;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	static Context ctx() { return RuntimeEnvironment.getApplication(); }
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
	static SharedPreferences prefs(String n) { return ctx().getSharedPreferences(n, 0); }
	static String[] locked() { return StayFocusedPreference.getInstance(ctx()).getApplicationList(); }
	static List<String> rows() {
		List<String> l = new ArrayList<>();
		for (PackageBean b : new PackageBeanTable(ctx()).readAllBean()) l.add(b.getProcessName());
		return l;
	}

	/**
	 * Mirrors what locking from Blocked Apps does: a tb_main row with a small icon, the package
	 * appended to the saved list, and the used seconds stored under the package in lockapp. The
	 * returned bean carries the id that insert set.
	 */
	static PackageBean lock(String name, String pkg, int used) {
		PackageBean b = new PackageBean();
		b.setAppName(name); b.setProcessName(pkg); b.setActive(true);
		b.setAppIcon(Util.getBytes(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		new PackageBeanTable(ctx()).insert(b);
		List<String> l = new ArrayList<>(Arrays.asList(locked())); l.add(pkg);
		StayFocusedPreference.getInstance(ctx()).saveApplicationList(l.toArray(new String[0]));
		prefs("lockapp").edit().putInt(pkg, used).commit();
		return b;
	}

	static HomeActivity home() {
		// setup runs create, start and resume, so the usage page is added and DetectorService
		// started; idle then runs the posted fragment commit.
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle();
		return h;
	}

	static GridView grid(HomeActivity h) { return (GridView) h.findViewById(R.id.grid_locked_apps); }

	static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

	/**
	 * pct can pass 100 for an app over its limit, while the pie must stay at 100.
	 */
	static void assertRow(View row, String name, String left, int pct) {
		assertEquals(name, text(row, R.id.example_row_tv_title));
		assertEquals(left + " mins left", text(row, R.id.textView_time_left));
		assertEquals(pct + "%", text(row, R.id.textView_app_time));
		assertEquals(Math.min(pct, 100), ((ProgressPieView) row.findViewById(R.id.progressBar_time)).getProgress());
	}

	static void popup(HomeActivity h, int row, int item) {
		// Clicking a row's title opens its PopupMenu; the item listener is then called directly
		// with the chosen menu item.
		grid(h).getChildAt(row).findViewById(R.id.example_row_tv_title).performClick();
		PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
		idle();
	}

	static AlertDialog longPress(HomeActivity h, int row) {
		GridView g = grid(h);
		// Calls the long-click listener directly, with row as both position and id; once the
		// looper idles, the unlock dialog is the latest AlertDialog.
		g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(row), row, row);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog d, int which) { d.getButton(which).performClick(); idle(); }

	@Test // drawer entries, usage page, DetectorService, usage-access settings
	public void start() {
		HomeActivity h = home();
		ListAdapter drawer = ((ListView) h.findViewById(R.id.left_drawer)).getAdapter();
		assertEquals(3, drawer.getCount());
		assertEquals(Arrays.asList("Blocked Apps", "Usage", "Settings"),
				Arrays.asList(drawer.getItem(0), drawer.getItem(1), drawer.getItem(2)));
		// The usage page is shown first because savedInstanceState is null on a fresh build.
		assertTrue(h.getFragmentManager().findFragmentById(R.id.content_frame) instanceof UsageFragment);
		assertEquals(DetectorService.class.getName(), shadowOf(h).getNextStartedService().getComponent().getClassName());
		// Opens because the test environment reports no usage access.
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(h).getNextStartedActivity().getAction());
	}

	@Test // Blocked Apps lists installed apps sorted; toggling locks and unlocks one
	public void pickApps() {
		ShadowPackageManager spm = shadowOf(ctx().getPackageManager());
		for (String n : new String[] {"Zeta", "Alpha"}) {
			ComponentName cn = new ComponentName("p." + n, "p." + n + ".Main");
			spm.addActivityIfNotPresent(cn).nonLocalizedLabel = n;
			IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_LAUNCHER);
			spm.addIntentFilterForActivity(cn, f);
		}
		// Holds AsyncTask work until runAll, so the app list loads only after the activity is set
		// up.
		PausedExecutorService ex = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(ex);
		HomeActivity h = home();
		ListView drawer = (ListView) h.findViewById(R.id.left_drawer);
		// Position 0 is Blocked Apps, which starts AllAppActivity rather than changing the frame.
		drawer.performItemClick(drawer.getChildAt(0), 0, 0);
		Intent i = shadowOf(h).getNextStartedActivity();
		assertEquals(AllAppActivity.class.getName(), i.getComponent().getClassName());
		AllAppActivity a = Robolectric.buildActivity(AllAppActivity.class, i).setup().get();
		ex.runAll();
		idle();
		ListView list = (ListView) a.findViewById(android.R.id.list);
		List<String> labels = new ArrayList<>();
		for (int k = 0; k < list.getCount(); k++) labels.add(((AppItem) list.getItemAtPosition(k)).getLabel());
		// Sorted ignoring case, and including this app's own launcher entry.
		assertEquals(Arrays.asList("Alpha", "App Time Limits", "Zeta"), labels);
		ToggleButton t = (ToggleButton) list.getAdapter().getView(0, null, list).findViewById(R.id.toggleButton_lock);
		t.performClick();
		assertEquals(Arrays.asList("p.Alpha"), rows());
		assertEquals(Arrays.asList("p.Alpha"), Arrays.asList(locked()));
		// Locking starts the used time at 0 seconds.
		assertEquals(0, prefs("lockapp").getInt("p.Alpha", -1));
		t.performClick();
		assertEquals(0, rows().size());
		assertEquals(0, locked().length);
	}

	@Test // name, minutes left, percent and pie from the default and a per-app limit
	public void usage() {
		// The default limit is 900 s. Alpha used 180: (900-180)/60 = 12 minutes left and 180/900 =
		// 20%. Beta's own 1200 s limit overrides the default: (1200-300)/60 = 15 left and 300/1200
		// = 25%.
		PreferenceManager.getDefaultSharedPreferences(ctx()).edit().putString("prefTotalTime", "900").commit();
		lock("Alpha", "p.a", 180);
		lock("Beta", "p.b", 300);
		prefs("lockinfo").edit().putInt("p.b", 1200).commit();
		HomeActivity h = home();
		assertRow(grid(h).getChildAt(0), "Alpha", "12", 20);
		assertRow(grid(h).getChildAt(1), "Beta", "15", 25);
	}

	@Test // popup time limit 15 stores 900 s and redraws; empty stores 0
	public void perAppLimit() {
		lock("Alpha", "p.a", 120);
		HomeActivity h = home();
		// 15 minutes is stored as 900 s; with 120 used, (900-120)/60 = 13 minutes left.
		setLimit(h, "15");
		assertEquals(900, prefs("lockinfo").getInt("p.a", -1));
		assertEquals("13 mins left", text(grid(h).getChildAt(0), R.id.textView_time_left));
		setLimit(h, "");
		assertEquals(0, prefs("lockinfo").getInt("p.a", -1));
		// A limit of 0 still leaves the app on the page.
		assertEquals(1, grid(h).getChildCount());
	}

	static void setLimit(HomeActivity h, String min) {
		popup(h, 0, R.id.menu_time_limit);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_minutes)).setText(min);
		click(d, AlertDialog.BUTTON_POSITIVE);
	}

	@Test // popup unlock removes the app from tb_main, the list and the page
	public void popupUnlock() {
		lock("Alpha", "p.a", 0);
		lock("Beta", "p.b", 0);
		HomeActivity h = home();
		popup(h, 0, R.id.menu_unlock_app);
		assertEquals(Arrays.asList("p.b"), rows());
		assertEquals(Arrays.asList("p.b"), Arrays.asList(locked()));
		assertEquals(1, grid(h).getChildCount());
		assertEquals("Beta", text(grid(h).getChildAt(0), R.id.example_row_tv_title));
	}

	@Test // long press; Cancel keeps the app, Unlock it removes it
	public void unlockDialog() {
		lock("Alpha", "p.a", 0);
		lock("Beta", "p.b", 0);
		HomeActivity h = home();
		// Row 1 is Beta, whose position the dialog passes back to the host on confirm.
		click(longPress(h, 1), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("p.a", "p.b"), rows());
		assertEquals(2, locked().length);
		click(longPress(h, 1), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("p.a"), rows());
		// Deleting the row also drops the package from the saved list, so both stores stay in
		// step.
		assertEquals(Arrays.asList("p.a"), Arrays.asList(locked()));
		assertEquals(1, grid(h).getChildCount());
	}

	@Test // PackageBeanTable: insert sets the id, active rows only, delete by name
	public void packageBeanTableRules() {
		PackageBeanTable t = new PackageBeanTable(ctx());
		// Ids follow insert order from 1, as AUTOINCREMENT hands them out.
		assertEquals(1, lock("A", "p.a1", 0).getId());
		assertEquals(2, lock("A", "p.a2", 0).getId());
		PackageBean off = lock("B", "p.b", 0);
		off.setActive(false);
		t.update(off);
		lock("C", "p.c", 0);
		assertEquals(Arrays.asList("p.a1", "p.a2", "p.c"), active());
		PackageBean byName = new PackageBean();
		byName.setAppName("A");
		// Deleting with a bean that holds only an app name removes both "A" rows, whatever their
		// packages.
		t.delete(byName);
		assertEquals(Arrays.asList("p.b", "p.c"), rows());
	}

	static List<String> active() {
		List<String> l = new ArrayList<>();
		for (PackageBean b : new PackageBeanTable(ctx()).readAllActiveBeans()) l.add(b.getProcessName());
		return l;
	}

	@Test // LockedAppGridAdapter: a 0 limit shows full use, over limit shows 0 minutes and a full pie
	public void gridAdapterLimits() {
		// Zero has a limit of 0 with 30 s used, so it shows 0 left and 100%. Over has the default
		// 600 s limit with 900 s used, which gives 150% and 0 left, with the pie capped at 100.
		prefs("lockinfo").edit().putInt("p.z", 0).commit();
		List<PackageBean> l = Arrays.asList(lock("Zero", "p.z", 30), lock("Over", "p.o", 900));
		// The activity is built without being created; it only serves as the context for the
		// views.
		android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).get();
		GridView g = new GridView(a);
		LockedAppGridAdapter ad = new LockedAppGridAdapter(a, l, a);
		assertRow(ad.getView(0, null, g), "Zero", "0", 100);
		assertRow(ad.getView(1, null, g), "Over", "0", 150);
	}
}
