package com.velrotro.tpms.activity;

import android.view.View;

/**
 * Opens the settings screen through MainActivity.openSettings; the same target is used by
 * MainAltActionClickListener.
 */
final class MainActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActionClickListener(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.openSettings(this.activity);
    }
}
