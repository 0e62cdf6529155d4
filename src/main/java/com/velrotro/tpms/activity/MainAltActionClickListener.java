package com.velrotro.tpms.activity;

import android.view.View;

/**
 * Forwards a click to access$1100, the same target as MainActionClickListener.
 */
final class MainAltActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainAltActionClickListener(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.access$1100(this.activity);
    }
}
