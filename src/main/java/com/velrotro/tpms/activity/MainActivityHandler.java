package com.velrotro.tpms.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Runs on the given looper. Message codes: 100 means tire data is ready, 101 shows the String in
 * obj, 102 restores the normal title, and 103 alerts for the Integer tire id in obj.
 */
final class MainActivityHandler extends Handler{
	final MainActivity activity;
	
	public MainActivityHandler(MainActivity activity, Looper looper) {
		super(looper);
		this.activity=activity;
	}

	@Override
	public final void handleMessage(Message inputMessage) {
		
		super.handleMessage(inputMessage);

		switch (inputMessage.what) {
		case 100:
			Log.i("data", "MSG_WHAT_READ_TYRE_STATUS_SUCCESS");
			activity.refreshTireViews();
			break;
		case 101:
			
			
			final String message = (String) inputMessage.obj;
			activity.showAlarmMessage(message);
			break;

		case 102:
			MainActivity.resetAlarmState(activity);
			
			break;
		case 103:
			final Integer tireid = (Integer) inputMessage.obj;
			activity.alertNow(tireid);
			break;
		default:
			break;
		}
	
	}
	

}
