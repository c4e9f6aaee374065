/*
 * Sets the action-bar title and loads the URL, both taken from the launching intent's extras.
 */
package com.welrovio.quhuwai.activity.user;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;

/**
 * Shows the page at extra "url" under the title in extra "title".
 */
public class WebActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		((TextView) findViewById(R.id.actionbar_title)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webview);
		// With a WebViewClient set, links that are followed load inside this WebView and are not
		// handed to another app.
		webView.setWebViewClient(new WebViewClient());
		// The URL is loaded as given, with no check.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
