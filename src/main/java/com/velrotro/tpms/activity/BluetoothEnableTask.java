/*
 * Background task that asks the welcome screen's Bluetooth manager to turn the adapter on, keeping
 * that call off the main thread; it returns no result.
 */
package com.velrotro.tpms.activity;

import android.os.AsyncTask;

final class BluetoothEnableTask extends AsyncTask {
	final WelcomeActivity welcome;
	BluetoothEnableTask(WelcomeActivity welcome) {
		this.welcome=welcome;
	}
	@Override
	protected final Object doInBackground(Object... args) {
		welcome.connector.enableAdapter();
		return null;
	}
}
