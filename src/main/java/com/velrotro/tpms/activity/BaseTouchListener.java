/*
 * Touch listener that restarts the activity's timeout on every touch and returns false, so the
 * view still handles the event itself.
 */
package com.velrotro.tpms.activity;

import android.view.MotionEvent;
import android.view.View;

final class BaseTouchListener implements View.OnTouchListener{
	final BaseActivity activity;
	BaseTouchListener(BaseActivity activity) {
		this.activity=activity;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.reScheduleTimeout();
		return false;
	}
	
}
