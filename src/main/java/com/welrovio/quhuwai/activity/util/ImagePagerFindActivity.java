/*
 * Runs the plain image pager first, then shows the header above it and fills it from the "head",
 * "name" and "time" extras.
 */
package com.welrovio.quhuwai.activity.util;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.Glides;

/**
 * The pictures of a find, with its author's avatar ("head"), the find's title ("name") and time
 * over the pages.
 */
public class ImagePagerFindActivity extends ImagePagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header layout is made visible here and nowhere in the parent class.
		findViewById(R.id.find_head_layout).setVisibility(View.VISIBLE);
		// The "head" value goes through MyURL.getImageUrl before being loaded as a circular
		// avatar.
		Glides.getInstance().loadCircle(this,
				MyURL.getImageUrl(getIntent().getStringExtra("head")),
				(ImageView) findViewById(R.id.find_head));
		((TextView) findViewById(R.id.find_name)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.find_time)).setText(getIntent().getStringExtra("time"));
	}
}
