/*
 * Shows a shop page in an in-app WebView. onCreate sets the layout and title bar, routes
 * navigation through WebViewShopClient, enables JavaScript and exposes a WebViewJsBridge as
 * "demo". onResume picks the page from the stored sensor type and app language and loads it, so
 * the page reloads on every resume. The back listener set in onCreate is replaced in onResume by a
 * close listener, and both finish the activity.
 */
package com.velrotro.tpms.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.BaseActivity;
import com.velrotro.tpms.storage.AppSettings;

public class WebViewActivity extends BaseActivity {

	private Handler handler = new Handler();
	private WebView webView;
	private AppSettings appConfig;
	private String siteMode;
	private int siteType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_webview);
        setBackListener(new WebViewBackClick(WebViewActivity.this));
        initTitleBar();

        /* 内置网页工具代码 */
        webView = (WebView) findViewById(R.id.webView);
        // Links within the shop stay inside this WebView; other sites go to an external browser.
        webView.setWebViewClient(new WebViewShopClient());
        // appConfig is kept for onResume, which reads the sensor type and language from it each
        // time the screen returns.
        appConfig = AppSettings.getInstance(this);
        /* 启动JavaScript支持 */
        webView.getSettings().setJavaScriptEnabled(true);
        /* JS交互代码 */
        webView.addJavascriptInterface(new WebViewJsBridge(this), "demo");
    }

    @Override
	protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    	// setActivityFlag(14) is set on every pause. The analytics pause and resume calls bracket
    	// the time the screen is visible.
    	AppSettings.getInstance().setActivityFlag(14);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//获取外置or内置模式、获取语言种类
        siteMode = appConfig.getSensorType();
        siteType = appConfig.getAppLanguage();
        // A language value of 1 picks one of two pages by sensor type. Any other value loads a
        // single page, whatever the sensor type.
        if (siteType == 1) {
        	if (siteMode.equals("neizhi")) {
        		 webView.loadUrl("https://www.tpms-shop.example/AndroidTPMS/phone/chs");
        	} //外置模式
        	else {
        		 webView.loadUrl("https://www.tpms-shop.example/AndroidTPMS-DIY/phone/chs");
        	}
        }
        else {
        	webView.loadUrl("https://hk.tpms-shop.example/products_list.php?type_id=46");
        }
		// Replaces the back listener installed in onCreate. From the first resume on, the back
		// button uses the close handler.
		setBackListener(new WebViewCloseClick(WebViewActivity.this));
		MobclickAgent.onResume(this);
	}
}
