/*
 * Opens TestActivity on click, with no extras and without finishing the settings screen.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.view.View;

import com.velrotro.tpms.TestActivity;

final class SettingTestClick implements View.OnClickListener {
	final SettingActivity activity;
	
	SettingTestClick(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        Intent intent = new Intent(activity, TestActivity.class);
        activity.startActivity(intent);
    }
}
