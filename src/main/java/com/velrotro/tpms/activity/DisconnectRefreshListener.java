/*
 * Click listener that asks the disconnect screen to refresh and leaves the rest to that activity's
 * refresh method.
 */
package com.velrotro.tpms.activity;

import android.view.View;

final class DisconnectRefreshListener implements View.OnClickListener{
	final BluetoothDisConnectActivity activity;
	DisconnectRefreshListener(BluetoothDisConnectActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.refresh();
		
	}
	
}
