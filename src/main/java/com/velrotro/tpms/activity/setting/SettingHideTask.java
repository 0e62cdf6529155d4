/*
 * Runnable that re-enables the settings screen's buttons when it runs.
 */
package com.velrotro.tpms.activity.setting;

final class SettingHideTask implements Runnable {
	final SettingActivity activity;
	
	SettingHideTask(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.enableButtons();
	}
}
