/*
 * Finishes the installation guide screen on any click of the attached view; the activity is fixed
 * when the listener is built.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

final class InstallationGuideCloseListener
  implements View.OnClickListener
{
  final InstallationGuideActivity guideActivity;

  InstallationGuideCloseListener(InstallationGuideActivity activity)
  {
    this.guideActivity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.guideActivity.finish();
  }
}
