/*
 * Back control for the pressure unit screen: it calls saveUnit and only then starts
 * SettingActivity with a new intent; the activity is not finished.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.view.View;

final class PressureUnitBackListener
  implements View.OnClickListener
{
  final PressureUnitActivity unitActivity;

  PressureUnitBackListener(PressureUnitActivity activity)
  {
    this.unitActivity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.unitActivity.saveUnit();
    Intent intent = new Intent(this.unitActivity, SettingActivity.class);
    this.unitActivity.startActivity(intent);
  }
}
