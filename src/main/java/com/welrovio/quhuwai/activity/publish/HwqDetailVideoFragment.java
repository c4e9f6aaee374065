/*
 * Shows a paged, pull-to-refresh vertical list of outdoor video posts loaded from the
 * "qhw3001"/"func_sub1001" web service. It also lets the user like a post, open a post's detail or
 * comment screen, and open the author's profile. onCreateView builds the view, the two lists and
 * the adapter once and then reuses them. initview wires the refresh widget, the adapter callbacks
 * and a scroll listener; that listener requests the next page and releases video players that are
 * mostly off screen. initData is the single loader: "first" and "down" replace sharelist and
 * mpraises in place, while "more" appends posts and collapses the footer a second later through
 * mHandler2.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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

public class HwqDetailVideoFragment extends BaseFragmentV4{

    private View main_view;
    private RecyclerView recycleview;
    private HwqDetailVideoAdapter adapter;
    /**
     * Posts shown by the list; passed to the adapter's constructor and, after onCreateView, only
     * cleared and refilled, never reassigned.
     */
    private List<Outdoors> sharelist;
    /**
     * Items the current user has liked, matched to posts by praise_item_id; an ArrayList so it can
     * go into an Intent extra as a Serializable.
     */
    private ArrayList<Praises> mpraises;
    private Handler mHandler = null;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    /**
     * One-based index of the last requested page: reset to 1 on refresh, raised before each "more"
     * request and lowered again if that request fails.
     */
    private int pagenumber = 1;
    /**
     * Keeps load-more requests from overlapping; set by the scroll listener and cleared in every
     * "more" callback whatever the outcome.
     */
    private boolean loadingMore = false;
    /**
     * Loading footer inflated once; it is handed to the adapter only on a "first" load, and
     * load-more checks adapter.getFooter_view() for null before using it.
     */
    private View footerView;
    private LinearLayoutManager layoutManager;
    /**
     * Sent as cityId with every page request; it stays 0 unless the owner sets it before loading.
     */
    public int cityid;
    /**
     * Display height in pixels, used by the scroll listener to tell when a player has moved below
     * the screen.
     */
    private int windowHeight;
    
    /**
     * Message 1 collapses the footer: a negative top padding equal to its height pulls it out of
     * view, then it is set GONE. It is sent one second after a "more" load, so the footer stays up
     * briefly while new rows appear.
     */
    Handler mHandler2 = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                if (adapter != null && adapter.getFooter_view() != null) {
                    adapter.getFooter_view().setPadding(0, -adapter.getFooter_view().getHeight(), 0, 0);
                    adapter.getFooter_view().setVisibility(View.GONE);
                }
                break;
            }
        };
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so a second onCreateView call returns the same view with its lists,
        // adapter and page number kept instead of building them again.
        if (main_view == null) {
            main_view = inflater.inflate(R.layout.activity_wzkj_x_2, null);
            footerView = inflater.inflate(R.layout.wz_qw_footer, null);
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            sharelist = new ArrayList<Outdoors>();
            mpraises = new ArrayList<Praises>();
            pagenumber = 1;
            initview();
            WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
            // Raw display height from the deprecated Display.getHeight, in pixels.
            windowHeight = wm.getDefaultDisplay().getHeight();
        }
        // A view that already has a parent cannot be added to a new container, so the cached view
        // is detached from its old one first.
        ViewGroup p = (ViewGroup) main_view.getParent();
        if (p != null) {
            p.removeView(main_view);
        }
        return main_view;
    }

    private void initview(){
        //获取网络连接状态
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Only ever sets the shared flag to true; no connection or a non-Wi-Fi connection leaves
        // its current value unchanged.
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            AppKey.isWifi = true;
        }
        recycleview = (RecyclerView) main_view.findViewById(R.id.hwq_list_id);
        mSwipeRefreshWidget = (SwipeRefreshLayout) main_view.findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setColorSchemeResources(android.R.color.background_dark,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh asks again for page 1 in "down" mode, which replaces the list and the
        // liked items.
        mSwipeRefreshWidget.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pagenumber = 1;
                initData(pagenumber,"down");
            }
        });
        
        recycleview.setHasFixedSize(true);
        //通过LinearLayoutManager类设置其布局样式
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycleview.setLayoutManager(mLayoutManager);
        recycleview.setItemAnimator(new DefaultItemAnimator());
     
        adapter = new HwqDetailVideoAdapter(getActivity(), sharelist, mpraises){

            @Override
            public void clickLike(View view, int position, Outdoors outdoors) {
                if (AppConfig.getUserInfo() != null) {
                    praiseFind(view, position, outdoors);
                } else {
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void comment(int position, Outdoors outdoors) {
                Intent mIntent = new Intent(getActivity(), PyqDetailActivity.class);
                mIntent.putExtra("outdoors", outdoors);
                mIntent.putExtra("position", position);
                mIntent.putExtra("mpraises", mpraises);
                mIntent.putExtra("type", 3);
                getActivity().startActivityForResult(mIntent, 1);
            }

            @Override
            public void ItemClick(int position, Outdoors outdoors) {
                Intent mIntent = new Intent(getActivity(),PyqDetailActivity.class);
                mIntent.putExtra("outdoors", outdoors);
                mIntent.putExtra("position", position);
                mIntent.putExtra("mpraises", mpraises);
                mIntent.putExtra("type", 3);
                getActivity().startActivityForResult(mIntent, 1);
            }

            @Override
            public void ItemLongClick(int position, Outdoors outdoors) {
            }

            @Override
            public void clickHeader(int position) {
                if (AppConfig.getUserInfo() != null ){
                    if (AppConfig.getUserInfo().getUser_id() != sharelist.get(position).user_id) {
                        Intent intent = new Intent(getActivity(),PeopleDetailActivity.class);
                        intent.putExtra("userid", sharelist.get(position).user_id);
                        startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(getActivity(),PeopleDetailActivity.class);
                    intent.putExtra("userid", sharelist.get(position).user_id);
                    startActivity(intent);
                }
            }
        };
        // This manager replaces mLayoutManager on the RecyclerView and is the one the scroll
        // listener asks for visible positions.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recycleview.setLayoutManager(layoutManager);
        recycleview.setAdapter(adapter);
        recycleview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Load-more fires when the last or second-to-last item is
                // visible; with an item count of 21, positions 19 and 20 trigger. The page number
                // is raised before the request.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    int position = layoutManager.findLastVisibleItemPosition();
                    layoutManager.getItemCount();
                   if((position == layoutManager.getItemCount() -1 || position +1 == layoutManager.getItemCount() -1 ) && adapter.getFooter_view() != null && !loadingMore ){
                        adapter.getFooter_view().setVisibility(View.VISIBLE);
                        loadingMore = true;
                        // The page is raised before the response arrives; if the request fails,
                        // the callback lowers it again.
                        pagenumber++;
                        adapter.getFooter_view().setPadding(0, 0, 0, 0);
                        initData(pagenumber,"more");
                    }
                }
                
                // Runs on every scroll state change. location[1] is the row's top on screen. With
                // a 600 px row and a 1920 px screen, its player is released when the top is above
                // -200 (over a third scrolled off the top) or below 1520 (under two thirds showing
                // at the bottom).
                int subViewCount=recyclerView.getChildCount();
                for (int i = 0; i < subViewCount; i++) {
                    View child = recyclerView.getChildAt(i);
                    int[] location = {-1, -1};
                    child.getLocationOnScreen(location);
                    final JCVideoPlayerStandard videoplayer = (JCVideoPlayerStandard) child.findViewById(R.id.videoplayer);
                    if (videoplayer != null) {
                        if (-(child.getHeight()/3) > location[1]) {   //播放器已经处于屏幕以外
                            videoplayer.release();
                        }else {    
                            if (location[1] > windowHeight - child.getHeight()*2/3 ) {   //播放器已经处于屏幕以下
                                videoplayer.release();
                            }
                        }
                        
                    }
                    
                }
                // While dragging or idle, hiddenBtn(true) is called only if nothing is playing;
                // while settling, hiddenBtn(false) is always called.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE){
                    if(!JCMediaManager.instance().mediaPlayer.isPlaying()){
                        MainActivity.hiddenBtn(true);
                    }
                }else if(newState == RecyclerView.SCROLL_STATE_SETTLING){
                    MainActivity.hiddenBtn(false);
                }
            }
            
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
            
        });

    }
    
    /**
     * type picks the merge: "first" and "down" replace the content, "more" appends. Pages hold 20
     * posts; myId is 0 when nobody is logged in, and orderby 3 is sent unchanged.
     */
    public void initData(final int pageNo, final String type){
            long muserid = 0L;
            if (AppConfig.getUserInfo() != null){
                muserid = AppConfig.getUserInfo().getUser_id();
            }
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("myId", muserid);
            params.put("userId", 0);
            params.put("pageNo", pageNo);
            params.put("pageSize", 20);
            params.put("orderby", 3);
            params.put("cityId", cityid);
            getResultByWebService("qhw3001", "func_sub1001", params,
                    AppConfig.SUBMIT_TIME_OUT, true, new WebServiceCallBack() {
                        @SuppressLint("NewApi")
                        @Override
                        public void callBack(Result result) {
                            // Becomes true only when the server's resultCode is "0"; a false value
                            // makes a failed "more" request roll the page number back.
                            boolean loaded = false;
                            if (result.getCode() == 0) {// 请求成功
                                // The adapter is nulled in onDestroy, so a response arriving after
                                // that returns before touching any view.
                                if (adapter == null){
                                    return;
                                }
                                HwqBeanRes json = JSON.parseObject(result.getMsg(), HwqBeanRes.class);
                                if ("0".equals(json.getResultCode())) {
                                    loaded = true;
                                    List<ResultList> resultLists = json.resultList;
                                    // An empty result list clears the lists only on a "first"
                                    // load; "down" and "more" keep what is already shown.
                                    if (resultLists.size() > 0) {
                                        List<Outdoors> outdoors = resultLists.get(0).outdoors;
                                        // The first load attaches the footer hidden; from then on
                                        // the adapter has a footer that load-more can show.
                                        if(type.equals("first")){
                                            List<Praises> praises = resultLists.get(0).praises;
                                            mpraises.clear();
                                            mpraises.addAll(praises);
                                            adapter.setMpraises(mpraises);
                                            footerView.setVisibility(View.GONE);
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
                                            mSwipeRefreshWidget.setRefreshing(false);
                                            if (adapter.getFooter_view() != null) {
                                                adapter.getFooter_view().setVisibility(View.GONE);
                                            }
                                            adapter.notifyDataSetChanged();
                                        } else if (type.equals("more")) {
                                            // A "more" load appends posts but leaves mpraises as
                                            // it is; the liked items come only from "first" and
                                            // "down" loads.
                                            sharelist.addAll(outdoors);
                                            adapter.notifyDataSetChanged();
                                            mHandler2.sendEmptyMessageDelayed(1, 1000);
                                        }
                                    }else{
                                        if(type.equals("first")){
                                            mpraises.clear();
                                            sharelist.clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    mSwipeRefreshWidget.setRefreshing(false);
                                    if (type.equals("more")) {
                                        mHandler2.sendEmptyMessageDelayed(1, 1000);
                                    }
                                    
                                }
                            }
                            // Example: page 3 is requested and fails while pagenumber is still 3,
                            // so it goes back to 2 and the next scroll asks for page 3 again. If a
                            // refresh has reset pagenumber to 1 meanwhile, 3 differs from 1 and
                            // nothing is rolled back.
                            if (type.equals("more")) {
                                loadingMore = false;
                                if (!loaded && pagenumber == pageNo) {
                                    pagenumber--;
                                }
                            }
                            // Reached on every path except the early returns above, so the footer
                            // and the refresh spinner are hidden even when the request failed.
                            if (adapter == null) {
                                return;
                            }
                            if (adapter.getFooter_view() != null) {
                                adapter.getFooter_view().setVisibility(View.GONE);
                            }
                            mSwipeRefreshWidget.setRefreshing(false);
                        }
                    });
        }    

   /**
    * Posts message code i to mHandler, and does nothing while mHandler is null.
    */
   public void sendMessage(int i) {
        if (mHandler != null) {
            Message msg = Message.obtain(mHandler, i);
            mHandler.sendMessage(msg);
        }
    } 
                                                                                                          
    public void onPause() {
        super.onPause();
    }
    
    /**
     * The adapter is nulled first so pending web-service callbacks see null and return early; the
     * RecyclerView then lets go of it.
     */
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        recycleview.setAdapter(null);
    }
    
    /**
     * The server toggles the like, and praiseFlg "1" in its answer means the post is now liked.
     * The caller must make sure a user is logged in, as clickLike does, because the user id is
     * read without a null check.
     */
    private void praiseFind(final View view, final int position, final Outdoors outdoors){

        showProgressDialog("请稍等...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("itemId",outdoors.out_id);
        params.put("type","4");
        params.put("userId",AppConfig.getUserInfo().getUser_id());
        getResultByWebService("discAndPraise", "addPraise", params, AppConfig.SUBMIT_TIME_OUT, 
                false, new WebServiceCallBack() {
                    
                    @Override
                    public void callBack(Result result) {
                        // The fragment is destroyed, so only the progress dialog is closed.
                        if (adapter == null) {
                            closeDialog();
                            return;
                        }
                        if (result.getCode() == 0) {
                            JSONObject resultJson = JSON.parseObject(result.getMsg());
                            String resultcude = resultJson.getString("resultCode");
                            if ("0".equals(resultcude)) {//请求成功
                                JSONArray jsonArray = resultJson.getJSONArray("resultList");
                                JSONObject json = jsonArray.getJSONObject(0);
                                String flg = json.getString("praiseFlg");
                            
                                Intent intent = new Intent();
                                // The post is read again from sharelist at the same position; its
                                // out_id becomes the key of the new liked entry.
                                Outdoors outdoors= sharelist.get(position);
                                if ("1".equals(flg)) {//点赞
                                    // The new count comes from sharelist's entry and is written to
                                    // the adapter's entry at the same position.
                                    adapter.getmVideos().get(position).praise_count = sharelist.get(position).praise_count + 1 ;
                                    //点赞时 添加参数
                                    Praises praises = new Praises();
                                    praises.praise_item_id =  outdoors.out_id;
                                    mpraises.add(praises);
                                    adapter.setMpraises(mpraises);
                                    adapter.notifyDataSetChanged();
                                } else {//取消点赞
                                    // The count is never lowered below 0; when it is already 0,
                                    // unliking leaves it at 0.
                                    if (adapter.getmVideos().get(position).praise_count > 0) {
                                        adapter.getmVideos().get(position).praise_count = sharelist.get(position).praise_count - 1 ;
                                    }
                                    // Walking backwards keeps indexes valid while removing, so
                                    // every entry for this post goes, duplicates included.
                                    for (int i = adapter.getMpraises().size() - 1 ;i >= 0;i--) {
                                        if (adapter.getMpraises().get(i).praise_item_id == outdoors.out_id) {
                                            adapter.getMpraises().remove(i);
                                        }
                                    }
                                    adapter.setMpraises(mpraises);
                                    adapter.notifyDataSetChanged();
                                }
                                adapter.notifyDataSetChanged();
                            }else{
                                T.showShort(getActivity(), resultJson.getString("message"));
                            }
                        }else{
                            T.showShort(getActivity(), "连接失败!!!");
                        }
                        // The progress dialog opened above is closed on every path that gets this
                        // far.
                        closeDialog();
                    }
                });
    }

    /**
     * Use -1 for a count that should stay unchanged and null for liked items that should stay
     * unchanged. Example: setResultData(4, 12, -1, null) sets post 4's discuss_count to 12, keeps
     * its praise_count and redraws only row 4.
     */
    public void setResultData(int position,int plsize,int dzsize, ArrayList<Praises> mpraises2){
        if(adapter !=null && position != -1&&adapter.getmVideos().get(position) !=null){
            if (dzsize !=-1) {
                adapter.getmVideos().get(position).praise_count = dzsize;
            }
            if (plsize != -1) {
                adapter.getmVideos().get(position).discuss_count = plsize;
            }
            if (mpraises2 !=null) {
                mpraises.clear();
                mpraises.addAll(mpraises2);
                adapter.setMpraises(mpraises);
            }
            adapter.notifyItemChanged(position);
        }
    }
}
