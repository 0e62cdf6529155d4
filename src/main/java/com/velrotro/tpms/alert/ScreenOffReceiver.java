/*
 * Sets the owning ScreenUnlocker's screenOn flag on each broadcast; notifyUnlock registers it for
 * screen-off and ReleaseTask unregisters it.
 */
package com.velrotro.tpms.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 广播接收锁屏操作
 */
final class ScreenOffReceiver extends BroadcastReceiver {
	final ScreenUnlocker owner;

	ScreenOffReceiver(ScreenUnlocker unlocker) {
		owner = unlocker;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		owner.screenOn = true;
		Log.i("screenLock", "screenLock");
	}
}
