/*
 * The stop button leaves playback at once, through the same backToExperience call used when all
 * plays have finished.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

final class SimulationVideoStopClick implements View.OnClickListener {
	final SimulationVideoActivity activity;
	
	SimulationVideoStopClick(SimulationVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.backToExperience();
	}
}
