/*
 * Performs one connect attempt for BluetoothManager.startConnection; setup must come before
 * execute because every step uses the context and manager it stores. On the main thread it saves
 * and clears the manager's searching flag, stops BluetoothServerService and shows connecting text.
 * The worker thread marks the manager as connecting and calls connect. Back on the main thread it
 * clears connecting, restores searching, turns auto-reconnect on or off from the result and calls
 * the callback.
 */
package com.velrotro.tpms.bluetooth.task;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.velrotro.tpms.R;
import com.velrotro.tpms.bluetooth.connection.ConnectionCallback;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.bluetooth.service.BluetoothServerService;
import com.velrotro.tpms.bluetooth.state.ListenState;
import com.velrotro.tpms.control.MyApplication;

/**
 * 用于连接设备
 */
public final class ConnectionTask extends AsyncTask {

	private Context context;
	private MyApplication application;
	private BluetoothManager manager;
	private BluetoothDevice device;
	private TextView statusView;
	private ConnectionCallback callback;
	/**
	 * Searching state from before the attempt; onPostExecute puts it back whatever the outcome.
	 */
	private boolean wasSearching = false;

	public final void setup(final Context ctx,
			final ConnectionCallback cb, final TextView tv) {
		callback = cb;
		statusView = tv;
		this.context = ctx;
		application = (MyApplication) this.context
				.getApplicationContext();
		manager = application.getBluetoothManager();
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		// The cast holds because startConnection passes a BluetoothDevice[]; executing with a
		// plain Object[] would throw ClassCastException.
		return connectDevice((BluetoothDevice[]) params);
	}

	@Override
	protected final void onPostExecute(final Object result) {

		boolean connected = (Boolean) result;
		Log.e("ConnectionTask状态", "result  " + connected);
		manager.setConnecting(false, "");
		manager.setSearching(wasSearching);
		if (connected) {
			Log.e("ConnectionTask状态", "连接成功");
			final Intent obsoleteService = new Intent(
					this.context, BluetoothServerService.class);
			this.context.stopService(obsoleteService);
			if (callback != null) {
				Log.e("ConnectionTask状态", "进行回调");
				manager.setAutoReconnect(true);
				callback.onConnected(device);
			}
		} else {
			manager.setAutoReconnect(false);
			Log.e("ConnectionTask状态", "连接失败");
			if (callback != null) {
				callback.onConnectFailed();
			}
		}
		this.cancel(true);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		wasSearching = manager.isSearching();
		manager.setSearching(false);
		final Intent obsoleteService = new Intent(
				this.context, BluetoothServerService.class);
		this.context.stopService(obsoleteService);
		if (statusView != null) {
			statusView.setText(R.string.connecting);
		}

	}

	/**
	 * 连接设备
	 */
	private Boolean connectDevice(final BluetoothDevice... devices) {
		// If another attempt is in flight, this one returns false at once, and onPostExecute still
		// clears the connecting flag and reports failure through callback.
		if (manager.isConnecting()) {
			return false;
		}
		boolean success = false;
		final ListenState ls = manager.getListenState();
		if (ls == ListenState.Listening) {
			final Intent obsoleteService = new Intent(
					this.context, BluetoothServerService.class);
			this.context.stopService(obsoleteService);
		}
		if (devices != null && devices.length > 0) {
			device = devices[0];
			try {
				// The two 500 ms pauses add a second to each attempt on top of connect's own
				// waits.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			manager.setConnecting(true, device.getAddress());
			Log.i("device_bone状态", "连接进来了");
			success = manager.connect(device);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return success;
	}
}
