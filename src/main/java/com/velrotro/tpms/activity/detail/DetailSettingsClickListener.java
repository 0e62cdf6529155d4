/*
 * Click handler set with setActionClickListener in DetailActivity.onCreate. Starts SettingActivity
 * without finishing the detail screen, so back returns to it.
 */
package com.velrotro.tpms.activity.detail;

import android.content.Intent;
import android.view.View;

import com.velrotro.tpms.activity.setting.SettingActivity;

final class DetailSettingsClickListener implements View.OnClickListener {
    final DetailActivity activity;

    DetailSettingsClickListener(DetailActivity detailActivity) {
        super();
        this.activity = detailActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity,
                SettingActivity.class));
    }
}
