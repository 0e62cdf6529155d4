/*
 * Each run posts a message with what code 4 to the pair activity's handler, which handles it away
 * from the timer thread.
 */
package com.velrotro.tpms.activity.setting;

import android.os.Message;

import java.util.TimerTask;

final class PairTimeoutTask extends TimerTask
{
	final BluetoothPairActivity pairActivity;
	
	PairTimeoutTask(BluetoothPairActivity activity)
	{
		super();
		pairActivity = activity;
	}
	
	@Override
	public final void run()
	{
		Message message = new Message();
		message.what = 4;
		pairActivity.handler.sendMessage(message);
	}
}
