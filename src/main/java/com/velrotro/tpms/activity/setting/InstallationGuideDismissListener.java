/*
 * Finishes the installation guide activity on any click of its view, with the same behavior as
 * InstallationGuideCloseListener.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

final class InstallationGuideDismissListener
  implements View.OnClickListener
{
  final InstallationGuideActivity guideActivity;

  InstallationGuideDismissListener(InstallationGuideActivity activity)
  {
    this.guideActivity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.guideActivity.finish();
  }
}
