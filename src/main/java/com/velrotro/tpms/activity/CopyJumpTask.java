/*
 * Timer task that turns searching on and then leaves the activity. It opens sensor-type selection
 * when the stored sensor type is empty, and MainActivity otherwise.
 */
package com.velrotro.tpms.activity;

import android.content.Intent;

import java.util.TimerTask;

public final class CopyJumpTask extends TimerTask {
	final CopyOfWelcomeActivity activity;

	public CopyJumpTask(CopyOfWelcomeActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void run() {
		activity.connector.setSearching(true);

		// check sensor and navigate to main
		Intent i;
		String sensor = activity.sensorPrefs.getSensorType();
		if ("".equals(sensor)) {
			i = new Intent(activity, ChooseSensorTypeActivity.class);
			activity.startActivity(i);
			// Both branches finish the activity, so it does not stay on the back stack behind the
			// next screen.
			activity.finish();
		} else {
			i = new Intent(activity, MainActivity.class);
			activity.startActivity(i);
			activity.finish();
		}

	}
}
