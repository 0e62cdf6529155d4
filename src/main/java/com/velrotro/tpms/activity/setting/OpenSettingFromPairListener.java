/*
 * Leaves pairing for the settings screen: resets the shared static tap counter to zero, dismisses
 * open dialogs when the activity has a dialog manager, then starts SettingActivity.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.view.View;

import com.velrotro.tpms.alert.DialogHelper;

final class OpenSettingFromPairListener
  implements View.OnClickListener
{
  final BluetoothPairActivity pairActivity;

  OpenSettingFromPairListener(BluetoothPairActivity activity)
  {
    this.pairActivity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    BluetoothPairActivity.clickCount = 0;
    if (this.pairActivity.dialogManager != null)
      DialogHelper.dismissAll();
    Intent intent = new Intent(this.pairActivity, SettingActivity.class);
    this.pairActivity.startActivity(intent);
  }
}
