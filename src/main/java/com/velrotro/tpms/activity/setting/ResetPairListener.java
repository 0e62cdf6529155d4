/*
 * Starts pairing over: wipes stored tire data and the on-screen items, stops the receiver helper,
 * closes dialogs, zeroes clickCount, resets pair state, empties pendingTires and restarts pairing.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

import com.velrotro.tpms.alert.DialogHelper;

final class ResetPairListener
  implements View.OnClickListener
{
  final BluetoothPairActivity pairActivity;

  ResetPairListener(BluetoothPairActivity activity)
  {
    this.pairActivity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.pairActivity.tireDataStore.clearAll();
    this.pairActivity.clearAllItems();
    this.pairActivity.receiverHelper.stop();
    DialogHelper.dismissAll();
    BluetoothPairActivity.clickCount = 0;
    this.pairActivity.resetPairState();
    this.pairActivity.pendingTires.clear();
    this.pairActivity.restartPairing();
  }
}
