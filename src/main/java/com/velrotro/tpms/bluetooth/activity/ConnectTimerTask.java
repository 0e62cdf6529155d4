/*
 * Posts the activity's connectTask to its connectHandler each time the timer fires, so the connect
 * work leaves the Timer thread.
 */
package com.velrotro.tpms.bluetooth.activity;

import java.util.TimerTask;

/**
 * 定时投递连接任务
 */
final class ConnectTimerTask extends TimerTask {

    final BluetoothActivity activity;

    ConnectTimerTask(BluetoothActivity bluetoothActivity) {
        activity = bluetoothActivity;
    }

    public final void run() {
        this.activity.connectHandler.post(this.activity.connectTask);
    }

}
