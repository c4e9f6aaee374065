/*
 * Runs a home tab whose header shows the current city, the user's avatar, a new-message icon, a
 * search button and two radio buttons that switch a pager between QuWanFargment (page 0) and
 * QuKeFragment (page 1). onCreateView looks up the views, sets the city from the service or a
 * default, and subscribes to ONRECV_SYSMSG_BROADCAST, which is dropped again in onDestroy. Header
 * taps open the city picker, search, login or the user panel. Radio taps go through changeView,
 * and the adapter's finishUpdate restyles the buttons after each pager update. onActivityResult
 * updates the city or forwards request codes to the live QuKeFragment.
 */
package com.welrovio.quhuwai.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseHomeFragment;
import com.welrovio.quhuwai.activity.hwq.QuKeFragment;
import com.welrovio.quhuwai.activity.hwq.QuWanFargment;
import com.welrovio.quhuwai.activity.hwq.SearchActivity;
import com.welrovio.quhuwai.activity.tools.SelectLocationActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.views.CustomViewPager;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;

import java.util.ArrayList;
import java.util.List;

public class HWQFragment extends BaseHomeFragment implements NoticeCenter.NoticeDelegate, View.OnClickListener {

    /**
     * Request code for the city picker; the picker is launched through the host activity, so its
     * result comes back to the activity's onActivityResult under this code.
     */
    public static final int REQ_CHOOSE_CITY = 4097;
    private TextView hwq_city;
    private PullToRefreshListView hwq_travelers_listview;
    private LayoutInflater inflater;
    private ImageView cearch_id;
    private View hwq_fragment;
    private RadioButton comment_radioButton3;
    private RadioButton comment_radioButton2;
    /**
     * Holds page 0 (QuWanFargment) and page 1 (QuKeFragment); the adapter replaces entries with
     * the instances the fragment manager actually uses.
     */
    private List<Fragment> fragmentList;
    private CustomViewPager huwaitong_vp;
    int screenWidth;
    private MyLocation loc;
    private QuWanFargment quWanFargment;
    private QuKeFragment quKeFragment;
    private ImageView qfx_title_user_head_img;
    private ImageView hwq_msg_icon;
    private int currentPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the page index written by onSaveInstanceState under the same key when the
        // fragment is recreated.
        if (savedInstanceState != null) {
            currentPager = savedInstanceState.getInt("currentPager");
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hwq_fragment = inflater.inflate(R.layout.hwq_fragment, null);
        this.inflater = inflater;
        // initView must run before lo and before any notice arrives, because both write to views
        // that initView looks up.
        initView();
        lo();
        // Registered here and removed in onDestroy; notices on this topic refresh the new-message
        // icon.
        NoticeCenter.Instance().AddDelegate("ONRECV_SYSMSG_BROADCAST",this);
        return hwq_fragment;
    }

    @Override
    public void onRecvNotice(String topic, Object obj) {
        boolean isNewSysMsgs;
        if(topic == "ONRECV_SYSMSG_BROADCAST"){
            // Reads the message store rather than the notice payload to decide whether unread
            // system messages exist; INVISIBLE keeps the icon's layout space.
            isNewSysMsgs = DataBaseManager.Instance().isNewSystemMsgs();
            if(isNewSysMsgs)
                hwq_msg_icon.setVisibility(View.VISIBLE);
            else
                hwq_msg_icon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The icon is refreshed on each start, but only while user info exists; otherwise it keeps
        // its previous visibility.
        if(AppConfig.getUserInfo()!=null){
            boolean isNewSysMsgs = DataBaseManager.Instance().isNewSystemMsgs();
            if(isNewSysMsgs)
                hwq_msg_icon.setVisibility(View.VISIBLE);
            else
                hwq_msg_icon.setVisibility(View.INVISIBLE);
        }
    }

    public void lo() {
        // Takes the city from the service's currentCity; when none is set yet, a fixed default
        // city with its district and parent ids is built, so loc is never null after this call.
        loc = QHWservice.currentCity;

        if (loc != null) {
            hwq_city.setText(loc.getCity());

        } else {
            hwq_city.setText("成都市");
            loc = new MyLocation();
            loc.setCity("成都市");
            loc.setDist_id(269);
            loc.setParent_id(23);
            loc.setProvince("四川省");
        }
    }

    @SuppressLint("NewApi")
    private void initView() {
        hwq_city = (TextView) hwq_fragment.findViewById(R.id.hwq_city);
        hwq_city.setOnClickListener(this);
        qfx_title_user_head_img = (ImageView) hwq_fragment.findViewById(R.id.qfx_title_user_head_img);
        View qfx_title_user_head = hwq_fragment.findViewById(R.id.qfx_title_user_head);
        qfx_title_user_head.setOnClickListener(this);
        huwaitong_vp = (CustomViewPager) hwq_fragment.findViewById(R.id.huwaitong_vp);
        comment_radioButton2 = (RadioButton) hwq_fragment.findViewById(R.id.comment_radioButton2);
        comment_radioButton3 = (RadioButton) hwq_fragment.findViewById(R.id.comment_radioButton3);
        cearch_id = (ImageView) hwq_fragment.findViewById(R.id.cearch_id);
        cearch_id.setOnClickListener(this);
        hwq_msg_icon = (ImageView) hwq_fragment.findViewById(R.id.hwq_msg_icon);
        comment_radioButton2.setOnClickListener(this);
        comment_radioButton3.setOnClickListener(this);
        // Both page fragments are created up front; getChildFragmentManager is used because the
        // pages live inside this fragment rather than directly in the activity.
        fragmentList = new ArrayList<Fragment>();
        quWanFargment = new QuWanFargment();
        quKeFragment = new QuKeFragment();
        fragmentList.add(quWanFargment);
        fragmentList.add(quKeFragment);

        screenWidth = getResources().getDisplayMetrics().widthPixels;// 屏幕宽度

        FragmentManager fragmentManager = getChildFragmentManager();
        huwaitong_vp.setScrollble(false);
        huwaitong_vp.setAdapter(new MyFrageStatePagerAdapter(fragmentManager));
        // The avatar is loaded only when a user is logged in, with rounded display options.
        if(AppConfig.getUserInfo()!=null){
            imageLoader.displayImage(MyURL.getImageUrl(AppConfig.getUserInfo().getAvatar()), qfx_title_user_head_img,DisplayImageOptionsConstant.getOptions_round(getActivity()));
        }
    }

    /**
     * Last tab whose buttons were styled; starting at -1 guarantees the first finishUpdate styles
     * the buttons even for page 0.
     */
    int currenttab = -1;

    @SuppressLint("ResourceAsColor")
    private void imageMove(int moveToTab) {

        switch (moveToTab) {
            case 0:
                comment_radioButton2.setTextColor(getResources().getColorStateList(R.drawable.mycomment_title_select_text));
                comment_radioButton2.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mycomment_title_left_n));
                comment_radioButton3.setTextColor(getResources().getColorStateList(R.drawable.mycomment_title_select_text));
                comment_radioButton3.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mycomment_title_right_h));
                break;
            case 1:
                comment_radioButton3.setTextColor(getResources().getColorStateList(R.drawable.mycomment_title_select_text));
                comment_radioButton3.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mycomment_title_right_n));
                comment_radioButton2.setTextColor(getResources().getColorStateList(R.drawable.mycomment_title_select_text));
                comment_radioButton2.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mycomment_title_left_h));
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.hwq_city:
                intent = new Intent(getActivity(), SelectLocationActivity.class);
                this.getActivity().startActivityForResult(intent, REQ_CHOOSE_CITY);
                break;
            case R.id.comment_radioButton2:
                cearch_id.setVisibility(View.VISIBLE);
                changeView(0);
                break;

            // Logged in: sets the inherited open flag, notifies onOpenUserViewListener if one is
            // set and posts GET_USERINFO with no payload; otherwise the login screen opens
            // instead.
            case R.id.qfx_title_user_head:
                if (AppConfig.getUserInfo() != null) {
                    open = true;
                    if (onOpenUserViewListener != null)
                        onOpenUserViewListener.onOpen(open, this);
                    NoticeCenter.Instance().PostNotice("GET_USERINFO", null);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // Example: tapping comment_radioButton3 shows the search icon and calls changeView(1),
            // the pager animates to QuKeFragment, and finishUpdate then restyles the buttons for
            // tab 1.
            case R.id.comment_radioButton3:
                cearch_id.setVisibility(View.VISIBLE);
                changeView(1);
                break;
            case R.id.cearch_id:
                Intent in = new Intent(getActivity(), SearchActivity.class);
                startActivity(in);
                break;
            default:
                break;
        }

    }

    private void changeView(int desTab) {
        // The second argument requests a smooth scroll to the page.
        huwaitong_vp.setCurrentItem(desTab, true);
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CHOOSE_CITY:
                // Only an OK result carries a MyLocation under the city extra; a cancel leaves loc
                // and the label untouched.
                if (getActivity().RESULT_OK == resultCode) {
                    loc = (MyLocation) data.getSerializableExtra("city");
                    hwq_city.setText(loc.getCity());
                }
                break;
            // Codes 256 and 8 call reRankingDtata and reDtata on the QuKeFragment the adapter last
            // instantiated; both are skipped while the field is null.
            case 256:
                if (quKeFragment != null)
                    quKeFragment.reRankingDtata();

                break;
            case 8:
                if (quKeFragment != null)
                    quKeFragment.reDtata();

                break;
            default:
                break;
        }
    }

    /**
     * Serves pages from fragmentList; the count follows the list, so adding a fragment there adds
     * a page.
     */
    class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

        public MyFrageStatePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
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
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter may return a fragment restored from saved state instead of
            // calling getItem, so the list and the two fields are pointed at whatever instance it
            // returns.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            if (fragment instanceof QuWanFargment) {
                quWanFargment = (QuWanFargment) fragment;
            } else if (fragment instanceof QuKeFragment) {
                quKeFragment = (QuKeFragment) fragment;
            }
            return fragment;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Runs after each pager update; the buttons are restyled only when the shown page
            // differs from currenttab, so repeated updates on the same page do no work.
            super.finishUpdate(container);
            int currentItem = huwaitong_vp.getCurrentItem();
            if (currentItem != currenttab) {
                imageMove(huwaitong_vp.getCurrentItem());
                currenttab = huwaitong_vp.getCurrentItem();
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment from NoticeCenter to match the AddDelegate in onCreateView.
        NoticeCenter.Instance().RemoveDelegate(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under currentPager so onCreate can read the index back after recreation.
        outState.putInt("currentPager", huwaitong_vp.getCurrentItem());
    }
}
