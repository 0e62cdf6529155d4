/*
 * Opens the unpair dialog for the long-pressed row, whose tag holds the BluetoothDeviceInfo.
 */
package com.velrotro.tpms.bluetooth.activity;

import android.view.View;
import android.widget.AdapterView;

import com.velrotro.tpms.R;
import com.velrotro.tpms.bluetooth.device.BluetoothDeviceInfo;

final class DeviceLongClickListener implements AdapterView.OnItemLongClickListener {
    final BluetoothActivity activity;

    @Override
    public final boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
        view.findViewById(R.id.connect_status);
        this.activity.showDeviceOptions((BluetoothDeviceInfo) view.getTag());
        // Returning true consumes the long press, so it does not also count as a normal tap.
        return true;
    }

    DeviceLongClickListener(BluetoothActivity activity) {
        this.activity = activity;
    }
}
