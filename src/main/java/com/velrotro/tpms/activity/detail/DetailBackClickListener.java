/*
 * Click handler set through setBackListener in DetailActivity.onCreate; forwards a tap to the
 * activity's onBackPressed.
 */
package com.velrotro.tpms.activity.detail;

import android.view.View;

final class DetailBackClickListener implements View.OnClickListener {
    final DetailActivity activity;

    DetailBackClickListener(DetailActivity detailActivity) {
        super();
        this.activity = detailActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
