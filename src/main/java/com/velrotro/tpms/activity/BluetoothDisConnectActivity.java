package com.velrotro.tpms.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.tpms.R;
import com.velrotro.tpms.bluetooth.connection.ConnectionCallback;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.storage.AppSettings;

import java.util.List;

/**
 * Home screen while the receiver is not connected: setup guide, shop, Bluetooth devices, settings,
 * and a retry over the saved receivers. A connection opens the main screen.
 */
public class BluetoothDisConnectActivity extends BaseActivity implements ConnectionCallback {

	AppSettings sensorPrefs;
	String sensorType;
	/**
	 * Position in the saved address list where the next retry starts.
	 */
	private int deviceIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first: setTitleText and the lookups below need the views of this layout.
		setContentView(R.layout.bluetooth_disconnect);
		sensorPrefs = AppSettings.getInstance(this);
		setTitleText(R.string.blue_noconnect);
		setActionClickListener(new DisconnectSettingListener(this));
		View.OnClickListener clickListener = new DisconnectClickListener(this);
		findViewById(R.id.btn_disconnect_setup).setOnClickListener(clickListener);
		findViewById(R.id.btn_disconnect_buy).setOnClickListener(clickListener);
		findViewById(R.id.btn_disconnect_experience).setOnClickListener(clickListener);
		findViewById(R.id.btn_disconnect_refresh).setOnClickListener(new DisconnectRefreshListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		AppSettings.setActivityFlag(15);
	}

	@Override
	public void onBackPressed() {
		// Back never just finishes this screen; the user chooses between background and leaving.
		handleBackPressed();
	}

	/**
	 * Switches the adapter on if it is off; otherwise tries the saved receivers again from the first.
	 */
	final void refresh() {
		// When the adapter is off, this only enables it; no connection is tried in the same call.
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			BluetoothManager.enableAdapter();
		} else if (!bluetoothManager.isConnected() && !bluetoothManager.isConnecting()) {
			deviceIndex = 0;
			onConnectFailed();
		}
	}

	/**
	 * Connects to the next saved address whose device is bonded; after the last one the screen
	 * stays.
	 */
	@Override
	public final void onConnectFailed() {
		// Each failed attempt calls this again, which resumes from deviceIndex; once the last
		// address has failed, no further attempt is made.
		List addresses = AppSettings.getAddressList();
		while (deviceIndex < addresses.size()) {
			// The post-increment moves past this address before the attempt, so the next failure
			// tries the following one. getRemoteDevice throws IllegalArgumentException on a
			// malformed address.
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice((String) addresses.get(deviceIndex++));
			// Saved devices that are not bonded are skipped without an attempt.
			if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
				bluetoothManager.setAutoReconnect(true);
				bluetoothManager.startConnection(this, device, null);
				return;
			}
		}
	}

	/**
	 * The connection broadcast that follows opens the main screen.
	 */
	@Override
	public final void onConnected(BluetoothDevice device) {
	}

	@Override
	public final void onBleConnected() {
		startActivity(new Intent(this, MainActivity.class));
		// finish, so Back from the main screen does not return here.
		finish();
	}
}
