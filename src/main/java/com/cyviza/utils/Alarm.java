/*
 * Keeps an hour and minute from setAlarmTime and, on schedule, sets one RTC_WAKEUP alarm for the
 * next time that clock time comes round, repeating daily and waking AlarmReceiver.
 */
package com.cyviza.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cyviza.receiver.AlarmReceiver;

import java.util.Calendar;

/**
 * A daily alarm at the active window's start time, received by AlarmReceiver.
 */
public class Alarm {

	/**
	 * Both stay 0 until setAlarmTime is called, so scheduling before that targets midnight.
	 */
	private int hourOfDay;
	private int minute;

	public void setAlarmTime(int hourOfDay, int minute) {
		this.hourOfDay = hourOfDay;
		this.minute = minute;
	}

	/**
	 * Repeats every day from the next time the set hour and minute come round.
	 */
	public void schedule(Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// A time already past, or equal to now, moves to tomorrow: set 13:05 at 14:00 and it first
		// fires at 13:05 the next day.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DATE, 1);
		}
		// Request code 0 and the same intent give an equal PendingIntent each time, so a new
		// schedule replaces the previous alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(context, AlarmReceiver.class), 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pendingIntent);
	}
}
