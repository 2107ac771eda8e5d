/*
 * Runs as a started service that polls on the main looper. Each tick finds the foreground package,
 * through UsageStatsManager from Lollipop on or through the top running task before that, hands it
 * to ActivityStartingHandler and schedules the next tick. Polling starts in onCreate and stops in
 * onDestroy, so starting the service again while it runs adds no second loop.
 */
package com.cyviza.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cyviza.ActivityStartingHandler;
import com.cyviza.ActivityStartingListener;

import java.util.List;

/**
 * Finds the app in front once a second and reports it to ActivityStartingHandler, which counts
 * one second of use per report.
 */
public class DetectorService extends Service {

	private static final long POLL_INTERVAL = 1000;
	/** How far back UsageStatsManager is asked for the most recently used package. */
	private static final long USAGE_WINDOW = 10 * 1000;

	private ActivityStartingListener listener;
	private Handler handler;
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			detectForegroundApp();
			// Re-posting after the work keeps ticks at least a second apart, so a slow query
			// delays the next tick rather than overlapping it.
			handler.postDelayed(this, POLL_INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		listener = new ActivityStartingHandler(this);
		handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(poll, POLL_INTERVAL);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service after it is killed; onCreate then restarts
		// polling.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Removes the pending tick, which ends the chain because each tick posts the next one.
		handler.removeCallbacks(poll);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void detectForegroundApp() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			String packageName = getLastUsedPackage();
			if (packageName != null) {
				listener.onActivityStartingLollipop(packageName);
			}
		} else {
			List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) getSystemService(
					Context.ACTIVITY_SERVICE)).getRunningTasks(1);
			if (!tasks.isEmpty()) {
				ComponentName top = tasks.get(0).topActivity;
				listener.onActivityStarting(top.getPackageName(), top.getClassName());
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private String getLastUsedPackage() {
		long now = System.currentTimeMillis();
		// Of the packages used within the last ten seconds, the one with the latest last-used time
		// wins, and a tie keeps the first one seen. Without usage access the list comes back
		// empty, so null is returned and nothing is reported.
		List<UsageStats> stats = ((UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE))
				.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - USAGE_WINDOW, now);
		UsageStats latest = null;
		for (UsageStats usage : stats) {
			if (latest == null || usage.getLastTimeUsed() > latest.getLastTimeUsed()) {
				latest = usage;
			}
		}
		return latest == null ? null : latest.getPackageName();
	}
}
