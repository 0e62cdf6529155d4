package com.velrotro.tpms.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velrotro.tpms.alert.ScreenUnlocker;
import com.velrotro.tpms.control.MyApplication;

import java.util.List;

/**
 * Intent service whose handler loops once per second until the service is destroyed, showing the
 * notification while the app is in the background and cancelling it while it is in front.
 */
public class NotificationService extends IntentService {
	private MyApplication app;
	private ScreenUnlocker notifier;
	private volatile boolean destroyed;

	public NotificationService() {
		super("NotificationService");
	}

	@Override
	public void onCreate() {
		if (app == null) {
			app = (MyApplication) getApplication();
			notifier = new ScreenUnlocker(getApplicationContext());
		}
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The loop runs until onDestroy or an interrupt, so this worker thread is occupied for the
		// service's life and later intents queue behind it.
		while (!destroyed) {
			Context context = getApplicationContext();
			Log.e("NotificationService 判断前后台", "isAppOnForeground()");
			boolean isAppOnForeground = false;

			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// 获取当前应用包名
			String packageName = context.getPackageName();
			// 获取正在运行的应用
			List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
			// The process list can be null; then the app counts as background and the notification
			// is shown.
			if (appProcesses != null) {
				for (RunningAppProcessInfo appProcess : appProcesses) {
					// 如果进程名包含当前包名 且 重要程度为前台运行
					if (appProcess.processName.contains(packageName)) {
						if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
							isAppOnForeground = true;
							break;
						}
					}
				}
			}

			// 实时判断前后台
			if (isAppOnForeground) {
				notifier.cancelAll();
			} else {
				notifier.showNotification();
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
}
