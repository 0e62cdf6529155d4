/*
 * Handles a tap on a device row. It stops discovery, then either warns that this device is already
 * connected, or turns off auto-reconnect and hands the device to connectDevice.
 */
package com.velrotro.tpms.bluetooth.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotro.tpms.R;
import com.velrotro.tpms.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.tpms.storage.AppSettings;

final class DeviceClickListener implements AdapterView.OnItemClickListener {
    final BluetoothActivity activity;

    @Override
    public final void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
        this.activity.bluetoothManager.cancelDiscovery();
        TextView selectedStatus = (TextView) view.findViewById(R.id.connect_status);
        // The tag is the BluetoothDeviceInfo that DeviceListAdapter.getView attached to the row.
        BluetoothDeviceInfo selectedItem = (BluetoothDeviceInfo) view.getTag();
        // The tap is refused only when a link is up and the stored last address matches
        // case-insensitively. Tapping a different device while connected still starts a new
        // attempt.
        if (this.activity.bluetoothManager.isConnected()) {
            AppSettings.getInstance(this.activity.getApplicationContext());
            if (AppSettings.getLastAddress().equalsIgnoreCase(selectedItem.getAddress())) {
                Toast.makeText(this.activity, R.string.blue_isconnected, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Auto-reconnect is switched off before the manual attempt begins.
        this.activity.bluetoothManager.setAutoReconnect(false);
        this.activity.connectDevice(selectedItem.getDevice(), selectedStatus);
    }

    DeviceClickListener(BluetoothActivity activity) {
        this.activity = activity;
    }
}
