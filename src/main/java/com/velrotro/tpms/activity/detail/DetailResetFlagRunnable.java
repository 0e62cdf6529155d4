/*
 * Posted with a delay by showAlarmText; clears DetailActivity.messageShowing so the next alarm
 * text can be displayed.
 */
package com.velrotro.tpms.activity.detail;

final class DetailResetFlagRunnable implements Runnable {
    final DetailActivity activity;

    DetailResetFlagRunnable(DetailActivity detailActivity) {
        super();
        this.activity = detailActivity;
    }

    @Override
    public final void run() {
        this.activity.messageShowing = false;
    }
}
