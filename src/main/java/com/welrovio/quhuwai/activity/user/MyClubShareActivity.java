/*
 * Switches one container between the user's shares fragment and drafts fragment using two tab
 * buttons. initView creates both fragments once, shows the shares fragment first and registers the
 * buttons. onClick then swaps the container's content and restyles the buttons so the chosen tab
 * is blue with white text and the other is black on a white line.
 */
package com.welrovio.quhuwai.activity.user;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.user.fragement.MyDraftBoxFragment;
import com.welrovio.quhuwai.activity.user.fragement.MyFxFragment;

import java.util.ArrayList;
import java.util.List;

public class MyClubShareActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private Button my_darft_box,my_fx;
	/**
	 * Both fragments are created once and reused, so switching tabs swaps the view but keeps the
	 * same fragment objects and their fields.
	 */
	private MyDraftBoxFragment myDraftBoxFragment;
	private MyFxFragment myFxFragment;
	private List<Fragment> fragmentList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_club_share);
		mContext = this;
		initView();

	}

	public void initView(){
		myFxFragment=new MyFxFragment(mContext);
		myDraftBoxFragment=new MyDraftBoxFragment(mContext);
		fragmentList=new ArrayList<Fragment>();
		fragmentList.add(myFxFragment);
		fragmentList.add(myDraftBoxFragment);
        FragmentManager f= getFragmentManager();
        FragmentTransaction transaction=f.beginTransaction();
        transaction.replace(R.id.my_fragement, myFxFragment);
        transaction.commit();
        my_darft_box=(Button) findViewById(R.id.my_darft_box);
        my_fx=(Button) findViewById(R.id.my_fx);
        my_darft_box.setOnClickListener(this);
        my_fx.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// A new transaction is begun on every click because a FragmentTransaction can be committed
		// only once.
		FragmentManager f= getFragmentManager();
        FragmentTransaction transaction=f.beginTransaction();
		switch (view.getId()) {
		case R.id.actionbar_title_back:
			finish();
			break;
		case R.id.my_fx:
			my_darft_box.setBackgroundResource(R.drawable.bottom_while_line);
			my_fx.setBackgroundResource(R.drawable.bg_blue);
			my_darft_box.setTextColor(Color.parseColor("#000000"));
			my_fx.setTextColor(Color.parseColor("#FFFFFF"));
			transaction.replace(R.id.my_fragement,myFxFragment);
			transaction.commit();
			break;
		case R.id.my_darft_box:
			my_darft_box.setBackgroundResource(R.drawable.bg_blue);
			my_fx.setBackgroundResource(R.drawable.bottom_while_line);
			my_darft_box.setTextColor(Color.parseColor("#FFFFFF"));
			my_fx.setTextColor(Color.parseColor("#000000"));
			transaction.replace(R.id.my_fragement,myDraftBoxFragment);
			transaction.commit();
			break;
		default:
			break;
		}
	}
}
