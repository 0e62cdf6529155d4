/*
 * On each wheel change, parses the limit wheel's current text as a float, stores it as the
 * temperature upper limit and sends the settings on.
 */
package com.velrotro.tpms.activity.setting;

import wheelview.OnWheelChangedListener;
import wheelview.WheelView;

final class TemperUpLimitWheelListener implements OnWheelChangedListener {

	final TemperUpLimitActivity activity;
	
	TemperUpLimitWheelListener(TemperUpLimitActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onChanged(WheelView wheelView) {
		// Reads the activity's own limit wheel, not the wheel passed in. Text that is not a number
		// makes Float.valueOf throw.
		activity.tempUpLimit = Float.valueOf(activity.uplimitWheelView.getCurrentItemText());
		activity.settingsManager.setTemperatureUplimit(activity.tempUpLimit);
		activity.receiverHelper.sendSettings();
    }
}
