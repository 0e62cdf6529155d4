/*
 * Back handler for the recommended-pressure screen that only starts the settings screen. The
 * pressure value is stored by the wheel listener each time the wheel changes.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.view.View;

final class RecommendPressureBackClick implements View.OnClickListener {
	final RecommendPressureActivity activity;
	
	RecommendPressureBackClick(RecommendPressureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }
}
