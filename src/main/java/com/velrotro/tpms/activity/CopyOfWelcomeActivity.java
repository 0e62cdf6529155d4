/*
 * Startup screen that sets up a receiver link before moving on. Each onResume takes one of three
 * paths: an enable task when the adapter is off, a 2 s jump when already connected or when no
 * address is saved, or otherwise onConnectFailed, which walks the saved addresses. onConnectFailed
 * is also the connection-failure callback, so each failed attempt resumes the walk at deviceIndex,
 * and each attempt arms a timeout. onConnected stores the address and schedules the jump. onPause
 * unregisters the receiver and cancels both timers, so none of them fires after the screen leaves
 * the front.
 */
package com.velrotro.tpms.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.tpms.R;
import com.velrotro.tpms.alert.ScreenUnlocker;
import com.velrotro.tpms.bluetooth.config.BluetoothConstants;
import com.velrotro.tpms.bluetooth.connection.ConnectionCallback;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.storage.AppSettings;

import java.util.List;
import java.util.Timer;

/**
 * Alternate startup screen: switches the adapter on, tries the saved bonded receivers in order and
 * routes on like WelcomeActivity.
 */
public class CopyOfWelcomeActivity extends Activity implements ConnectionCallback {

	BluetoothManager connector;
	AppSettings sensorPrefs;
	BluetoothDevice device = null;
	private RelativeLayout layout;
	private List deviceAddresses;
	/**
	 * Index of the next saved address to try. It only grows and is never reset on resume, so once
	 * every address has been tried, a later onConnectFailed goes straight to the disconnected
	 * screen.
	 */
	private int deviceIndex = 0;
	private CopyConnectionReceiver connectionReceiver;
	private IntentFilter connectionFilter;
	private Timer timeoutTimer = null;
	private Timer retryTimer = null;
	private NoopTask retryTask = null;

	/**
	 * Back is swallowed, so the user cannot leave before the screen moves on by itself.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BluetoothConstants.ENABLED = false;
		sensorPrefs = AppSettings.getInstance(this);
		connector = ((MyApplication) getApplication()).getBluetoothManager();
		setContentView(R.layout.activity_welcome);
		layout = (RelativeLayout) findViewById(R.id.welcome_layout);
		deviceAddresses = AppSettings.getAddressList();
		connectionFilter = new IntentFilter("com.velrotro.tpms.broadcast.bluetooth.state.connection");
		connectionReceiver = new CopyConnectionReceiver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		new ScreenUnlocker(this).cancelAll();
		layout.setBackgroundResource(R.drawable.tpms_loading_bg);
		registerReceiver(connectionReceiver, connectionFilter);
		// Registered on each resume so that connection results come back to onConnected or
		// onConnectFailed.
		connector.setConnectionCallback(this);
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			new CopyBluetoothEnableTask(this).execute();
		} else if (connector.isConnected() || deviceAddresses.size() == 0) {
			scheduleJump();
		} else {
			onConnectFailed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(connectionReceiver);
		cancelRetry();
		cancelTimeout();
		AppSettings.setActivityFlag(18);
	}

	/**
	 * Routes on after 2 s if connected, else after 10 s.
	 */
	final void scheduleTimeout() {
		cancelTimeout();
		timeoutTimer = new Timer();
		// The delay is read when the timer is armed: 2000 ms if a link already exists, 10000 ms
		// otherwise.
		timeoutTimer.schedule(new CopyNavigateTask(this), connector.isConnected() ? 2000 : 10000);
	}

	private void scheduleJump() {
		// Cancelling first keeps at most one timer pending, so a jump replaces any timeout that is
		// still waiting.
		cancelTimeout();
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new CopyJumpTask(this), 2000);
	}

	private void cancelTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	final void cancelRetry() {
		if (retryTimer != null) {
			retryTimer.cancel();
			retryTimer = null;
		}
		if (retryTask != null) {
			retryTask.cancel();
			retryTask = null;
		}
	}

	/**
	 * Tries the next saved bonded address; once every address has been tried, opens the
	 * disconnected screen.
	 */
	@Override
	public final void onConnectFailed() {
		// Example: with saved addresses [A unbonded, B bonded] and deviceIndex 0, A is skipped
		// (index 1) and B is tried (index 2). When B fails, 2 equals the size, so the loop ends
		// and the disconnected screen opens.
		while (deviceIndex < deviceAddresses.size()) {
			BluetoothDevice next = BluetoothAdapter.getDefaultAdapter().getRemoteDevice((String) deviceAddresses.get(deviceIndex++));
			if (next.getBondState() == BluetoothDevice.BOND_BONDED) {
				connector.startConnection(this, next, null);
				scheduleTimeout();
				return;
			}
		}
		connector.setSearching(true);
		startActivity(new Intent(this, BluetoothDisConnectActivity.class));
		finish();
	}

	@Override
	public final void onConnected(BluetoothDevice device) {
		// The address that actually connected is saved, whichever position it had in the list.
		AppSettings.setBtAddress(device.getAddress());
		connector.setConnected(true);
		connector.setConnecting(false, "");
		connector.setAutoReconnect(true);
		scheduleJump();
	}
}
