/*
 * Decides whether an app coming to the foreground should be locked behind a PIN or blocked with a
 * warning. Both listener callbacks go to checkLockCondition. On an active day and time it
 * increments a per-package launch counter in the "lockapp" preferences and compares it with that
 * package's limit, taken from "lockinfo" or from the default "prefTotalTime". When a listed
 * package passes the limit, WarningActivity opens. A launch of "com.cyviza" itself can open
 * PinActivity first. A receiver registered in the constructor records packages that passed the
 * test and, when a relock timeout is set, keeps them in tempAllowedPackages for that many minutes.
 */
package com.cyviza;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.cyviza.ui.PinActivity;
import com.cyviza.ui.WarningActivity;
import com.cyviza.utils.AppPreferences;
import com.cyviza.utils.Config;
import com.cyviza.utils.StayFocusedPreference;
import com.cyviza.utils.Util;

import java.util.Hashtable;
import java.util.List;

public class ActivityStartingHandler implements ActivityStartingListener {
	private Context mContext;
	private SharedPreferences defaultPref;
	/**
	 * Limit for the package currently being checked; every check overwrites it, so it only holds
	 * meaning during checkLockCondition.
	 */
	private int totalTime;
	private String lockScreenActivityName;
	private ActivityManager mAm;
	/**
	 * Package last recorded by a check or by the passed-test broadcast; null until either happens,
	 * and while null the self-lock never fires.
	 */
	private String lastRunningPackage;
	/**
	 * Maps a temporarily allowed package to its pending removal runnable, kept so a repeated pass
	 * can cancel the old timer.
	 */
	private Hashtable<String, Runnable> tempAllowedPackages = new Hashtable<String, Runnable>();
	/**
	 * Bound to the Looper of the thread running the constructor; the removal runnables run there.
	 */
	private Handler handler;
private String TAG=ActivityStartingHandler.class.getSimpleName();

	public ActivityStartingHandler(Context context) {
		mContext = context;
		defaultPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Integer.parseInt throws NumberFormatException if the stored preference string is not a
		// whole number.
		totalTime = Integer.parseInt(defaultPref.getString("prefTotalTime",
				"600"));
		handler = new Handler();
		mAm = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		Config.debug("ActivityStartingHandler", lastRunningPackage);
		// Only senders holding the APPLICATION_PASSED_TEST permission can reach this receiver; it
		// is never unregistered, so it lives as long as the context.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String packagename = intent
						.getStringExtra("com.stayfocued.extra.package.name");
				// The timeout is in minutes, e.g. 5 gives 5 * 1000 * 60 = 300000 ms before the
				// package leaves the allowed set.
				if (StayFocusedPreference.getInstance(mContext)
						.getRelockTimeout() > 0) {
					// Cancelling the earlier removal makes a repeated pass restart the window
					// instead of an older timer cutting it short.
					if (tempAllowedPackages.containsKey(packagename)) {
						handler.removeCallbacks(tempAllowedPackages
								.get(packagename));
					}
					Runnable runnable = new RemoveFromTempRunnable(packagename);
					tempAllowedPackages.put(packagename, runnable);
					handler.postDelayed(
							runnable,
							StayFocusedPreference.getInstance(mContext)
									.getRelockTimeout()
									* 1000 * 60);
				}
				// Recorded even when no relock timeout is set, so the next self-launch check sees
				// a non-null last package.
				lastRunningPackage = packagename;
			}
		}, new IntentFilter("com.stayfocused.applocker.applicationpassedtest"),
				"com.cyviza.permission.APPLICATION_PASSED_TEST", null);
		lockScreenActivityName = ".PinActivity";
	}

	/**
	 * Takes the top task reported by ActivityManager and returns the package of its top activity,
	 * or null when no task is reported.
	 */
	private String getRunningPackage() {
		String runningPackage;


		List<RunningTaskInfo> infos = mAm.getRunningTasks(1);
		if (infos.size() < 1) {
			runningPackage = null;
		} else {
			RunningTaskInfo info = infos.get(0);
			ComponentName activity = info.topActivity;
			runningPackage = activity.getPackageName();
		}

		return runningPackage;
	}

	@Override
	public void onActivityStarting(String packageName, String activityName) {
		// activityName is ignored; only the package decides the outcome.
		checkLockCondition(packageName);

	}

	/**
	 * Opens WarningActivity in a new task with the package and activity names as extras, but only
	 * while blocking is active.
	 */
	private void blockActivity(String packageName, String activityName) {
		if (isBlockingActive()) {
			Intent lockIntent = new Intent(mContext, WarningActivity.class);
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			lockIntent.putExtra("locked activity name",
					activityName).putExtra(
					"locked package name", packageName);
			mContext.startActivity(lockIntent);

		}
	}

	/**
	 * Same as blockActivity but opens PinActivity, so the user must enter the PIN to continue.
	 */
	private void lockActivity(String packageName, String activityName) {
		if (isBlockingActive()) {
			Intent lockIntent = new Intent(mContext, PinActivity.class);
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			lockIntent.putExtra("locked activity name",
					activityName).putExtra(
					"locked package name", packageName);
			mContext.startActivity(lockIntent);

		}
	}

	private boolean isBlockingActive() {
		// Defaults to true, so blocking is on until something stores false under "isActive".
		return mContext.getSharedPreferences("lock_info",
				Context.MODE_PRIVATE).getBoolean("isActive",
				true);
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityStartingLollipop(String packageName) {
		checkLockCondition(packageName);

	}

	/**
	 * Applies the self-lock rule first, then counts the launch and enforces the limit. A null
	 * package does nothing.
	 */
	private void checkLockCondition(String packageName) {
		Config.debug(TAG+" checkLockCondition", packageName);
		Config.debug(TAG+" checkLockCondition", "last running "+lastRunningPackage);
		if (packageName != null) {
			if (packageName.equals("com.cyviza")) {
				// Any one of these skips the lock: child lock off, no package recorded yet, the
				// last package was this app, or the package is still temporarily allowed. When the
				// lock does fire, there is no return, so "com.cyviza" is also counted below.
				if (!AppPreferences.isEnableChildLock()
						|| lastRunningPackage == null
						|| lastRunningPackage.equals("com.cyviza")
						|| tempAllowedPackages.containsKey(packageName)) {
					Config.debug(TAG+" onActivityStartingLollipop", "don't lock");
					return;
				} else {
					lockActivity(packageName, lockScreenActivityName);
					Config.debug(TAG+" onActivityStartingLollipop", "lock now");
				}

			}
			if (Util.isActiveDay(mContext)) {
				String deviceName = android.os.Build.MODEL;
				String deviceManufacturer = android.os.Build.MANUFACTURER;
				Config.debug(deviceName, deviceManufacturer);
				// Motorola devices test the active window with isActiveTimeInHours and others use
				// isActiveTime; the two branches are otherwise identical.
				if (deviceManufacturer.equalsIgnoreCase("motorola")) {
					if (Util.isActiveTimeInHours()) {
						// Serialises the read, increment and write of the counter so two
						// concurrent checks cannot lose a count.
						synchronized (this) {
							SharedPreferences pref = mContext
									.getSharedPreferences("lockapp",
											Context.MODE_PRIVATE);
							SharedPreferences appPref = mContext
									.getSharedPreferences(
											"lockinfo",
											Context.MODE_PRIVATE);
							// A per-package limit in "lockinfo" overrides the default, e.g. an
							// entry of 300 replaces "600".
							if (appPref.contains(packageName)) {
								totalTime = appPref.getInt(packageName,
										600);
							} else {
								totalTime = Integer.parseInt(defaultPref
										.getString("prefTotalTime",
												"600"));
							}
							Editor ed = pref.edit();
							// A missing counter reads as 1, so the first stored value is 2. After
							// AllAppAdapter stores 0 when locking, the first launch stores 1.
							ed.putInt(packageName,
									pref.getInt(packageName, 1) + 1);
							ed.apply();

							// apply() writes to disk later but updates the in-memory values at
							// once, so this read already sees the new count.
							Config.debug("total time", pref.getInt(packageName, 0)
									+ " : " + totalTime);
							String[] list = StayFocusedPreference.getInstance(
									mContext).getApplicationList();
							// Every package is counted, but only packages in the stored lock list
							// can trigger the warning or the notice.
							for (int i = 0; i < list.length; i++) {
								if (list[i].equals(packageName)) {
									// The warning opens only when the count is above the limit,
									// e.g. 601 against 600; exactly 600 still passes.
									if (pref.getInt(packageName, 0) > totalTime) {

										Intent lockIntent = new Intent(mContext,
												WarningActivity.class);
										lockIntent
												.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(lockIntent);
									} else if (totalTime
											- pref.getInt(packageName, 0) == 180) {
										Util.showNotification(
												mContext,
												"Dude, Stay Focused",
												"Only 3 minutes left");

									}
								}
							}
						}
						// Only updated inside the active time window; outside it, the previous
						// value is kept.
						lastRunningPackage = packageName;
					}

				} else {
					if (Util.isActiveTime()) {
						synchronized (this) {
							SharedPreferences pref = mContext
									.getSharedPreferences("lockapp",
											Context.MODE_PRIVATE);
							SharedPreferences appPref = mContext
									.getSharedPreferences(
											"lockinfo",
											Context.MODE_PRIVATE);
							if (appPref.contains(packageName)) {
								totalTime = appPref.getInt(packageName,
										600);
							} else {
								totalTime = Integer.parseInt(defaultPref
										.getString("prefTotalTime",
												"600"));
							}
							Editor ed = pref.edit();
							ed.putInt(packageName,
									pref.getInt(packageName, 1) + 1);
							ed.apply();

							Config.debug("total time", pref.getInt(packageName, 0)
									+ " : " + totalTime);
							String[] list = StayFocusedPreference.getInstance(
									mContext).getApplicationList();
							for (int i = 0; i < list.length; i++) {
								if (list[i].equals(packageName)) {
									if (pref.getInt(packageName, 0) > totalTime) {
										Intent lockIntent = new Intent(mContext,
												WarningActivity.class);
										lockIntent
												.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(lockIntent);
									} else if (totalTime
											- pref.getInt(packageName, 0) == 180) {
										Util.showNotification(
												mContext,
												"Dude, Stay Focused",
												"Only 3 minutes left");

									}
								}
							}
						}
						lastRunningPackage = packageName;
					}
				}
			}
		}
	}

	/**
	 * Posted by the receiver after the relock timeout; removing the package lets the next
	 * self-launch check lock it again.
	 */
	private class RemoveFromTempRunnable implements Runnable {
		private String mPackageName;

		public RemoveFromTempRunnable(String pname) {
			mPackageName = pname;
		}

		@Override
		public void run() {
			tempAllowedPackages.remove(mPackageName);
		}
	}

}
