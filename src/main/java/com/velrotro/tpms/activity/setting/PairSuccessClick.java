/*
 * Handles the confirm button of the pairing result dialog. It closes every dialog, leaves pairing
 * and then opens the settings screen, in that order.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.view.View;

final class PairSuccessClick implements View.OnClickListener {
	final BluetoothPairHandler pairHandler;
	
	PairSuccessClick(BluetoothPairHandler pairHandler) {
		this.pairHandler = pairHandler;
	}

	@Override
	public final void onClick(View v) {
		pairHandler.activity.dialogManager.dismissAll();
        pairHandler.activity.exitPairing();
        Intent intent = new Intent(pairHandler.activity, SettingActivity.class);
        pairHandler.activity.startActivity(intent);
	}
}
