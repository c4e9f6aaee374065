/*
 * Overrides only the result step: a decoded text is passed with this activity to
 * SyncDataEngine.twoDimensionCodeDispose instead of being returned, and the activity is not
 * finished here.
 */
package com.welrovio.quhuwai.zxing.activity;

import com.welrovio.quhuwai.engine.SyncDataEngine;
import com.welrovio.zxing.activity.CaptureActivity;

/**
 * The scanner of the club and activity tabs, which take no result: the scanned text goes straight
 * to SyncDataEngine (the app's own friend and group links, or a web link).
 */
public class ClubCaptureActivity extends CaptureActivity {

	@Override
	protected void handleResult(String text) {
		SyncDataEngine.twoDimensionCodeDispose(this, text);
	}
}
