package com.velrotro.tpms.bluetooth.activity;

import android.widget.CompoundButton;

import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;

/**
 * Turns the adapter on or off and sets the list and refresh controls to match.
 */
final class BluetoothSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final BluetoothActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            BluetoothManager.enableAdapter();
            this.activity.listView.setEnabled(true);
            // 0 is View.VISIBLE and 8 below is View.GONE; colours are opaque black and gray.
            this.activity.listView.setVisibility(0);
            this.activity.refreshButton.setEnabled(true);
            this.activity.refreshIcon.setEnabled(true);
            this.activity.refreshIcon.clearAnimation();
            this.activity.refreshButton.setTextColor(-16777216);
            return;
        }
        BluetoothManager.disableAdapter();
        this.activity.listView.setVisibility(8);
        this.activity.refreshButton.setEnabled(false);
        this.activity.refreshIcon.setEnabled(false);
        this.activity.refreshIcon.clearAnimation();
        this.activity.refreshButton.setTextColor(-7829368);
        // Marks the manager as disconnected right away instead of waiting for a disconnect event.
        this.activity.bluetoothManager.setConnected(false);
    }

    BluetoothSwitchListener(BluetoothActivity activity) {
        this.activity = activity;
    }
}
