/*
 * Runs once on the main thread after BackgroundService posts it: looks for a running process whose
 * name contains this package and whose importance is foreground, and if none is found asks the
 * service's notifier to show its notification.
 */
package com.velrotro.tpms.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

final class BackgroundCheckTask implements Runnable {

	final BackgroundService service;

	BackgroundCheckTask(BackgroundService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		Context context = service.getApplicationContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		boolean isAppOnForeground = false;
		if (appProcesses != null) {
			for (RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.contains(packageName)) {
					if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						isAppOnForeground = true;
						break;
					}
				}
			}
		}
		// 实时判断前后台
		if (!isAppOnForeground) {
			service.notifier.showNotification();
		}
		// Clearing the reference lets a later onStartCommand post a fresh check.
		service.pendingCheck = null;
	}
}
