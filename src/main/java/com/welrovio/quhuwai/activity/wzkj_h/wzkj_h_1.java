/*
 * Shows three swipeable feed fragments under a tab strip, plus a city panel that slides down over
 * a dimmed background to filter the feeds by city. onCreateView builds the view, fragments and
 * adapter once and caches them; selecting a page stops all video playback and reloads that page's
 * feed. show and close toggle the panel and share the isshow flag. lo asks LocationHelper for a
 * fix, matches the city through LocationDAO and writes it into the shared AppKey.locationCity. Its
 * isSucceed flag decides whether "current city" can be picked, which sets cityid on the first and
 * third feeds.
 */
package com.welrovio.quhuwai.activity.wzkj_h;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.video.JCVideoPlayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragmentV4;
import com.welrovio.quhuwai.activity.LocationCallBack;
import com.welrovio.quhuwai.activity.publish.HwqDetailVideoFragment;
import com.welrovio.quhuwai.activity.publish.OutdoorFeedFragment;
import com.welrovio.quhuwai.activity.publish.OutdoorsFeedFragment;
import com.welrovio.quhuwai.bean.hwq.Praises;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.helper.LocationHelper;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.views.ViewpagerSlidingTab;
import com.welrovio.quhuwai.views.dialog.MoreWindow;

import java.util.ArrayList;

public class wzkj_h_1 extends BaseFragmentV4 implements View.OnClickListener {

    private View myView;
    private LayoutInflater inflater;
    ArrayList<Fragment> fragments;
    private OutdoorsFeedFragment outdoorsFeed;
    private OutdoorFeedFragment outdoorFeed;
    private HwqDetailVideoFragment videoFeed;
    private MoreWindow mMoreWindow;
    private ViewpagerSlidingTab pagertab;
     boolean[] fragmentsUpdateFlag = { false, false, false };
    private FragmentPagerAdapter adapter;
    private ViewPager viewPager;
    private  String[] strs;
    private TextView city;
   private LinearLayout id_drawer;
    private TextView tv_allcity;
    private TextView tv_showcity;
    private ImageView reloc;
    private View blackview;
    /**
     * Set true only when a located city is also found by LocationDAO; until then tapping
     * tv_showcity does nothing.
     */
    private boolean isSucceed;
    /**
     * District id of the located city, copied into the feeds when tv_showcity is chosen; reset to
     * 0 when location fails.
     */
    private int cityid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // Runs on every call, even when the cached view is reused, so the location is refreshed
        // whenever the view is recreated.
        lo();

        // The view and fragments are built only on the first call; later calls hand back the same
        // instances.
        if (myView == null) {
            myView = inflater.inflate(R.layout.activity_wzkj_x_1, null);
            outdoorsFeed=new OutdoorsFeedFragment();
            outdoorFeed=new OutdoorFeedFragment();
            videoFeed=new HwqDetailVideoFragment();
            fragments=new ArrayList<>();
            fragments.add(outdoorsFeed);
            fragments.add(outdoorFeed);
            fragments.add(videoFeed);
            city=(TextView)myView.findViewById(R.id.city);
            city.setOnClickListener(this);
            id_drawer=(LinearLayout) myView.findViewById(R.id.id_drawer);
            id_drawer.setOnClickListener(this);
            tv_allcity=(TextView)myView.findViewById(R.id.tv_allcity);
            tv_allcity.setOnClickListener(this);
            tv_showcity=(TextView)myView.findViewById(R.id.tv_showcity);
            tv_showcity.setOnClickListener(this);
            reloc=(ImageView)myView.findViewById(R.id.reloc);
            reloc.setOnClickListener(this);
            blackview = myView.findViewById(R.id.blackview);
            blackview.setOnClickListener(this);
            pagertab=(ViewpagerSlidingTab)myView.findViewById(R.id.pagertab);
            setup();
            viewPager=(ViewPager)myView.findViewById(R.id.id_viewpager);
            // getPageTitle indexes this array by page position, so it needs at least as many
            // entries as fragments.
            strs = new String[]{"热门", "关注", "约伴"};
            adapter = new FragmentAdapter(getChildFragmentManager());
            viewPager.setCurrentItem(0);
            // A limit of 3 covers both neighbours of any of the three pages, so no page is torn
            // down when switching tabs.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(adapter);
            pagertab.setViewPager(viewPager);

            // The first page is loaded here because it is not reached through onPageSelected.
            outdoorsFeed.initData(1, "first");
            pagertab.setOnPageChangeListener(new OnPageChangeListener() {
                private int currentIndex;

                @Override
                public void onPageSelected(int position) {
                    // Stops any video still playing on the page being left before the new page
                    // loads.
                    JCVideoPlayer.releaseAllVideos();
                    switch (position) {
                        case 0:
                            outdoorsFeed.initData(1, "first");
                            break;
                        case 1:
                                outdoorFeed.initData(1, "first");
                            break;
                        case 2:
                            videoFeed.initData(1, "first");
                            break;
                        default:
                            break;
                    }
                    currentIndex = position;
                    // The city label is hidden on page 1, whose feed never receives a cityid from
                    // the city panel.
                    if (position==1){
                        city.setVisibility(View.GONE);
                    }else {
                        city.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Starting a swipe while the city panel is open closes it.
                    if (isshow) {
                        close();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // A reused view may still be attached to the previous container, and returning a view that
        // already has a parent would make the fragment's view insertion fail, so it is detached
        // first.
        ViewGroup p = (ViewGroup) myView.getParent();
        if (p != null) p.removeView(myView);
        return myView;
    }

    private void setup() {
        // Tab styling is written into pagertab's fields before setViewPager is called later on.
        pagertab.tabTextSize=DensityUtils.dp2px(getActivity(),14);
        pagertab.tabTextColor= Color.parseColor("#4a4a4a");
        pagertab.indicatorColor=0xFF5DADF7;
        pagertab.selectColor=0xFF5DADF7;
        pagertab.tabPadding= DensityUtils.dp2px(getActivity(),16);
    }
    //set result data
    public void setResultData(int page, int position,int plsize,int dzsize ,ArrayList<Praises> mpraises) {
        // Page numbers are 1-based, so 1 goes to the tab 0 feed, 2 to tab 1 and 3 to tab 2. The
        // null checks cover calls made before onCreateView has built the fragments.
        switch (page) {
            case 1:
                if (outdoorsFeed != null) {
                    outdoorsFeed.setResultData(position, plsize,dzsize,mpraises);
                }
                break;
            case 2:
                    if (outdoorFeed != null) {
                        outdoorFeed.setResultData(position, plsize,dzsize ,mpraises);
                    }
                break;
            case 3:
                if (videoFeed != null) {
                    videoFeed.setResultData(position, plsize,dzsize ,mpraises);
                }
                break;
            default:
                break;

        }
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Tapping the panel itself or the dim overlay dismisses the panel.
            case R.id.id_drawer:
            case R.id.blackview:
                close();
                break;
            case R.id.city:
                if (isshow){
                    close();
                }else {
                    show();
                }
                break;
            case R.id.tv_allcity:
                // Only the feed on screen reloads now; the other feed uses its new cityid when its
                // tab is next selected, since onPageSelected calls initData.
                outdoorsFeed.cityid = 0;
                if (viewPager.getCurrentItem()==0) {
                    outdoorsFeed.initData(1, "first");
                }
                videoFeed.cityid =  0;
                if (viewPager.getCurrentItem()==2) {
                    videoFeed.initData(1, "first");
                }
                city.setText("全国");
                tv_allcity.setBackgroundResource(R.drawable.qwclub_bg_selected);
                tv_allcity.setTextColor(Color.WHITE);
                tv_showcity.setBackgroundResource(R.drawable.qwclub_bg_normal);
                tv_showcity.setTextColor(Color.BLACK);
                close();
                break;
            case R.id.tv_showcity:
                // With no resolved location the tap is ignored and the panel stays open.
                if (isSucceed){
                    // Reads the shared location object that lo filled in on success.
                    city.setText(AppKey.locationCity.getCity());
                    cityid = AppKey.locationCity.getDist_id();

                    outdoorsFeed.cityid =  cityid;
                    if (viewPager.getCurrentItem()==0) {
                        outdoorsFeed.initData(1, "first");

                    }
                    videoFeed.cityid =  cityid;
                    if (viewPager.getCurrentItem()==2) {
                        videoFeed.initData(1, "first");
                    }
                    tv_showcity.setBackgroundResource(R.drawable.qwclub_bg_selected);
                    tv_showcity.setTextColor(Color.WHITE);
                    tv_allcity.setBackgroundResource(R.drawable.qwclub_bg_normal);
                    tv_allcity.setTextColor(Color.BLACK);
                    close();
                }
                break;
            case R.id.reloc:
                // Placeholder text until the location callback replaces it with the city or a
                // failure message.
                tv_showcity.setText("定位中...");
                lo();
                break;
            default:
                break;
        }
    }
    /**
     * Serves the prebuilt fragments from the fragments list instead of creating them on demand.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return strs[position];
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Tracks whether the panel is open, for the city toggle and the swipe handler.
     */
    private boolean isshow = false;
    public void show(){
        blackview.setVisibility(View.VISIBLE);
        id_drawer.setVisibility(View.VISIBLE);
        // The panel slides from 220dp above its place down to 0 over 300 ms; close runs the same
        // distance in reverse.
        int dp2px = DensityUtils.dp2px(getActivity(), 220);
        ObjectAnimator anim = ObjectAnimator.ofFloat(id_drawer, "translationY",
                -dp2px, 0.0f);
        anim.setDuration(300);
        anim.start();
        // All five colors are set in the same frame, so only the last one shows: alpha (255*4)/10
        // = 102, about 40% black.
        for (int i = 0; i < 5; i++) {
            blackview.setBackgroundColor(Color.argb((255*i)/10,0, 0, 0));
        }
        isshow = true;
    }

    public void close(){
        int dp2px = DensityUtils.dp2px(getActivity(), 220);
        ObjectAnimator anim = ObjectAnimator.ofFloat(id_drawer, "translationY",
                0.0f, -dp2px);
        anim.setDuration(300);
        anim.start();
        // The loop ends at i = 0, so the overlay becomes transparent and GONE at once while the
        // panel is still sliding up.
        for (int i = 5; i >= 0; i--) {
            blackview.setBackgroundColor(Color.argb((255*i)/10,0, 0, 0));
            if(i==0){
                blackview.setVisibility(View.GONE);
            }
        }
        isshow = false;
    }
    public void lo(){
        LocationHelper.instance().getLocation(new LocationCallBack() {

            public void onSuccess(BDLocation location) {
                // If the city is non-null but LocationDAO has no match, the label still shows the
                // city, but isSucceed and AppKey.locationCity keep their previous values.
                if(location.getCity()!=null){
                    MyLocation loc = LocationDAO.findByCityName(getActivity(), location.getCity());
                    tv_showcity.setText(location.getCity());
                    if(loc!=null&&loc.getCity()!=null){
                        // The shared AppKey object is changed in place, so every holder of that
                        // reference sees the new city and coordinates.
                        MyLocation locCity = AppKey.locationCity;
                        locCity.setCity(loc.getCity());
                        locCity.setLatitude(location.getLatitude());
                        locCity.setLongitude(location.getLongitude());
                        locCity.setAddress(location.getAddrStr());
                        locCity.setParent_id(loc.getParent_id());
                        locCity.setDist_id(loc.getDist_id());
                        isSucceed=true;
                    }
                }else {
                    isSucceed=false;
                    tv_showcity.setText("定位失败");
                    cityid = 0;
                }
            }

            // Same failure handling as the null-city case: the current-city choice is disabled and
            // cityid is reset.
            public void onFail(int error) {
                isSucceed=false;
                tv_showcity.setText("定位失败");
                cityid = 0;
            }

        });
    }
}
