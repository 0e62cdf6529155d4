/*
 * Handles two broadcasts for the activity it holds. The app's connection-state action refreshes
 * the device list, then closes the progress dialog once the manager confirms a live link, or at
 * once when the extra reports a drop. A bond-state change stores the reported device in the
 * activity. When that device is bonded and nothing is connected, it replaces any running
 * PairingTask with a new one, which waits, starts the connection and shows progress.
 */
package com.velrotro.tpms.bluetooth.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

/**
 * 
 * <pre>
 * 蓝牙连接时状态广播接收
 * </pre>
 */
final class ConnectionStateReceiver extends BroadcastReceiver {

    final BluetoothActivity activity;

    ConnectionStateReceiver(BluetoothActivity bluetoothActivity) {
        activity = bluetoothActivity;
    }

    public final void onReceive(Context context, Intent intent) {
        // The log reads the extra with a default of true while the branch below uses false, so a
        // broadcast without the extra logs true yet takes the disconnected path.
        Log.w("接收到广播 action",
                intent.getAction() + "   "
                        + intent.getBooleanExtra("connection", true));
        if (intent.getAction()
                .equals("com.velrotro.tpms.broadcast.bluetooth.state.connection")) { // 连接状态广播
            if (intent.getBooleanExtra("connection", false)) { // 连接成功
                Log.e("BluetoothActivity", "notify-----BluetoothReceiver  true");
                // The list is refreshed before the progress dialog closes so the row state matches
                // even when the manager reports not connected.
                activity.adapter.notifyDataSetChanged();
                if (activity.bluetoothManager.isConnected()) {
                    activity.dismissProgress();
                }
            } else { // 连接断开
                Log.e("BluetoothActivity", "notify-----BluetoothReceiver  false");
                activity.adapter.notifyDataSetChanged();
                activity.dismissProgress();
            }
        } else if (intent.getAction()
                .equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {// 绑定状态改变广播
            // Overwritten on every bond-state change, whatever the new state or device, so it
            // holds the last device reported.
            activity.selectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.e("BluetoothActivity", "BluetoothReceiver-----绑定状态 "
                    + activity.selectedDevice.getBondState());
            // 设备已配对且尚未连接时，自动连接
            if (activity.selectedDevice != null
                    && activity.selectedDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                if (activity.bluetoothManager.isConnected()) {
                    return;
                }
                Log.e("BluetoothActivity", "设备配对上，device不为空， " + activity.selectedDevice.getName());
                if (activity.pairingTask != null
                        && activity.pairingTask.getStatus() == AsyncTask.Status.RUNNING) {
                    // cancel(true) interrupts the worker; runPairing catches the interrupt and
                    // carries on, and a cancelled AsyncTask skips onPostExecute.
                    activity.pairingTask.cancel(true);
                    activity.pairingTask = null;
                }
                // An AsyncTask executes only once, so each bond event gets a fresh task.
                activity.pairingTask = new PairingTask(activity);
                activity.pairingTask.execute(new Void[0]);
            }
        }
    }
}
