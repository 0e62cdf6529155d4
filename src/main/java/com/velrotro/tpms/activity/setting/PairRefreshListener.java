/*
 * Refresh control on the pairing screen; a click hands the activity to the static refreshPairing
 * helper and does nothing else.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

final class PairRefreshListener
  implements View.OnClickListener
{
  final BluetoothPairActivity pairActivity;

  PairRefreshListener(BluetoothPairActivity activity)
  {
    this.pairActivity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    BluetoothPairActivity.refreshPairing(this.pairActivity);
  }
}
