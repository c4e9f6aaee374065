/*
 * Shows a paged list of ways loaded from a web service, with pull-down reload and load-more at the
 * list's end. onCreate builds the views and requests page 1 as "first". A swipe resets the page to
 * 1 and requests "down", while the list's load listener advances the page and requests "more". The
 * callback in initdata replaces or appends rows in the shared list behind the adapter. On failure,
 * onRequestFailed rolls back the page or stops the spinner.
 */
package com.welrovio.quhuwai.activity.scene;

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
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
import com.welrovio.quhuwai.adapter.QWWaysListAdapter;
import com.welrovio.quhuwai.bean.qw.WaysBean;
import com.welrovio.quhuwai.bean.qw.WaysJson;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaysListActivity extends BaseActivity implements View.OnClickListener {


    private RefreshListView lv_ways;
    private QWWaysListAdapter listAdapter;
    /**
     * The adapter holds this same list object, so rows are changed in place followed by
     * notifyDataSetChanged; assigning a new list here would detach it from the adapter.
     */
    private List<WaysBean> list = new ArrayList<WaysBean>();

    private SwipeRefreshLayout mSwipe;//下拉刷新
    /**
     * Page index sent as pageNo, starting at 1 and shared by all three request types.
     */
    private int pagernumber = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wz_qw_ways);

        initview();
        initdata("first");
    }

    private void initview() {

        lv_ways = (RefreshListView) findViewById(R.id.lv_ways);

        if(listAdapter == null){
            listAdapter = new QWWaysListAdapter(list, this);
        }
        lv_ways.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

        mSwipe = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mSwipe.setColorSchemeResources(
                android.R.color.background_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reset before requesting so a reload after pages 1 to 3 sends pageNo 1 and
                // replaces the whole list.
                pagernumber = 1;
                initdata("down");
            }
        });

        lv_ways.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
            @Override
            public void onLoad() {
                // Advanced before the request; if page 3 fails, onRequestFailed drops it back to
                // 2, so the next load asks for 3 again.
                pagernumber++;
                initdata("more");
            }
        });

        //条目点击事件
        lv_ways.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked position indexes straight into the adapter's list to pick the row
                // whose fields are passed on.
                WaysBean waysBean = listAdapter.getList().get(position);
                Intent mIntent = new Intent(WaysListActivity.this, WebViewActivity.class);
                mIntent.putExtra("wapurl", waysBean.wapurl);
                mIntent.putExtra("inter_title", waysBean.route_title);
                mIntent.putExtra("inter_cover", waysBean.route_cover);
                mIntent.putExtra("source", 3);
                startActivity(mIntent);
            }
        });

    }

    /**
     * The type decides how a successful page is merged: "first" and "down" clear and refill the
     * list, while "more" appends up to 20 rows after the current ones.
     */
    private void initdata(final String type) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageSize", 20);
        params.put("pageNo", pagernumber);

        getResultByWebServiceNoCache("qhw1001", "func_sub1301", params, 30000, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                // Two checks apply: a Result code of 0 means the call itself got a reply, and the
                // string "0" in the parsed body means the service accepted it.
                if (result.getCode() == 0) {
                    WaysJson json = JSON.parseObject(result.getMsg(), WaysJson.class);
                    if ("0".equals(json.getResultCode())) {
                        List<WaysBean> resultList = json.resultList;
                        if (type.equals("first")) {
                            list.clear();
                            list.addAll(resultList);
                            listAdapter.notifyDataSetChanged();

                        } else if (type.equals("down")) {
                            list.clear();
                            list.addAll(resultList);
                            listAdapter.notifyDataSetChanged();
                            // The spinner is cleared two seconds later through the handler after
                            // a successful pull-down reload.
                            handler.sendEmptyMessageDelayed(1, 2000);
                        } else if (type.equals("more")) {
                            list.addAll(resultList);
                            listAdapter.notifyDataSetChanged();
                            // Ends the list's loading state so the next scroll to the bottom can
                            // trigger another load.
                            lv_ways.loadMoreFinished();
                        }

                    } else {
                        T.showShort(WaysListActivity.this, json.getMessage());
                        onRequestFailed(type);
                    }
                } else {
                    T.showShort(WaysListActivity.this, "连接失败");
                    onRequestFailed(type);
                }
            }
        });

    }

    /**
     * A failed "first" request needs no cleanup because no page was advanced and no spinner was
     * shown.
     */
    private void onRequestFailed(String type) {
        if (type.equals("more")) {
            pagernumber--;
            lv_ways.loadMoreFinished();
        } else if (type.equals("down")) {
            // Sent with no delay, unlike the success path, so a failed reload stops the spinner at
            // once.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Every message, whatever its what value, turns the swipe indicator off.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mSwipe.setRefreshing(false);
        }
    };

    @Override
    public void onClick(View v) {
    }

}
