/*
 * Timer task that calls the welcome screen's notifyJump once the connect timeout elapses.
 */
package com.velrotro.tpms.activity;

import java.util.TimerTask;

final class ConnectTimeoutTask extends TimerTask{
	final WelcomeActivity welcome;
	ConnectTimeoutTask(WelcomeActivity welcome) {
		this.welcome=welcome;
	}
	@Override
	public final void run() {
		welcome.notifyJump();
		
	}
	
}
