/*
 * Shows a paged, pull-to-refresh list of shares for the group whose id arrives in the "groupId"
 * intent extra. onCreate loads page 1, a pull down reloads page 1 and a pull up fetches the next
 * page. Every load goes through initData, whose type tag ("first", "down" or "more") decides
 * whether the reply replaces or extends sharesList. Pull loads end with a 500 ms delayed message
 * to mHandler, which closes the refresh indicator and redraws the list. Rows open detail or
 * comment screens for a result, and a RESULT_OK return reloads page 1.
 */
package com.welrovio.quhuwai.activity.hwq;

import com.welrovio.quhuwai.activity.quwan.ShareCommentListActivity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.adapter.ShareListAdapter;
import com.welrovio.quhuwai.bean.FindInfo;
import com.welrovio.quhuwai.bean.UserSelf;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.MyFindJson;
import com.welrovio.quhuwai.bean.jsonObj.QwqShareBeanRes;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.NetWorkUtils;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareListActivity extends BaseActivity implements View.OnClickListener {


    private Context mContext;
    private TextView actionbar_right;
    private UserSelf userInfo;
    // 组id
    private long groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_list);
        mContext = this;
        // A missing extra yields group id 0, which is still sent unchanged with every page
        // request.
        groupId = getIntent().getLongExtra("groupId", 0);
        // Set before initView so the first load and any later pull start from a known page.
        pagenumber = 1;
        initView();
        initData(pagenumber, "first");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list's adapter leaves the notice center with the screen.
        NoticeCenter.Instance().RemoveDelegate(shareListAdapter);
    }

    /**
     * Toggles the current user's praise on the row at pstion and adjusts its local count from the
     * server's answer. It reads the user id without a null check, so callers must ensure a user is
     * logged in; the adapter hook below does this.
     */
    private void praiseFind(final int pstion) {
        showProgressDialog("请稍等...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", sharesList.get(pstion).getFp_id());
        params.put("type", "0");
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        getResultByWebServiceNoCache("discAndPraise", "addPraise", params, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                // Code 0 is transport-level success; any other code shows the message text
                // instead.
                if (result.getCode() == 0) {
                    // Only the first entry of resultList is read. A "1" flag means the item is now
                    // praised, so a count of 5 becomes 6; any other value means the praise was
                    // removed, so 5 becomes 4.
                    String flg = JSON.parseObject(result.getMsg()).getJSONArray("resultList").getJSONObject(0).getString("praiseFlg");
                    if ("1".equals(flg)) {
                        T.showShort(mContext, "已点赞");
                        sharesList.get(pstion).setPraiseCnt(sharesList.get(pstion).getPraiseCnt() + 1);
                        shareListAdapter.notifyDataSetChanged();
                    } else {
                        T.showShort(mContext, "已取消点赞");
                        sharesList.get(pstion).setPraiseCnt(sharesList.get(pstion).getPraiseCnt() - 1);
                        shareListAdapter.notifyDataSetChanged();
                    }
                } else {
                    T.showShort(mContext, result.getMsg());
                }
                // Runs after every branch, so the progress dialog closes whether the call
                // succeeded or not.
                closeAlertDialog();
            }
        });
    }

    private FindInfo findInfo;

    /**
     * 获取发现信息
     */
    private void getData(final int position) {
        Map<String, Object> params = new HashMap<String, Object>();
        showProgressDialog("加载中...");
        params.put("discId", 166);
        if (AppConfig.getUserInfo() != null) {
            params.put("userId", AppConfig.getUserInfo().getUser_id());
        }
        getResultByWebService("discovery", "getDiscoveryInfo", params, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                if (result.getCode() == 0) {
                    MyFindJson findJson = JSON.parseObject(result.getMsg(), MyFindJson.class);
                    if (findJson.getResultList() != null && findJson.getResultList().size() > 0) {
                        findInfo = findJson.getResultList().get(0);
                        Intent intent = new Intent(mContext, MapShareDetailsActivity.class);
                        intent.putExtra("findInfo", findInfo);
                        mContext.startActivity(intent);
                    } else {
                        T.showShort(mContext, findJson.getMessage());
                    }
                } else {
                    T.showShort(mContext, result.getMsg());
                }
                closeAlertDialog();
            }
        });
    }

    private PullToRefreshListView sharen_list_view;
    private int pagenumber;
    private ShareListAdapter shareListAdapter;
    private List<QwqShareBeanRes.QwqShareBean> sharesList = new ArrayList<QwqShareBeanRes.QwqShareBean>();
    private QwqShareBeanRes qwqShareBeanRes;
    long userId;

    public void initView() {
        sharen_list_view = (PullToRefreshListView) findViewById(R.id.sharen_list_view);
        // The adapter is built over sharesList and reports row taps back through these two hooks,
        // which receive indexes into sharesList.
        shareListAdapter = new ShareListAdapter(sharesList, mContext) {
            @Override
            public void addPraiseLinListener(int position) {
                // Without a logged-in user the tap opens the login screen and sends no request.
                if (AppConfig.getUserInfo() != null) {
                    praiseFind(position);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }

            @Override
            public void addShareListener(int position) {
                if (sharesList.get(position) == null) {
                    return;
                }
                Intent intent = new Intent(mContext, ShareCommentListActivity.class);
                intent.putExtra("fp_id", sharesList.get(position).getFp_id());
                // Request code 1 is not checked in onActivityResult; only the result code decides
                // whether the list reloads.
                startActivityForResult(intent, 1);
            }
        };
        sharen_list_view.setAdapter(shareListAdapter);

        sharen_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (NetWorkUtils.isConnected(mContext)) {
                    // The list is emptied when the reply arrives, so the "down" callback rebuilds it
                    // from page 1.
                    pagenumber = 1;
                    initData(pagenumber, "down");
                } else {
                    Toast.makeText(mContext, "您的网络连接不稳定，请检查您的网络设置", Toast.LENGTH_SHORT)
                            .show();
                    // Even with no request sent, the same delayed message is posted so the pull
                    // indicator is dismissed.
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (NetWorkUtils.isConnected(mContext)) {
                    // The page number advances before the request is sent, so "more" always asks
                    // for the page after the last one loaded (a failed "more" rolls it back).
                    ++pagenumber;
                    initData(pagenumber, "more");
                } else {
                    Toast.makeText(mContext, "您的网络连接不稳定，请检查您的网络设置", Toast.LENGTH_SHORT)
                            .show();
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        });
        sharen_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions from the list view are offset by one row ahead of the data, so
                // position 1 maps to sharesList index 0.
                QwqShareBeanRes.QwqShareBean qwqShareBean = sharesList.get(position - 1);
                Intent intent = new Intent(mContext, MapShareDetailsActivity.class);
                intent.putExtra("fp_id", qwqShareBean.getFp_id());
                startActivityForResult(intent, 1);
            }
        });
        actionbar_right = (TextView) findViewById(R.id.actionbar_right);
        actionbar_right.setOnClickListener(this);
    }

    /**
     * 获取分享列表
     */
    public void initData(int pageNo, final String type) {
        // Loads one page for groupId and applies it according to type. Only the "down" and "more"
        // results, and all errors, end a pull through mHandler.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        params.put("pageNo", pageNo);
        getResultByWebServiceNoCache("huwaiq", "getActShares", params, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                // Success needs two checks: the transport code must be 0, and the JSON's own
                // resultCode must be the string "0".
                if (result.getCode() == 0) {
                    BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                    if (baseJson.getResultCode().equals("0")) {
                        qwqShareBeanRes = JSON.parseObject(result.getMsg(), QwqShareBeanRes.class);
                        List<QwqShareBeanRes.QwqShareBean> mlist = qwqShareBeanRes.getResultList();
                        // A "first" load has no pull gesture to end, so it redraws the list
                        // directly instead of posting to mHandler.
                        if (type.equals("first")) {
                            sharesList.clear();
                            sharesList.addAll(mlist);
                            shareListAdapter.setListShare(qwqShareBeanRes.getResultList());
                            shareListAdapter.notifyDataSetChanged();
                        } else if (type.equals("down")) {
                            // A "down" reload replaces the whole list with page 1; earlier pages
                            // are dropped until the user pulls up again.
                            sharesList.clear();
                            sharesList.addAll(mlist);
                            shareListAdapter.setListShare(sharesList);
                            mHandler.sendEmptyMessageDelayed(1, 500);
                        } else if (type.equals("more")) {
                            // An empty page only shows a toast. The page number is not rolled back
                            // in this branch.
                            if (mlist.size() > 0) {
                                sharesList.addAll(mlist);
                                shareListAdapter.setListShare(sharesList);
                                mHandler.sendEmptyMessageDelayed(1, 500);
                            } else {
                                Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_LONG)
                                        .show();
                                mHandler.sendEmptyMessageDelayed(1, 500);
                            }
                        }
                    } else {
                        T.showShort(mContext, baseJson.getMessage());
                        shareListAdapter.setListShare(sharesList);
                        if (type.equals("more")) {
                            // Undoes the increment made before the request. For example, with page
                            // 3 loaded, a pull up asks for page 4, and a failure puts the number
                            // back to 3 so the next pull asks for page 4 again.
                            pagenumber--;
                        }
                        mHandler.sendEmptyMessageDelayed(1, 500);
                    }
                } else {
                    T.showShort(mContext, result.getMsg());
                    if (type.equals("more")) {
                        pagenumber--;
                    }
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        });
    }

    /**
     * Message 1 is the only handled case: it ends the pull-to-refresh animation and redraws the
     * adapter. Posting it 500 ms later lets the indicator finish before it closes.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sharen_list_view.onRefreshComplete();
                    shareListAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_right:
                Intent intent3 = new Intent(mContext, ShareMapShareDetailsActivity.class);
                // Carries the response of the most recent successful page load, not the
                // accumulated sharesList. It stays null if no load has succeeded yet.
                intent3.putExtra("qwqShareBeanRes", qwqShareBeanRes);
                mContext.startActivity(intent3);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK return reloads from page 1 as a "first" load, and paging continues
        // from there.
        if (resultCode == RESULT_OK) {
            pagenumber = 1;
            initData(pagenumber, "first");
        }
    }

}
