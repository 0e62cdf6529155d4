/*
 * Return handler for the temperature-unit screen. Like the back handler, it saves the unit first
 * and then starts the settings screen.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.view.View;

final class TemperatureUnitReturnClick implements View.OnClickListener {
	final TemperatureUnitActivity activity;
	
	TemperatureUnitReturnClick(TemperatureUnitActivity activity) {
		this.activity = activity;
	}

  @Override
  public final void onClick(View v) {
      activity.saveTempUnit();
      Intent intent = new Intent(activity, SettingActivity.class);
      activity.startActivity(intent);
  }
}
