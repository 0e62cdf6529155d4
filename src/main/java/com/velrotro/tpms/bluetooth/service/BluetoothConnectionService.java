/*
 * An IntentService that takes the application's shared BluetoothManager and the persistent
 * settings when it is created. When it is destroyed, it clears the manager's connecting flag with
 * an empty address. Handling an intent only writes a log line. Because the manager belongs to the
 * application object, a flag changed here is seen by the other Bluetooth components that get the
 * manager the same way.
 */
package com.velrotro.tpms.bluetooth.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.velrotro.tpms.storage.AppSettings;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.control.MyApplication;

import java.util.List;

/**
 * 蓝牙连接服务
 *
 */
public class BluetoothConnectionService extends IntentService {
	private MyApplication app;

	// 设备当前状态值
	private int status = 1;

	// 蓝牙管理器
	private BluetoothManager manager = null;
	// 持久存储配置
	private AppSettings storage = null;
	// 是否处于连接中
	private boolean isConnecting = false;
	// 已配对的设备列表
	private List pairedDevices = null;

	// 已经尝试自动重连的次数
	private int autoConnectionRepeatCount = 0;
	// 上次尝试自动连接的时间
	private long autoConnectionRepeatTime = 0;

	public BluetoothConnectionService() {
		super("BluetoothConnectionService");
		Log.e("BluetoothConnectionService", "自动连接服务……BluetoothConnectionService()");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The cast expects the application class to be MyApplication; any other class makes it
		// throw ClassCastException.
		this.app = (MyApplication) getApplication();
		this.manager = this.app.getBluetoothManager();
		this.storage = AppSettings.getInstance(getApplicationContext());
		Log.e("BluetoothConnectionService", "自动连接服务……onCreate()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Depends on onCreate having set manager; the service lifecycle always runs onCreate
		// before onDestroy.
		this.manager.setConnecting(false, "");
		Log.e("BluetoothConnectionService（蓝牙连接服务）", "onDestroy");
	}

	/**
	 * IntentService calls this on its worker thread once for each queued intent.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.e("BluetoothConnectionService（蓝牙连接服务）", "开始自动连接");
	}
	
	/**
	 * Delegating to super is what queues the intent for onHandleIntent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("BluetoothConnectionService", "自动连接服务……onStartCommand()");
		return super.onStartCommand(intent, flags, startId);
	}

}
