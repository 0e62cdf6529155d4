/*
 * Turns the adapter on or off from the switch and makes the list and scan controls match the new
 * state.
 */
package com.velrotro.tpms.bluetooth.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;

import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;

final class BluetoothSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final BluetoothActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning on enables the adapter and shows the list. Any spin left on the icon is cleared
        // so it starts still.
        if (isChecked) {
            BluetoothManager.enableAdapter();
            this.activity.listView.setEnabled(true);
            this.activity.listView.setVisibility(View.VISIBLE);
            this.activity.refreshButton.setEnabled(true);
            this.activity.refreshIcon.setEnabled(true);
            this.activity.refreshIcon.clearAnimation();
            this.activity.refreshButton.setTextColor(Color.BLACK);
            return;
        }
        // Turning off hides the list, greys out the scan controls and marks bluetoothManager as
        // not connected. The list is hidden but not disabled.
        BluetoothManager.disableAdapter();
        this.activity.listView.setVisibility(View.GONE);
        this.activity.refreshButton.setEnabled(false);
        this.activity.refreshIcon.setEnabled(false);
        this.activity.refreshIcon.clearAnimation();
        this.activity.refreshButton.setTextColor(Color.GRAY);
        this.activity.bluetoothManager.setConnected(false);
    }

    BluetoothSwitchListener(BluetoothActivity activity) {
        this.activity = activity;
    }
}
