/*
 * Keeps the shared BluetoothManager, the console and the stored addresses in step with system
 * Bluetooth broadcasts and with the app's own stream-disconnect broadcast. It starts
 * BluetoothServerService when a bonded device with the expected name makes an ACL connection, when
 * the adapter turns on, or when a remembered device disconnects. A disconnect of that device, or
 * the adapter turning off, stops the console, clears the connected and connecting flags, and
 * broadcasts a connection value of false. A pairing request for the address the app is connecting
 * to is answered through reflective calls on BluetoothDevice, and a finished bond stores a bond
 * time. All of this runs only while BluetoothConstants.ENABLED is false.
 */
package com.velrotro.tpms.bluetooth.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.velrotro.tpms.R;
import com.velrotro.tpms.storage.AppSettings;
import com.velrotro.tpms.bluetooth.config.BluetoothConstants;
import com.velrotro.tpms.bluetooth.state.ListenState;
import com.velrotro.tpms.bluetooth.state.ConnectionState;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.control.MyApplication;

import java.lang.reflect.Method;

/**
 * 蓝牙状态广播接收器
 *
 */
public class BluetoothStateBroadcast extends BroadcastReceiver {

	// 蓝牙管理器
	private BluetoothManager manager = null;

	// MyApplication类
	private MyApplication app = null;

	// 蓝牙设备名
	private String deviceName = "";

	// AppSettings 持久存储配置
	private AppSettings storage = null;

	/**
	 * 设置配对请求确认
	 */
	private static boolean confirmPairing(Class btDeviceClass, BluetoothDevice btDevice) {
		// Looks up setPairingConfirmation(boolean) by reflection and calls it with true. It
		// returns the method's Boolean result, or false if the lookup or the call throws.
		boolean returnValue = false;
		try {
			Method confirmMethod = btDeviceClass.getDeclaredMethod("setPairingConfirmation", new Class[] { boolean.class });
			returnValue = (Boolean) confirmMethod.invoke(btDevice, new Object[] { true });
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * 通过反射设置 PIN 码
	 */
	private static boolean applyPin(Class btDeviceClass, BluetoothDevice btDevice, String pinStr) {
		// getBytes uses the platform default charset. If the lookup or the call throws, the method
		// returns false.
		boolean returnValue = false;
		try {
			Method setPinMethod = btDeviceClass.getDeclaredMethod("setPin", new Class[] { byte[].class });
			returnValue = (Boolean) setPinMethod.invoke(btDevice, new Object[] { pinStr.getBytes() });
			Log.e("returnValue", "" + returnValue);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * 通过反射设置配对密钥
	 */
	private static boolean applyPasskey(Class btDeviceClass, BluetoothDevice bDevice) {
		boolean returnValue = false;

		try {
			// Passes a fixed int passkey to setPasskey by reflection and returns its result, or
			// false on any exception.
			Method setPasskeyMethod = btDeviceClass.getDeclaredMethod("setPasskey", new Class[] { int.class });
			int passkey = 0;
			returnValue = (Boolean) setPasskeyMethod.invoke(bDevice, passkey);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every branch sits inside this check, so when ENABLED is true each broadcast is ignored.
		if (BluetoothConstants.ENABLED == false) {
			// 只取一次app变量
			if (null == this.app) {
				this.app = (MyApplication) context.getApplicationContext();
			}

			// 只取一次蓝牙管理器引用
			if (null == this.manager) {
				this.manager = this.app.getBluetoothManager();
			}

			// Settings are fetched again on each broadcast, while app and manager are kept after
			// the first one.
			this.storage = AppSettings.getInstance(context);

			// 已建立连接，也就是蓝牙设备已打开，并且已连接上该手机
			if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) { // 连接

				final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// A null name becomes the empty string so the comparisons below cannot throw on
				// it.
				this.deviceName = (device.getName() == null)? "" : device.getName();

				Log.e("BluetoothReceiver 广播接收器（TPMS）", "信号：建立连接   " + device.getName() + " " + device.getAddress() + " " + this.manager.getListenState().toString());

				Log.e("BluetoothReceiver 广播接收器（TPMS）1", "" + this.manager.getListenState().toString());
				Log.e("BluetoothReceiver 广播接收器（TPMS）2", "" + device.getBondState());
				Log.e("BluetoothReceiver 广播接收器（TPMS）3", "" + this.manager.getConnectionState().toString());
				Log.e("BluetoothReceiver 广播接收器（TPMS）3", "" + this.manager.isSearching());
				// 正在搜索 && 设备名匹配 && 已绑定 && 不是正在连接
				if (this.manager.isSearching()
						&& this.deviceName.equalsIgnoreCase("Steelmate-TPMS")
						&& device.getBondState() == BluetoothDevice.BOND_BONDED
						&& this.manager.getConnectionState() == ConnectionState.None) {

					Log.e("BluetoothReceiver 广播接收器（TPMS）", "启动服务器监听……………listening");
					// If the server service is already running, startService only queues another
					// intent, which it handles after the current one.
					Intent bluetoothServer = new Intent(context, BluetoothServerService.class);
					context.startService(bluetoothServer);
				}

			} else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) { // 断开

				final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				this.deviceName = (device.getName() == null)? "" : device.getName();

				// 判断设备名字与连接
				if (this.deviceName.equals("Steelmate-TPMS") && (storage.getLastAddress().length() <= 0 || storage.getLastAddress().equalsIgnoreCase(device.getAddress()))) {

					// The name check here is case-sensitive, unlike in the connect branch. With no
					// last address stored, any device with that name matches; otherwise only the
					// remembered address matches, ignoring case.
					Log.e("BluetoothReceiver 广播接收器（TPMS）", "连接断开 ," + this.deviceName + " " + device.getAddress());
					if (this.app.isConnected()) {
						this.app.stopConsole();
					}
					if (this.manager.isConnected()) {
						// The toast appears only when the manager still believed it was connected,
						// so a disconnect with no link shown is silent.
						Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getResources().getString(R.string.blue_disconncect) + "", Toast.LENGTH_LONG).show();
					}
					this.manager.setConnected(false);
					this.manager.setConnecting(false, "");
					// Only the Bluetooth address is cleared; the last address is kept, because the
					// reconnect check below requires it to be non-empty.
					storage.setBtAddress("");

					// 1、设备正在搜索；2、不是正在连接；3、lastBluetoothAddress存在；4、设备没有监听的时候，启动服务
					if (this.manager.isSearching()
							&& this.manager.getConnectionState() == ConnectionState.None
							&& storage.getLastAddress().length() > 0
							&& this.manager.getListenState() == ListenState.None) {

						Log.w("BluetoothReceiver 广播接收器（TPMS）", "连接断开，启动连接服务");
						// The ListenState.None condition stops a second listen from being queued
						// while one is already active.
						Intent bluetoothServer = new Intent(context, BluetoothServerService.class);
						context.startService(bluetoothServer);
					}
					// 发送连接断开广播
					Intent newIntent = new Intent();
					// Unlike the connected broadcast from BluetoothServerService, this one carries
					// no device extra.
					newIntent.setAction("com.velrotro.tpms.broadcast.bluetooth.state.connection");
					newIntent.putExtra("connection", false);
					context.sendBroadcast(newIntent);
				} else {
					Log.e("BluetoothReceiver 广播接收器（TPMS）", deviceName + " 连接断开  ," + deviceName.equalsIgnoreCase("Steelmate-TPMS") + "  非本应用设备  " + device.getName());
				}
			} else if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
				BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// A missing variant extra defaults to BluetoothDevice.ERROR, which matches none of
				// the branches below, so nothing is answered.
				int pairingVariant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
				Log.e("BluetoothReceiver 广播接收器（TPMS）", "PIN码    ,  PAIRING_VARIANT:" + pairingVariant);
				this.deviceName = (btDevice.getName() == null) ? "" : btDevice.getName();
				// Only the device the app is bonding or connecting to, as the user chose it, gets the
				// PIN or confirmation; any other request is left to the system's own prompt.
				if (btDevice.getAddress().equalsIgnoreCase(AppSettings.getConnectingAddress())) {
					Log.e("BluetoothReceiver 广播接收器（TPMS）", "PIN码  ,  " + this.deviceName + "  ,  " + btDevice.getAddress());
					try {
						// 按配对方式处理
						if (pairingVariant == 0) {
							// Each variant value picks one reflective helper. Their boolean
							// results are discarded, so a failure shows only in the printed stack
							// trace.
							applyPin(BluetoothDevice.class, btDevice, "0000");
						} else if (pairingVariant == 1) {
							applyPasskey(BluetoothDevice.class, btDevice);
						} else if (pairingVariant == 2 || pairingVariant == 3) {
							confirmPairing(BluetoothDevice.class, btDevice);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("BluetoothReceiver 广播接收器（TPMS）", "PIN码 出错 " + e.getMessage());
					}
				}
			}
			// 蓝牙状态改变时触发
			else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) { // 蓝牙状态改变
				// Only turning on depends on isSearching; the turned-off branch runs either way,
				// and intermediate states do nothing.
				if (this.manager.isSearching() && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) { // 打开
					Log.w("BluetoothReceiver 广播接收器（TPMS）", "蓝牙打开");
					Intent bluetoothServer = new Intent(context, BluetoothServerService.class);
					context.startService(bluetoothServer);
				} else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) { // 关闭
					Log.w("BluetoothReceiver 广播接收器（TPMS）", "蓝牙关闭");
					// Mirrors the disconnect branch but without the toast, the address clearing or
					// a restart of the listener.
					if (this.app.isConnected()) {
						this.app.stopConsole();
					}
					this.manager.setConnected(false);
					this.manager.setConnecting(false, "");
					// 发送连接断开广播
					Intent newIntent = new Intent();
					newIntent.setAction("com.velrotro.tpms.broadcast.bluetooth.state.connection");
					newIntent.putExtra("connection", false);
					context.sendBroadcast(newIntent);
				}
			} else if (intent.getAction().equals("com.velrotro.tpms.broadcast.bluetooth.state.connection.insendlib")) { // SendLib协议包中断开广播
				Log.e("BluetoothReceiver 广播接收器（TPMS）", "协议包中的流断开");
				// This broadcast from the protocol layer only produces a log line; no manager
				// state is changed.
				if (this.manager.isConnecting()) {
					Log.e("BluetoothReceiver 广播接收器（TPMS）", "协议包中的流断开----------正在连接ing");
				} else {
					Log.e("BluetoothReceiver 广播接收器（TPMS）", "协议包中的流断开----------非连接中");
				}
			} else if (intent.getAction().equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) { // 绑定状态改变
				// The action is compared as a literal string, not through the BluetoothDevice
				// constant used by the other branches.
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.e("BluetoothReceiver 广播接收器（TPMS）", "BluetoothReceiver-----绑定状态 " + device.getBondState());
				if (null != device && device.getBondState() == BluetoothDevice.BOND_BONDED) {
					// The bond time is stored only when the state reaches BOND_BONDED; moving to
					// bonding or to no bond is ignored.
					storage.saveBondTime(device.getAddress());
				}
			} else if (intent.getAction().equals("android.bluetooth.device.action.DISAPPEARED")) {
				// A device disappearing is only logged.
				Log.e("BluetoothReceiver 广播接收器（TPMS）", "消失-----android.bluetooth.device.action.DISAPPEARED ");
			}
		}
	}
}
