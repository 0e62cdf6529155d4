/*
 * Click listener that saves the sensor type "waizhi". It then opens MainActivity if the Bluetooth
 * connector is connected, or the disconnect screen if it is not.
 */
package com.velrotro.tpms.activity;

import android.content.Intent;
import android.view.View;

import com.velrotro.tpms.storage.AppSettings;

final class SensorTypeExternalListener implements View.OnClickListener{
	final ChooseSensorTypeActivity activity;
	SensorTypeExternalListener(ChooseSensorTypeActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = null;
		
		// The type is saved before the next screen is chosen, so it is stored whichever screen
		// opens.
		AppSettings.getInstance().setSensorType("waizhi");
		if (activity.connector.isConnected()) 
			intent = new Intent(activity, MainActivity.class);
		else
			intent = new Intent(activity, BluetoothDisConnectActivity.class);
		
		activity.startActivity(intent);
		
	}
	
}
