/*
 * Static accessors over four preference stores: a private app_pref file for the child-lock flag,
 * lock PIN and schedule times; the default preferences for the service switch and default time
 * limit; lockapp for accumulated per-package usage; and lockinfo for per-package custom limits.
 * The static defaultPref is assigned only by isStayFocusedOn, and getTotalAllowedTime reads it
 * when an app has no custom limit, so isStayFocusedOn has to run first for that path. The app_pref
 * helpers need StayFocusedApplication.applicationContext set.
 */
package com.cyviza.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyviza.StayFocusedApplication;

public class AppPreferences {
	/**
	 * Same key as the SwitchPreference in SettingsFragment, so both read and write one value.
	 */
	public static final String PREF_STAY_FOCUSED_SERVICE_ON_OFF = "on_off_key";
	private static SharedPreferences defaultPref;
	private static String isEnableChildLock="isEnableChildLock";
	private static String lockPin="lockPin";
	private static String startTime="startTime";
	private static String endTime="endTime";
	private static String startTimeInHours="startTimeInHours";
	private static String endTimeInHours="endTimeInHours";

	private static boolean isEnableStrictMode=false;
	private static boolean isEnableUninstallPrevent=false;
	private static boolean isEnableStayFocused=false;


	public static boolean isEnableChildLock() {

		return getBooleanPref(isEnableChildLock);
	}

	public static void setIsEnableChildLock(boolean value) {
		setBooleanPref(isEnableChildLock,value);
	}

	public static boolean isStayFocusedOn(Context context) {
		defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true, so the service counts as on until the switch is first saved.
		return defaultPref.getBoolean(PREF_STAY_FOCUSED_SERVICE_ON_OFF, true);
	}

	public static void setStartTime( String value) {
		setStringPref(startTime,value);
	}

	public static String getStartTime() {
		return getStringPref(startTime);
	}

	public static void setStartTimeInHours(String value) {
		setStringPref(startTimeInHours,value);
	}

	public static String getStartTimeInHours() {
		return getStringPref(startTimeInHours);
	}

	public static void setEndTime( String value) {
		setStringPref(endTime,value);
	}

	public static String getEndTime() {
		return getStringPref(endTime);
	}

	public static void setEndTimeInHours(String value) {
		setStringPref(endTimeInHours,value);
	}

	public static String getEndTimeInHours() {
		return getStringPref(endTimeInHours);
	}

	public static String getLockPin() {

		return getStringPref(lockPin);
	}

	public static void setLockPin(String value) {
		setStringPref(lockPin,value);
	}

	public static void setUsage(Context context, String packageName,int usageInSeconds) {
		SharedPreferences pref=context.getSharedPreferences(Config.sharedPrefNameLockApp, Context.MODE_PRIVATE);
		// Usage is keyed by package name; an absent entry counts as 1, so a first call with 30
		// seconds stores 31.
		int previousUsage=pref.getInt(packageName, 1);
		pref.edit().putInt(packageName, (previousUsage+usageInSeconds)).commit();
	}

	public static int getUsage(Context context,String packageName) {
		SharedPreferences pref=context.getSharedPreferences(Config.sharedPrefNameLockApp, Context.MODE_PRIVATE);
		return pref.getInt(packageName, 1);

	}

	public static int getTotalAllowedTime(Context context, String packageName){

		context.getSharedPreferences(Config.sharedPrefNameLockInfo,Context.MODE_PRIVATE);
		int totalTime;
		SharedPreferences customTimePref= context.getSharedPreferences(Config.sharedPrefNameLockInfo, Context.MODE_PRIVATE);
		if(customTimePref.contains(packageName)){			
			// A stored custom value wins even when it is 0, which addCustomTimeOfApp writes for an
			// empty input.
			totalTime=customTimePref.getInt(packageName, 600);
		}else{
			// Falls back to the list preference from SettingsFragment, or 600 when it is absent; a
			// non-numeric value throws NumberFormatException.
			totalTime=Integer.parseInt(defaultPref.getString("prefTotalTime", "600"));
		}
		return totalTime;
	}

	public static void addCustomTimeOfApp(Context context, String packageName,String value){

		SharedPreferences pref = context.getSharedPreferences(Config.sharedPrefNameLockInfo,Context.MODE_PRIVATE);

		// Empty input stores 0; otherwise the value is multiplied by 60, so "5" becomes 300, and
		// non-numeric text throws NumberFormatException.
		if(value.equalsIgnoreCase("")){
			pref.edit().putInt(packageName, 0).apply();
		}else{
			pref.edit().putInt(packageName, Integer.parseInt(value)*60).apply();
		}
	}

	public static void setTotalUsageTime(Context context, String packageName){

		context.getSharedPreferences(Config.sharedPrefNameLockApp,Context.MODE_PRIVATE);

	}

	private SharedPreferences getDefaultPref(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private SharedPreferences getLockInfoPref(Context context) {

		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private SharedPreferences getLockAppPref(Context context) {

		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static boolean getBooleanPref(String key){
		SharedPreferences pref=StayFocusedApplication.applicationContext.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
		return pref.getBoolean(key, false);
	}

	private static void setBooleanPref(String key,boolean value){
		// commit writes synchronously, unlike the apply used in addCustomTimeOfApp.
		StayFocusedApplication.applicationContext.getSharedPreferences("app_pref",Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	private static String getStringPref(String key){
		SharedPreferences pref=StayFocusedApplication.applicationContext.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
		// Returns null for any key never set, such as a lock PIN before one is chosen.
		return pref.getString(key, null);
	}

	private static void setStringPref(String key,String value){
		StayFocusedApplication.applicationContext.getSharedPreferences("app_pref",Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
