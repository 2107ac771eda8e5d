/*
 * Carries one tb_main row between PackageBeanTable and the UI: the app name, the package (kept as
 * processName), the limit and remaining time, the active flag and the icon as bytes.
 */
package com.cyviza.db;

/**
 * One row of tb_main: an app whose daily use is limited.
 */
public class PackageBean {

	private int id;
	private String appName;
	private String processName;
	/**
	 * Has no setter, so a bean made with new keeps 0 here.
	 */
	private int totalTime;
	private int remainingTime;
	/**
	 * Only rows with this flag set come back from readAllActiveBeans, which fills the usage page.
	 */
	private boolean active;
	private byte[] appIcon;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public int getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public byte[] getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(byte[] appIcon) {
		this.appIcon = appIcon;
	}
}
