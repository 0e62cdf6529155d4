/*
 * Same as the scan button, for taps on the surrounding refresh layout: it rescans only while the
 * default adapter is on.
 */
package com.velrotro.tpms.bluetooth.activity;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;
import android.view.View;

import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;

final class ScanLayoutListener implements View.OnClickListener {
    final BluetoothActivity activity;

    @Override
    public final void onClick(View paramView) {
        // Logs the negated isEnabled value, so true here means the adapter is off.
        Log.e("setting", "刷新…………………… 2 enable : " + !BluetoothManager.getAdapter().isEnabled());
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            this.activity.refreshDeviceList();
        }
    }

    ScanLayoutListener(BluetoothActivity activity) {
        this.activity = activity;
    }
}
