/*
 * Resumes pairing via the TirePairClickListener's activity; selectTire puts it on the
 * already-paired dialog's second button, leaving the tire in place.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

final class PairRetryListener
  implements View.OnClickListener
{
  final TirePairClickListener tireListener;

  PairRetryListener(TirePairClickListener listener)
  {
    this.tireListener = listener;
  }

  @Override
  public final void onClick(View view)
  {
    BluetoothPairActivity.resumePairing(this.tireListener.pairActivity);
  }
}
