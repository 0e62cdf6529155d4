/*
 * Click listener that asks the activity's dialog helper to dismiss all of its dialogs.
 */
package com.velrotro.tpms.activity;

import android.view.View;

final class BaseDisconnectListener implements View.OnClickListener{
	final BaseActivity activity;
	BaseDisconnectListener(BaseActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		activity.dialogHelper.dismissAll();
		
	}
	
}
