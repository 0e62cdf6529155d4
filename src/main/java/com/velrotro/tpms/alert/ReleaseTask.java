package com.velrotro.tpms.alert;

import java.util.TimerTask;

/**
 * Timer task that undoes what notifyUnlock acquired or registered once its delay expires.
 */
final class ReleaseTask extends TimerTask {
	final ScreenUnlocker owner;

	ReleaseTask(ScreenUnlocker unlocker) {
		owner = unlocker;
	}

	@Override
	public final void run() {
		// Null checks cover the case where no lock was acquired.
		if (owner.wakeLock != null) {
			owner.wakeLock.release();
		}
		if (owner.keyguardLock != null) {
			owner.keyguardLock.reenableKeyguard();
		}
		if (owner.screenOffReceiver != null) {
			owner.screenOffContext.unregisterReceiver(owner.screenOffReceiver);
			owner.screenOffReceiver = null;
		}
	}
}
