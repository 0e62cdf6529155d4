/*
 * Handles the retry button of the pairing result dialog: the pair state is reset first, and only
 * then is pairing restarted on the same activity.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

final class PairRetryClick implements View.OnClickListener {
	final BluetoothPairHandler pairHandler;
	
	PairRetryClick(BluetoothPairHandler pairHandler) {
		this.pairHandler = pairHandler;
	}

	@Override
	public final void onClick(View v) {
		pairHandler.activity.resetPairState();
        pairHandler.activity.restartPairing();
	}
}
