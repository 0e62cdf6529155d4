/*
 * Object exposed to the page's JavaScript as "demo"; it holds a reference to the WebView activity.
 */
package com.velrotro.tpms.activity.setting;

final class WebViewJsBridge {
	
	final WebViewActivity activity;
	
	WebViewJsBridge(WebViewActivity activity) {
	        this.activity = activity;
	}
}
