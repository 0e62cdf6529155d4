/*
 * Posts the activity's stopRefreshTask to its handler whenever the timer fires, moving the scan
 * stop off the Timer thread.
 */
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

    ScanTimerTask(BluetoothActivity bluetoothActivity) {
        activity = bluetoothActivity;
    }

    public final void run() {
        activity.handler.post(activity.stopRefreshTask);
    }

}
