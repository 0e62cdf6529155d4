/*
 * Unpairs the device picked in the options dialog. If it is the connected device, the link is torn
 * down first: auto-reconnect and the connecting state are cleared, the stored last address is
 * emptied, all connections are closed and the console is stopped. Then its stored bond time is
 * removed and removeBond is invoked. An exception at any step is printed and skips the steps after
 * it.
 */
package com.velrotro.tpms.bluetooth.activity;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

import com.velrotro.tpms.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.storage.AppSettings;

final class UnpairClickListener implements DialogInterface.OnClickListener {
    final BluetoothActivity activity;
    private final BluetoothDeviceInfo deviceItem;

    @Override
    public final void onClick(DialogInterface dialog, int arg1) {
        try {
            BluetoothDevice device = this.deviceItem.getDevice();
            if (this.activity.bluetoothManager.isConnected()) {
                AppSettings.getInstance(this.activity.getApplicationContext());
                if (AppSettings.getLastAddress().equalsIgnoreCase(device.getAddress())) {
                    this.activity.bluetoothManager.setAutoReconnect(false);
                    this.activity.bluetoothManager.setConnecting(false, "");
                    AppSettings.getInstance();
                    // With the last address empty, DeviceListAdapter no longer labels that row as
                    // connected.
                    AppSettings.setLastAddress("");
                    BluetoothManager.disconnectAll();
                    MyApplication.stopConsole();
                }
            }
            AppSettings.getInstance(this.activity.getApplicationContext());
            // This stored time is what DeviceComparator sorts by, so it is dropped along with the
            // bond.
            AppSettings.removeBondTime(this.deviceItem.getAddress());
            // removeBond is a hidden API, so it is called by reflection
            device.getClass().getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    UnpairClickListener(BluetoothActivity activity, BluetoothDeviceInfo deviceItem) {
        this.activity = activity;
        this.deviceItem = deviceItem;
    }
}
