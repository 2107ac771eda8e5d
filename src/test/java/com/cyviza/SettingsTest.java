/*
 * Drives the Settings page inside HomeActivity and the screens reached from it. It checks the
 * service switch, the contact and share intents, active days, the active-time pickers and their
 * alarm, the daily reset by AlarmReceiver, the strict-mode dialogs, the terms text and the puzzle
 * screen. Each settings() call builds a fresh activity and clears what its onCreate started, so
 * later assertions see only the effects of the clicks.
 */
package com.cyviza;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.preference.*;
import android.widget.*;
import com.cyviza.receiver.AlarmReceiver;
import com.cyviza.service.DetectorService;
import com.cyviza.ui.*;
import com.cyviza.utils.*;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import java.text.SimpleDateFormat;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private HomeActivity a;

	private static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Unchecked cast: the caller's expected type must match the fragment in the frame, or the
	 * assignment throws.
	 */
	private <T> T frame() {
		return (T) a.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	private SettingsFragment settings() {
		// Builds a fresh HomeActivity, then clicks drawer position 2, Settings, with a null view,
		// which is enough because selectItem uses only the position.
		a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
		idle();
		// Drops the usage-access settings activity and the DetectorService that onCreate started.
		shadowOf(a).clearNextStartedActivities();
		shadowOf(a).clearStartedServices();
		return frame();
	}

	private static void click(PreferenceFragment f, String key) {
		f.findPreference(key).performClick(f.getPreferenceScreen());
		idle();
	}

	private Intent started(PreferenceFragment f, String key) {
		click(f, key);
		return shadowOf(a).getNextStartedActivity();
	}

	private static String day(int plusDays) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plusDays);
		// Short English day names, the form in which the test stores prefActiveDays values.
		return new SimpleDateFormat("EEE", Locale.US).format(c.getTime());
	}

	@Test
	public void settingsPage() {
		SettingsFragment f = settings();
		// The default limit is 600 seconds.
		assertEquals("600", ((ListPreference) f.findPreference("prefTotalTime")).getValue());

		// The switch starts on, so the first click stops DetectorService and the second starts it
		// again.
		click(f, "on_off_key");
		assertEquals(DetectorService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
		click(f, "on_off_key");
		assertEquals(DetectorService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());

		Intent mail = started(f, "email"), share = started(f, "friend_share"), rate = started(f, "rate");
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent in = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, in.getAction());
		assertEquals("message/rfc822", in.getType());
		in = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", in.getType());
		assertTrue(in.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.cyviza"));
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.cyviza", rate.getDataString());

		// With no days chosen every day counts as active; once days are chosen, today must be
		// among them.
		assertTrue(Util.isActiveDay(a));
		MultiSelectListPreference days = (MultiSelectListPreference) f.findPreference("prefActiveDays");
		days.setValues(new HashSet<>(Arrays.asList(day(0), day(1))));
		assertTrue(Util.isActiveDay(a));
		days.setValues(Collections.singleton(day(1)));
		assertFalse(Util.isActiveDay(a));
	}

	private void pick(PreferenceFragment f, String key, int hour, int minute) {
		click(f, key);
		// The time picker is a support-library dialog fragment, so it is looked up in the support
		// fragment manager, not the platform one.
		Dialog d = ((android.support.v4.app.DialogFragment) a.getSupportFragmentManager()
				.findFragmentByTag(ActiveTimePrefrenceFragment.TIMEPICKER_TAG)).getDialog();
		((RadialPickerLayout) d.findViewById(R.id.time_picker)).setTime(hour, minute);
		// done_button closes the picker and hands the set time to the preference fragment.
		d.findViewById(R.id.done_button).performClick();
		idle();
	}

	@Test
	public void activeTime() {
		click(settings(), "active_time");
		ActiveTimePrefrenceFragment f = frame();
		ShadowAlarmManager am = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));

		// Setting only the end time stores it in 12-hour and 24-hour form and schedules no alarm.
		pick(f, "end_time", 22, 30);
		assertEquals("10:30 PM", AppPreferences.getEndTime());
		assertEquals("22:30:00", AppPreferences.getEndTimeInHours());
		assertTrue(am.getScheduledAlarms().isEmpty());

		pick(f, "start_time", 13, 5);
		assertEquals("From 1:05 PM", f.findPreference("start_time").getSummary());
		assertEquals("1:05 PM", AppPreferences.getStartTime());
		// The minute is stored without zero padding, so 13:05 becomes "13:5:00".
		assertEquals("13:5:00", AppPreferences.getStartTimeInHours());
		ScheduledAlarm alarm = am.getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(13, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, at.get(Calendar.MINUTE));
		long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
		// Alarm.schedule picks the next 13:05, so the alarm fires within one day from now and then
		// repeats daily.
		assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void dailyReset() {
		Application app = StayFocusedApplication.getInstance();
		SharedPreferences counts = app.getSharedPreferences("lockapp", Context.MODE_PRIVATE);
		counts.edit().putInt("a.b", 300).putInt("c.d", 42).commit();
		// An empty intent is enough; afterwards every count in lockapp is 1, whatever its value
		// was before.
		new AlarmReceiver().onReceive(app, new Intent());
		assertEquals(Collections.singleton(1), new HashSet<>(counts.getAll().values()));
		// The reset also posts notification 33, whose tap opens HomeActivity.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(33);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void strictModePage() {
		click(settings(), "strict_mode");
		StrictModeFragment f = frame();
		Switch strict = f.getView().findViewById(R.id.switch_strict_mode);
		// Each switch change shows its dialog once the looper idles: on gives Strict, off gives
		// Challenge.
		strict.setChecked(true);
		idle();
		assertTrue(a.getFragmentManager().findFragmentByTag("Strict") instanceof StrictModeDialog);
		strict.setChecked(false);
		idle();
		assertTrue(a.getFragmentManager().findFragmentByTag("Challenge") instanceof ChallengeDialog);
		((Switch) f.getView().findViewById(R.id.switch_uninstall_prevent)).setChecked(true);
		idle();
		assertTrue(a.getFragmentManager().findFragmentByTag("uninstall") instanceof UninstallProtectionDialog);
	}

	@Test
	public void terms() {
		Intent i = started(settings(), "terms");
		assertEquals(TermsActivity.class.getName(), i.getComponent().getClassName());
		TermsActivity t = Robolectric.buildActivity(TermsActivity.class, i).setup().get();
		String text = ((TextView) t.findViewById(R.id.terms)).getText().toString();
		// The text is rendered from markup, so no <p> tag may remain.
		assertTrue(text.startsWith("Terms of use") && text.contains("cannot recover it.") && !text.contains("<p>"));
	}

	@Test
	public void puzzle() {
		// Only checks that the puzzle screen survives setup without finishing itself.
		assertFalse(Robolectric.buildActivity(PuzzleActivity.class).setup().get().isFinishing());
	}
}
