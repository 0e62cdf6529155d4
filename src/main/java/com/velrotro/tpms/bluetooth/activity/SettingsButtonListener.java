/*
 * Opens SettingActivity from the title bar back control. onCreate installs it, and onResume then
 * replaces it with SettingsLinkListener, which does the same.
 */
package com.velrotro.tpms.bluetooth.activity;

import android.content.Intent;
import android.view.View;

import com.velrotro.tpms.activity.setting.SettingActivity;

final class SettingsButtonListener implements View.OnClickListener {
    final BluetoothActivity activity;

    @Override
    public final void onClick(View paramView) {
        Intent intent = new Intent(this.activity, SettingActivity.class);
        this.activity.startActivity(intent);
    }

    SettingsButtonListener(BluetoothActivity activity) {
        this.activity = activity;
    }
}
