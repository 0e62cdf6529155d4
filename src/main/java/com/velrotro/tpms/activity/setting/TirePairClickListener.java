/*
 * Places the reading held in BluetoothPairActivity.currentTireInfo on one of four wheel positions
 * when a tile is tapped. onClick maps the tile to a position; selectTire binds an unpaired tire or
 * offers to move a paired one; bindTire saves, shows and sends the binding. The static clickCount,
 * shared with the other pairing listeners, brings up the finish dialog at 4.
 */
package com.velrotro.tpms.activity.setting;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.velrotro.tpms.R;

import java.util.List;

final class TirePairClickListener implements View.OnClickListener
{
	final BluetoothPairActivity pairActivity;
	
	TirePairClickListener(BluetoothPairActivity activity)
	{
		pairActivity = activity;
	}
	
	/**
	 * The position is set before saveTire, so the tire is stored and sent under its new position;
	 * callers adjust clickCount before calling this method.
	 */
	final void bindTire(int position)
	{
		BluetoothPairActivity.currentTireInfo.setPosition(position);
		Log.i("\u8f6e\u80ce\u5339\u914d", "BluetoothPairActivity");
		pairActivity.tireDataStore.saveTire(BluetoothPairActivity.currentTireInfo);
		BluetoothPairActivity.showTireInfo(pairActivity, BluetoothPairActivity.currentTireInfo);
		pairActivity.receiverHelper.sendPosition(BluetoothPairActivity.currentTireInfo.getPosition());
		// For example, a tap on a fourth vacant tile raises the count from 3 to 4 in selectTire,
		// and the finish dialog opens here.
		if (BluetoothPairActivity.clickCount == 4)
			BluetoothPairActivity.showPairFinishedDialog(pairActivity);
	}
	
	@Override
	public final void onClick(View view)
	{
		// readingToPlace is cleared after one tap, so each tire can be placed only once until it is set
		// again.
		if (pairActivity.multiReadReady && pairActivity.readingToPlace)
		{
			if (pairActivity.tirePopup != null)
				pairActivity.dismissPopup();
			// Tiles map to positions as item1 to 1, item2 to 4, item3 to 2 and item4 to 3; the
			// same numbers pick the tire name in selectTire.
			switch (view.getId())
			{
			case R.id.main_layout_item1:
				selectTire(1);
				break;
			case R.id.main_layout_item2:
				selectTire(4);
				break;
			case R.id.main_layout_item3:
				selectTire(2);
				break;
			case R.id.main_layout_item4:
				selectTire(3);
				break;
			default:
				break;
			}
			pairActivity.readingToPlace = false;
		}
	}
	
	final void selectTire(int position)
	{
		// -1 means the current tire is not yet paired to any position
		if (pairActivity.tireDataStore.findPositionById(BluetoothPairActivity.currentTireInfo.getTireId()) == -1)
		{
			// Only a tile with an empty stored id raises the count, so binding onto an occupied
			// tile replaces a tire without adding one.
			if ("".equals(pairActivity.tireDataStore.getTireId(position)))
				BluetoothPairActivity.clickCount = BluetoothPairActivity.clickCount + 1;
			bindTire(position);
			// Below 4 the next reading is awaited; at 4 bindTire has already shown the finish
			// dialog instead.
			if (BluetoothPairActivity.clickCount < 4)
				BluetoothPairActivity.resumePairing(pairActivity);
		}
		else
		{
			String tireName = null;
			switch (pairActivity.tireDataStore.findPositionOf(BluetoothPairActivity.currentTireInfo))
			{
			case 1:
				tireName = pairActivity.getResources().getString(R.string.tire_letop);
				break;
			case 2:
				tireName = pairActivity.getResources().getString(R.string.tire_lebottom);
				break;
			case 3:
				tireName = pairActivity.getResources().getString(R.string.tire_ribottom);
				break;
			case 4:
				tireName = pairActivity.getResources().getString(R.string.tire_ritop);
				break;
			default:
				break;
			}
			int pairedPosition = pairActivity.tireDataStore.findPositionOf(BluetoothPairActivity.currentTireInfo);
			String pairedText = pairActivity.getResources().getString(R.string.tips_ispaired);
			String modifyText = pairActivity.getResources().getString(R.string.tips_ifmodify);
			String message = new StringBuilder(String.valueOf(pairedText)).append(tireName).append(modifyText).toString();
			// Button 1 keeps the tire where it is and resumes pairing; button 0 moves it from
			// pairedPosition to the tapped position through TireDeleteListener.
			List buttons = pairActivity.dialogManager.show2BtnDialogText(pairActivity, message);
			((Button)buttons.get(1)).setOnClickListener(new PairRetryListener(this));
			((Button)buttons.get(0)).setOnClickListener(new TireDeleteListener(this, pairedPosition, position));
		}
	}

	/**
	 * No reading is waiting to be placed any more, so a tap on a tile binds nothing.
	 */
	final void clearSelection()
	{
		pairActivity.readingToPlace = false;
		pairActivity.dismissPopup();
	}
}
