/*
 * Shows a paged list of the fans of the user whose id arrives in the "darenUserid" extra. Pages
 * come from the "friends"/"getFansList" web service into the shared list that the adapter draws.
 * onCreate sets page 1, builds the views in initView, then calls initData with "first".
 * Pull-to-refresh restarts at page 1 with "down", and load-more moves to the next page with
 * "more"; the type string decides in the callback whether results replace or extend the list. The
 * follow control on each row flips that row's caredFlg through "addOrDelFans" once the server
 * accepts, or opens login when nobody is logged in.
 */
package com.welrovio.quhuwai.activity.quke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.actdetail.PeopleDetailActivity;
import com.welrovio.quhuwai.adapter.FansListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.bean.jsonObj.DarensBeanRes;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.NetWorkUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansListActivity extends BaseActivity implements View.OnClickListener {

    private RefreshListView fans_all_list;
    private FansListAdapter fansListAdapter;
    private Context mContext;
    /**
     * Rows shared by the adapter, the item click listener and the follow callback; refresh clears
     * it, "more" appends to it, and adapter positions index straight into it.
     */
    private List<DarensBean> list = new ArrayList<DarensBean>();
    /**
     * Id of the user whose fans are listed; 0 when the extra is missing, and sent as "userId" with
     * every page request.
     */
    private long darenUserid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_list);
        mContext = this;

        darenUserid = getIntent().getLongExtra("darenUserid", 0);

        // Pages are 1-based; this must be set before the first initData so load-more later counts
        // up from 1.
        pagenumber = 1;
        initView();
        initData(pagenumber, "first");
    }
    /**
     * Pull-to-refresh container; its spinner is stopped by message 1 or directly in the initData
     * callback.
     */
    private SwipeRefreshLayout mSwipe;

    /**
     * Current page of the fans list, e.g. after the first load and two successful load-mores it is
     * 3.
     */
    private int pagenumber;


    /**
     * Message 1 is the only one handled: it stops the load-more footer and the swipe spinner and
     * redraws the list. It is posted 500 ms after a "down" or non-empty "more" page arrives, and
     * also when the network check fails, so the indicators stop even when no request was made.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    fans_all_list.loadMoreFinished();
                    mSwipe.setRefreshing(false);
                    fansListAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    public void initView() {

        fans_all_list = (RefreshListView) findViewById(R.id.registation_list_view);
        // The adapter wraps the same list instance; its follow callback only calls payAttentionTos
        // when a user is logged in, because that method reads the current user's id without a null
        // check.
        fansListAdapter = new FansListAdapter(list,mContext) {
            @Override
            public void payAttentionTo(int position, DarensBean darensBean) {
                if (AppConfig.getUserInfo() != null) {
                    payAttentionTos(darensBean, position);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        };
        fans_all_list.setAdapter(fansListAdapter);
        //下拉刷新
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mSwipe.setColorSchemeResources(android.R.color.background_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh empties the rows and redraws before requesting, so old rows vanish at
                // once; with no network the spinner is still stopped through message 1.
                if (NetWorkUtils.isConnected(mContext)) {
                    list.clear();
                    fansListAdapter.setListShare(list);
                    fansListAdapter.notifyDataSetChanged();
                    pagenumber = 1;
                    initData(pagenumber, "down");
                } else {
                    T.showShort(mContext, "连接失败!!!");
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        });

        //加载更多
        fans_all_list.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more waits 1000 ms on mSwipe's message queue, then checks the network;
                // pagenumber is only advanced when a request is really sent.
                mSwipe.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (NetWorkUtils.isConnected(mContext)) {
                            pagenumber++;
                            initData(pagenumber, "more");
                        } else {
                            T.showShort(mContext, "连接失败!!!");
                            mHandler.sendEmptyMessageDelayed(1, 500);
                        }
                    }
                }, 1000);
            }
        });

        fans_all_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {

                // The click position is used directly as an index into list, and the same row
                // supplies the user id passed on.
                DarensBean darensBean = list.get(postion);
                // Tapping your own entry does nothing. Any other entry, or any entry while logged
                // out, opens PeopleDetailActivity with that user's id.
                if (AppConfig.getUserInfo() == null || (!(darensBean.user_id == AppConfig.getUserInfo().getUser_id()))) {

                    Intent drintent = new Intent(mContext,PeopleDetailActivity.class);
                    long userid = list.get(postion).user_id;
                    drintent.putExtra("userid",userid);
                    startActivity(drintent);

                }



            }
        });

    }




    /*
添加或取消关注
*/
    public void payAttentionTos(DarensBean sarensBean, final int position) {
        // The same call both follows and unfollows: it sends the current user's id and the tapped
        // user's id to "addOrDelFans" without caching, and the local flag changes only after the
        // server confirms.
        showProgressDialog("");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        params.put("caredId", sarensBean.user_id);

        getResultByWebServiceNoCache(
                "friends",
                "addOrDelFans",
                params,
                AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

                    @SuppressLint("NewApi")
                    @Override
                    public void callBack(Result result) {
                        // Success needs two checks: transport code 0, then resultCode "0" in the
                        // parsed body; either failure only shows a toast, and the dialog is closed
                        // in every branch.
                        if (result.getCode() == 0) {
                            BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                            if (baseJson.getResultCode().equals("0")) {

                                // Flips the follow flag: 0 becomes 1 and any other value becomes
                                // 0, e.g. 1 → 0. position was fixed at tap time, so it refers to
                                // whatever row sits at that index when the answer arrives.
                                if (list.get(position).caredFlg == 0) {
                                    list.get(position).caredFlg = 1;
                                } else {
                                    list.get(position).caredFlg = 0;
                                }

                                fansListAdapter.notifyDataSetChanged();
                            } else {
                                T.showShort(mContext, baseJson.getMessage());
                            }
                        } else {
                            T.showShort(mContext, "连接失败");
                        }
                        closeDialog();

                    }
                });
    }

    /**
     * type is "first", "down" or "more"; only "first" shows a progress dialog. myId is 0 when
     * logged out and is sent with the listed user's id and the page number.
     */
    public void initData(int pageNo, final String type) {

        if (type.equals("first")) {
            showProgressDialog("查询中...");
        }
        long myid = 0;
        if (AppConfig.getUserInfo() != null) {
            myid = AppConfig.getUserInfo().getUser_id();
        }
        Map<String, Object> params = new HashMap<>();

        params.put("userId", darenUserid);
        params.put("myId", myid);
        params.put("pageNo", pageNo);
        getResultByWebService("friends",
                "getFansList",
                params,
                AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
                    @SuppressLint("NewApi")
                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            DarensBeanRes json = JSON.parseObject(result.getMsg(), DarensBeanRes.class);
                            List<DarensBean> mdBeans = json.getResultList();
                            // "first" replaces the rows and redraws directly; no handler message
                            // is needed because no spinner or footer is running yet.
                            if (type.equals("first")) {

                                list.clear();
                                list.addAll(mdBeans);

                                fansListAdapter.setListShare(mdBeans);
                                fansListAdapter.notifyDataSetChanged();
                            } else if (type.equals("down")) {
                                list.clear();
                                list.addAll(mdBeans);
                                fansListAdapter.setListShare(list);
                                mHandler.sendEmptyMessageDelayed(1, 500);
                            } else if (type.equals("more")) {
                                // An empty "more" page shows "no more" and stops both indicators
                                // directly; pagenumber keeps its advanced value, e.g. if page 3
                                // comes back empty the next load-more asks for page 4.
                                if (mdBeans.size() > 0) {
                                    list.addAll(mdBeans);
                                    fansListAdapter.setListShare(list);
                                    mHandler.sendEmptyMessageDelayed(1, 500);
                                } else {
                                    T.showToastMsgText(mContext, "没有更多了");

                                    fans_all_list.loadMoreFinished();
                                    mSwipe.setRefreshing(false);

                                }
                            }
                            if (type.equals("first")) {
                                closeDialog();
                            }
                        } else {
                            // On a transport failure a "more" request rolls the page back, e.g. a
                            // failed request for page 4 returns pagenumber to 3 so the next
                            // load-more asks for page 4 again; the dialog and both indicators are
                            // stopped for every type.
                            if (type.equals("more")) {
                                pagenumber--;
                            }
                            closeDialog();
                            fans_all_list.loadMoreFinished();
                            mSwipe.setRefreshing(false);

                        }
                    }
                });

    }

    /**
     * No view ids are handled, so clicks routed here do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            default:
                break;
        }
    }
}
