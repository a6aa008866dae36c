package com.lj.propertygang;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the page at the "url" extra under the "title" extra. Links open inside the page view.
 */
public class WebActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		SetTitleBg();
		((TextView) findViewById(R.id.titletv)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.wv);
		WebSettings settings = webView.getSettings();
		// The pages are script-driven, hash-routed single pages.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
