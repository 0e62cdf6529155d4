/*
 * Shows a non-cancelable progress dialog with a custom layout, replacing any one already showing.
 * A worker thread then waits 2 s, asks the activity to start the connection and waits another 30 s
 * before onPostExecute dismisses the dialog. The connection broadcast can close the dialog
 * earlier; otherwise it stays about 32 s.
 */
package com.velrotro.tpms.bluetooth.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velrotro.tpms.R;

/**
 * 配对后等待并启动连接，期间显示进度框
 */
final class PairingTask extends AsyncTask {

    final BluetoothActivity activity;

    PairingTask(BluetoothActivity bluetoothActivity) {
        activity = bluetoothActivity;
    }

    protected final Object doInBackground(final Object... params) {
        return runPairing();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        activity.dismissProgress();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.show();
        activity.progressDialog.setContentView(R.layout.progress_layout);
    }

    /**
     * 等待后启动连接
     */
    private Void runPairing() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.startConnectionTask();
        try {
            // The long wait keeps the task's status RUNNING, which ConnectionStateReceiver checks
            // before starting another.
            Thread.sleep(30000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
