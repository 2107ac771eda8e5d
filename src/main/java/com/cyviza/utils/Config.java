package com.cyviza.utils;

import android.util.Log;

/**
 * Names of the SharedPreferences files, plus logging helpers.
 */
public class Config {
	private static boolean debugMode = false;

	/**
	 * Shared preferences having different names
	 */

	public static final String sharedPrefNameFirstTime="firstTime";

	public static final String sharedPrefNameLockInfo="lockinfo";

	public static final String sharedPrefNameLockApp="lockapp";



	/**
	 * Debug
	 * 
	 * @param TAG
	 * @param message
	 */
	public static void debug(String TAG, String message) {
		// debugMode is false and has no setter, so these helpers never log. "" + message turns a
		// null message into "null" before it reaches Log.
		if (debugMode) {
			Log.d("Debug: " + TAG, "" + message);
		}
	}

	/**
	 * Debug with default tag
	 * 
	 * @param message
	 */
	public static void debug(String message) {
		if (debugMode) {
			Log.d("Debug: ", "" + message);
		}
	}

	/**
	 * Error with default tag
	 * 
	 * @param message
	 */
	public static void e(String message) {
		if (debugMode) {
			Log.e("Debug: ", "" + message);
		}
	}

	/**
	 * Error with custom tag
	 * 
	 * @param TAG
	 * @param message
	 */
	public static void e(String TAG, String message) {
		if (debugMode) {
			Log.e("Debug: " + TAG, "" + message);
		}
	}

}
