/*
 * Routes Bluetooth device broadcasts to a BluetoothManager: each intent's action, device and
 * device class go to the manager's event handler, and then the action is passed to the manager to
 * display.
 */
package com.velrotro.tpms.bluetooth.receiver;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 设备连接广播接收器
 *
 */
final class DeviceConnectionReceiver extends BroadcastReceiver {
	/**
	 * Set once by the constructor, so every broadcast this receiver gets is handled by the same
	 * manager.
	 */
	final BluetoothManager manager;
	
	/**
	 * 唯一构造函数。此处定义的 <code>BroadcastReceiver</code> 扩展类的唯一构造函数
	 * 
	 * @param manager BluetoothManager ~ 蓝牙管理器实例
	 */
	DeviceConnectionReceiver(final BluetoothManager manager) {
		this.manager = manager;
	}

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// If a manager call throws an exception, it is printed here and not thrown out of
		// onReceive.
		try {
			final String action = intent.getAction();
			final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// When the intent carries no device or class extra, getParcelableExtra yields null,
			// and that null is passed to the manager as is.
			final BluetoothClass deviceClass = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
			this.manager.handleDeviceEvent(action, device, deviceClass);
			this.manager.showMessage(action);
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
