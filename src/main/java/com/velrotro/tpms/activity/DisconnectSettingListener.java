/*
 * Click listener that opens SettingActivity and finishes the disconnect screen, so pressing back
 * from settings does not land on it again.
 */
package com.velrotro.tpms.activity;

import android.content.Intent;
import android.view.View;

import com.velrotro.tpms.activity.setting.SettingActivity;

final class DisconnectSettingListener implements View.OnClickListener{
	final BluetoothDisConnectActivity activity;
	DisconnectSettingListener(BluetoothDisConnectActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
		activity.finish();
		
	}
	
}
