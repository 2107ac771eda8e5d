/*
 * Settings screen for a start time and an end time, shown as two preferences loaded from
 * R.xml.active_time. Tapping either preference opens a radial time picker. The chosen time is
 * saved to AppPreferences twice, as an AM/PM label and as an "H:M:00" string, and the preference
 * summary is updated. Picking a start time also schedules an Alarm for that hour and minute, while
 * picking an end time only stores it. In onCreate, the saved labels are read back to restore both
 * summaries.
 */
package com.cyviza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.cyviza.R;
import com.cyviza.utils.Alarm;
import com.cyviza.utils.AppPreferences;
import com.cyviza.utils.Util;

import java.util.Calendar;

public class ActiveTimePrefrenceFragment extends PreferenceFragment {

	/**
	 * Both pickers are shown under this same fragment tag.
	 */
	public static final String TIMEPICKER_TAG = "timepicker";

	private Preference startTime;
	private Preference endTime;
	private ActionBarActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private TextView titleTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.addPreferencesFromResource(R.xml.active_time);

		// The cast requires the host to be an ActionBarActivity, whose support fragment manager is
		// used to show the pickers.
		activity = (ActionBarActivity) getActivity();
		activity.setTheme(R.style.myAppTheme_Black);
		
		// Any exception during setup is printed and swallowed, so fragment creation still
		// completes.
		try {
			setUpViews();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setUpViews() {
		// Both pickers open at the current hour and minute; the null listener passed here is
		// replaced whenever a picker is opened.
		Calendar calendar = Calendar.getInstance();

		final TimePickerDialog startTimePickerDialog = TimePickerDialog
				.newInstance(null, calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), false, false);
		final TimePickerDialog endTimePickerDialog = TimePickerDialog
				.newInstance(null, calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), false, false);

		startTime = findPreference("start_time");
		endTime = findPreference("end_time");

		// Each summary keeps its XML default until a time has been saved.
		if (AppPreferences.getStartTime() != null) 
			startTime.setSummary("From " + AppPreferences.getStartTime());
		
		if (AppPreferences.getEndTime() != null) 
			endTime.setSummary("To " + AppPreferences.getEndTime());
		

		startTime
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						startTimePickerDialog.setVibrate(isVibrate());
						startTimePickerDialog
								.setCloseOnSingleTapMinute(isCloseOnSingleTapMinute());
						startTimePickerDialog.show(
								activity.getSupportFragmentManager(),
								TIMEPICKER_TAG);
						// A fresh listener is attached on every tap, replacing the one from the
						// previous tap.
						startTimePickerDialog
								.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
									@Override
									public void onTimeSet(
											RadialPickerLayout view,
											int hourOfDay, int minute) {

										startTime
												.setSummary("From "
														+ Util.convertHoursIntoAMPM(
																hourOfDay,
																minute));
										
										AppPreferences.setStartTime(Util.convertHoursIntoAMPM(
												hourOfDay,
												minute));
										
										// Hour and minute are not zero-padded, so 9:05 is stored
										// as "9:5:00".
										AppPreferences.setStartTimeInHours(hourOfDay + ":" + minute + ":00");
										
										// Only the start time schedules an alarm; the end-time
										// handler stores its values without one.
										Alarm alarm = new Alarm();
										alarm.setAlarmTime(hourOfDay, minute);
										alarm.schedule(activity);
									}
								});
						// Returning false tells the framework the click was not fully handled
						// here.
						return false;
					}

				});

		endTime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				endTimePickerDialog.setVibrate(isVibrate());
				endTimePickerDialog
						.setCloseOnSingleTapMinute(isCloseOnSingleTapMinute());
				endTimePickerDialog.show(activity.getSupportFragmentManager(),
						TIMEPICKER_TAG);
				endTimePickerDialog
						.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(RadialPickerLayout view,
									int hourOfDay, int minute) {

								endTime.setSummary("to "
										+ Util.convertHoursIntoAMPM(hourOfDay,
												minute));
								
								AppPreferences.setEndTime(Util.convertHoursIntoAMPM(
										hourOfDay,
										minute));

								AppPreferences.setEndTimeInHours(hourOfDay + ":" + minute + ":00");
							}
						});
				return false;
			}

		});
	}

	private boolean isCloseOnSingleTapMinute() {
		return false;
	}

	private boolean isVibrate() {
		return true;
	}
}
