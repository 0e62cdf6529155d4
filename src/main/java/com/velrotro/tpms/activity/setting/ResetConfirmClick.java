package com.velrotro.tpms.activity.setting;

import android.view.View;

/**
 * Closes the dialogs first, then resets the settings to defaults.
 */
final class ResetConfirmClick implements View.OnClickListener {
	final SettingButtonClick activity;
	
	ResetConfirmClick(SettingButtonClick activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.activity.deviceManager.dismissAll();
		SettingActivity.resetSettings(activity.activity);
	}
}
