package com.velrotro.tpms.activity;

import java.util.TimerTask;

/**
 * Fallback that fires if no connection result arrives in time. It triggers the jump anyway.
 */
final class ConnectRetryTask extends TimerTask{
	final WelcomeActivity welcome;
	ConnectRetryTask(WelcomeActivity welcome) {
		this.welcome=welcome;
	}
	@Override
	public final void run() {
		welcome.notifyJump();
		
	}
	
}
