// Plain stand-in for the Fabric SDK, which no registry here serves: StayFocusedApplication starts
// its crash-reporting kit through with(); here nothing is reported or sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	/**
	 * Does nothing, unlike the real Fabric.with, which initializes each given kit so it starts
	 * reporting.
	 */
	public static void with(Context context, Object... kits) {
	}
}
