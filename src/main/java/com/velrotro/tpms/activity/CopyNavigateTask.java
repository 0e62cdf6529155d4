/*
 * Timer task that picks the next screen and then finishes the activity. An empty stored sensor
 * type leads to sensor-type selection. Otherwise it goes to MainActivity when the connector is
 * connected, or to the disconnect screen when it is not.
 */
package com.velrotro.tpms.activity;

import android.content.Intent;

import java.util.TimerTask;

final class CopyNavigateTask extends TimerTask{
	final CopyOfWelcomeActivity activity;
	CopyNavigateTask(CopyOfWelcomeActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void run() {
		activity.connector.setSearching(true);

		// check sensor and navigate to main
		Intent i = null;
		
		String sensor = activity.sensorPrefs.getSensorType();
		if ("".equals(sensor)) {
			i = new Intent(activity, ChooseSensorTypeActivity.class);
		} else {
			if (activity.connector.isConnected()) {
				i = new Intent(activity, MainActivity.class);
			}
			else {
				i = new Intent(activity, BluetoothDisConnectActivity.class);
			}
			
        }
		// Every branch above assigns i, so the start here always has an intent.
		activity.startActivity(i);
		activity.finish();
		
	}
	
}
