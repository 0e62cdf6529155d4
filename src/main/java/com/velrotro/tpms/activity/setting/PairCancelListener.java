/*
 * Cancels pairing: zeroes the static clickCount, dismisses dialogs when a dialog manager exists,
 * then calls exitPairing on the pair activity.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

import com.velrotro.tpms.alert.DialogHelper;

final class PairCancelListener
  implements View.OnClickListener
{
  final BluetoothPairActivity pairActivity;

  PairCancelListener(BluetoothPairActivity activity)
  {
    this.pairActivity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    BluetoothPairActivity.clickCount = 0;
    if (this.pairActivity.dialogManager != null)
      DialogHelper.dismissAll();
    this.pairActivity.exitPairing();
  }
}
