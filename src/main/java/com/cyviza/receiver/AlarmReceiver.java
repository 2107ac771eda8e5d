/*
 * Reacts to an alarm broadcast by clearing stored usage through Util.clearUsage. It then posts a
 * "Stay Focused" notification, and tapping that notification opens HomeActivity.
 */
package com.cyviza.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.cyviza.R;
import com.cyviza.ui.HomeActivity;
import com.cyviza.utils.Config;
import com.cyviza.utils.Util;

/**
 * Broad cast receiver class to receive alarm event from Alarm service
 */
public class AlarmReceiver extends BroadcastReceiver {

	NotificationManager notificationManager;

	/**
	 * A fixed notification id means each new post replaces the previous notification instead of
	 * adding another.
	 */
	int notifID = 33;
	boolean isNotificActive = false;

	@Override
	public void onReceive(Context context, Intent intent) {

		Config.e("Clear All data", "Alarm Receiver");
		Util.clearUsage();
		showNotification(context);
	}

	public void showNotification(Context context) {

		NotificationCompat.Builder notificBuilder = new NotificationCompat.Builder(
				context).setContentTitle("Stay Focused")
				.setContentText("Activated.").setTicker("Activated!")
				.setSmallIcon(R.drawable.ic_stat_logo);

		// more info
		Intent moreInfoIntent = new Intent(context, HomeActivity.class);
		
		// With request code 0 and no flags, this PendingIntent launches HomeActivity when the
		// notification is tapped.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				moreInfoIntent, 0);
		notificBuilder.setContentIntent(pendingIntent);

		// Builds the notification and issues it.
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

			notificationManager.notify(notifID, notificBuilder.build());
			isNotificActive = true;
	}

}
