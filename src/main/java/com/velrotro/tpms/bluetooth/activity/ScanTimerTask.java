package com.velrotro.tpms.bluetooth.activity;

import java.util.TimerTask;

/**
 * 
 * <pre>
 * 搜索定时
 * </pre>
 */
final class ScanTimerTask extends TimerTask {

    final BluetoothActivity activity;

    private ScanTimerTask(BluetoothActivity bluetoothActivity) {
        activity = bluetoothActivity;
    }

    public final void run() {
        // Runs on the Timer thread and hands stopRefreshTask to the activity's handler.
        activity.handler.post(activity.stopRefreshTask);
    }

    /**
     * The byte argument is ignored and only lets package classes reach the private constructor.
     */
    ScanTimerTask(BluetoothActivity bluetoothActivity, byte ignored) {
        this(bluetoothActivity);
    }

}
