/*
 * Runnable form of stopRefreshAnimation, which cancels discovery and stops the spinning icon.
 */
package com.velrotro.tpms.bluetooth.activity;

final class StopRefreshRunnable implements Runnable {
    final BluetoothActivity activity;

    @Override
    public final void run() {
        this.activity.stopRefreshAnimation();
    }

    StopRefreshRunnable(BluetoothActivity activity) {
        this.activity = activity;
    }
}
