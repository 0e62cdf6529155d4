/*
 * Timer task that sends an empty message to the activity's handler, so each tick is handled on
 * that handler's thread.
 */
package com.velrotro.tpms.activity;

import android.os.Message;

import java.util.TimerTask;

final class BaseRefreshTask extends TimerTask{
	final BaseActivity activity;
	BaseRefreshTask(BaseActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void run() {
		activity.handler.sendMessage(new Message());
		
	}
	
}
