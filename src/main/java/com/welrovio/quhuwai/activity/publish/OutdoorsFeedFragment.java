/*
 * Shows a paged, pull-to-refresh list of outdoor posts with inline video players, loaded from the
 * "qhw3001"/"func_sub1001" web service and filtered by cityid. Pull-down and stopping the scroll
 * near the end both call initData, with "down" or "more". Its callback fills the shared sharelist
 * and mpraises lists that the adapter reads, then hides the footer and stops the spinner. Like
 * taps go through praiseFind, which updates the counts on the device from the flag the server
 * returns, and setResultData applies counts changed elsewhere. Each scroll-state change releases
 * video players that have moved mostly off screen.
 */
package com.welrovio.quhuwai.activity.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.video.JCMediaManager;
import com.video.JCVideoPlayerStandard;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragmentV4;
import com.welrovio.quhuwai.activity.actdetail.PeopleDetailActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.adapter.HwqDetailVideoAdapter;
import com.welrovio.quhuwai.bean.hwq.HwqBeanRes;
import com.welrovio.quhuwai.bean.hwq.Outdoors;
import com.welrovio.quhuwai.bean.hwq.Praises;
import com.welrovio.quhuwai.bean.hwq.ResultList;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutdoorsFeedFragment extends BaseFragmentV4 {
    private Handler mHandler = null;
    private View main_view;
    /**
     * Page most recently requested. It starts at 1, goes up by one for each "more" load, and drops
     * back when a "more" reply adds no posts.
     */
    private int pagenumber=1;
    /**
     * Sent as "cityId" with every list request, so it must be set before a load for the filter to
     * apply.
     */
    public int cityid;
    private LinearLayoutManager mLayoutManager;
    private LayoutInflater inflater;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private RecyclerView recycleview;
    private int lastVisibleItem;
    /**
     * Created once and handed to the adapter, then only cleared and refilled in place. Because the
     * list object stays the same, a notify call is enough to show the new contents.
     */
    private List<Outdoors> sharelist;
    /**
     * Like records for the current user. praiseFind adds one whose praise_item_id is the post's
     * out_id on a like, and removes the matching ones on an unlike.
     */
    private  ArrayList<Praises> mpraises;
    private HwqDetailVideoAdapter adapter;
    private View footerView;
    /**
     * Screen height in pixels, used by the scroll listener to tell when a player has slid off the
     * bottom.
     */
    private int windowHeight;
    /**
     * Set when a "more" request starts and cleared in its callback, so only one such request is
     * pending at a time.
     */
    private boolean isLoadingMore;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // The view tree is built only on the first call. Later calls return the same view, so the
        // loaded list and page number survive the view being recreated.
        if (main_view == null) {
            main_view = inflater.inflate(R.layout.activity_wzkj_x_2, null);
            //创建FooterView
            footerView = inflater.inflate(R.layout.wz_qw_footer, null);
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            sharelist = new ArrayList<>();
            mpraises = new ArrayList<>();
            pagenumber = 1;
            initview();
            /**获取屏幕高*/
            WindowManager wm = (WindowManager)getActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
            windowHeight = wm.getDefaultDisplay().getHeight();
        }
        // A view can have only one parent. Detaching it from its old container lets the framework
        // attach it again without throwing.
        ViewGroup p = (ViewGroup) main_view.getParent();
        if (p != null) {
            p.removeView(main_view);
        }
        return main_view;
    }

    private void initview() {
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Only sets the flag to true. Without Wi-Fi, or without a connection, it keeps whatever
        // value it had before.
        if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
            AppKey.isWifi = true;
        }

        recycleview = (RecyclerView)main_view.findViewById(R.id.hwq_list_id);

        mSwipeRefreshWidget = (SwipeRefreshLayout)main_view.findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setColorSchemeResources(android.R.color.background_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and uses "down", which replaces the list instead
                // of appending to it.
                pagenumber=1;
                initData(pagenumber,"down");
            }
        });

        recycleview.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycleview.setLayoutManager(mLayoutManager);
        recycleview.setItemAnimator(new DefaultItemAnimator());
        // Anonymous subclass that sends the adapter's row events back into this fragment's lists
        // and screens.
        adapter = new HwqDetailVideoAdapter(getActivity(),sharelist,mpraises) {
            @Override
            public void clickLike(View view,int position, Outdoors outdoors) {
                // Liking needs a logged-in user. A guest is sent to the login screen and no
                // request is made.
                if(AppConfig.getUserInfo() != null){
                    praiseFind(view,position,outdoors);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }

            }
            @Override
             public void comment( int position, Outdoors outdoors) {
                // Started through the host activity with request code 1, so the result goes to the
                // activity, not to this fragment. Changed counts can then be passed back in
                // through setResultData.
                Intent mIntent = new Intent(getActivity(), PyqDetailActivity.class);
                mIntent.putExtra("outdoors",outdoors);
                mIntent.putExtra("position",position);
                mIntent.putExtra("mpraises",OutdoorsFeedFragment.this.mpraises);
                mIntent.putExtra("type",1);
                getActivity().startActivityForResult(mIntent,1);
            }

            @Override
            public void ItemClick( int position, Outdoors outdoors) {
                Intent mIntent = new Intent(getActivity(), PyqDetailActivity.class);
                mIntent.putExtra("outdoors",outdoors);
                mIntent.putExtra("position",position);
                mIntent.putExtra("mpraises",OutdoorsFeedFragment.this.mpraises);
                mIntent.putExtra("type",1);
                getActivity().startActivityForResult(mIntent,1);
            }

            @Override
            public void clickHeader(int position) {
                if(AppConfig.getUserInfo() != null){
                    // A logged-in user who taps their own avatar gets nothing. A guest can open
                    // any poster's page.
                    if(AppConfig.getUserInfo().getUser_id() != sharelist.get(position).user_id){
                        Intent intent = new Intent(getActivity(),PeopleDetailActivity.class);
                        intent.putExtra("userid",sharelist.get(position).user_id);
                        startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(getActivity(),PeopleDetailActivity.class);
                    intent.putExtra("userid",sharelist.get(position).user_id);
                    startActivity(intent);
                }
            }

            @Override
            public void ItemLongClick(int id, Outdoors outdoors) {

            }
        };

        // This vertical manager is the one that takes effect, since it is set after
        // mLayoutManager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recycleview.setLayoutManager(layoutManager);
        recycleview.setAdapter(adapter);

        recycleview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Load-more is checked only when a scroll comes to rest, not on every scrolled
                // pixel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager manager=recycleview.getLayoutManager();
                    if(manager instanceof LinearLayoutManager)
                    {
                        LinearLayoutManager linearManager=((LinearLayoutManager)manager);
                        int lastItem = linearManager.findLastVisibleItemPosition();
                        int itemCount = linearManager.getItemCount();
                        // Fires when the last or the second-to-last item is visible. For example,
                        // with 21 items it fires when lastItem is 20 or 19.
                        if(lastItem == (linearManager.getItemCount() - 1) || lastItem+ 1 == (linearManager.getItemCount() - 1))

                        {
                            // Needs the footer, which is added only by a "first" load, and no
                            // "more" request already pending.
                            if(adapter.getFooter_view()!=null && !isLoadingMore){
                                isLoadingMore = true;
                                adapter.getFooter_view().setVisibility(View.VISIBLE);
                                Log.d("log","到底了");
                                // The page number goes up before the request is sent, on an idle
                                // stop near the end while no "more" load is pending. A "more" reply
                                // that adds no posts sets it back; pull-to-refresh sets it to 1.
                                pagenumber+=1;
                                // Clears the negative top padding that mHandler2 applies, so the
                                // footer can be seen again while the page loads.
                                adapter.getFooter_view().setPadding(0, 0, 0, 0);
                                initData(pagenumber, "more");
                            }
                        }
                    }
                }

                // hiddenBtn is called with true while dragging or at rest, but only when nothing
                // is playing. It is called with false while the list settles after a fling.
                if(newState==RecyclerView.SCROLL_STATE_DRAGGING || newState==RecyclerView.SCROLL_STATE_IDLE){
                    if (!JCMediaManager.instance().mediaPlayer.isPlaying()) {
                        MainActivity.hiddenBtn(true);
                    }
                }else {
                    MainActivity.hiddenBtn(false);
                }

                // Walks only the rows currently attached to the list and releases any player that
                // is mostly off screen. For a 300 px row, the player is released if its top is
                // above -100. With windowHeight 1920, it is also released if its top is below
                // 1720.
                int subViewCount = recyclerView.getChildCount();
                for(int i = 0; i < subViewCount; i++) {
                    View subView = recyclerView.getChildAt(i);
                    int[] location = {-1, -1};
                    subView.getLocationOnScreen(location);

                    JCVideoPlayerStandard videoplayer = (JCVideoPlayerStandard)subView.findViewById(R.id.videoplayer);
                    if(videoplayer != null){
                        // Integer division, so a 301 px row gives -100, not -100.33.
                        if(-subView.getHeight()/3 > location[1]){
                            videoplayer.release();
                        }else{
                            if(location[1] > (windowHeight - subView.getHeight()* 2/3)){
                                videoplayer.release();
                            }
                        }

                    }
                }

            }

        });

    }

    public void initData(final int pageNo, final String type) {
        // Post count before the request, taken only for "more". The callback compares it with the
        // new size to see whether this page added anything.
        final int sizeBefore = type.equals("more") ? sharelist.size() : 0;
        // A guest sends myId 0.
        long muserid=0;
        if(AppConfig.getUserInfo()!=null)
            muserid= AppConfig.getUserInfo().getUser_id();
        Map<String, Object> params = new HashMap<>();
        params.put("myId", muserid);
        params.put("userId", 0);
        params.put("pageNo", pageNo);
        params.put("pageSize", 20);
        params.put("orderby",1);
        params.put("cityId",cityid);
        getResultByWebService("qhw3001", "func_sub1001", params, AppConfig.SUBMIT_TIME_OUT, true,
                new WebServiceCallBack() {
                    @SuppressLint("NewApi") public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            HwqBeanRes json=JSON.parseObject(result.getMsg(), HwqBeanRes.class);
                            if ("0".equals(json.getResultCode())) {
                                // adapter is null once onDestroy has run. A late reply then stops
                                // here without touching the views.
                                if (adapter == null) {
                                    return;
                                }

                                List<ResultList> resultLists = json.resultList;
                                // Only the first ResultList is read.
                                if(resultLists.size()>0){
                                    List<Outdoors> outdoors = resultLists.get(0).outdoors;
                                    // "first" is the only path that attaches the footer, and it
                                    // starts hidden.
                                    if (type.equals("first")) {
                                        List<Praises> praises = resultLists.get(0).praises;
                                        mpraises.clear();
                                        mpraises.addAll(praises);
                                        adapter.setMpraises(mpraises);
                                        footerView.setVisibility(View.GONE);
                                        // Adds the footer that the scroll listener and the "more"
                                        // path look up through getFooter_view.
                                        adapter.addFooter(footerView);
                                        sharelist.clear();
                                        sharelist.addAll(outdoors);
                                        adapter.notifyDataSetChanged();
                                    } else if (type.equals("down")) {
                                        List<Praises> praises = resultLists.get(0).praises;
                                        mpraises.clear();
                                        mpraises.addAll(praises);
                                        adapter.setMpraises(mpraises);
                                        sharelist.clear();
                                        sharelist.addAll(outdoors);
                                        // Stops the pull-to-refresh spinner that started this
                                        // "down" request.
                                        mSwipeRefreshWidget.setRefreshing(false);

                                        if(adapter.getFooter_view()!=null)
                                            adapter.getFooter_view().setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();

                                    } else if (type.equals("more")) {
                                        sharelist.addAll(outdoors);
                                        adapter.notifyDataSetChanged();
                                        // Collapses the footer one second after the appended rows
                                        // are shown.
                                        mHandler2.sendEmptyMessageDelayed(1,1000);
                                    }
                                }else{
                                    // An empty reply clears the lists only for "first". With
                                    // "down" the old posts stay, and with "more" nothing is added.
                                    if (type.equals("first")) {
                                        mpraises.clear();
                                        sharelist.clear();
                                        adapter.notifyDataSetChanged();
                                    }


                                }
                                mSwipeRefreshWidget.setRefreshing(false);
                                if(type.equals("more"))
                                    mHandler2.sendEmptyMessageDelayed(1,1000);
                            }
                        }
                        // Runs for every "more" reply, failed ones included, before the adapter
                        // check. For example, if a page 3 request returns no posts, the size stays
                        // the same and pagenumber goes from 3 back to 2, so the next scroll asks
                        // for page 3 again. The pagenumber == pageNo check leaves alone a page
                        // number that a refresh has reset in the meantime.
                        if(type.equals("more")){
                            if(sharelist.size() == sizeBefore && pagenumber == pageNo)
                                pagenumber = pageNo - 1;
                            isLoadingMore = false;
                        }
                        if (adapter == null) {
                            return;
                        }
                        // This runs for every reply before destroy, including a failed call or a
                        // non-"0" resultCode. It hides the footer and stops the refresh spinner.
                        if(adapter.getFooter_view()!=null)
                            adapter.getFooter_view().setVisibility(View.GONE);
                        mSwipeRefreshWidget.setRefreshing(false);
                    }
                });
    }

    /**加载数据完成后设置footerViewPadding消失*/
    Handler mHandler2=new Handler(){
        // Message 1, sent one second after a "more" load, shifts the footer up by its own height
        // and hides it. The no-argument Handler uses the looper of the thread that creates the
        // fragment.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if(adapter != null && adapter.getFooter_view() != null){
                        adapter.getFooter_view().setPadding(0, -adapter.getFooter_view().getHeight(), 0, 0);
                        adapter.getFooter_view().setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Posts id as an empty message to mHandler. It does nothing while mHandler is null.
     */
    public void sendMessage(int id) {
        if (mHandler != null) {
            Message message = Message.obtain(mHandler, id);
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null adapter tells callbacks still pending that the fragment is gone. Detaching it
        // from the RecyclerView stops further binding.
        adapter = null;
        recycleview.setAdapter(null);
    }

    private void praiseFind(View view,final int position, final Outdoors outdoors) {

        // Stays up until closeDialog is called at the end of the reply callback.
        showProgressDialog("请稍等...");
        Map<String, Object> params = new HashMap<>();
        params.put("itemId", outdoors.out_id);
        params.put("type", "4");
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        getResultByWebService("discAndPraise", "addPraise", params, AppConfig.SUBMIT_TIME_OUT, false,
                new WebServiceCallBack() {
                    public void callBack(Result result) {
                        JSONObject resultJson;

                        if (result.getCode() == 0) {
                            resultJson = JSON.parseObject(result.getMsg());
                            String resultcude = resultJson.getString("resultCode");
                            if ("0".equals(resultcude)) {
                                // Treats praiseFlg "1" as a new like and any other value as a
                                // removed like.
                                String flg = resultJson.getJSONArray("resultList").getJSONObject(0).getString("praiseFlg");
                                Intent intent = new Intent();
                                Outdoors outdoors=sharelist.get(position);
                                if("1".equals(flg)){
                                    // Reads the count from sharelist's post and writes it, plus
                                    // one, to the adapter's item at the same position.
                                    adapter.getmVideos().get(position).praise_count = sharelist.get(position).praise_count+1;
                                    Praises praises = new Praises();
                                    praises.praise_item_id = outdoors.out_id;
                                    mpraises.add(praises);
                                    adapter.setMpraises(mpraises);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    // Lowers the count only when it is above zero, so it never
                                    // goes negative.
                                    if(adapter.getmVideos().get(position).praise_count>0){
                                        adapter.getmVideos().get(position).praise_count = sharelist.get(position).praise_count - 1;
                                    }
                                    // Walks backwards so that a removal does not shift the next
                                    // entry past the check. Every entry for this post is removed,
                                    // duplicates included.
                                    for(int i = adapter.getMpraises().size()-1;i>=0;i--){
                                        if(adapter.getMpraises().get(i).praise_item_id == outdoors.out_id ){
                                            adapter.getMpraises().remove(i);
                                        }
                                    }
                                    adapter.setMpraises(mpraises);
                                    adapter.notifyDataSetChanged();
                                }

                                adapter.notifyDataSetChanged();
                            } else {
                                // The server's "message" text is shown when resultCode is not "0".
                                T.showShort(getActivity(), resultJson.getString("message"));
                            }
                        } else {
                            T.showShort(getActivity(), "连接失败!!!");
                        }
                        closeDialog();
                    }
                });
    }

    /**评论数和点赞数变化时更新对应条目*/
    public void setResultData(int position,int plsize,int dzsize,ArrayList<Praises> mpraises2) {
        // -1 acts as "no change". A position of -1 skips everything, and -1 in plsize or dzsize
        // keeps that count. For example, setResultData(4, -1, 12, null) sets row 4's praise_count
        // to 12 and leaves its comments and the like list as they were.
        if(adapter != null && position != -1 && adapter.getmVideos().get(position) != null ){
            {
                if (dzsize != -1)
                {
                    adapter.getmVideos().get(position).praise_count=dzsize;
                }
                if (plsize != -1)
                {
                    adapter.getmVideos().get(position).discuss_count = plsize;
                }

                // The contents of mpraises2 replace the whole praise list. A null mpraises2
                // leaves it unchanged.
                if(mpraises2!=null){
                    mpraises.clear();
                    mpraises.addAll(mpraises2);
                    adapter.setMpraises(mpraises);
                }
                // Rebinds only this row.
                adapter.notifyItemChanged(position);
            }
        }

    }
}
