/*
 * Receiver for connection broadcasts. A connect stores the device from the intent and marks the
 * activity as connecting. A later disconnect schedules the timeout and cancels the retry.
 */
package com.velrotro.tpms.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class Copy2ConnectionReceiver extends BroadcastReceiver{
	final Copy_2_of_WelcomeActivity activity;
	Copy2ConnectionReceiver(Copy_2_of_WelcomeActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		
		boolean connection = intent.getBooleanExtra("connection", false);
		if (connection) {
			activity.device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			activity.connecting = true;
		}
		else {
			// Only a disconnect that follows a connect does anything, because the flag is cleared
			// here. Repeated disconnects are ignored until a new connect sets the flag again.
			if (activity.connecting) {
				activity.scheduleTimeout();
				activity.cancelRetry();
				activity.connecting = false;
			}
		}
		
	}
}
