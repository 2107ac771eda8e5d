/*
 * Starts Crashlytics through Fabric, then loads all stored package beans from PackageBeanTable
 * into currentPackages. It also publishes itself and its application context through static
 * fields, so code without a Context can reach them.
 */
package com.cyviza;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.cyviza.db.PackageBean;
import com.cyviza.db.PackageBeanTable;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class StayFocusedApplication extends Application {
	private static StayFocusedApplication mInstance;

	ArrayList<PackageBean> currentPackages;
	public static Context applicationContext;
	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		if (currentPackages == null) {
			currentPackages = new ArrayList<PackageBean>();
		}
		loadCurrentPackageBeans();
		applicationContext=getApplicationContext();
		// getInstance returns null until this line has run.
		mInstance = this;
	}

	private void loadCurrentPackageBeans() {
		PackageBeanTable table = new PackageBeanTable(this);
		currentPackages = table.readAllBean();
	}

	public static synchronized StayFocusedApplication getInstance() {
		return mInstance;
	}
}
