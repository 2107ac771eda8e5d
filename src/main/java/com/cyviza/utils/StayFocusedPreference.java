/*
 * Keeps one shared instance over the app context's preferences file. It stores the limited
 * packages as one comma-joined string and reads back a relock timeout.
 */
package com.cyviza.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The list of limited package names and the relock timeout, kept in their own preferences file.
 */
public class StayFocusedPreference {

	private static final String PREF_NAME = "stay_focused_pref";
	private static final String KEY_APPLICATION_LIST = "application_list";
	private static final String KEY_RELOCK_TIMEOUT = "relock_timeout";
	private static final String SEPARATOR = ",";

	private static StayFocusedPreference mInstance;
	private final Context mContext;
	private final SharedPreferences mPref;

	private StayFocusedPreference(Context context) {
		mContext = context;
		mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A call with a different application context replaces the cached instance, so the held
	 * preferences always belong to the latest app context.
	 */
	public static synchronized StayFocusedPreference getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (mInstance == null || mInstance.mContext != appContext) {
			mInstance = new StayFocusedPreference(appContext);
		}
		return mInstance;
	}

	/**
	 * The limited package names; empty when none were saved.
	 */
	public String[] getApplicationList() {
		String list = mPref.getString(KEY_APPLICATION_LIST, "");
		// The empty check comes first because splitting "" would give one empty name; "p.a,p.b"
		// becomes two entries.
		return list.length() == 0 ? new String[0] : list.split(SEPARATOR);
	}

	public void saveApplicationList(String[] packageNames) {
		// commit writes before it returns, so a read right after sees the list; an empty array
		// saves "" and reads back empty.
		mPref.edit().putString(KEY_APPLICATION_LIST, TextUtils.join(SEPARATOR, packageNames)).commit();
	}

	/**
	 * Minutes an app stays unlocked after its PIN passed; 0 when unset.
	 */
	public int getRelockTimeout() {
		return mPref.getInt(KEY_RELOCK_TIMEOUT, 0);
	}
}
