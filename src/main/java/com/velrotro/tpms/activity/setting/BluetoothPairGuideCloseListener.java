/*
 * Finishes the Bluetooth pairing guide screen when the view it is attached to is clicked,
 * returning to whatever activity lies beneath.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

final class BluetoothPairGuideCloseListener
  implements View.OnClickListener
{
  final BluetoothPairGuideActivity guideActivity;

  BluetoothPairGuideCloseListener(BluetoothPairGuideActivity activity)
  {
    this.guideActivity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.guideActivity.finish();
  }
}
