/*
 * Opens SettingActivity. onResume installs it as the title bar back listener, in place of
 * SettingsButtonListener.
 */
package com.velrotro.tpms.bluetooth.activity;

import android.content.Intent;
import android.view.View;

import com.velrotro.tpms.activity.setting.SettingActivity;

final class SettingsLinkListener implements View.OnClickListener {
    final BluetoothActivity activity;

    @Override
    public final void onClick(View paramView) {
        Intent intent = new Intent(this.activity, SettingActivity.class);
        this.activity.startActivity(intent);
    }

    SettingsLinkListener(BluetoothActivity activity) {
        this.activity = activity;
    }
}
