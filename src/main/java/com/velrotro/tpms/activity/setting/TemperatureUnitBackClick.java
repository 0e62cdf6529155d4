/*
 * Back handler for the temperature-unit screen. The unit is saved before the settings screen
 * starts.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.view.View;

final class TemperatureUnitBackClick implements View.OnClickListener {
	final TemperatureUnitActivity activity;
	
	TemperatureUnitBackClick(TemperatureUnitActivity activity) {
		this.activity = activity;
	}

  @Override
  public final void onClick(View v) {
      activity.saveTempUnit();
      Intent intent = new Intent(activity, SettingActivity.class);
      activity.startActivity(intent);
  }
}
