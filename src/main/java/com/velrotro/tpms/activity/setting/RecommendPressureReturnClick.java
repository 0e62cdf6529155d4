/*
 * Return handler for the recommended-pressure screen. It does the same as the back handler: it
 * starts the settings screen and saves nothing itself.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.view.View;

final class RecommendPressureReturnClick implements View.OnClickListener {
	final RecommendPressureActivity activity;
	
	RecommendPressureReturnClick(RecommendPressureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }
}
