/*
 * Posts the app's status-bar notification under the fixed id 10000, which opens the activity
 * chosen from AppSettings' activity flag. notifyUnlock also checks whether the screen is on, and
 * if it is off it plays the default ringtone, vibrates, wakes the screen and disables the
 * keyguard. It then schedules a ReleaseTask after 15 seconds, which releases the wake lock,
 * re-enables the keyguard and unregisters the screen-off receiver. That release works through
 * package-private fields that ReleaseTask and ScreenOffReceiver read and write on this object.
 */
package com.velrotro.tpms.alert;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.velrotro.tpms.R;
import com.velrotro.tpms.storage.AppSettings;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通知栏提醒，并点亮屏幕、解除锁屏
 */
public final class ScreenUnlocker {

	/**
	 * Set only when notifyUnlock disables the keyguard; ReleaseTask re-enables it through this
	 * field.
	 */
	KeyguardManager.KeyguardLock keyguardLock;
	boolean screenOn = false;
	PowerManager.WakeLock wakeLock;
	private Context context;
	private NotificationManager notificationManager;
	private NotificationManager backupNotificationManager;
	private Notification notification;
	/**
	 * One Timer, and so one background thread, runs every ReleaseTask scheduled by notifyUnlock.
	 */
	private Timer timer = new Timer();
	private String contentText = null;
	ScreenOffReceiver screenOffReceiver;
	/**
	 * Kept so ReleaseTask unregisters the receiver on the same context it was registered with.
	 */
	Context screenOffContext;
	TimerTask releaseTask = new ReleaseTask(this);

	/**
	 * 构造函数，初始化NotificationManager
	 * 
	 * @param c
	 */
	public ScreenUnlocker(Context c) {
		context = c;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both managers come from the same system service, so a notification posted through either
		// can be cancelled through either.
		this.backupNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 显示常驻通知
	 */
	public final void showNotification() {
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The launched component is whichever activity getActivityClassName maps the stored flag
		// to.
		String clazzName = getActivityClassName();
		notificationIntent.setComponent(new ComponentName("com.velrotro.tpms", clazzName));
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, 0);
		notification = new Notification(R.drawable.ic_launcher, "", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.tickerText = "TPMS";
		// The body is the contentText field, not a parameter; notifyUnlock's same-named parameter
		// shadows it and never assigns it.
		notification.setLatestEventInfo(context, "TPMS", this.contentText, pendingIntent);
		// Id 10000 is also used by notifyUnlock, so each post replaces the other's notification.
		notificationManager.notify(10000, notification);
	}

	/**
	 * 根据当前界面标识返回对应的Activity类名
	 */
	private static String getActivityClassName() {

		// Maps the stored flag to a class name, e.g. 17 gives MainActivity and 2 gives
		// BluetoothPairActivity; any flag not listed falls to default and yields an empty name.
		int flag = AppSettings.getInstance().getActivityFlag();
		String clazzName = "";
		switch (flag) {
		case 17:
			clazzName = "com.velrotro.tpms.activity.MainActivity";
			break;
		case 16:
			clazzName = "com.velrotro.tpms.activity.ChooseSensorTypeActivity";
			break;
		case 18:
			clazzName = "com.velrotro.tpms.activity.WelcomeActivity";
			break;
		case 1:
			clazzName = "com.velrotro.tpms.activity.detail.DetailActivity";
			break;
		case 10:
			clazzName = "com.velrotro.tpms.activity.setting.SimulationExperienceActivity";
			break;
		case 2:
			clazzName = "com.velrotro.tpms.activity.setting.BluetoothPairActivity";
			break;
		case 19:
			clazzName = "com.velrotro.tpms.bluetooth.activity.BluetoothActivity";
			break;
		case 4:
			clazzName = "com.velrotro.tpms.activity.setting.InstallationGuideActivity";
			break;
		case 3:
			clazzName = "com.velrotro.tpms.activity.setting.BluetoothPairGuideActivity";
			break;
		case 15:
			clazzName = "com.velrotro.tpms.activity.BluetoothDisConnectActivity";
			break;
		case 5:
			clazzName = "com.velrotro.tpms.activity.setting.InstallationTireSensorActivity";
			break;
		case 6:
			clazzName = "com.velrotro.tpms.activity.setting.LanguageActivity";
			break;
		case 7:
			clazzName = "com.velrotro.tpms.activity.setting.PressureUnitActivity";
			break;
		case 12:
			clazzName = "com.velrotro.tpms.activity.setting.TemperatureUnitActivity";
			break;
		case 8:
			clazzName = "com.velrotro.tpms.activity.setting.RecommendPressureActivity";
			break;
		case 13:
			clazzName = "com.velrotro.tpms.activity.setting.TemperUpLimitActivity";
			break;
		case 9:
			clazzName = "com.velrotro.tpms.activity.setting.SettingActivity";
			break;
		case 14:
			clazzName = "com.velrotro.tpms.activity.setting.WebViewActivity";
			break;
		case 11:
			clazzName = "com.velrotro.tpms.activity.setting.SimulationVideoActivity";
			break;
		default:
		}
		return clazzName;
	}

	/**
	 * 点亮屏幕
	 */
	private void acquireWakeLock() {
		PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP makes acquiring this full lock turn the screen on instead of only
		// keeping it on.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		wakeLock.acquire();
	}

	public final void notifyUnlock(Context ctx, String contentText) {

		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		String clazzName = getActivityClassName();
		notificationIntent.setComponent(new ComponentName("com.velrotro.tpms", clazzName));
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);

		Notification notification = new Notification(R.drawable.ic_launcher, "", System.currentTimeMillis());
		// Assignment, not OR, so these flags start from FLAG_AUTO_CANCEL before the others are
		// added.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		// 是否点亮屏幕
		screenOn = pm.isScreenOn();
		// One receiver at a time; ReleaseTask unregisters it with the wake lock.
		if (screenOffReceiver == null) {
			screenOffContext = ctx;
			screenOffReceiver = new ScreenOffReceiver(this);
			ctx.registerReceiver(screenOffReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
		}
		Log.i("judgeScreenLock", "judgeScreenLock");
		// The screen was off, so sound, vibration and a wake-up are needed, and the keyguard is
		// disabled so the alert is visible at once.
		if (!screenOn) {
			notification.sound = Settings.System.DEFAULT_RINGTONE_URI;
			notification.defaults |= Notification.DEFAULT_VIBRATE;

			Log.i("解锁", "解锁播放铃声的时间=" + new Date().getTime());

			acquireWakeLock();
			KeyguardManager mKeyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = mKeyguardManager.newKeyguardLock("unLock");
			keyguardLock.disableKeyguard();

		} else {
			// Reads the power state again; if the screen went off after the first read, the alert
			// still sounds and wakes the screen but leaves the keyguard alone.
			if (!pm.isScreenOn()) {
				notification.sound = Settings.System.DEFAULT_RINGTONE_URI;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				Log.i("解锁", "黑屏播放铃声的时间=" + new Date().getTime());
				acquireWakeLock();
			}
		}
		// 一个TimerTask只能调度一次，每次新建
		releaseTask = new ReleaseTask(this);
		// After 15000 ms the task undoes the wake lock, keyguard and receiver set up above.
		timer.schedule(releaseTask, 15000);// 点亮屏幕，定时释放

		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.tickerText = "TPMS";
		notification.setLatestEventInfo(ctx, "TPMS", contentText, pendingIntent);
		// Posted with id 10000, the same as showNotification, so it takes that notification's
		// place.
		backupNotificationManager.notify(10000, notification);
	}

	public final void cancelAll() {
		Log.i("解锁", "cancelAll()解锁时间=" + new Date().getTime());
		// Clears every notification from this app, not only id 10000.
		notificationManager.cancelAll();
		backupNotificationManager.cancelAll();
	}

	public final void cancelNotification() {
		Log.i("解锁", "cancelNotification()解锁时间=" + new Date().getTime());
		// Cancels only the id-10000 notification, through both managers.
		notificationManager.cancel(10000);
		backupNotificationManager.cancel(10000);
	}
}
