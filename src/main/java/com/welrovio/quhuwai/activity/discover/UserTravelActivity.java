/*
 * Shows the signed-in user's travel entries ten per page, with pull-down refresh, load-more at the
 * bottom, long-press delete and tap-to-detail. Every load goes through inittraveldata, whose type
 * argument decides whether the page replaces the shared list ("first", "down") or is appended to
 * it ("more"). travelNo is the page counter shared by these paths: load-more raises it before the
 * request and takes it back when that page fails or comes back empty. Users whose is_auth is "3"
 * see the list and the edit button; everyone else sees the authentication panel and the list stays
 * hidden.
 */
package com.welrovio.quhuwai.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.actdetail.PublishActivityActivity;
import com.welrovio.quhuwai.activity.actdetail.TravelDetailActivity;
import com.welrovio.quhuwai.activity.user.AuthenticationActivity;
import com.welrovio.quhuwai.adapter.UserYjDetailAdapter;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.qk.QukeTravelJson;
import com.welrovio.quhuwai.bean.qk.QukeTravelJson.QukeTravelBean;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTravelActivity extends BaseActivity implements OnClickListener {
    private Context mContext;
    private RefreshListView pull_refresh_list;
    private SwipeRefreshLayout mSwipe;
    /**
     * 1-based page to request; it is reset to 1 on resume and on pull-down and raised by
     * load-more.
     */
    private int travelNo;
    /**
     * The same list object is given to the adapter and changed in place, so notifyDataSetChanged
     * is enough after edits.
     */
    private List<QukeTravelBean> travelList;
    private UserYjDetailAdapter userYjDetailAdapter;
    private TextView edit_id;
    private Button attestation_id;
    private RelativeLayout relativeLayout1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wzkj_u_1);
        mContext = this;
        travelNo = 1;
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the first one after onCreate, reloads page 1 and replaces the
        // list.
        travelNo = 1;
        inittraveldata("first");
    }

    private void initView() {
        pull_refresh_list = (RefreshListView) findViewById(R.id.pull_refresh_list);
        travelList = new ArrayList<QukeTravelBean>();
        userYjDetailAdapter = new UserYjDetailAdapter(mContext, travelList);
        pull_refresh_list.setAdapter(userYjDetailAdapter);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mSwipe.setColorSchemeResources(android.R.color.background_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                travelNo = 1;
                inittraveldata("down");
            }
        });
        pull_refresh_list.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
            @Override
            public void onLoad() {
                // A delay of 0 puts the page increment and fetch into a later pass of the message
                // queue instead of running them inside the listener call.
                mSwipe.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        travelNo++;
                        inittraveldata("more");
                    }
                }, 0);
            }
        });
        //删除
        pull_refresh_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean is captured before the dialog opens, so confirming deletes that object
                // even if the list changes in the meantime.
                final QukeTravelBean qukeTravelBean = travelList.get(position);
                final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
                confirmDialog.setContent("确定删除这条行程亮点吗?");
                confirmDialog.setButtonText("确定", "取消");
                confirmDialog.show();
                confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                    @Override
                    public void onConfirm() {
                        deleteYj(qukeTravelBean);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });

        pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(mContext, TravelDetailActivity.class);
                mIntent.putExtra("userid", AppConfig.getUserInfo().getUser_id());
                // The detail screen gets the current user's id and the tapped entry's act_id.
                mIntent.putExtra("actId", travelList.get(position).act_id);
                startActivity(mIntent);
            }
        });

        edit_id = (TextView) findViewById(R.id.edit_id);//编辑
        edit_id.setOnClickListener(this);

        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        attestation_id = (Button) findViewById(R.id.attestation_id);
        attestation_id.setOnClickListener(this);
        // Only is_auth "3" unlocks the edit button and the list; any other value, including null,
        // shows the authentication panel instead.
        if ("3".equals(AppConfig.getUserInfo().getIs_auth())) {
            edit_id.setVisibility(View.VISIBLE);
            relativeLayout1.setVisibility(View.GONE);
            mSwipe.setVisibility(View.VISIBLE);
        } else {
            edit_id.setVisibility(View.GONE);
            relativeLayout1.setVisibility(View.VISIBLE);
            mSwipe.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server to delete the entry and removes it from the local list only after a "0"
     * resultCode, matching by object rather than position. A server error shows the server's
     * message, and a transport failure shows a connection-failed toast.
     */
    public void deleteYj(final QukeTravelBean qukeTravelBean) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("actId", qukeTravelBean.act_id);
        params.put("myId", AppConfig.getUserInfo().getUser_id());
        getResultByWebServiceNoCache("qhw2001", "func_sub2205", params, 30000, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                if (result.getCode() == 0) {
                    BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                    if ("0".equals(baseJson.getResultCode())) {
                        travelList.remove(qukeTravelBean);
                        userYjDetailAdapter.setTravelList(travelList);
                        userYjDetailAdapter.notifyDataSetChanged();
                    } else {
                        T.showShort(mContext, baseJson.getMessage());
                    }
                } else {
                    T.showShort(mContext, "连接失败");
                }
            }
        });
    }

    /**
     * Fetches page travelNo with pageSize 10 and merges the result according to type.
     */
    public void inittraveldata(final String type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        params.put("pageNo", travelNo);
        params.put("pageSize", 10);
        getResultByWebServiceNoCache("qhw2001", "func_sub2201", params, 30000, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                if (result.getCode() == 0) {
                    QukeTravelJson json = JSON.parseObject(result.getMsg(), QukeTravelJson.class);
                    if ("0".equals(json.getResultCode())) {
                        List<QukeTravelBean> resultList = json.resultList;
                        // "first" and "down" both replace the list; "down" also stops the swipe
                        // spinner.
                        if (type.equals("first")) {
                            travelList.clear();
                            travelList.addAll(resultList);
                            userYjDetailAdapter.notifyDataSetChanged();
                        } else if (type.equals("down")) {
                            travelList.clear();
                            travelList.addAll(resultList);
                            userYjDetailAdapter.notifyDataSetChanged();
                            mSwipe.setRefreshing(false);
                        } else if (type.equals("more")) {
                            // An empty page undoes the increment: on page 2, load-more asks for 3,
                            // gets nothing and sets travelNo back to 2, so the next attempt asks
                            // for 3 again.
                            if (resultList.size() > 0) {
                                travelList.addAll(resultList);
                                userYjDetailAdapter.notifyDataSetChanged();
                            } else {
                                travelNo--;
                            }
                            pull_refresh_list.loadMoreFinished();
                        }
                    } else {
                        // On a server error only "more" rolls the page back, because the other
                        // types always start from page 1.
                        if (type.equals("more")) {
                            travelNo--;
                        }
                        mSwipe.setRefreshing(false);
                    }

                } else {
                    T.showShort(mContext, "连接失败");
                    if (type.equals("more")) {
                        travelNo--;
                    }
                    mSwipe.setRefreshing(false);
                }
                // Whatever the outcome, both the swipe spinner and the load-more footer are reset
                // here, so neither is left running.
                mSwipe.setRefreshing(false);
                pull_refresh_list.loadMoreFinished();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.edit_id:
            Intent intent = new Intent(mContext, PublishActivityActivity.class);
            // On return, onResume reloads page 1, so the list picks up any changes.
            startActivityForResult(intent, 13);
            break;
        case R.id.attestation_id:
            startActivity(new Intent(mContext, AuthenticationActivity.class));
            break;
        }
    }
}
