/*
 * Starts a connection to the activity's selectedDevice with selectedStatus as the row view. Both
 * fields are read when run executes, not when the runnable is created.
 */
package com.velrotro.tpms.bluetooth.activity;

final class ConnectRunnable implements Runnable {
    final BluetoothActivity activity;

    @Override
    public final void run() {
        this.activity.bluetoothManager.startConnection(this.activity, this.activity.selectedDevice, this.activity.selectedStatus);
    }

    ConnectRunnable(BluetoothActivity activity) {
        this.activity = activity;
    }
}
