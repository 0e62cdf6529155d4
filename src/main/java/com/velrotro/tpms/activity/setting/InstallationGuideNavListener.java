/*
 * Routes taps on installation guide buttons to the tire sensor installation screen or the
 * Bluetooth pairing guide, leaving the guide open.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.view.View;

import com.velrotro.tpms.R;

final class InstallationGuideNavListener
  implements View.OnClickListener
{
  final InstallationGuideActivity guideActivity;

  InstallationGuideNavListener(InstallationGuideActivity activity)
  {
    this.guideActivity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.btn_setup_hardware:
      Intent sensorIntent = new Intent(this.guideActivity, InstallationTireSensorActivity.class);
      this.guideActivity.startActivity(sensorIntent);
      return;
    // This case falls out of the switch to the code below, while unmatched ids return early from
    // default.
    case R.id.btn_match:
    }
    Intent pairGuideIntent = new Intent(this.guideActivity, BluetoothPairGuideActivity.class);
    this.guideActivity.startActivity(pairGuideIntent);
  }
}
