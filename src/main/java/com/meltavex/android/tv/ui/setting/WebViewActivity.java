/*
 * Shows the page named by the intent's "url" extra in a full-screen WebView. JavaScript, the app
 * cache and the plugin state are set before the page loads. onKeyDown consumes Back while the view
 * has history, and onDestroy releases the view before the activity goes.
 */
package com.meltavex.android.tv.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltavex.android.tv.utils.RenRenWebPluginSetting;
import com.meltavex.android.tv.utils.RenRenWebSetting;

/**
 * 以网页打开传入的"url"(意见反馈、注册)。Back goes back through the page history first and
 * finishes only on the first page.
 */
public class WebViewActivity extends Activity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		// Every setting is applied before loadUrl, so the first page already loads with them.
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// The application cache works only with a cache path set.
		settings.setAppCachePath(getDir("webcache", MODE_PRIVATE).getPath());
		RenRenWebSetting.setWebSettingsAppCacheEnabled(settings);
		RenRenWebPluginSetting.setWebSettingsAppPluginState(settings);
		// Links open in this view, so they enter its history.
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		// All configuration above has to be done before this call.
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView; the view must not be touched after this.
		mWebView.destroy();
		super.onDestroy();
	}
}
