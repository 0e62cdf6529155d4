package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps only the shop's own https pages in the view that carries the "demo" bridge; a link to any
 * other address opens in an external viewer, where page scripts cannot reach the bridge.
 */
final class WebViewShopClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		// The leading dot matters: "a.tpms-shop.example" stays in the view, while
		// "tpms-shop.example" itself, "xtpms-shop.example" and any http page go out.
		if ("https".equals(uri.getScheme()) && uri.getHost() != null && uri.getHost().endsWith(".tpms-shop.example")) {
			return false;
		}
		view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
		// Returning true keeps the WebView from loading the URL itself.
		return true;
	}
}
