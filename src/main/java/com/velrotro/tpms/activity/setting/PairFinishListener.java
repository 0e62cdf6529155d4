/*
 * Finish button handler that dismisses all dialogs, exits pairing and only then runs
 * completePairing, the opposite order from PairFinishAltListener.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

import com.velrotro.tpms.alert.DialogHelper;

final class PairFinishListener
  implements View.OnClickListener
{
  final BluetoothPairActivity pairActivity;

  PairFinishListener(BluetoothPairActivity activity)
  {
    this.pairActivity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    DialogHelper.dismissAll();
    this.pairActivity.exitPairing();
    BluetoothPairActivity.completePairing(this.pairActivity);
  }
}
