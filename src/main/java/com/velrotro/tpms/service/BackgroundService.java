/*
 * Unbound service that, on each start while the application reports a first run, posts one
 * BackgroundCheckTask two seconds later unless a check is still pending.
 */
package com.velrotro.tpms.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.velrotro.tpms.alert.ScreenUnlocker;
import com.velrotro.tpms.control.MyApplication;

public class BackgroundService extends Service {

	ScreenUnlocker notifier;
	protected MyApplication app;
	Runnable pendingCheck;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notifier = new ScreenUnlocker(getApplicationContext());
		app = (MyApplication) getApplication();
	}

	@Override
	public void onDestroy() {
		Log.i("执行重新判断", "onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (app.isFirstRun()) { 
			// pendingCheck stays set until the task clears it, so repeated starts within those two
			// seconds post only one check.
			if (pendingCheck == null) {
				Log.i("执行重新判断", "postDelayed");
				pendingCheck = new BackgroundCheckTask(this);
				// The no-argument Handler uses the calling thread's looper, which here is the main
				// thread that runs service callbacks.
				new Handler().postDelayed(pendingCheck, 2000);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
