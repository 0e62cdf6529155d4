/*
 * Handler that, for message 111, waits two seconds and then runs WelcomeJumpTask; other codes are
 * ignored.
 */
package com.velrotro.tpms.activity;

import android.os.Handler;
import android.os.Message;

final class WelcomeHandler extends Handler{
	final WelcomeActivity welcome;
	WelcomeHandler(WelcomeActivity welcome) {
		this.welcome=welcome;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.what==111) {
			// new Handler() binds to the looper of the thread handling this message, so the
			// delayed jump runs on that same thread.
			new Handler().postDelayed(new WelcomeJumpTask(this), 2000);
		}
		
	}
	
}
