/*
 * Moves an already paired tire to a newly tapped position: wipes the prefs stored at its old
 * position, clears that tile, corrects the paired count, rebinds the tire and resumes pairing.
 */
package com.velrotro.tpms.activity.setting;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.velrotro.tpms.storage.TireStore;
import com.velrotro.tpms.tire.Tire;

final class TireDeleteListener
  implements View.OnClickListener
{
  /**
   * deletePosition is where selectTire found the tire paired; position is the tile just tapped.
   */
  private final int deletePosition;
  private final int position;
  final TirePairClickListener tireListener;

  TireDeleteListener(TirePairClickListener listener, int deletePosition, int position)
  {
    this.tireListener = listener;
    this.deletePosition = deletePosition;
    this.position = position;
  }

  @Override
  public final void onClick(View view)
  {
     TireStore tireStore = tireListener.pairActivity.tireDataStore;
     Tire tire = BluetoothPairActivity.currentTireInfo;
     SharedPreferences preferences = tireStore.getPrefs(tireStore.findPositionOf(tire));
     Log.i("删除轮胎", "通过ID查找出position=" + tireStore.findPositionOf(tire) + "tire.getId=" + tire.getTireId());
     if (preferences != null)
     {
       SharedPreferences.Editor editor = preferences.edit();
       editor.clear();
       editor.commit();
     }
     tireListener.pairActivity.clearItem(deletePosition);
     // the target already held a tire, so it is overwritten and one paired tire is lost
     if ((!"".equals(tireListener.pairActivity.tireDataStore.getTireId(position))) && (deletePosition != position))
     {
       // Moving a tire from 1 to an empty 3, or back onto 1 itself, leaves clickCount unchanged;
       // moving it onto a 3 that holds another tire lowers the count by one.
       BluetoothPairActivity.clickCount = BluetoothPairActivity.clickCount - 1;
     }
     tireListener.bindTire(position);
     BluetoothPairActivity.resumePairing(tireListener.pairActivity);
  }
}
