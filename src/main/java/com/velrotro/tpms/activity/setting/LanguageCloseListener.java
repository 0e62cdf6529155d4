/*
 * Starts SettingActivity from the language screen on click, the same action as
 * LanguageBackListener; the language activity itself is not finished here.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.view.View;

final class LanguageCloseListener
  implements View.OnClickListener
{
  final LanguageActivity languageActivity;

  LanguageCloseListener(LanguageActivity activity)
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
