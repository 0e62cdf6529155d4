package com.velrotro.tpms.activity.setting;

import android.view.View;

/**
 * Cancels the reset by closing the dialogs without any change.
 */
final class ResetCancelClick implements View.OnClickListener {
	final SettingButtonClick activity;
	
	ResetCancelClick(SettingButtonClick activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.activity.deviceManager.dismissAll();
	}
}
