/*
 * Click handler that finishes the WebView screen. onResume installs it as the back listener on
 * every resume.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

final class WebViewCloseClick implements View.OnClickListener {
	final WebViewActivity activity;
	
	WebViewCloseClick(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
