/*
 * Runnable that refreshes the values shown on the settings screen when it runs.
 */
package com.velrotro.tpms.activity.setting;

final class SettingDelayedRefresh implements Runnable {
	final SettingActivity activity;
	
	SettingDelayedRefresh(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override()
	public final void run() {
	    activity.refreshSettingValues();
	}
}
