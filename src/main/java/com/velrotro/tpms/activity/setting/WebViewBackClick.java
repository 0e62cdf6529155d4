/*
 * Click handler that finishes the WebView screen. It serves as the back listener only until
 * onResume replaces it.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

final class WebViewBackClick implements View.OnClickListener {
	final WebViewActivity activity;
	
	WebViewBackClick(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
