/*
 * Runnable that calls navigateNext on the welcome screen it reaches through the handler that
 * posted it.
 */
package com.velrotro.tpms.activity;

final class WelcomeJumpTask implements Runnable{
	final WelcomeHandler handler;
	WelcomeJumpTask(WelcomeHandler handler) {
		this.handler=handler;
	}
	@Override
	public final void run() {
		handler.welcome.navigateNext();
		
	}
	
}
