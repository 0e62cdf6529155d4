package com.velrotro.tpms.activity.setting;

import android.view.View;

/**
 * Closes the one-button dialog shown when reset is tried while disconnected.
 */
final class ResetButtonClick implements View.OnClickListener {
	final SettingButtonClick activity;
	
	ResetButtonClick(SettingButtonClick activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.activity.deviceManager.dismissAll();
	}
}
