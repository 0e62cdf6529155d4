/*
 * Handles the "no" button of the reset confirmation dialog. It dismisses every dialog and resets
 * nothing.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

final class ResetCancelClick implements View.OnClickListener {
	final SettingButtonClick buttonClick;
	
	ResetCancelClick(SettingButtonClick buttonClick) {
		this.buttonClick = buttonClick;
	}

	@Override
	public final void onClick(View v) {
		buttonClick.activity.dialogManager.dismissAll();
	}
}
