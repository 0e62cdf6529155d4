/*
 * Finishes the tire sensor installation screen on any click of the view it is attached to.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

final class InstallationTireSensorCloseListener
  implements View.OnClickListener
{
  final InstallationTireSensorActivity sensorActivity;

  InstallationTireSensorCloseListener(InstallationTireSensorActivity activity)
  {
    this.sensorActivity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.sensorActivity.finish();
  }
}
