/*
 * Runs the start-up connection attempt: it tries each saved Bluetooth address in turn and then
 * opens the next screen. onCreate applies the chosen language and loads the saved address list.
 * onResume arms a one-shot timeout and registers this activity as the connection callback. Each
 * onConnectFailed moves to the next bonded address from deviceIndex and re-arms the timeout; once
 * the list is used up, it opens the disconnected screen. onConnected saves the address and calls
 * goNext, and onPause cancels both timers and unregisters the receiver that onResume registered.
 */
package com.velrotro.tpms.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.tpms.R;
import com.velrotro.tpms.alert.DialogHelper;
import com.velrotro.tpms.alert.ScreenUnlocker;
import com.velrotro.tpms.bluetooth.connection.ConnectionCallback;
import com.velrotro.tpms.bluetooth.config.BluetoothConstants;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.bluetooth.service.BluetoothServerService;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.storage.AppSettings;

import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class Copy_2_of_WelcomeActivity extends Activity implements ConnectionCallback {
	private RelativeLayout welcomeLayout;
	// 通知工具类
	private DialogHelper dialogManager;
	// 已配对设备地址列表
	private List bondedAddresses = null;
	// 下一个要尝试连接的设备下标
	private int deviceIndex = 0;
	BluetoothDevice device = null;
	// 超时定时器
	private Timer timeoutTimer = null;
	// 超时任务
	private Copy2JumpTask timeoutTask = null;
	// 超时时间
	private long timeoutMillis = 20000;
	// application对象
	private MyApplication application;
	// 配置操作类
	private AppSettings preferences;
	// 蓝牙连接助手类
	private BluetoothManager bluetoothHelper;
	// 连接中
	boolean connecting = false;
	// 连接重试定时器
	public Timer retryTimer = null;
	// 连接重试任务
	public NoopTask retryTask = null;
	// 连接重试延时
	public long delayMillis = 500;
	// 蓝牙连接广播接收器
	private Copy2ConnectionReceiver connectionReceiver;
	// 蓝牙连接广播过滤器
	private IntentFilter connectionFilter;

	// 连接超时

	final void scheduleTimeout() {
		// Cancelling first keeps at most one timeout pending. A cancelled java.util.Timer cannot
		// be scheduled again, so a new Timer is built each time.
		cancelTimeout();
		// If the helper already reports a connection the wait is 3000 ms, otherwise 10000 ms. This
		// replaces whatever timeoutMillis held before.
		timeoutMillis = bluetoothHelper.isConnected() ? 3 * 1000 : 10 * 1000;
		timeoutTimer = new Timer();
		timeoutTask = new Copy2JumpTask(this);
		timeoutTimer.schedule(timeoutTask, timeoutMillis);
	}

	// 取消超时

	private void cancelTimeout() {
		// Both fields are nulled after cancelling, so calling this twice (from onConnected and
		// onPause, for example) does nothing the second time.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	@Override
	public final void onConnectFailed() {
		// This local shadows the field. It stays null if the scan below never runs.
		BluetoothDevice device = null;
		Log.e("蓝牙连接失败", "connectionFailed");
		cancelTimeout();
		// deviceIndex only moves forward, so each address is tried at most once. When it reaches
		// the list size, the else branch ends the attempts.
		if (deviceIndex < bondedAddresses.size()) {
			try {
				// 设备配对到设备、进行连接
				if (bondedAddresses.size() > 0
						&& deviceIndex < bondedAddresses.size()) {
					// The first bonded address from deviceIndex onward wins, and deviceIndex jumps
					// past it. Example: list [A, B, C], index 0, A not bonded, B bonded gives
					// index 2 and a connect to B; the next failure starts at C.
					for (int i = deviceIndex; i < bondedAddresses.size(); i++) {
						// getRemoteDevice throws IllegalArgumentException for a malformed address.
						// The catch below then skips the connect and the scheduleTimeout call.
						device = BluetoothAdapter.getDefaultAdapter()
								.getRemoteDevice(
										(String) bondedAddresses.get(i));
						if (device != null
								&& device.getBondState() == BluetoothDevice.BOND_BONDED) {
							Log.e("启动界面", deviceIndex + "  ####设备提取****："
									+ device.getAddress());
							deviceIndex = i + 1;
							break;
						}
						Log.e("启动界面", deviceIndex + "  ####设备提取****  null");
					}
				}
				// Even if no address was bonded, device may hold the last unbonded one, so the
				// bond state is checked again here. A connect starts only while not already
				// connected.
				if (!bluetoothHelper.isConnected() && device != null
						&& device.getBondState() == BluetoothDevice.BOND_BONDED) {
					bluetoothHelper.startConnection(this, device, null);
				}
				// The timeout is re-armed after every attempt, including one where nothing was
				// started.
				scheduleTimeout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// All addresses have been tried, so searching is turned back on before leaving for the
			// disconnected screen.
			bluetoothHelper.setSearching(true);
			Intent intent = new Intent(this, BluetoothDisConnectActivity.class);
			startActivity(intent);
			dialogManager.dismissAll();
			finish();
		}
	}

	// 连接成功

	@Override
	public final void onConnected(BluetoothDevice device) {
		// Cancelling here stops the pending timeout task from running after a success.
		cancelTimeout();
		Log.e("蓝牙连接成功", "connectionSuccess");
		if (device != null) {
			// 保存数据
			AppSettings.getInstance(getApplicationContext());
			AppSettings.setBtAddress(device.getAddress());
		}
		// setConnected(true) comes first, so the isConnected check below is expected to pass and
		// lead into goNext.
		bluetoothHelper.setConnected(true);
		bluetoothHelper.setConnecting(false, "");
		bluetoothHelper.setAutoReconnect(true);
		if (bluetoothHelper.isConnected()) {
			cancelTimeout();
			goNext();
		}
	}

	// 取消连接重试

	public final void cancelRetry() {
		if (retryTimer != null) {
			retryTimer.cancel();
			retryTimer = null;
		}
		if (retryTask != null) {
			retryTask.cancel();
			retryTask = null;
		}
	}

	// 进入下一个、主界面

	public final void goNext() {
		// An empty saved sensor type sends the user to choose one, whatever the connection state.
		// Otherwise the connection picks the main or the disconnected screen.
		bluetoothHelper.setSearching(true);
		Intent intent;
		if ("".equals(AppSettings.getSensorType())) {
			intent = new Intent(this, ChooseSensorTypeActivity.class);
		} else {
			if (bluetoothHelper.isConnected()) {
				intent = new Intent(this, MainActivity.class);
			} else {
				intent = new Intent(this, BluetoothDisConnectActivity.class);
			}
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored, so the user cannot leave during the connection attempt.
		return;
	}

	// OnCreate

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BluetoothConstants.ENABLED = false;
		// 通知工具类
		dialogManager = DialogHelper.getInstance();
		application = (MyApplication) getApplication();
		// 配置类
		preferences = AppSettings.getInstance(this);
		// 蓝牙连接助手类
		bluetoothHelper = application.getBluetoothManager();
		// Searching stays off while this screen drives connections. goNext and the failure path
		// turn it back on.
		bluetoothHelper.setSearching(false);
		// 关闭服务
		stopService(new Intent(this, BluetoothServerService.class));
		// 语言的切换
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// -1 follows the system language: any language code ending in "zh" gets simplified
		// Chinese, everything else English. 1 forces simplified Chinese, and any other value gives
		// English.
		int lang = preferences.getAppLanguage();
		if (lang == -1) {
			// 跟随系统设置语言
			String language = getResources().getConfiguration().locale
					.getLanguage();
			Log.i("getLanguage", language + "");
			if (language.endsWith("zh")) {
				config.locale = Locale.SIMPLIFIED_CHINESE;
			} else {
				config.locale = Locale.ENGLISH;
			}
		} else if (lang == 1) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		} else {
			config.locale = Locale.ENGLISH;
		}
		// The locale is applied before setContentView, so the layout inflates with strings in the
		// chosen language.
		resources.updateConfiguration(config, dm);
		// 展示页面
		setContentView(R.layout.activity_welcome);
		welcomeLayout = (RelativeLayout) findViewById(R.id.welcome_layout);
		// 蓝牙设备配对(尝试连接)
		bondedAddresses = AppSettings.getAddressList();
		// 过滤器添加
		connectionFilter = new IntentFilter(
				"com.velrotro.tpms.broadcast.bluetooth.state.connection");
		// The receiver is only built here. It is registered in onResume and unregistered in
		// onPause, and the two calls must stay paired or unregisterReceiver throws.
		connectionReceiver = new Copy2ConnectionReceiver(this);
	}

	// OnDestroy

	@Override
	protected void onDestroy() {
		// 关闭对话框
		dialogManager.dismissAll();
		super.onDestroy();
	}

	// Onpause

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// 取消注册的蓝牙监听器
		unregisterReceiver(connectionReceiver);
		cancelRetry();
		cancelTimeout();
		AppSettings.getInstance();
		// 保存当前的 Activity
		AppSettings.setActivityFlag(18);
	}

	// 继续

	@Override
	protected void onResume() {
		super.onResume();
		// Auto-reconnect is off while this screen picks devices. onConnected turns it back on.
		bluetoothHelper.setAutoReconnect(false);
		MobclickAgent.onResume(this);
		new ScreenUnlocker(this).cancelAll();
		// The timeout is armed on every resume, and onPause cancels it, so returning to the screen
		// restarts the wait.
		scheduleTimeout();
		welcomeLayout.setBackgroundResource(R.drawable.tpms_loading_bg);
		// 注册蓝牙监听器
		registerReceiver(connectionReceiver, connectionFilter);
		// Connection results reach onConnected and onConnectFailed only after this registration.
		bluetoothHelper.setConnectionCallback(this);
	}
}
