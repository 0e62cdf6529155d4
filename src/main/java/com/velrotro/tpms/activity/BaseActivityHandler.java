/*
 * Handler that ignores what each message carries and forwards it to the activity's handleTimeout.
 */
package com.velrotro.tpms.activity;

import android.os.Handler;
import android.os.Message;

final class BaseActivityHandler extends Handler {
	final BaseActivity activity;

	BaseActivityHandler(BaseActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.handleTimeout();

	}

}
