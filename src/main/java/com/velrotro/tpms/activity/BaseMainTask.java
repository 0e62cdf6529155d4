/*
 * Timer task that puts the Bluetooth manager into searching mode and then opens MainActivity,
 * building the intent from the application context.
 */
package com.velrotro.tpms.activity;

import android.content.Intent;

import java.util.TimerTask;

public final class BaseMainTask extends TimerTask{
	final BaseActivity activity;
	public BaseMainTask(BaseActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void run() {
		activity.bluetoothManager.setSearching(true);
		Intent startMain = new Intent(activity.getApplicationContext(), MainActivity.class);
		activity.startActivity(startMain);
		
	}
}
