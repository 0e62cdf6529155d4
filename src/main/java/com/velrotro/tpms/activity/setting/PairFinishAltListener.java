/*
 * Closes every dialog, marks pairing complete through the static completePairing helper, then
 * exits pairing; it completes before exiting, the reverse of PairFinishListener.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

import com.velrotro.tpms.alert.DialogHelper;

final class PairFinishAltListener
  implements View.OnClickListener
{
  final BluetoothPairActivity pairActivity;

  PairFinishAltListener(BluetoothPairActivity activity)
  {
    this.pairActivity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    DialogHelper.dismissAll();
    BluetoothPairActivity.completePairing(this.pairActivity);
    this.pairActivity.exitPairing();
  }
}
