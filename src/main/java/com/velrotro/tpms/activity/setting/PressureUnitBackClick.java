/*
 * Back handler for the pressure-unit screen. It saves the chosen unit before starting the settings
 * screen, so the setting is already stored when that screen opens.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.view.View;

final class PressureUnitBackClick implements View.OnClickListener {
	final PressureUnitActivity activity;
	
	PressureUnitBackClick(PressureUnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        activity.saveUnit();
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }
}
