/*
 * Screen that lists Bluetooth devices and lets the user switch the adapter on or off, scan, pair,
 * connect and unpair. It keeps each row's status text in step with adapter and bond broadcasts.
 * Helper classes in this package hold a reference to the activity and read or write its
 * package-private fields (listView, refreshButton, refreshIcon, adapter, progressDialog,
 * selectedDevice, selectedStatus), so those fields are shared state. onResume binds the list
 * adapter to bluetoothManager, registers both receivers and syncs the switch with the adapter.
 * onPause unregisters both receivers, which Android only accepts after they were registered, so
 * the pause must follow the resume. Scans go through refreshDeviceList and connections through
 * connectDevice.
 */
package com.velrotro.tpms.bluetooth.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.tracker.ConnectionTracker;
import com.umeng.analytics.MobclickAgent;
import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.BaseActivity;
import com.velrotro.tpms.activity.setting.SettingActivity;
import com.velrotro.tpms.bluetooth.adapter.DeviceListAdapter;
import com.velrotro.tpms.bluetooth.connection.ConnectionCallback;
import com.velrotro.tpms.bluetooth.connection.StatusListener;
import com.velrotro.tpms.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.storage.AppSettings;

import java.util.Timer;

public class BluetoothActivity extends BaseActivity implements StatusListener, ConnectionCallback {
    MyApplication app;
    MyApplication appInstance;
    private Button bluetoothButton;
    private ConnectionStateReceiver connectionReceiver;
    private IntentFilter connectionFilter;
    BluetoothDevice selectedDevice;
    /**
     * Row status view of the last device handed to connectDevice; ConnectRunnable passes it,
     * together with selectedDevice, to bluetoothManager.startConnection.
     */
    TextView selectedStatus;
    ConnectionTracker tracker;
    ListView listView;
    Button refreshButton;
    private TextView deviceLabel;
    private CheckBox bluetoothSwitch;
    DeviceListAdapter adapter;
    private PopupWindow popupWindow = null;
    private boolean pending = false;
    /**
     * Built once in onCreate and reused for every scan, so starting a new scan restarts the same
     * animation object.
     */
    RotateAnimation refreshAnimation = null;
    int counter = 0;
    ImageView refreshIcon;
    private RelativeLayout refreshLayout;
    /**
     * Registered in onResume for adapter STATE_CHANGED broadcasts and unregistered in onPause.
     */
    BroadcastReceiver stateReceiver = new BluetoothStateReceiver(this);
    Handler handler = new Handler();
    Runnable stopRefreshTask = new StopRefreshRunnable(this);
    /**
     * Replaced on every scan; the previous timer and task are cancelled first, so at most one 15 s
     * scan timer is pending.
     */
    Timer refreshTimer = null;
    ScanTimerTask refreshTimerTask = null;
    Handler connectHandler = new Handler();
    /**
     * Handled like refreshTimer, but by startConnectionTask with a 500 ms delay.
     */
    Timer connectTimer = null;
    ConnectTimerTask connectTimerTask = null;
    Runnable connectTask = new ConnectRunnable(this);
    /**
     * Set by ShowProgressRunnable and cleared by dismissProgress, but only when the dialog was
     * showing; a dialog that is no longer showing stays referenced here.
     */
    ProgressDialog progressDialog = null;
    PairingTask pairingTask = null;
    private Handler progressHandler = new Handler();
    private Runnable showProgressTask = new ShowProgressRunnable(this);

    /**
     * Records the attempt with the tracker, then branches on bond state. A bonded device is
     * connected at once. An unbonded one has its address saved and a bond request started. A
     * device that is still bonding gets neither. Any exception, such as a failing reflective call,
     * is printed and swallowed, and it also skips storing statusView.
     */
    void connectDevice(BluetoothDevice device, TextView statusView) {
        this.tracker.trackConnection(this, device.getAddress());
        try {
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                this.bluetoothManager.startConnection(this, device, statusView);
            } else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                // The pairing request that follows is answered for this address only
                AppSettings.setConnectingAddress(device.getAddress());
                // createBond is a hidden API, so it is called by reflection
                device.getClass().getMethod("createBond").invoke(device);
            }
            // Reached only when the branch above did not throw; ConnectRunnable later reads this
            // view.
            this.selectedStatus = statusView;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any earlier timer and task before scheduling a fresh ConnectTimerTask to run once
     * after 500 ms. Two calls 200 ms apart therefore produce a single run, 500 ms after the second
     * call.
     */
    void startConnectionTask() {
        Log.e("BluetoothActivity", "startConnectionTask()***********************************");
        if (this.connectTimer != null) {
            this.connectTimer.cancel();
            this.connectTimer = null;
        }
        if (this.connectTimerTask != null) {
            this.connectTimerTask.cancel();
            this.connectTimerTask = null;
        }
        this.connectTimer = new Timer();
        this.connectTimerTask = new ConnectTimerTask(this);
        this.connectTimer.schedule(this.connectTimerTask, 500L);
    }

    /**
     * Rebuilds the list from scratch: it clears it, reloads the bonded devices, then starts
     * discovery. showMessage redraws the list as discovery broadcasts arrive. An exception during
     * the rebuild is only logged.
     */
    void refreshDeviceList() {
        Log.e("BluetoothActivity", "refreshDriviceList");
        try {
            this.bluetoothManager.clearDevices();
            this.bluetoothManager.loadBondedDevices();
            BluetoothManager.discoverDevices();
            Log.e("BluetoothActivity", "notify-----refreshDriviceList");
            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("refreshDriviceList()报错", "" + e.getMessage());
        }
        // The icon starts spinning even if the rebuild threw. It stops when showMessage sees
        // DISCOVERY_FINISHED or when onPause calls stopRefreshAnimation.
        this.refreshIcon.startAnimation(this.refreshAnimation);
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
        if (this.refreshTimerTask != null) {
            this.refreshTimerTask.cancel();
            this.refreshTimerTask = null;
        }
        // A ScanTimerTask runs once 15000 ms later. The old one is cancelled above, so pressing
        // scan twice leaves only the second press's timer.
        this.refreshTimer = new Timer();
        this.refreshTimerTask = new ScanTimerTask(this);
        this.refreshTimer.schedule(this.refreshTimerTask, 15000L);
    }

    /**
     * Makes this activity bluetoothManager's status listener and connection callback, then
     * installs a freshly created adapter. Both onCreate and onResume call it, so every resume
     * replaces the list's adapter.
     */
    private void bindAdapter() {
        this.bluetoothManager.setStatusListener(this);
        this.bluetoothManager.setConnectionCallback(this);
        this.adapter = this.bluetoothManager.createDeviceAdapter(this);
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Cancels discovery and stops the icon. An exception from clearAnimation is ignored, so the
     * discovery cancel still counts when the icon fails.
     */
    final void stopRefreshAnimation() {
        Log.e("BluetoothActivity", "停止刷新動畫");
        this.bluetoothManager.cancelDiscovery();
        try {
            this.refreshIcon.clearAnimation();
        } catch (Exception e) {
        }
    }

    /**
     * Redraws every row so its status reflects the failed attempt, and closes any progress dialog.
     */
    @Override
    public final void onConnectFailed() {
        Log.e("ConnectionTask状态", "连接失败  connectionFailed");
        Log.e("BluetoothActivity", "notify-----connectionFailed");
        this.adapter.notifyDataSetChanged();
        dismissProgress();
    }

    /**
     * Saves the connected device's address through AppSettings. A null device skips the save, but
     * the progress dialog is still closed.
     */
    @Override
    public final void onConnected(BluetoothDevice device) {
        Log.e("蓝牙连接成功", "connectionSuccess");
        if (device != null) {
            AppSettings.getInstance(getApplicationContext());
            AppSettings.setBtAddress(device.getAddress());
        }
        dismissProgress();
    }

    /**
     * Shows the device name and address with an unpair button and a cancel button. Each label is
     * joined straight to its value, so any separator has to come from the string resources.
     */
    public final void showDeviceOptions(final BluetoothDeviceInfo deviceItem) {
        String remove = getString(R.string.blue_device);
        String address = getString(R.string.blue_address);
        String pair = getString(R.string.blue_cancelpaire);
        String cancel = getString(R.string.all_cancel);
        new AlertDialog.Builder(this).setMessage(remove + deviceItem.getName() + "\n" + address + deviceItem.getAddress()).setNeutralButton(pair, new UnpairClickListener(this, deviceItem)).setNegativeButton(cancel, new CancelClickListener(this)).show();
    }

    /**
     * Called by bluetoothManager with a Bluetooth action string. DISCOVERY_FINISHED stops the
     * spinning icon, BOND_STATE_CHANGED and FOUND redraw the list, and DISCOVERY_STARTED,
     * SCAN_MODE_CHANGED and any other action do nothing.
     */
    @Override
    public final void showMessage(String action) {
        // action must be non-null, since equals is called on it.
        if (action.equals("android.bluetooth.adapter.action.DISCOVERY_STARTED")) {
            return;
        }
        if (action.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED")) {
            stopRefreshAnimation();
        } else if (action.equals("android.bluetooth.adapter.action.SCAN_MODE_CHANGED")) {
        } else {
            if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                Log.e("BluetoothActivity", "notify-----ACTION_BOND_STATE_CHANGED");
                this.adapter.notifyDataSetChanged();
            } else if (action.equals("android.bluetooth.device.action.FOUND")) {
                Log.e("BluetoothActivity", "notify-----ACTION_FOUND");
                this.adapter.notifyDataSetChanged();
                Log.e("发现新设备", "---------------------------------------------------新设备");
            }
        }
    }

    /**
     * Re-enables the list and always reports true.
     */
    @Override
    public final boolean isAvailable() {
        this.listView.setEnabled(true);
        return true;
    }

    /**
     * super is not called, so back does not finish this activity; it opens the settings screen
     * instead.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_layout);
        this.app = (MyApplication) getApplication();
        this.appInstance = MyApplication.getInstance();
        setTitleText(R.string.set_bluetooth);
        // Title bar back handler until onResume swaps in SettingsLinkListener; both open
        // SettingActivity.
        setBackListener(new SettingsButtonListener(this));
        initTitleBar();
        this.bluetoothSwitch = (CheckBox) findViewById(R.id.ck_switch);
        this.refreshIcon = (ImageView) findViewById(R.id.img_refresh);
        this.listView = (ListView) findViewById(R.id.listview);
        this.refreshButton = (Button) findViewById(R.id.btn_refresh);
        this.refreshLayout = (RelativeLayout) findViewById(R.id.bluetooth_refresh_layout);
        this.bluetoothSwitch.setOnCheckedChangeListener(new BluetoothSwitchListener(this));
        this.bluetoothButton = (Button) findViewById(R.id.tv_bluetooth);
        this.deviceLabel = (TextView) findViewById(R.id.tv_bluetooth_device);
        // Full turn about the view's centre, repeating forever every 500 ms.
        this.refreshAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.refreshAnimation.setDuration(500);
        this.refreshAnimation.setRepeatMode(Animation.RESTART);
        this.refreshAnimation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.linear_interpolator));
        this.refreshAnimation.setRepeatCount(Animation.INFINITE);
        this.listView.setOnItemClickListener(new DeviceClickListener(this));
        this.listView.setOnItemLongClickListener(new DeviceLongClickListener(this));
        this.refreshButton.setOnClickListener(new ScanButtonListener(this));
        this.refreshLayout.setOnClickListener(new ScanLayoutListener(this));
        // The adapter must exist before onResume registers the receivers, because their callbacks
        // call adapter.notifyDataSetChanged.
        bindAdapter();
        // Covers the app's own connection-state broadcast plus system pairing requests and bond
        // changes; it is registered in onResume and unregistered in onPause.
        this.connectionFilter = new IntentFilter("com.velrotro.tpms.broadcast.bluetooth.state.connection");
        this.connectionFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        this.connectionFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        this.connectionReceiver = new ConnectionStateReceiver(this);
        this.tracker = ConnectionTracker.getInstance("YOUR_TRACKER_APP_KEY");
    }

    @Override
    protected void onDestroy() {
        // dismissProgress is also called in onPause and onStop; the isShowing check makes the
        // repeat calls harmless.
        super.onDestroy();
        dismissProgress();
    }

    /**
     * Undoes what onResume set up: it unregisters both receivers, tells bluetoothManager its
     * receiver is off and stops any scan, then stores activity flag 19 and closes the progress
     * dialog.
     */
    @Override
    protected void onPause() {
        Log.e("BluetoothActivity", "onPause");
        super.onPause();
        unregisterReceiver(this.stateReceiver);
        unregisterReceiver(this.connectionReceiver);
        this.bluetoothManager.setReceiverRegistered(this, false);
        MobclickAgent.onPause(this);
        stopRefreshAnimation();
        leavePage();
        AppSettings.getInstance();
        AppSettings.setActivityFlag(19);
        dismissProgress();
    }

    /**
     * Rebinds the adapter, registers the adapter-state receiver and reloads the bonded devices,
     * then sets the switch and scan controls from the adapter's current state.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindAdapter();
        registerReceiver(this.stateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
        this.bluetoothManager.setReceiverRegistered(this, true);
        this.bluetoothManager.loadBondedDevices();
        if (this.bluetoothManager.isBluetoothEnabled()) {
            // setChecked fires BluetoothSwitchListener only when the checked state actually
            // changes; in that case the listener asks for the adapter state it just read.
            this.bluetoothSwitch.setChecked(true);
            this.listView.setVisibility(View.VISIBLE);
            this.refreshButton.setEnabled(true);
            this.refreshIcon.setEnabled(true);
            this.refreshIcon.clearAnimation();
            this.refreshButton.setTextColor(Color.BLACK);
        } else {
            this.bluetoothSwitch.setChecked(false);
            this.listView.setVisibility(View.GONE);
            this.refreshButton.setEnabled(false);
            this.refreshIcon.setEnabled(false);
            this.refreshIcon.clearAnimation();
            this.refreshButton.setTextColor(Color.GRAY);
        }
        Log.e("BluetoothActivity", "notify-----onResume");
        this.adapter.notifyDataSetChanged();
        // Registered only on resume; onPause removes it, so pairing and connection broadcasts are
        // not handled while the screen is in the background.
        registerReceiver(this.connectionReceiver, this.connectionFilter);
        setBackListener(new SettingsLinkListener(this));
        setTitleText(R.string.set_bluetooth2);
        this.refreshButton.setText(R.string.scan_bluetooth);
        this.bluetoothButton.setText(R.string.bluetooth_device);
        this.deviceLabel.setText(R.string.bluetooth_device2);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.listView.setEnabled(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissProgress();
    }

    /**
     * Only a showing dialog is dismissed and dropped; a created dialog that is not showing stays
     * referenced.
     */
    public final void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }
}
