package com.velrotro.tpms.activity;

import android.view.View;

/**
 * Forwards a click to the activity's access$1100 hook; the same target is used by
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
        MainActivity.access$1100(this.activity);
    }
}
