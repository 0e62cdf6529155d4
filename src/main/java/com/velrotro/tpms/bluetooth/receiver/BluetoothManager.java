/*
 * Keeps the app's Bluetooth state: a device list for DeviceListAdapter, connection and listen
 * flags, and a static map of RFCOMM sockets keyed by MAC address with one current socket. init
 * must run first: it looks up the default adapter, builds the DeviceConnectionReceiver that
 * setReceiverRegistered registers, and stores the static context that connect and DeviceComparator
 * use. startConnection starts a ConnectionTask whose worker thread calls connect on the
 * application's manager. connect opens a socket to a bonded device, hands its streams to the
 * application's console, saves the address and broadcasts success. Adapter, sockets and context
 * are static, shared by every instance.
 */
package com.velrotro.tpms.bluetooth.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotro.tpms.R;
import com.velrotro.tpms.bluetooth.adapter.DeviceListAdapter;
import com.velrotro.tpms.bluetooth.service.BluetoothServerService;
import com.velrotro.tpms.bluetooth.task.ConnectionTask;
import com.velrotro.tpms.bluetooth.config.BluetoothConstants;
import com.velrotro.tpms.bluetooth.connection.ConnectionCallback;
import com.velrotro.tpms.bluetooth.connection.StatusListener;
import com.velrotro.tpms.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.tpms.bluetooth.state.ConnectionState;
import com.velrotro.tpms.bluetooth.state.ListenState;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.storage.AppSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to maintain the bluetooth-related data of the application.<br>
 * (管理蓝牙数据)
 */
public final class BluetoothManager {
    /**
     * <pre>
     * 蓝牙是否启用
     * </pre>
     */
    boolean enabled = false;
    /**
     * <pre>
     * 连接状态
     * </pre>
     */
    private ConnectionState connectionState = ConnectionState.None;
    /**
     * <pre>
     * 监听状态
     * </pre>
     */
    private ListenState listenState = ListenState.None;
    /**
     * <pre>
     * 是否加载已配对设备
     * </pre>
     */
    private boolean loadBonded = true;

    /**
     * Static, so it is shared across instances; null when the device has no Bluetooth, and most
     * methods not guarded by adapterReady then throw.
     */
    private static BluetoothAdapter adapter;
    /**
     * <pre>
     * 蓝牙是否准备完毕
     * </pre>
     */
    private boolean adapterReady = true;
    /**
     * <pre>
     * 搜索到的设备列表
     * </pre>
     */
    private List devices = new ArrayList();

    private boolean connectCancelled = false;
    
    /**
     * 当前连接的socket
     */
    private static BluetoothSocket connectedSocket;
    
    /**
     * Sockets keyed by the address their remote device reports. setSocket adds and closes entries,
     * but nothing in this class removes one, so a closed socket stays mapped until a new socket
     * for the same address replaces it.
     */
    private static HashMap<String, BluetoothSocket> socketMap = new HashMap<>();

    /**
     * Exact, case-sensitive lookup, unlike setSocket's case-insensitive compare; returns null for
     * an address never mapped.
     */
    private static BluetoothSocket getSocketByAddress(String mac){
    	return socketMap.get(mac);
    }

    /**
     * <pre>
     * 状态监听
     * </pre>
     */
    StatusListener statusListener;
    /**
     * <pre>
     * 连接状态回调
     * </pre>
     */
    private ConnectionCallback connectionCallback;

    /**
     * <pre>
     * 设备状态广播接收器
     * </pre>
     */
    private BroadcastReceiver discoveryReceiver;

    /**
     * <pre>
     * 表示搜索蓝牙
     * </pre>
     */
    private boolean searching = false;

    public int count = 0;

    /**
     * <pre>
     * 正在连接中
     * </pre>
     */
    private boolean connecting = false;
    /**
     * <pre>
     * 连接的蓝牙Mac地址
     * </pre>
     */
    private String connectingAddress = "";
    /**
     * <pre>
     * 是否已经连接上蓝牙
     * </pre>
     */
    private boolean connected = false;
    /**
     * <pre>
     * 是否自动连接
     * </pre>
     */
    private boolean autoReconnect = true;

    private boolean connectAborted = false;

    private String lastMessage = "";

    /**
     * <pre>
     * 蓝牙连接异步任务
     * </pre>
     */
    private ConnectionTask connectionTask = null;
    /**
     * <pre>
     * 设备列表适配器
     * </pre>
     */
    private DeviceListAdapter deviceAdapter;
    /**
     * <pre>
     * 蓝牙设备详情比较
     * </pre>
     */
    private Comparator deviceComparator = new DeviceComparator(this);

    /**
     * Set in init; after a successful link, connect writes the last address and the name-address
     * list through it.
     */
    private AppSettings deviceStore;

    /**
     * Set in init; connect uses it to stop and start the console and to reset the data service.
     */
    private MyApplication application;

    /**
     * <pre>
     * 应用上下文
     * </pre>
     */
    static Context appContext;
    
    private static int REQUEST_CODE = 777;

    /**
     * 切换蓝牙广播监听
     * 
     * @param register
     *            true则注册，反之注销
     */
    public final void setReceiverRegistered(Context appContext, boolean register) {
        // Covers discovery start, found and finish, bond changes, ACL connect and disconnect,
        // scan-mode and adapter-state changes, all through discoveryReceiver. init creates that
        // receiver, so init must come first; a null context does nothing in either direction.
        if (register) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);// 搜寻到设备

            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);// 状态改变

            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);// 连接建立

            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);// 连接断开

            filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);// 扫描模式改变
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED); // 搜寻开始

            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); // 查找结束

            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); // 本地蓝牙状态变化

            if (appContext != null)
                appContext.registerReceiver(discoveryReceiver, filter);
        } else {
            if (appContext != null) {
                try {
                    appContext.unregisterReceiver(discoveryReceiver);
                } catch (final Exception e) {
                    // 未注册时忽略
                }
            }
        }
    }

    public final void init(Context appContext) {
        // getDefaultAdapter gives null without Bluetooth hardware; adapterReady records this for
        // cancelDiscovery and isBluetoothEnabled, while connect tests adapter itself.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Toast.makeText(appContext, R.string.device_not_support_bluetooth,
                    Toast.LENGTH_SHORT).show();
            adapterReady = false;
        } else {
            adapterReady = true;
        }

        discoveryReceiver = new DeviceConnectionReceiver(this);
        // Static, so the last context given to any instance's init is the one used by connect,
        // startConnection and DeviceComparator.
        BluetoothManager.appContext = appContext;

        // The cast requires the application object to be a MyApplication; any other class throws
        // ClassCastException here.
        application = (MyApplication) BluetoothManager.appContext.getApplicationContext();
        deviceStore = AppSettings.getInstance(appContext);
    }

    /**
     * 设定监听状态
     * 
     * @param listenState
     */
    public final void setListenState(final ListenState listenState) {
        this.listenState = listenState;
    }

    /**
     * 设置状态监听
     * 
     * @param listener
     */
    public final void setStatusListener(final StatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * 设置连接回调
     * 
     * @param connectionCallback
     */
    public final void setConnectionCallback(final ConnectionCallback connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    /**
     * 启动连接
     * 
     * @param cb
     * @param device
     * @param statusView
     */
    public final void startConnection(final ConnectionCallback cb,
            final BluetoothDevice device, final TextView statusView) {
        Log.e("启动连接", "startConnectionTask");
        this.connectionCallback = cb;
        Log.i("device_bone状态2", "进入startConnectionTask");
        connectCancelled = false;
        connectAborted = false;

        // A running ConnectionTask is cancelled with interrupt and dropped; an AsyncTask can
        // execute only once, so each call builds a new one.
        if (connectionTask != null) {
            if (connectionTask.getStatus() == AsyncTask.Status.RUNNING) {
                connectionTask.cancel(true);
            }
            connectionTask = null;
        }
        // 保存正在连接的地址
        AppSettings.getInstance(appContext);
        // device.getAddress() is read here, so a null device throws before any task starts. The
        // address is stored through a static AppSettings setter after getInstance is given the
        // shared context.
        AppSettings.setConnectingAddress(device.getAddress());
        // 启动连接任务
        connectionTask = new ConnectionTask();
        // The task receives the static appContext rather than a caller's context, and fetches its
        // manager from the application instead of being handed this one.
        connectionTask.setup(appContext, this.connectionCallback,
                statusView);
        // execute runs connectDevice on a worker thread, where connect blocks for several seconds;
        // cb is called back on the main thread.
        connectionTask.execute(new BluetoothDevice[]{device});
    }

    /**
     * Keeps connected and connectionState in step: true gives Connected, and false gives None from
     * any state, including Connecting.
     */
    public final void setConnected(boolean connected) {
        this.connected = connected;
        if (connected) {
            connectionState = ConnectionState.Connected;
        } else {
            connectionState = ConnectionState.None;
        }

    }

    /**
     * 设置是否正在连接
     * 
     * @param connecting
     */
    public final void setConnecting(boolean connecting, String address) {
        // Only true changes connectionState. False clears the flag and address but leaves the
        // state, so after a failed attempt getConnectionState still returns Connecting until
        // setConnected runs.
        this.connecting = connecting;
        this.connectingAddress = address;
        if (connecting) {
            connectionState = ConnectionState.Connecting;
        }
    }

    /**
     * 通知状态监听显示信息
     */
    void showMessage(String message) {
        if (statusListener != null) {
            statusListener.showMessage(message);
        }
    }

    /**
     * 处理设备相关的广播
     */
    void handleDeviceEvent(String action, BluetoothDevice device, BluetoothClass deviceClass) {
        // updateDevice runs for every action and refreshes the stored class of a known device;
        // only ACTION_FOUND for an unknown address reaches addDevice, which still filters by name.
        boolean known = updateDevice(device, deviceClass);
        if (BluetoothDevice.ACTION_FOUND.equals(action) && !known) {
            addDevice(new BluetoothDeviceInfo(device, deviceClass));
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            device.getBondState();
            device.getName();
            device.getAddress();
        } else if (!BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)
                && BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            // 连接断开时关闭对应的socket
            BluetoothSocket socket = getSocketByAddress(device.getAddress());
            // Only a socket in socketMap is closed, and its entry stays; connected and
            // connectedSocket are left unchanged.
            if (socket != null) {
                disconnectSocket(socket);
            }
        }
    }

    /**
     * <pre>
     * 连接已配对的设备
     * 
     * @param device
     * @return
     * </pre>
     */
    public final boolean connect(BluetoothDevice device) {
        // Called from ConnectionTask's worker thread; it sleeps and blocks in connect(). On
        // success it takes about 3.7 s plus link time (800 + 800 + 800 + 800 + 500 ms), or 3.9 s
        // when an old socket is closed first. It returns true only after the console starts on the
        // new socket; every other path returns false.
        boolean result = true;
        // Only bonded devices are tried.
        if (null == adapter || device == null
                || device.getBondState() != BluetoothDevice.BOND_BONDED) {
            Log.i("connection", "蓝牙退出 " + (device == null ? "" : device.getBondState()));
            return false;
        }
        
        Log.i("connection", "蓝牙准备连接");

        try {

            if (device != null) {
                // A socket already mapped to this address is closed first and the pause grows from
                // 800 to 1000 ms; setSocket replaces its map entry later.
                BluetoothSocket tempSocket = getSocketByAddress(device.getAddress());
                if (tempSocket != null) {
                    Log.i("connection", "正在连接…… 不为null，先断开");
                    BluetoothManager.disconnectSocket(tempSocket);
                    Thread.sleep(1000);
                } else {
                    Thread.sleep(800);
                }
                Log.i("connection", "正在连接…… 1");
                // Build.VERSION.SDK is the API level as a string. From API 10 the insecure variant
                // is used, which needs no authenticated link key; older releases use the secure
                // call. Both look up the SPP_UUID service record.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    tempSocket = device
                            .createInsecureRfcommSocketToServiceRecord(BluetoothConstants.SPP_UUID);
                } else {
                    tempSocket = device
                            .createRfcommSocketToServiceRecord(BluetoothConstants.SPP_UUID);
                }
                Log.i("connection", "正在连接…… 2");
                if (tempSocket != null) {
                    Log.i("connection",
                            "正在连接…… 3 " + tempSocket.getRemoteDevice().getAddress());
                    try {
                        Thread.sleep(800);
                        // connect() blocks until the link is up or throws IOException; a throw
                        // lands in the inner catch, which closes this socket and returns false.
                        tempSocket.connect();
                        Thread.sleep(800);
                        Log.i("connection", "正在连接…… 4");
                        if (tempSocket != null && tempSocket.getInputStream() != null
                                && tempSocket.getOutputStream() != null) {
                            Log.i("connection", "正在连接…… 5");
                            
                            // A console already running, on whatever socket, is stopped before
                            // setSocket closes the other sockets.
                            if (application.isConnected()) {
                                application.stopConsole();
                            }
                            Log.i("connection", "正在连接…… 6");
                            // Closes every mapped socket for another address, makes this one
                            // current and maps it; from here on, connectedSocket (read below) is
                            // this socket.
                            BluetoothManager.setSocket(tempSocket);
                            
                            Thread.sleep(800);
                            
                            application.getDataService().resetProtocolBuffer();
                            application.startConsole(connectedSocket.getInputStream(), connectedSocket.getOutputStream());
                            // application.isConnected, checked after startConsole, decides
                            // success; the manager's own flags change only when it reports true.
                            if (application.isConnected()) {
                                setConnected(true);
                                setConnecting(false, "");

                                // 保存 mac
                                deviceStore.setLastAddress(device.getAddress());
                                deviceStore.saveAddressList(device.getName(), device.getAddress());
                                
                                Thread.sleep(500);
                                Intent obsoleteService = new Intent(
                                		appContext, BluetoothServerService.class);
                    			// BluetoothServerService is stopped here as well as in
                    			// ConnectionTask's pre and post steps, so a success stops it even
                    			// when connect is called outside ConnectionTask.
                    			appContext.getApplicationContext().stopService(obsoleteService);
                                // 全局广播连接状态
                                Intent intent = new Intent();
                                // ConnectionStateReceiver listens for this action and reads the
                                // "connection" extra.
                                intent.setAction("com.velrotro.tpms.broadcast.bluetooth.state.connection");
                                intent.putExtra("connection", true);
                                intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                                // ConnectionStateReceiver then dismisses the progress dialog,
                                // because the flags set above make isConnected true.
                                appContext.getApplicationContext().sendBroadcast(intent);
                                return true;
                            }
                            // The console did not start on the streams: the socket is closed.
                            BluetoothManager.disconnectSocket(tempSocket);
                            // connectedSocket and its map entry keep referring to the closed
                            // socket; the connected flag stays as it was.
                            return false;
                        } else if (tempSocket != null) {
                        	BluetoothManager.disconnectSocket(tempSocket);
                            return false;
                        }
                    } catch (Exception e) {
                        // The catch covers connect failures, stream IOExceptions, interrupted
                        // sleeps and any exception from the application's console calls.
                        Log.e("connection", "正在连接…… crash:"+e.getMessage());
                        if (tempSocket != null) {
                        	BluetoothManager.disconnectSocket(tempSocket);
                        }
                        e.printStackTrace();
                        return false;
                    }
                }
            }
            // Reached when socket creation gave null.
            result = false;
        } catch (Exception e) {
            // Reached for failures before the inner try, such as an interrupted first sleep or an
            // IOException from socket creation.
            result = false;
            Log.e("错误 1", "" + e.getMessage());
            e.printStackTrace();
            return false;
        }
        // Always false when reached, since the only success path returns early.
        return result;
    }

    /**
     * <pre>
     * 搜索设备信息并加入设备列表所选择的蓝牙
     * </pre>
     */
    private void addDevice(BluetoothDeviceInfo device) {
        if (statusListener != null) {
            statusListener.isAvailable();
        }
        BluetoothDevice data = device.getDevice();
        // Only devices reporting exactly this name join the list; a null name, which getName gives
        // when the name is unknown, is rejected. Nothing here checks for duplicates, so callers
        // test updateDevice first.
        if (data.getName() != null && data.getName().equals("Steelmate-TPMS")) {
            devices.add(device);
        }
    }

    /**
     * <pre>
     * 更新设备信息
     * 
     * @param device
     * @param bc
     * @return
     * </pre>
     */
    private boolean updateDevice(final BluetoothDevice device, final BluetoothClass bc) {
        // Linear search by exact address; the first match gets the new class unless bc is null. A
        // null device or no match gives false, which callers take as "add it".
        if (device != null) {
            for (Iterator it = devices.iterator(); it.hasNext();) {
                BluetoothDeviceInfo dev = (BluetoothDeviceInfo) it.next();
                if (dev.getAddress().equals(device.getAddress())) {
                    if (bc != null) {
                        dev.setDeviceClass(bc);
                    }

                    return true;
                }
            }
        }
        return false;
    }

    public final void clearDevices() {
        try {
            // Empties the same list object in place instead of replacing it; any exception from
            // clear is ignored.
            devices.clear();
        } catch (final Exception ex) {
            
        }
    }

    /**
     * <pre>
     * 加载已配对设备
     * </pre>
     */
    public final void loadBondedDevices() {
        // loadBonded is never cleared in this class, so each call scans the bonded set. Only
        // unlisted devices are added, still through addDevice's name filter. The adapter must be
        // non-null, since this does not check adapterReady.
        if (loadBonded) {
            // 获取已配对设备
            Set bondedDevices = adapter.getBondedDevices();
            for (Iterator it = bondedDevices.iterator(); it.hasNext();) {
                BluetoothDevice device = (BluetoothDevice) it.next();
                if (!updateDevice(device, null)) {
                    addDevice(new BluetoothDeviceInfo(device));
                }
            }
        }
    }

    /**
     * <pre>
     * 取消搜索设备
     * </pre>
     */
    public final void cancelDiscovery() {
        if (adapterReady
                && adapter.isDiscovering()) {
        	adapter.cancelDiscovery();
        }
    }

    /**
     * <pre>
     * 蓝牙是否启动
     * </pre>
     * 
     * @return 是否启动蓝牙
     */
    public final boolean isBluetoothEnabled() {
        if (!adapterReady) {
            return false;
        }
        // Re-reads the live adapter state on each call and caches it in enabled.
        enabled = adapter.isEnabled();
        return enabled;
    }

    /**
     * <pre>
     * 是否连接上蓝牙
     * 
     * @return
     * </pre>
     */
    public final boolean isConnected() {
        try {
            // Uses the live default adapter rather than adapterReady or the cached enabled field,
            // plus the connected flag and the current socket's streams; an IOException from the
            // stream getters counts as not connected.
            return BluetoothAdapter.getDefaultAdapter().isEnabled() && connected
                    && connectedSocket != null && connectedSocket.getInputStream() != null
                    && connectedSocket.getOutputStream() != null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * <pre>
     * 是否连接中
     * 
     * @return
     * </pre>
     */
    public final boolean isConnecting() {
        return connecting;
    }

    /**
     * <pre>
     * 搜索设备
     * </pre>
     */
    public static void discoverDevices() {
        Log.e("BluetoothActivity", "discoveryDevice");
        // Static with no adapterReady check, so init must have found an adapter. A discovery
        // already running is left alone, and found devices arrive as ACTION_FOUND through
        // discoveryReceiver.
        if (!adapter.isDiscovering()) {
            adapter.startDiscovery();
        }
    }

    public final DeviceListAdapter createDeviceAdapter(Context appContext) {
        // Sorts the list in place by stored bond time, earliest first, before the adapter is built
        // on it.
        Collections.sort(devices, deviceComparator);
        deviceAdapter = new DeviceListAdapter(appContext, devices);
        return deviceAdapter;
    }

    /**
     * <pre>
     * 是否搜索中
     * 
     * @return
     * </pre>
     */
    public final boolean isSearching() {
        return searching;
    }

    public final ConnectionState getConnectionState() {
        return connectionState;
    }

    public final ListenState getListenState() {
        return listenState;
    }

    /**
     * <pre>
     * 设置是否自动连接
     * 
     * @param autoConnection
     * </pre>
     */
    public final void setAutoReconnect(boolean autoConnection) {
        this.autoReconnect = autoConnection;
    }

    /**
     * <pre>
     * 设置是否搜索中
     * 
     * @param searching
     * </pre>
     */
    public final void setSearching(boolean searching) {
        this.searching = searching;
    }

    /**
     * 断开所有连接
     */
    public static void disconnectAll() {
        Log.i("btcManager", "断开连接…… disconnectionAll()");
        // Closes each mapped socket but leaves the map, connectedSocket and the connected flag as
        // they were.
        for (Map.Entry<String, BluetoothSocket> socketEntry : socketMap.entrySet()) {
            disconnectSocket(socketEntry.getValue());
        }
    }
    
    /**
     * disconnection CommSocket.
     */
    private static void disconnectSocket(BluetoothSocket mSocket) {
        // Flushes and closes the output, closes the input, then the socket. If any step throws
        // IOException the whole sequence runs once more, and a second failure is only logged.
        Log.i("btcManager", "断开连接…… disconnection(BluetoothSocket)   " + mSocket.getRemoteDevice().getAddress());
        if (mSocket != null) {
            try {
            	if (mSocket.getOutputStream() != null) {
					mSocket.getOutputStream().flush();
					mSocket.getOutputStream().close();
				}
            	if (mSocket.getInputStream() != null) {
					mSocket.getInputStream().close();
				}
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    if (mSocket != null) {
                    	if (mSocket.getOutputStream() != null) {
    						mSocket.getOutputStream().flush();
    						mSocket.getOutputStream().close();
    					}
    	            	if (mSocket.getInputStream() != null) {
    						mSocket.getInputStream().close();
    					}
                        mSocket.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    Log.e("btcManager", "报错…… disconnectionAll(BluetoothSocket)   " + e.getMessage());
                }

            }
        }
    }
    
    /**
     * <pre>
     * 保存连接的socket，断开其他设备的连接
     * 
     *  @param mSocket
     *    连接
     * </pre>
     */
    public static void setSocket(BluetoothSocket mSocket) {
        // Each mapped socket whose address differs, ignoring case, from the new socket's is
        // closed; a null argument closes them all and clears the current socket. Example: with
        // A→s1 and B→s2, setSocket(s3 for A) closes s2, skips s1 and maps A→s3; setSocket itself
        // does not close s1.
        Log.i("btcManager", "设置…… setSocket(BluetoothSocket)  ");
        for (Map.Entry<String, BluetoothSocket> socketEntry : socketMap.entrySet()) {
            String mac = socketEntry.getKey();
            if (mSocket != null && mac.equalsIgnoreCase(mSocket.getRemoteDevice().getAddress())) {
                continue;
            }
            disconnectSocket(socketEntry.getValue());
        }
        connectedSocket = mSocket;
        if (mSocket != null) {
            socketMap.put(mSocket.getRemoteDevice().getAddress(), mSocket);
        }
    }
    
    /**
     * @return 获取连接成功的socket
     */
    public static BluetoothSocket getSocket() {
        return connectedSocket;
    }

    /**
     * 开启蓝牙
     */
    public static void enableAdapter() {
        // enable only requests the change; the adapter turns on asynchronously, and adapter must
        // already be set by init.
        adapter.enable();
    }

    /**
     * 关闭蓝牙
     */
    public static void disableAdapter() {
        adapter.disable();
    }

    public static BluetoothAdapter getAdapter() {
        return adapter;
    }

}
