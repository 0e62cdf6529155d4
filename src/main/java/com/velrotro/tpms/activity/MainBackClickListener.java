/*
 * Click handler that forwards a tap to the held MainActivity's onBackPressed, so the view acts
 * like the system back key.
 */
package com.velrotro.tpms.activity;

import android.view.View;

final class MainBackClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainBackClickListener(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
