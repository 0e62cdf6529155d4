/*
 * Back handler for the temperature-limit screen that only starts the settings screen. The limit
 * itself is saved by the wheel listener on each change.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.view.View;

final class TemperUpLimitBackClick implements View.OnClickListener {
	final TemperUpLimitActivity activity;
	
	TemperUpLimitBackClick(TemperUpLimitActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }
}
