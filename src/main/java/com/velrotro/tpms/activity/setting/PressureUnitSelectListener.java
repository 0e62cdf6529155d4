/*
 * Handles taps on the three pressure unit rows: checks one box, blanks the other two, and keeps
 * the activity's three selected flags and unitType in step. Then, on every tap, it saves unitType
 * through AppSettings and pushes settings out through the activity's receiver helper.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

import com.velrotro.tpms.R;
import com.velrotro.tpms.storage.AppSettings;

final class PressureUnitSelectListener
  implements View.OnClickListener
{
  final PressureUnitActivity unitActivity;

  PressureUnitSelectListener(PressureUnitActivity activity)
  {
    this.unitActivity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    // Unit codes are bar 0, kfg 1 and psi 2, so the psi row, handled second here, writes 2.
    case R.id.unit_layout_bar:
      // Tapping the row that is already checked skips only this redraw; the save and send below
      // still run.
      if (!this.unitActivity.barSelected)
      {
        this.unitActivity.barCheckBox.setButtonDrawable(R.drawable.gou);
        this.unitActivity.psiCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.unitActivity.kfgCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.unitActivity.barSelected = true;
        this.unitActivity.psiSelected = false;
        this.unitActivity.kfgSelected = false;
        this.unitActivity.unitType = 0;
      }
      break;
    case R.id.unit_layout_psi:
      if (!this.unitActivity.psiSelected)
      {
        this.unitActivity.barCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.unitActivity.psiCheckBox.setButtonDrawable(R.drawable.gou);
        this.unitActivity.kfgCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.unitActivity.barSelected = false;
        this.unitActivity.psiSelected = true;
        this.unitActivity.kfgSelected = false;
        this.unitActivity.unitType = 2;
      }
      break;
    case R.id.unit_layout_kfg:
      if (!this.unitActivity.kfgSelected)
      {
        this.unitActivity.barCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.unitActivity.psiCheckBox.setButtonDrawable(R.drawable.gou_blank);
        this.unitActivity.kfgCheckBox.setButtonDrawable(R.drawable.gou);
        this.unitActivity.barSelected = false;
        this.unitActivity.psiSelected = false;
        this.unitActivity.kfgSelected = true;
        this.unitActivity.unitType = 1;
      }
      break;
    // Unknown ids change nothing here, but the current unitType is still resaved and settings
    // resent below.
    default:
      break;
    }
    // The value is stored before sendSettings runs, so the helper sends after storage already
    // holds the new unit.
    AppSettings.setPressureUnit(this.unitActivity.unitType);
    this.unitActivity.receiverHelper.sendSettings();
  }
}
