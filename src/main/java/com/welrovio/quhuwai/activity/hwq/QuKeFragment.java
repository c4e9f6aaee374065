/*
 * Hosts four tabs. Each click on a tab header shows only its underline cursor and swaps one of
 * four child fragments into the my_fragement container. The children are built once in initView
 * and reused on every switch, with the club fragment shown first. reDtata and reRankingDtata let
 * outside code refresh the follow and ranking tabs.
 */
package com.welrovio.quhuwai.activity.hwq;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.quke.fragment.ClubFragment;
import com.welrovio.quhuwai.activity.quke.fragment.DarensFragement;
import com.welrovio.quhuwai.activity.hwq.fragment.PayAttentionFargment;
import com.welrovio.quhuwai.activity.hwq.fragment.RankingListFargment;

import java.util.ArrayList;
import java.util.List;

public  class QuKeFragment extends  Fragment  implements View.OnClickListener{
	private View view;
	/**
	 * Children in tab order: index 0 club, 1 darens, 2 ranking, 3 pay-attention.
	 */
	private List<Fragment> fragmentList;
	private LinearLayout textView1, textView2 ,textView3,textView4;
	private ImageView cursor1,cursor2,cursor3,cursor4;
 	private ClubFragment clubFragment;
	private DarensFragement peopleFragement;
	private PayAttentionFargment payAttentionFargment;
	private RankingListFargment rankingListFargment;
	private ViewPager quke_vp;
	int currenttab = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// initView must follow the inflate, because it looks up every widget through view.
		view = inflater.inflate(R.layout.wz_quke_fragment, container, false);
		initView();
		return view;
	}

	public void initView() {
		fragmentList = new ArrayList<Fragment>();
		textView1 = (LinearLayout) view.findViewById(R.id.textView1);
		textView2 = (LinearLayout) view.findViewById(R.id.textView2);
		textView3 = (LinearLayout) view.findViewById(R.id.textView3);
		textView4 = (LinearLayout) view.findViewById(R.id.textView4);
		 
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		textView3.setOnClickListener(this);
		textView4.setOnClickListener(this);
		cursor1=(ImageView)view.findViewById(R.id.cursor1);
		cursor2=(ImageView)view.findViewById(R.id.cursor2);
		cursor3=(ImageView)view.findViewById(R.id.cursor3);
		cursor4=(ImageView)view.findViewById(R.id.cursor4);
		// These instances are kept across tab switches. A replace destroys a child's view but not
		// the object, so its fields survive while its view is rebuilt when it returns.
		clubFragment=new ClubFragment();
		peopleFragement=new DarensFragement();
		rankingListFargment=new RankingListFargment();
		payAttentionFargment=new PayAttentionFargment();

		fragmentList.add(clubFragment);
		fragmentList.add(peopleFragement);
		fragmentList.add(rankingListFargment);
		fragmentList.add(payAttentionFargment);
		// The child fragment manager nests the tabs inside this fragment instead of the activity.
		FragmentManager f = getChildFragmentManager();
		FragmentTransaction transaction = f.beginTransaction();
		// Only the fragment is set here; the starting cursor visibility comes from the layout.
		transaction.replace(R.id.my_fragement, clubFragment);
		transaction.commit();
	}


	@Override
	public void onClick(View v) {
		FragmentManager f = getChildFragmentManager();

		// A new transaction is begun on every click and committed only by a matched case.
		FragmentTransaction transaction = f.beginTransaction();
		switch (v.getId()) {
		case R.id.textView1:
			// Each case makes one cursor VISIBLE and the rest INVISIBLE, which keeps their space
			// in the layout. For example, textView3 shows cursor3 and the ranking fragment.
			cursor1.setVisibility(View.VISIBLE);
			cursor2.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
			cursor4.setVisibility(View.INVISIBLE);
			transaction.replace(R.id.my_fragement, clubFragment);
			transaction.commit();
			break;
		case R.id.textView2:
			cursor1.setVisibility(View.INVISIBLE);
			cursor2.setVisibility(View.VISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
			cursor4.setVisibility(View.INVISIBLE);
			transaction.replace(R.id.my_fragement, peopleFragement);
			transaction.commit();
			
			break;
		case R.id.textView3:
			cursor1.setVisibility(View.INVISIBLE);
			cursor2.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.VISIBLE);
			cursor4.setVisibility(View.INVISIBLE);
			transaction.replace(R.id.my_fragement, rankingListFargment);
			transaction.commit();
			break;
		case R.id.textView4:
			cursor1.setVisibility(View.INVISIBLE);
			cursor2.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
			cursor4.setVisibility(View.VISIBLE);
			transaction.replace(R.id.my_fragement, payAttentionFargment);
			transaction.commit();
			break;
			

		default:
			break;
		}

	}

	private void changeView(int desTab) {
		quke_vp.setCurrentItem(desTab, true);
	}

	/**
	 * Maps a pager position straight to fragmentList, so getItem(2) returns the ranking fragment
	 * and getCount is 4.
	 */
	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

		public MyFrageStatePagerAdapter(FragmentManager f) {
			super(f);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}
	}

	public void  reDtata(){
		System.out.println(fragmentList);
		// The null check covers calls made before onCreateView has built the children.
		if (payAttentionFargment != null) {
			payAttentionFargment.reDtata();
		}
	}
	
	public void reRankingDtata(){
		// Reloads the ranking tab through its initData, once initView has created it.
		if (rankingListFargment!=null) {
			rankingListFargment.initData();
		}
	}
}
