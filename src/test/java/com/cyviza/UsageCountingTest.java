/*
 * Drives DetectorService and HomeActivity on Robolectric's paused main looper, faking the
 * foreground app through UsageStatsManager shadow entries and the local time by swapping the
 * default time zone. Each test advances the looper clock second by second with run() and checks
 * per-package counts in the "lockapp" preferences, notifications, started activities and the
 * child-lock PIN flow. Because at() changes the JVM default zone, restoreZone must run after every
 * test.
 */
package com.cyviza;

import android.app.Application;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyviza.service.DetectorService;
import com.cyviza.ui.HomeActivity;
import com.cyviza.ui.PinActivity;
import com.cyviza.ui.WarningActivity;
import com.cyviza.utils.StayFocusedPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import static com.cyviza.utils.AppPreferences.*;
import static com.cyviza.utils.Util.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Counting, warning and the child lock through DetectorService and HomeActivity, then the
 * active-window rules.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageCountingTest {
	static final TimeZone TZ = TimeZone.getDefault();
	Application app = RuntimeEnvironment.getApplication();
	long used;

	@After
	public void restoreZone() {
		TimeZone.setDefault(TZ);
	}

	/** Picks a default time zone in which the real clock reads h:m now. */
	static void at(int h, int m) {
		// off is the target time of day minus the current UTC time of day; Java's % keeps the
		// sign, so it lies in (-day, day).
		long day = 86400000, off = ((h * 60 + m) * 60000L - new Date().getTime() % day) % day;
		// Folds off into ±12 h. Example: target 3:00 (10,800,000 ms) at 20:00 UTC (72,000,000)
		// gives -61,200,000, below -43,200,000, so a day is added: +25,200,000 (+7 h), and 20:00 +
		// 7 h reads 3:00.
		off += off > day / 2 ? -day : off < -day / 2 ? day : 0;
		TimeZone.setDefault(new SimpleTimeZone((int) off, "T"));
	}

	/**
	 * Each call bumps the shared counter, so the package passed last always carries the largest
	 * last-used time; timestamps 0 to Long.MAX_VALUE span any queried range.
	 */
	void front(String pkg) {
		shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
				UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(0)
						.setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(++used).build());
	}

	/**
	 * Advances the looper clock and runs every task due within that span.
	 */
	static void run(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	int count(String pkg) {
		return app.getSharedPreferences("lockapp", 0).getInt(pkg, 0);
	}

	/**
	 * Consumes the intent, so a second call returns the next one or null.
	 */
	String started() {
		Intent i = shadowOf(app).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void countsWarnsAndBlocks() {
		at(12, 30);
		StayFocusedPreference.getInstance(app).saveApplicationList(new String[] {"a.game", "a.chat"});
		SharedPreferences d = PreferenceManager.getDefaultSharedPreferences(app);
		d.edit().putString("prefTotalTime", "200").commit();
		app.getSharedPreferences("lockinfo", 0).edit().putInt("a.chat", 5).commit();
		Robolectric.buildService(DetectorService.class).create().startCommand(0, 1);
		front("a.game");
		run(18);
		assertEquals(19, count("a.game")); // a missing count starts at 1
		ShadowNotificationManager n = shadowOf(app.getSystemService(NotificationManager.class));
		assertEquals(0, n.size());
		// At 20 s the count is 20, leaving 180 of the 200 set in prefTotalTime: the 3-minute
		// notice.
		run(1);
		assertEquals("Only 3 minutes left", shadowOf(n.getNotification(0)).getContentText());
		run(180);
		assertNull(started());
		// The count passes 200 only in this second, so the warning starts only here and not at
		// 200.
		run(1);
		assertEquals(WarningActivity.class.getName(), started());
		front("a.chat");
		run(4);
		// Drops activities started during a.chat's first 4 s, so the assertion only sees one
		// started in its fifth second, matching its 5 in "lockinfo".
		shadowOf(app).clearNextStartedActivities();
		run(1);
		assertEquals(WarningActivity.class.getName(), started());
		Set<String> days = new HashSet<>(Arrays.asList("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"));
		// Removes today's US-English weekday, formatted in the zone at() set, so today is not an
		// active day.
		days.remove(new SimpleDateFormat("EEE", Locale.US).format(new Date()));
		d.edit().putStringSet("prefActiveDays", days).commit();
		front("a.news");
		run(3);
		d.edit().remove("prefActiveDays").commit();
		// A 2-3 PM window excludes 12:30, so a.news must stay uncounted in both phases.
		setStartTime("2:00 PM");
		setEndTime("3:00 PM");
		run(3);
		assertEquals(0, count("a.news"));
	}

	@Test
	public void childLockAsksForPin() {
		at(12, 30);
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
		// run(0) lets the posted fragment transaction finish before its views and preferences are
		// looked up.
		run(0);
		PreferenceFragment s = (PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.content_frame);
		s.onPreferenceTreeClick(s.getPreferenceScreen(), s.findPreference("strict_mode"));
		run(0);
		Switch lock = (Switch) a.findViewById(R.id.switch_child_lock);
		lock.setChecked(true);
		MaterialDialog dialog = dialog(a);
		// Three digits are refused and the lock stays off.
		assertEquals("Invalid pin", enter(dialog, "123"));
		enter(dialog, "1234");
		assertTrue(isEnableChildLock());
		assertEquals("1234", getLockPin());

		shadowOf(app).clearNextStartedActivities();
		// Only create() here, with no startCommand, yet the foreground checks below still start
		// PinActivity.
		Robolectric.buildService(DetectorService.class).create();
		front("a.other");
		run(1);
		front("com.cyviza");
		run(1);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(PinActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("com.cyviza", i.getStringExtra("locked package name"));
		PinActivity p = Robolectric.buildActivity(PinActivity.class, i).setup().get();
		unlock(p, "0000");
		assertEquals("Wrong pin", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		// Back is swallowed while the PIN is wrong or not yet entered.
		p.onBackPressed();
		assertFalse(p.isFinishing());
		// Set before the right PIN so the unlock grants this relock window.
		app.getSharedPreferences("stay_focused_pref", 0).edit().putInt("relock_timeout", 5).commit();
		unlock(p, "1234");
		assertTrue(p.isFinishing());
		assertEquals("com.cyviza", shadowOf(app).getBroadcastIntents().get(0)
				.getStringExtra("com.stayfocued.extra.package.name"));
		run(3);
		assertNull(started());
		front("a.other"); // back within the relock timeout: no PIN
		run(1);
		front("com.cyviza");
		run(1);
		assertNull(started());

		lock.setChecked(false);
		dialog = dialog(a);
		// Turning the lock off needs the stored PIN; a wrong one keeps it on.
		assertEquals("Wrong pin", enter(dialog, "9999"));
		assertTrue(isEnableChildLock());
		enter(dialog, "1234");
		assertFalse(isEnableChildLock());
	}

	static MaterialDialog dialog(HomeActivity a) {
		run(0);
		return (MaterialDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag("Child lock")).getDialog();
	}

	/**
	 * Spreads the PIN one character per box; a shorter PIN leaves the trailing boxes empty.
	 * Returns the dialog's warning text after the positive click has been processed.
	 */
	static String enter(MaterialDialog d, String pin) {
		int[] ids = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4};
		for (int k = 0; k < 4; k++) {
			((EditText) d.findViewById(ids[k])).setText(k < pin.length() ? pin.substring(k, k + 1) : "");
		}
		d.getActionButton(DialogAction.POSITIVE).performClick();
		run(0);
		return ((TextView) d.findViewById(R.id.txt_warning)).getText().toString();
	}

	static void unlock(PinActivity p, String pin) {
		((EditText) p.findViewById(R.id.edit_pin)).setText(pin);
		p.findViewById(R.id.button_unlock).performClick();
		run(0);
	}

	@Test
	public void activeTimeBeforeInsideAfterAndPastMidnight() {
		setStartTime("9:00 AM");
		setEndTime("5:00 PM");
		at(7, 0);
		assertFalse(isActiveTime());
		at(12, 30);
		assertTrue(isActiveTime());
		at(17, 30);
		assertFalse(isActiveTime());
		setStartTime("10:00 PM");
		setEndTime("6:00 AM");
		// The clock still reads 17:30, outside 10 PM-6 AM.
		assertFalse(isActiveTime());
		at(23, 30);
		assertTrue(isActiveTime());
		at(3, 0);
		assertTrue(isActiveTime());
	}

	@Test
	public void activeTimeInHoursBeforeInsideAfterAndPastMidnight() {
		// Times are H:m:ss, so this window runs from 9:05 to 17:00.
		setStartTimeInHours("9:5:00");
		setEndTimeInHours("17:0:00");
		boolean[] got = {hours(8, 30), hours(12, 30), hours(17, 30), false, false, false, false};
		setStartTimeInHours("22:0:00");
		setEndTimeInHours("6:5:00");
		got[3] = hours(21, 30);
		got[4] = hours(23, 30);
		got[5] = hours(3, 0);
		// 6:30 lies past the 6:05 end, so it is outside.
		got[6] = hours(6, 30);
		assertArrayEquals(new boolean[] {false, true, false, false, true, true, false}, got);
	}

	static boolean hours(int h, int m) {
		at(h, m);
		return isActiveTimeInHours();
	}
}
