/*
 * Callbacks reporting a foreground launch, one with the activity name and one with only the
 * package.
 */
package com.cyviza;

public interface ActivityStartingListener {

	public void onActivityStarting(String packageName, String activityName);

	public void onActivityStartingLollipop(String packageName);
}
