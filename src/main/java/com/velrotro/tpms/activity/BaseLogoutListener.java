/*
 * Click listener that shuts the app down in one pass: it stops the background service and the
 * console, closes the dialogs, stops and releases the receivers, clears the first-run flag, and
 * then exits.
 */
package com.velrotro.tpms.activity;

import android.content.Intent;
import android.view.View;

import com.velrotro.tpms.service.BackgroundService;

final class BaseLogoutListener implements View.OnClickListener{
	final BaseActivity activity;
	BaseLogoutListener(BaseActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		Intent i = new Intent(activity, BackgroundService.class);
		activity.stopService(i);
		
		activity.app.stopConsole();
		activity.dialogHelper.dismissAll();
		activity.receiverHelper.stop();
		activity.receiverHelper.release();
		activity.app.clearFirstRun();
		activity.app.exitApp();
		
	}
}
