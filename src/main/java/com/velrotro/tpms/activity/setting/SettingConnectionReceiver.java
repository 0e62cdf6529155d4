/*
 * Updates the settings screen's connection display from a broadcast's "connection" extra. A true
 * extra shows connected only if the manager also reports a connection. A false or missing extra
 * always shows disconnected.
 */
package com.velrotro.tpms.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SettingConnectionReceiver extends BroadcastReceiver {
	
	final SettingActivity activity;
	
	SettingConnectionReceiver(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("connection", false)) {
            if(activity.bluetoothManager.isConnected()){
            	activity.showConnected();
            }
        }
        else{
            activity.showDisconnected();
        }
    }
}
