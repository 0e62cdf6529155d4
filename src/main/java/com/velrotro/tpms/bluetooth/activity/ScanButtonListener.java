/*
 * Starts a scan from the scan button, but only while the default adapter is on; otherwise the tap
 * does nothing.
 */
package com.velrotro.tpms.bluetooth.activity;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;
import android.view.View;

import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;

final class ScanButtonListener implements View.OnClickListener {
    final BluetoothActivity activity;

    @Override
    public final void onClick(View paramView) {
        // The log prints the negation of isEnabled, so it reads true when the adapter is off.
        Log.e("setting", "刷新…………………… 1 enable : " + !BluetoothManager.getAdapter().isEnabled());
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            this.activity.refreshDeviceList();
        }
    }

    ScanButtonListener(BluetoothActivity activity) {
        this.activity = activity;
    }
}
