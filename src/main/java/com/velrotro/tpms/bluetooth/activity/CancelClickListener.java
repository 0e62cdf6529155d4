/*
 * Closes the dialog whose button was pressed; BluetoothActivity uses it for the cancel button of
 * the device options dialog.
 */
package com.velrotro.tpms.bluetooth.activity;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final BluetoothActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
    }

    CancelClickListener(BluetoothActivity activity) {
        this.activity = activity;
    }
}
