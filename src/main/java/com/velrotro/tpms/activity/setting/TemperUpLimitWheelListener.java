package com.velrotro.tpms.activity.setting;

import wheelview.WheelView;

/**
 * Saves the temperature upper limit whenever the wheel value changes.
 */
final class TemperUpLimitWheelListener implements wheelview.c {

	final TemperUpLimitActivity activity;
	
	TemperUpLimitWheelListener(TemperUpLimitActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void a(WheelView wheelView) {
		// Reads uplimitWheelView rather than the wheel argument; the text must parse as a float.
		activity.tempUpLimit = Float.valueOf(activity.uplimitWheelView.c());
		activity.settingsManager.setTemperatureUplimit(activity.tempUpLimit);
		activity.receiverHelper.sendSettings();
    }
}
