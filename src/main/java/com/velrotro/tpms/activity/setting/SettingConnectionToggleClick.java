/*
 * Uses the same routing as the connection click: a connected manager leads to the main screen,
 * otherwise the disconnect screen starts. The check is made at the moment of the click.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

final class SettingConnectionToggleClick implements View.OnClickListener {
	final SettingActivity activity;
	
	SettingConnectionToggleClick(SettingActivity activity) {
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
