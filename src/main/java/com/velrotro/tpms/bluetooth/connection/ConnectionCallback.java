/*
 * Outcome callbacks that ConnectionTask calls on the main thread after a connect attempt.
 */
package com.velrotro.tpms.bluetooth.connection;

import android.bluetooth.BluetoothDevice;

/**
 * 用于设备连接回调
 */
public interface ConnectionCallback {
	void onConnected(BluetoothDevice device);

	void onConnectFailed();
}
