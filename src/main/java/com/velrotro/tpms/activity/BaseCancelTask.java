/*
 * Runnable that cancels the activity's refresh and connect timers, skipping either one that has
 * not been created yet.
 */
package com.velrotro.tpms.activity;

final class BaseCancelTask implements Runnable{
	final BaseActivity activity;
	BaseCancelTask(BaseActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void run() {
		if (activity.refreshTimer != null) {
			activity.refreshTimer.cancel();
		}
		if (activity.connectTimer != null) {
			activity.connectTimer.cancel();
		}
		
	}
	
}
