/*
 * Handles the "yes" button of the reset confirmation dialog. Dialogs are dismissed first, and then
 * the settings are reset through SettingActivity.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

final class ResetConfirmClick implements View.OnClickListener {
	final SettingButtonClick buttonClick;
	
	ResetConfirmClick(SettingButtonClick buttonClick) {
		this.buttonClick = buttonClick;
	}

	@Override
	public final void onClick(View v) {
		buttonClick.activity.dialogManager.dismissAll();
		SettingActivity.resetSettings(buttonClick.activity);
	}
}
