/*
 * Last guide page: its button opens MainActivity and finishes the hosting activity so the guide is
 * not returned to.
 */
package com.welrovio.quhuwai.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.main.MainActivity;

/**
 * 引导页-第四页
 *
 */
public class GuideFourfragment extends Fragment {
	private View view;	
	
	private Button yindao_open = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);		
		// Inflating with a null parent means the root's layout_ attributes from the XML are not
		// applied.
		view = inflater.inflate(R.layout.guide_four_fragement, null);	
		
		
		yindao_open = (Button)view.findViewById(R.id.yindao_open);	
		
		yindao_open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),MainActivity.class));	
				// Finishes the hosting activity, so pressing back from the main screen does not
				// return to the guide.
				getActivity().finish();
			}
		});
		
		return view;
	}	
}
