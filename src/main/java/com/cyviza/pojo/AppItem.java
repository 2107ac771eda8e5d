/*
 * Holds one launchable app for the pick list; its included flag is what the toggle flips, and
 * items sort by label.
 */
package com.cyviza.pojo;

import android.graphics.drawable.Drawable;

/**
 * An installed app in the pick list; included when its use is limited.
 */
public class AppItem implements Comparable<AppItem> {

	private String label;
	private String packageName;
	private Drawable icon;
	private boolean included;

	public AppItem(String label, String packageName, Drawable icon, boolean included) {
		this.label = label;
		this.packageName = packageName;
		this.icon = icon;
		this.included = included;
	}

	public String getLabel() {
		return label;
	}

	public String getPackageName() {
		return packageName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public boolean isIncluded() {
		return included;
	}

	public void setIncluded(boolean included) {
		this.included = included;
	}

	@Override
	public int compareTo(AppItem another) {
		// Ignores case, so "alpha" sorts before "Beta"; a null label on either side throws.
		return label.compareToIgnoreCase(another.label);
	}
}
