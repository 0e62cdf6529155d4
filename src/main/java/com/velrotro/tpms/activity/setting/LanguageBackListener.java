/*
 * Back control for the language screen: a click starts SettingActivity with a new intent rather
 * than finishing the language activity.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.view.View;

final class LanguageBackListener
  implements View.OnClickListener
{
  final LanguageActivity languageActivity;

  LanguageBackListener(LanguageActivity activity)
  {
    this.languageActivity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(this.languageActivity, SettingActivity.class);
    this.languageActivity.startActivity(intent);
  }
}
