/*
 * Opens a settings sub-screen chosen by the clicked view's id, but only while the Bluetooth
 * manager reports a connection. Each handled id maps to exactly one activity: pressure unit,
 * recommended pressure, temperature unit, temperature limit or tire pairing.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.view.View;

import com.velrotro.tpms.R;

final class SettingItemClick implements View.OnClickListener {
	final SettingActivity activity;
	
	SettingItemClick(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The connection check wraps the whole switch. Without a connection, or with an id not
		// listed, the click does nothing.
		if (activity.bluetoothManager.isConnected()){
		Intent intent;
        switch (v.getId()) {
            case R.id.layout_pressure_unit:
                intent = new Intent(activity, PressureUnitActivity.class);
                activity.startActivity(intent);
                break;
                
            case R.id.layout_recommend_pressure:
                intent = new Intent(activity, RecommendPressureActivity.class);
                activity.startActivity(intent);
                break;
                
            case R.id.layout_temper_unit:
                intent = new Intent(activity, TemperatureUnitActivity.class);
                activity.startActivity(intent);
                break;
                
            case R.id.layout_temper_uplimit:
                intent = new Intent(activity, TemperUpLimitActivity.class);
                activity.startActivity(intent);
                break;

            case R.id.set_btn_tirepair:
            	// The tire-pair button's background is changed before the pairing activity starts,
            	// and the settings screen is not finished.
            	activity.tirePairButton.setBackgroundResource(R.drawable.tpms_button1_bg);
                intent = new Intent(activity, BluetoothPairActivity.class);
                activity.startActivity(intent);
                break;
        }
    }
}
}
