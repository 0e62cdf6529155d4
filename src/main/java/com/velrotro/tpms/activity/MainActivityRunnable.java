package com.velrotro.tpms.activity;

/**
 * When posted, stops the main screen's alert.
 */
final class MainActivityRunnable implements Runnable{
	final MainActivity activity;
	MainActivityRunnable(MainActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void run() {
		activity.stopAlert();
		
	}
	
}
