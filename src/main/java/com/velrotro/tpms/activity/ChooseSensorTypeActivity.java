/*
 * Shows the sensor-type layout, puts the application's shared BluetoothManager into connector, and
 * gives each of the two buttons a listener built with this activity. onResume and onPause open and
 * close a MobclickAgent analytics session.
 */
package com.velrotro.tpms.activity;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.tpms.R;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.storage.AppSettings;

/**
 * First-run choice between the internal ("neizhi") and external ("waizhi") sensor type.
 */
public class ChooseSensorTypeActivity extends Activity {

	BluetoothManager connector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_sensor_type);
		connector = ((MyApplication) getApplication()).getBluetoothManager();
		findViewById(R.id.btn_sensor_internal).setOnClickListener(new SensorTypeInternalListener(this));
		findViewById(R.id.btn_sensor_external).setOnClickListener(new SensorTypeExternalListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// This runs on every pause, so the flag is set even when the screen only goes to the
		// background and no type has been chosen.
		AppSettings.setActivityFlag(16);
	}
}
