/*
 * Click handler for the single button of the notice shown when reset is pressed without a
 * connection. It only dismisses all dialogs.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

final class ResetButtonClick implements View.OnClickListener {
	final SettingButtonClick buttonClick;
	
	ResetButtonClick(SettingButtonClick buttonClick) {
		this.buttonClick = buttonClick;
	}

	@Override
	public final void onClick(View v) {
		buttonClick.activity.dialogManager.dismissAll();
	}
}
