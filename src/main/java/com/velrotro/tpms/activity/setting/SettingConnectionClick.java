/*
 * Routes a click by the current Bluetooth connection: when connected it opens the main screen,
 * otherwise it starts the disconnect screen.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

final class SettingConnectionClick implements View.OnClickListener {
	final SettingActivity activity;
	
	SettingConnectionClick(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        if(activity.bluetoothManager.isConnected()){
        	activity.startMainActivity();
        }
        else{
        	activity.startBluetoothDisconnectActivity();
        }
    }
}
