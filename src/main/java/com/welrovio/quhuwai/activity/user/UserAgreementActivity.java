/*
 * Fills in the title and address that WebActivity reads, then lets WebActivity show the page.
 */
package com.welrovio.quhuwai.activity.user;

import android.os.Bundle;

/**
 * The service agreement read from the registration pages: the page AboutActivity opens as "服务协议".
 */
public class UserAgreementActivity extends WebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras go onto the intent before super.onCreate, because WebActivity.onCreate reads
		// them from the intent.
		getIntent().putExtra("title", "服务协议").putExtra("url", "http://www.agreement.example/ServiceAgreement.html");
		super.onCreate(savedInstanceState);
	}
}
