/*
 * Handles taps on the six language rows of the language screen, keeping their check-mark
 * drawables, their selected flags and the numeric languageType on LanguageActivity in step. The
 * listener holds no state of its own and writes straight into the activity's fields. After the
 * switch, every tap, including one on the row already checked or on an unknown id, saves
 * languageType through AppSettings, applies the matching locale to the activity and refreshes its
 * title, so the saved value and the applied locale both come from the same field.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

import com.velrotro.tpms.R;
import com.velrotro.tpms.storage.AppSettings;

final class LanguageSelectListener
  implements View.OnClickListener
{
  final LanguageActivity languageActivity;

  LanguageSelectListener(LanguageActivity activity)
  {
    this.languageActivity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    // Codes written to languageType are English 0, Chinese 1, Russian 2, Korean 3, Spanish 4 and
    // traditional Chinese 5; they do not follow the order of the cases, where Chinese comes first
    // with code 1.
    case R.id.language_layout_chinese:
      // The guard only skips the redraw when this row is already checked; the save and locale
      // calls after the switch still run.
      if (!this.languageActivity.chineseSelected)
      {
        // Each branch checks its own box and blanks the other five, then sets its own flag true
        // and the other five false, so exactly one flag is true after any branch runs.
        this.languageActivity.chineseCheckBox.setButtonDrawable(R.drawable.gou);
        this.languageActivity.englishCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.russianCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.koreaCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.spanishCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.traditionalChineseCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.chineseSelected = true;
        this.languageActivity.englishSelected = false;
        this.languageActivity.russianSelected = false;
        this.languageActivity.koreaSelected = false;
        this.languageActivity.spanishSelected = false;
        this.languageActivity.traditionalChineseSelected = false;
        // For example, a tap here while English is selected moves languageType from 0 to 1, and 1
        // is what gets persisted and applied below.
        this.languageActivity.languageType = 1;
      }
      break;
    case R.id.language_layout_english:
      if (!this.languageActivity.englishSelected)
      {
        this.languageActivity.englishCheckBox.setButtonDrawable(R.drawable.gou);
        this.languageActivity.chineseCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.russianCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.koreaCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.spanishCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.traditionalChineseCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.englishSelected = true;
        this.languageActivity.chineseSelected = false;
        this.languageActivity.russianSelected = false;
        this.languageActivity.koreaSelected = false;
        this.languageActivity.spanishSelected = false;
        this.languageActivity.traditionalChineseSelected = false;
        // English is code 0, so a tap on this row persists 0.
        this.languageActivity.languageType = 0;
      }
      break;
    case R.id.language_layout_russian:
      if (!this.languageActivity.russianSelected)
      {
        this.languageActivity.englishCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.chineseCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.russianCheckBox.setButtonDrawable(R.drawable.gou);
        this.languageActivity.koreaCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.spanishCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.traditionalChineseCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.englishSelected = false;
        this.languageActivity.chineseSelected = false;
        this.languageActivity.russianSelected = true;
        this.languageActivity.koreaSelected = false;
        this.languageActivity.spanishSelected = false;
        this.languageActivity.traditionalChineseSelected = false;
        // Russian writes code 2.
        this.languageActivity.languageType = 2;
      }
      break;
    case R.id.language_layout_korea:
      if (!this.languageActivity.koreaSelected)
      {
        this.languageActivity.englishCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.chineseCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.russianCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.koreaCheckBox.setButtonDrawable(R.drawable.gou);
        this.languageActivity.spanishCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.traditionalChineseCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.englishSelected = false;
        this.languageActivity.chineseSelected = false;
        this.languageActivity.russianSelected = false;
        this.languageActivity.koreaSelected = true;
        this.languageActivity.spanishSelected = false;
        this.languageActivity.traditionalChineseSelected = false;
        // Korean writes code 3.
        this.languageActivity.languageType = 3;
      }
      break;
    case R.id.language_layout_spanish:
      if (!this.languageActivity.spanishSelected)
      {
        this.languageActivity.englishCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.chineseCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.russianCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.koreaCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.spanishCheckBox.setButtonDrawable(R.drawable.gou);
        this.languageActivity.traditionalChineseCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.englishSelected = false;
        this.languageActivity.chineseSelected = false;
        this.languageActivity.russianSelected = false;
        this.languageActivity.koreaSelected = false;
        this.languageActivity.spanishSelected = true;
        this.languageActivity.traditionalChineseSelected = false;
        // Spanish writes code 4.
        this.languageActivity.languageType = 4;
      }
      break;
    case R.id.language_layout_trchinese:
      if (!this.languageActivity.traditionalChineseSelected)
      {
        this.languageActivity.englishCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.chineseCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.russianCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.koreaCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.spanishCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.languageActivity.traditionalChineseCheckBox.setButtonDrawable(R.drawable.gou);
        this.languageActivity.englishSelected = false;
        this.languageActivity.chineseSelected = false;
        this.languageActivity.russianSelected = false;
        this.languageActivity.koreaSelected = false;
        this.languageActivity.spanishSelected = false;
        this.languageActivity.traditionalChineseSelected = true;
        // Traditional Chinese writes code 5, the highest code this listener produces.
        this.languageActivity.languageType = 5;
      }
      break;
    // An unknown id changes no flag or drawable, yet the current languageType is still saved and
    // reapplied below.
    default:
      break;
    }
    // Saving before the locale and title calls keeps the stored setting equal to the value those
    // static helpers are given; both helpers receive the activity explicitly, and the title is
    // refreshed only after the locale has been applied.
    AppSettings.setAppLanguage(this.languageActivity.languageType);
    LanguageActivity.applyLocale(this.languageActivity, this.languageActivity.languageType);
    LanguageActivity.refreshTitle(this.languageActivity);
  }
}
