package com.velrotro.tpms.activity;

/**
 * When posted, marks the main screen's alarm message as no longer shown.
 */
final class MainActivityRunnable implements Runnable{
	final MainActivity activity;
	MainActivityRunnable(MainActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void run() {
		MainActivity.resetMessageShown(activity);
		
	}
	
}
