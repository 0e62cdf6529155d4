/*
 * Stores the recommended pressure each time the wheel moves. The wheel's current text is parsed as
 * a float, saved with the currently stored pressure unit, and the settings are sent on through the
 * receiver helper.
 */
package com.velrotro.tpms.activity.setting;

import android.util.Log;

import com.velrotro.tpms.storage.AppSettings;

import wheelview.OnWheelChangedListener;
import wheelview.WheelView;

final class RecommendPressureWheelListener implements OnWheelChangedListener {
	
	final RecommendPressureActivity activity;
	
	RecommendPressureWheelListener(RecommendPressureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChanged(WheelView wheel) {
		// Float.valueOf throws NumberFormatException for text that is not a number. For example,
		// "2.5" parses to 2.5f.
		activity.pressure = Float.valueOf(wheel.getCurrentItemText());
		int unit = AppSettings.getPressureUnit();
		activity.settingManager.saveRecommendPressure(unit, activity.pressure);
		activity.receiverHelper.sendSettings();
		Log.i("recommendPressure", activity.pressure + "");
	}
}
