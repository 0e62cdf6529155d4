/*
 * Timer task that calls the activity's goNext when it fires, running on the timer's thread.
 */
package com.velrotro.tpms.activity;

import java.util.TimerTask;

final class Copy2JumpTask extends TimerTask {
	final Copy_2_of_WelcomeActivity activity;
	Copy2JumpTask(Copy_2_of_WelcomeActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void run() {
		activity.goNext();
		
	}
}
