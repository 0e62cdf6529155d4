/*
 * Waits for one incoming RFCOMM connection and turns an accepted one into the app's active link.
 * Each intent is handled on the IntentService worker thread. The handler marks the shared
 * BluetoothManager as listening. It opens a server socket only while the adapter is on and the
 * manager has no connection, then waits up to 30 seconds for a client. A client that is not
 * bonded, or that reports an unexpected name, is closed. Otherwise its socket is given to the
 * manager, the application console is started on the socket's streams, the address is saved and a
 * connected broadcast is sent. The listen state goes back to None in onLowMemory, in onDestroy,
 * and in onHandleIntent only after a caught exception.
 */
package com.velrotro.tpms.bluetooth.service;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.velrotro.tpms.storage.AppSettings;
import com.velrotro.tpms.bluetooth.config.BluetoothConstants;
import com.velrotro.tpms.bluetooth.state.ListenState;
import com.velrotro.tpms.bluetooth.state.ConnectionState;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.control.MyApplication;

import java.io.IOException;

/**
 * 蓝牙服务器服务
 *
 */
public class BluetoothServerService extends IntentService {
	/**
	 * Gives access to the console and data service, which get the accepted socket's streams.
	 */
	private MyApplication app;

	// 蓝牙管理器
	private BluetoothManager manager = null;
	// 持久存储配置
	private AppSettings storage = null;
	// 蓝牙服务器端
	private BluetoothServerSocket serverSocket;

	/**
	 * 构造函数
	 */
	public BluetoothServerService() {
		super("BluetoothServerService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Uses the same MyApplication cast as the other services, so this service shares their
		// BluetoothManager instance.
		this.app = (MyApplication) getApplication();
		this.manager = this.app.getBluetoothManager();
		this.storage = AppSettings.getInstance(getApplicationContext());
		Log.e("BluetoothServerService蓝牙设备自动回连功能", "onCreate()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The null check handles a service destroyed before any intent opened a server socket.
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.manager.setListenState(ListenState.None);
		Log.e("BtServer", "onDestroy()<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
	}

	/* （非 Javadoc）
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Set before the isSearching check, so the manager reports Listening even when no search
		// is active and no socket is opened.
		this.manager.setListenState(ListenState.Listening);
		Log.e("BtServer", "onHandleIntent()-------------------------------------------");
		if (this.manager.isSearching()) {
			// The parsed API level selects between the two listen calls below; the insecure
			// variant exists only from GINGERBREAD_MR1 on.
			int apiLevel = Integer.parseInt(android.os.Build.VERSION.SDK);
			// Holding this monitor is required for the wait(200) calls below; without it, wait
			// throws IllegalMonitorStateException.
			synchronized (this) {
				try {
					Log.e("BtServer", "onHandleIntent() while -------------------------------------------");
					System.currentTimeMillis();
					Log.e("BtServer", "自动连接 -------------------------------------------");
					try {
						// Leaves when the adapter is off or a connection already exists; this
						// return skips the reset of the listen state at the end of the method.
						if (!(BluetoothAdapter.getDefaultAdapter().isEnabled() && manager.getConnectionState() == ConnectionState.None)) {
							return;
						}
						// Closes a server socket left from an earlier intent before a new service
						// record is registered.
						if (this.serverSocket != null) {
							this.serverSocket.close();
						}
						Log.e("BtServer", "打开 listenUsing");
						if (apiLevel >= Build.VERSION_CODES.GINGERBREAD_MR1) {
							// The name and SERVICE_UUID form the service record that a client
							// looks up to reach this socket.
							this.serverSocket = BluetoothAdapter.getDefaultAdapter().listenUsingInsecureRfcommWithServiceRecord("Steelmate-TPMS", BluetoothConstants.SERVICE_UUID);
						} else {
							this.serverSocket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord("Steelmate-TPMS", BluetoothConstants.SERVICE_UUID);
						}
						Log.e("BtServer", "准备 serverSocket accept");
						// Blocks for at most 30000 ms (30 s); a timeout throws IOException, which
						// is caught below.
						BluetoothSocket socket = serverSocket.accept(30000);
						Log.e("BtServer", "socket");
						// A peer is rejected if the manager got a connection meanwhile, the peer
						// is not bonded, or it reports a name other than the expected one. A null
						// name passes: a bonded peer with no name, and state None, goes on to the
						// else branch.
						if (manager.getConnectionState() != ConnectionState.None || socket.getRemoteDevice().getBondState() != BluetoothDevice.BOND_BONDED
								|| (socket.getRemoteDevice().getName() != null && !socket.getRemoteDevice().getName().equalsIgnoreCase("Steelmate-TPMS"))) {
							Log.e("BSS蓝牙设备自动回连功能 1", "btcManager.getStatus() " + manager.getConnectionState().toString());
							Log.e("BSS蓝牙设备自动回连功能 2", "socket.getRemoteDevice().getName() " + socket.getRemoteDevice().getName());
							Log.e("BSS蓝牙设备自动回连功能 3", "BluetoothContent.DEVICENAME" + "Steelmate-TPMS");
							socket.close();
							return;
						} else {
							// Closing the server socket after an accept means one intent yields at
							// most one connection.
							this.serverSocket.close();
							if (null != socket) {
								manager.setSocket(socket);
								// wait(200) frees the monitor and pauses about 200 ms; an
								// interrupt goes to the outer InterruptedException catch.
								wait(200);
								BluetoothDevice device = manager.getSocket().getRemoteDevice();
								// Goes on only if the manager is not yet flagged connected and the
								// peer is still bonded; otherwise the new socket is closed.
								if (!manager.isConnected() && device.getBondState() == BluetoothDevice.BOND_BONDED) {
									// A running console is stopped and the protocol buffer reset
									// before the new streams are attached, so bytes left from an
									// earlier link are not mixed with the new one.
									if (app.isConnected()) {
										app.stopConsole();
									}
									app.getDataService().resetProtocolBuffer();
									wait(200);
									app.startConsole(manager.getSocket().getInputStream(), manager.getSocket().getOutputStream());
									// The connected flag is set only after the console has started
									// on the socket's input and output streams.
									manager.setConnected(true);
									// BluetoothStateBroadcast compares later disconnects against
									// this last address.
									storage.setLastAddress(device.getAddress());
									storage.saveAddressList(device.getName(), device.getAddress());
									// Receivers of this action read the connection flag as true
									// and get the connected device.
									Intent intentBroadcast = new Intent();
									intentBroadcast.setAction("com.velrotro.tpms.broadcast.bluetooth.state.connection");
									intentBroadcast.putExtra("connection", true);
									intentBroadcast.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
									getApplicationContext().sendBroadcast(intentBroadcast);
									return;
								} else {
									socket.close();
									return;
								}
							}
						}
					} catch (IOException e) {
						// An IOException from closing, listening, accepting (including the
						// timeout) or opening the streams ends this attempt, and execution
						// continues to the reset below.
						Log.e("BSS", "报错：" + e.getMessage());
						e.printStackTrace();
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			// Reached only when an exception was caught or the manager was not searching; every
			// return inside the block leaves the state as Listening.
			this.manager.setListenState(ListenState.None);
		}
	}

	/* （非 Javadoc）
	 * @see android.app.Service#onLowMemory()
	 */
	@Override
	public void onLowMemory() {
		// Under low memory the manager is told nothing is listening, but the server socket stays
		// open until onDestroy.
		super.onLowMemory();
		this.manager.setListenState(ListenState.None);
		Log.e("BtServer", "onLowMemory()~~~~~~~~~~~");
	}

	/* （非 Javadoc）
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Delegating to super queues the intent, and IntentService hands queued intents to
		// onHandleIntent one at a time.
		Log.e("BluetoothServerService蓝牙设备自动回连功能", "onStartCommand()>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		return super.onStartCommand(intent, flags, startId);
	}

}
