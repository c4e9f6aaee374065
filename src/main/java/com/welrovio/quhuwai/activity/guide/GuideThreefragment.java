/*
 * Shows the guide's third page, a fixed layout with no logic. It is inflated without a parent and
 * attached by the fragment manager.
 */
package com.welrovio.quhuwai.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrovio.quhuwai.R;

/**
 * 引导页-第三页
 *
 */
public class GuideThreefragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.guide_three_fragement, null);
	}
}
