/*
 * Back handler for the simulation screen. It starts the settings screen and then finishes the
 * current one, so the simulation screen is not left under it.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.view.View;

final class SimulationBackClick implements View.OnClickListener {
	final SimulationExperienceActivity activity;
	
	SimulationBackClick(SimulationExperienceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
