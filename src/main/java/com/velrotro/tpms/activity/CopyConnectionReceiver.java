/*
 * Receiver for connection broadcasts: a connect stores the device from the intent, and every other
 * broadcast schedules the timeout and cancels the retry.
 */
package com.velrotro.tpms.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CopyConnectionReceiver extends BroadcastReceiver{
	final CopyOfWelcomeActivity activity;
	CopyConnectionReceiver(CopyOfWelcomeActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		
		// A missing extra reads as false, so such a broadcast takes the disconnect path.
		boolean connection = intent.getBooleanExtra("connection", false);
		if (connection) {
			activity.device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		}
		else {
			activity.scheduleTimeout();
			activity.cancelRetry();
		}
		
	}
}
