package com.velrotro.tpms.activity;

import android.view.View;

/**
 * Opens the settings screen through MainActivity.openSettings, the same target as
 * MainActionClickListener.
 */
final class MainAltActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainAltActionClickListener(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.openSettings(this.activity);
    }
}
