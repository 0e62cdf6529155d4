/*
 * Timer task whose run does nothing.
 */
package com.velrotro.tpms.activity;

import java.util.TimerTask;

public final class NoopTask extends TimerTask{

	/**
	 * 空任务
	 */
	@Override
	public final void run() {
		
		
	}

}
