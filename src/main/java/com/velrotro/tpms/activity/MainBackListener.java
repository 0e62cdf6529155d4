/*
 * Click listener that treats a tap on its view like the system back key by calling onBackPressed.
 */
package com.velrotro.tpms.activity;

import android.view.View;

final class MainBackListener implements View.OnClickListener{
	final MainActivity activity;
	MainBackListener(MainActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.onBackPressed();
		
	}
	
}
