/*
 * Background task that enables the Bluetooth adapter through the activity's connector, keeping
 * that call off the main thread.
 */
package com.velrotro.tpms.activity;

import android.os.AsyncTask;

final class CopyBluetoothEnableTask extends AsyncTask {
	final CopyOfWelcomeActivity activity;

	CopyBluetoothEnableTask(CopyOfWelcomeActivity activity) {
		this.activity=activity;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		activity.connector.enableAdapter();
		return null;
	}
}
