/*
 * Broadcast receiver that reads the boolean "connection" extra and calls the activity's connected
 * or disconnected hook to match.
 */
package com.velrotro.tpms.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BaseConnectionReceiver extends BroadcastReceiver {
	final BaseActivity activity;
	BaseConnectionReceiver(BaseActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		
		// A missing extra reads as false, so such a broadcast is treated as a disconnect.
		boolean connection = intent.getBooleanExtra("connection", false);
		if (connection) {
			activity.onBleConnected();
		}
		else {
			activity.onBleDisconnected();
		}
		
	}
	
}
