/*
 * Replaces any visible progress dialog with a new non-cancelable one. Because cancel is off, only
 * dismissProgress or another run of this runnable can close it.
 */
package com.velrotro.tpms.bluetooth.activity;

import android.app.ProgressDialog;

import com.velrotro.tpms.R;

final class ShowProgressRunnable implements Runnable {
    final BluetoothActivity activity;

    @Override
    public final void run() {
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setCancelable(false);
        this.activity.progressDialog.show();
        // The custom layout is set after show, replacing the dialog's default content.
        this.activity.progressDialog.setContentView(R.layout.progress_layout);
    }

    ShowProgressRunnable(BluetoothActivity activity) {
        this.activity = activity;
    }
}
