/*
 * Shows a paged list of one user's clubs, fetched from the "club" service's getItemActs with
 * methodFlg 2. onCreateView inflates the layout, wires the list, swipe, load-more, click and
 * scroll listeners in initView, then asks for page 1 as "first". Every request goes through
 * initItemActs, and its type string ("first", "down" or "more") decides in the callback whether
 * the rows are replaced or appended, whether the progress dialog opens and closes, and whether
 * pagenumber is rolled back. pagenumber is shared by the listeners and the callback, and list is
 * the row collection handed to the adapter.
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
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加入的俱乐部列表
 *
 */
@SuppressLint("ValidFragment")
public class InClubFargment extends BaseFragment{
    private RefreshListView quwanlistView;
    private QuWanListAdapter quWanListAdapter;
    private LinearLayout no_data_display;
    private View myView;
    private Context mContext;
    /**
     * Rows backing the adapter: cleared and refilled by "first" and "down" replies, appended to by
     * "more" replies.
     */
    private List<ClubListJson.Clubbeans>list = new ArrayList<ClubListJson.Clubbeans>();
    private SwipeRefreshLayout mSwipe;
    /**
     * Sent as itemId; stays at the long default 0 when the fragment is built with no arguments.
     */
    private long userid; //用于查找某用户的俱乐部

    private MyLocation loc;
    /**
     * Needed when the system recreates the fragment; userid then comes only from the arguments
     * read in onCreate.
     */
    public InClubFargment() {
        super();
    }

    /**
     * The user id is also kept in the fragment arguments, so an instance the system recreates
     * with the no-arg constructor reads it back in onCreate.
     */
    public InClubFargment(long userid) {
        super();
        this.userid = userid;
        Bundle args = new Bundle();
        args.putLong("userid", userid);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the no-arg constructor was called directly, leaving userid
        // at 0.
        if (getArguments() != null) {
            userid = getArguments().getLong("userid");
        }
    }
    /**
     * Page last requested: reset to 1 on create and on pull-down, raised before a load-more,
     * lowered again if that load-more fails or is empty.
     */
    private int pagenumber;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the container's layout params are not applied to the
        // root view.
        myView = inflater.inflate(R.layout.fragment_inclub, null);
        mContext = getActivity();
        // initView must come before the first request, because the callback uses no_data_display,
        // mSwipe and the adapter it creates.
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
        // delActivity is overridden with an empty body, so delete requests from a row do nothing
        // in this list.
        quWanListAdapter = new  QuWanListAdapter(list,mContext){
            @Override
            public void delActivity(int position) {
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
                // The counter advances before the request; a load-more that fails or returns
                // nothing rolls it back.
                initItemActs(pagenumber, "more");
            }
        });

        quWanListAdapter.notifyDataSetChanged();
        quwanlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent i = new Intent(mContext, QuWanDetailsActivity.class);
                // pos indexes the adapter's current list, so the act_id is taken from the row as
                // last set by a reply.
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
                        // Image loading resumes only when scrolling stops; a fling reaches the
                        // default case and leaves the loader as it was.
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
         // The dialog opened here is closed only in the "first" branches of the callback, so the
         // two stay paired.
         if (type.equals("first")) {
             showProgressDialog("查询中...");
         }
         Map<String, Object> params = new HashMap<String, Object>();
         // userid goes out as itemId with a fixed methodFlg and the requested page number.
         params.put("itemId",userid);
         params.put("methodFlg",2);
         params.put("pageNo", pageNO);


         getResultByWebService("club", "getItemActs", params, AppConfig.SUBMIT_TIME_OUT, false,
                 new WebServiceCallBack() {
                     @Override
                     public void callBack(Result result) {
                         List<ClubListJson.Clubbeans> mlist=null;
                         // A nonzero code means the call itself failed, and msg then carries text
                         // shown as a toast rather than a JSON body.
                         if (result.getCode() == 0) {
                             ClubInfoJSON json2 = JSON.parseObject(result.getMsg(),
                                     ClubInfoJSON.class);
                             // A resultCode "0" page with no items takes the else branch, as a
                             // refused request does.
                             if (json2.getResultCode().equals("0") && json2.getResultList() != null && json2.getResultList().size() > 0) {
                                 // The body is parsed twice: as ClubInfoJSON to read resultCode
                                 // and test for items, then as ClubListJson for the typed rows.
                                 if (json2.getResultList() != null && json2.getResultList().size() > 0) {
                                     ClubListJson hu = JSON.parseObject(result.getMsg(), ClubListJson.class);
                                     mlist =hu.getResultList();
                                     no_data_display.setVisibility(View.GONE);
                                     quwanlistView.setVisibility(View.VISIBLE);

                                     // "first" and "down" both replace every row with the new page
                                     // and stop the swipe spinner.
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
                                 // mlist is only assigned in the branch above, so here the test
                                 // holds for every "first" request; "down" and "more" keep the
                                 // rows already shown.
                                 if(type.equals("first")&&(mlist == null || mlist.size()==0)){
                                        no_data_display.setVisibility(View.VISIBLE);
                                        quwanlistView.setVisibility(View.GONE);
                                  }
                                 mSwipe.setRefreshing(false);
                                 quwanlistView.loadMoreFinished();
                                 if (type.equals("more")) {
                                     // Example: a load-more from page 2 asks for page 3; if it
                                     // comes back empty, pagenumber returns to 2, so the next
                                     // load-more asks for page 3 again.
                                     pagenumber--;
                                 }
                             }
                             if (type.equals("first")) {
                                 closeDialog();
                             }
                         }else{
                             // Network or call failure: the error is shown and both spinners stop,
                             // whatever the type.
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

}
