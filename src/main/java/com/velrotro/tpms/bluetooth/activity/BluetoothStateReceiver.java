/*
 * Passes adapter on/off broadcasts to BluetoothActivity, which registers this receiver in onResume
 * for STATE_CHANGED.
 */
package com.velrotro.tpms.bluetooth.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Refreshes the device list when the adapter turns on or off; turning off also closes
 * the progress dialog.
 */
final class BluetoothStateReceiver extends BroadcastReceiver {
    final BluetoothActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing state extra reads as -1 and matches neither case; the turning-on and
        // turning-off states fall through as well.
        if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == BluetoothAdapter.STATE_ON) {
            Log.w("蓝牙", "蓝牙打开");
            this.activity.adapter.notifyDataSetChanged();
            return;
        }
        if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == BluetoothAdapter.STATE_OFF) {
            Log.w("蓝牙", "蓝牙关闭");
            this.activity.adapter.notifyDataSetChanged();
            this.activity.dismissProgress();
        }
    }

    BluetoothStateReceiver(BluetoothActivity activity) {
        this.activity = activity;
    }
}
