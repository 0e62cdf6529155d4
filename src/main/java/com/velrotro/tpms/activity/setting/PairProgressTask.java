/*
 * Timer task that, on each run, sends a MSG_OVERTIME message to the pair activity's handler, so
 * handling moves off the timer thread.
 */
package com.velrotro.tpms.activity.setting;

import android.os.Message;

import java.util.TimerTask;

final class PairProgressTask extends TimerTask
{
	final BluetoothPairActivity pairActivity;
	
	PairProgressTask(BluetoothPairActivity activity)
	{
		super();
		pairActivity = activity;
	}
	
	@Override
	public final void run()
	{
		Message message = new Message();
		message.what = BluetoothPairActivity.MSG_OVERTIME;
		pairActivity.handler.sendMessage(message);
	}
}
