/*
 * Return handler for the simulation screen. Like the back handler, it starts the settings screen
 * and then finishes this one.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.view.View;

final class SimulationReturnClick implements View.OnClickListener {
	final SimulationExperienceActivity activity;
	
	SimulationReturnClick(SimulationExperienceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
