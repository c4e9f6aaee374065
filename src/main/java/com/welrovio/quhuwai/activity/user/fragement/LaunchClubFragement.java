/*
 * Lists the clubs one user launched, fetched page by page from the "club" service's getItemActs
 * with methodFlg 1, and lets a row be deleted after confirmation. onCreateView inflates the
 * layout, sets up the adapter and listeners in initView, then requests page 1 as "first".
 * initItemActs sends each request, and its type string ("first", "down", "more") controls in the
 * callback whether rows are replaced or appended, whether the progress dialog opens and closes,
 * and whether pagenumber is rolled back. A delete goes from the adapter's delActivity through a
 * ConfirmDialog to delMyActivity, which calls "hwq" delActivity and, on success, drops the row
 * from the adapter's list and the local record.
 */
package com.welrovio.quhuwai.activity.user.fragement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragment;
import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import com.welrovio.quhuwai.adapter.QuWanListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.ClubInfoJSON;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.MyActivityDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人发起的俱乐部列表
 *
 */
@SuppressLint("ValidFragment")
public class LaunchClubFragement extends BaseFragment{
    private RefreshListView quwanlistView;
    private QuWanListAdapter quWanListAdapter;
    private LinearLayout no_data_display;
    private View myView;
    private Context mContext;
    /**
     * Rows backing the adapter: replaced by "first" and "down" replies, extended by "more"
     * replies.
     */
    private List<ClubListJson.Clubbeans>list = new ArrayList<ClubListJson.Clubbeans>();
    private SwipeRefreshLayout mSwipe;
    /**
     * Sent as itemId; stays 0 when no argument supplies it.
     */
    private long userid; //用于查找 某用户的发起的俱乐部

    private MyLocation loc;
    /**
     * Used when the system recreates the fragment; userid is then restored only from the arguments
     * in onCreate.
     */
    public LaunchClubFragement() {
        super();
    }

    /**
     * The user id is also kept in the fragment arguments, so an instance the system recreates
     * with the no-arg constructor reads it back in onCreate.
     */
    public LaunchClubFragement(long userid) {
        super();
        this.userid = userid;
        Bundle args = new Bundle();
        args.putLong("userid", userid);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the no-arg constructor and no setArguments call, arguments are null and userid
        // keeps 0.
        if (getArguments() != null) {
            userid = getArguments().getLong("userid");
        }
    }
    /**
     * Page last requested: set to 1 on create and on pull-down, increased before a load-more and
     * decreased again when that load-more fails or returns nothing.
     */
    private int pagenumber;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println(userid);
        // The null root means the container's layout params are not applied to the inflated root.
        myView = inflater.inflate(R.layout.fragment_launch_club, null);
        mContext = getActivity();
        // initView has to precede the first request, since the callback touches no_data_display,
        // mSwipe and the adapter built there.
        initView();
        pagenumber = 1;
        initItemActs(pagenumber, "first");
        return myView;
    }

    /**
     * 初始化listview
     */
    public void initView(){
        no_data_display = (LinearLayout) myView.findViewById(R.id.no_data_display);
        quwanlistView= (RefreshListView) myView.findViewById(R.id.quwan_list_view);
        quWanListAdapter = new  QuWanListAdapter(list,mContext){
            @Override
            public void delActivity(final int position) {
                // Nothing is deleted until the user confirms; position is captured as final so the
                // listener can pass it on.
                ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
                confirmDialog.setContent("确定删除活动?");
                confirmDialog.setButtonText("确定", "取消");
                confirmDialog.show();
                confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                    @Override
                    public void onConfirm() {
                        // position still refers to the index the row had when the dialog opened.
                        delMyActivity(position);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        };
        quwanlistView.setAdapter(quWanListAdapter);

        mSwipe = (SwipeRefreshLayout) myView.findViewById(R.id.refresh);
        mSwipe.setColorSchemeResources(android.R.color.background_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 下拉刷新
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 第一页
                pagenumber = 1;
                initItemActs(pagenumber, "down");

            }
        });
        quwanlistView.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
            @Override
            public void onLoad() {
                // 加载下一页数据
                pagenumber++;
                // pagenumber grows before the request; a load-more that fails or returns
                // nothing rolls it back.
                initItemActs(pagenumber, "more");
            }
        });

        quWanListAdapter.notifyDataSetChanged();
        quwanlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent i = new Intent(mContext, QuWanDetailsActivity.class);
                // pos indexes the adapter's current list, so the act_id comes from the row most
                // recently set by a reply.
                i.putExtra("act_id",quWanListAdapter.getList().get(pos).getAct_id());
                startActivity(i);
            }
        });

        // 滑动状态的监听器
        quwanlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当停止滑动，恢复加载图片的功能
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Images resume loading only at rest; a fling falls to the default case
                        // and leaves the loader unchanged.
                        if (quWanListAdapter != null) {
                            quWanListAdapter.getImageLoader().resume();
                        }

                        break;
                    // 当滑动ListView 的时候，暂停加载图片
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (quWanListAdapter != null) {
                            quWanListAdapter.getImageLoader().pause();
                        }

                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
    }

     public void initItemActs(int pageNO, final String type) {
         // Only "first" opens the dialog, and only the "first" paths in the callback close it.
         if (type.equals("first")) {
             showProgressDialog("查询中...");
         }
         Map<String, Object> params = new HashMap<String, Object>();
         // userid is sent as itemId, together with a fixed methodFlg and the page number.
         params.put("itemId",userid);
         params.put("methodFlg",1);
         params.put("pageNo", pageNO);


         getResultByWebService("club", "getItemActs", params, AppConfig.SUBMIT_TIME_OUT, false,
                 new WebServiceCallBack() {
                     @Override
                     public void callBack(Result result) {
                         List<ClubListJson.Clubbeans> mlist=null;
                         // A nonzero code marks a failed call, with msg holding text for the toast
                         // instead of a JSON body.
                         if (result.getCode() == 0) {
                             ClubInfoJSON json2 = JSON.parseObject(result.getMsg(),
                                     ClubInfoJSON.class);
                             // An empty page with resultCode "0" takes the else branch, as a
                             // refused request does.
                             if (json2.getResultCode().equals("0") && json2.getResultList() != null && json2.getResultList().size() > 0) {
                                 // The body is parsed first as ClubInfoJSON for resultCode and the
                                 // emptiness check, then again as ClubListJson for typed rows.
                                 if (json2.getResultList() != null && json2.getResultList().size() > 0) {
                                     ClubListJson hu = JSON.parseObject(result.getMsg(), ClubListJson.class);
                                     mlist =hu.getResultList();
                                     no_data_display.setVisibility(View.GONE);
                                     quwanlistView.setVisibility(View.VISIBLE);

                                     // "first" and "down" act alike: replace every row with the
                                     // new page and stop the swipe spinner.
                                     if (type.equals("first")) {
                                         list.clear();
                                         list.addAll(mlist);
                                         quWanListAdapter.setList(list);
                                         mSwipe.setRefreshing(false);
                                         quWanListAdapter.notifyDataSetChanged();
                                     } else if (type.equals("down")) {
                                         //已下拉刷新，清空list集合中的数据
                                         list.clear();
                                         //将请求到的数据添加到list集合里面
                                         list.addAll(mlist);
                                         //将list里面的数据设置给适配器
                                         quWanListAdapter.setList(list);
                                         mSwipe.setRefreshing(false);
                                         quWanListAdapter.notifyDataSetChanged();
                                     } else if (type.equals("more")) {
                                         if(mlist.size()>0){
                                         list.addAll(mlist);
                                         quWanListAdapter.setList(list);
                                         quwanlistView.loadMoreFinished();
                                         quWanListAdapter.notifyDataSetChanged();
                                         }else {
                                             quwanlistView.loadMoreFinished();
                                         }
                                     }
                                 }
                             } else {
                                 // mlist is assigned only in the branch above, so here the test
                                 // reduces to type "first"; other types leave the current rows on
                                 // screen.
                                 if(type.equals("first")&&(mlist == null || mlist.size()==0)){
                                        no_data_display.setVisibility(View.VISIBLE);
                                        quwanlistView.setVisibility(View.GONE);
                                  }
                                 mSwipe.setRefreshing(false);
                                 quwanlistView.loadMoreFinished();
                                 if (type.equals("more")) {
                                     // Example: from page 2, load-more asks for page 3; an empty
                                     // or refused reply resets pagenumber to 2, so the next
                                     // load-more retries page 3.
                                     pagenumber--;
                                 }
                             }
                             if (type.equals("first")) {
                                 closeDialog();
                             }
                         }else{
                             // On a failed call the message is shown and both spinners stop for
                             // every type.
                             T.showShort(mContext, result.getMsg());
                             mSwipe.setRefreshing(false);
                             quwanlistView.loadMoreFinished();
                             if (type.equals("more")) {
                                 pagenumber--;
                             }
                             if (type.equals("first")) {
                                 closeDialog();
                             }
                         }
                     }
                 });
     }

    /**
     * Gives callers the adapter, and through it the row list that deletes edit.
     */
    public QuWanListAdapter getQuWanListAdapter() {
        return quWanListAdapter;
    }
    //删除活动，通过接口删除
    public void delMyActivity(final int position) {
        // The row is read before the request so its act_id is still at hand in the callback for
        // the local delete.
        final ClubListJson.Clubbeans clubbeans = quWanListAdapter.getList().get(position);
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("actId", clubbeans.getAct_id());
        // myId is the signed-in user's id from AppConfig, not the userid whose list is shown.
        params.put("myId", AppConfig.getUserInfo().getUser_id());
        getResultByWebService("hwq", "delActivity", params, AppConfig.SUBMIT_TIME_OUT, false,
                new WebServiceCallBack() {
                    @Override
                    public void callBack(Result result) {
                        // Only code 0 with resultCode "0" counts as success; a refused delete
                        // shows the server's message and a failed call shows msg, leaving the row
                        // in place.
                        if (result.getCode() == 0) {
                            ClubInfoJSON json2 = JSON.parseObject(result.getMsg(),
                                    ClubInfoJSON.class);
                            if (json2.getResultCode().equals("0")) {
                                // The row at the captured index is removed from the adapter's list
                                // and the view redrawn, without fetching the page again.
                                quWanListAdapter.getList().remove(position);
                                quWanListAdapter.notifyDataSetChanged();
                                initGroupData();
                                // 删除数据库中该记录
                                MyActivityDAO.getInstance().deleteById(clubbeans.getAct_id());

                            } else {

                                T.showShort(mContext, json2.getMessage());
                            }
                        } else {
                            T.showShort(mContext, result.getMsg());
                        }
                    }
                });
    }
    public void initGroupData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppConfig.getUserInfo().getUser_id());
    }
}
