/*
 * Shows the list of people the signed-in user follows, fetched from the "club" web service's
 * "getCaredDaren" call, with pull-down refresh and a city label the user can change. onCreate
 * starts the first load, builds the views and adapter, then fills the city label; the web-service
 * callback writes into the shared list, the adapter and the empty-state view created in initViews.
 * Refresh spinners are closed through mHandler message 1, sent half a second after each refresh
 * outcome. Tapping a row opens that person's detail screen, and the city label opens a location
 * picker whose result replaces the current location.
 */
package com.welrovio.quhuwai.activity.hwq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.tools.SelectLocationActivity;
import com.welrovio.quhuwai.adapter.DarensListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.bean.jsonObj.DarensBeanRes;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.NetWorkUtils;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPayAttentionActivityDarens extends BaseActivity implements View.OnClickListener {

    /** Context */
    private Context mContext;
    /** 活动圈 */
    private PullToRefreshListView list_view;
    private LinearLayout no_data_lin;
    private List<LinearLayout> itemList = new ArrayList<LinearLayout>();

    private ImageView civ_to_top;

    /** 达人列表 */
    private List<DarensBean> list = new ArrayList<DarensBean>();

    private DarensListAdapter darensListAdapter;

    private ImageButton actionbar_title_back;

    private TextView hwq_city;
    static final int MENU_SET_MODE = 0;

    private LinearLayout no_data_display;
    /**
     * Current location shown in hwq_city; comes from the service, from the fallback in lo(), or
     * from the picker result.
     */
    private MyLocation loc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pay_attention_darens);
        mContext = this;
        loc = QHWservice.currentCity;
        initData("first");
        initViews();
        initListeners();
        lo();
    }

    /**
     * Reads the service's current city and shows it; when the service has none, builds a fallback
     * location with a fixed city, province and ids. It writes to hwq_city, so it must run after
     * initViews.
     */
    public void lo() {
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

    /**
     * type selects the merge rule: "first" replaces the list with the response, "down" appends to
     * it, which after the pull-down handler has cleared the list also amounts to a replacement.
     */
    public void initData(final String type) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The request is keyed only by the signed-in user's id, so the whole followed list comes
        // back in one response with no paging.
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        getResultByWebService("club", "getCaredDaren", params, new WebServiceCallBack() {

            @Override
            public void callBack(Result result) {
                // A result code of 0 means the call got a reply; the JSON's own resultCode then
                // decides between data ("0"), an empty list ("1") and a server error message.
                if (result.getCode() == 0) {
                    BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                    if (baseJson.getResultCode().equals("0")) {
                        no_data_display.setVisibility(View.GONE);
                        list_view.setVisibility(View.VISIBLE);
                        // The same message is parsed a second time as DarensBeanRes to get the
                        // typed result list.
                        DarensBeanRes json = JSON.parseObject(result.getMsg(), DarensBeanRes.class);
                        List<DarensBean> mdBeans = json.getResultList();
                        if (type.equals("first")) {
                            list.clear();
                            list.addAll(mdBeans);
                            darensListAdapter.notifyDataSetChanged();
                        } else if (type.equals("down")) {
                            list.addAll(mdBeans);
                            darensListAdapter.setList(list);
                            // Ends the pull-down spinner half a second later through mHandler,
                            // which also refreshes the rows.
                            mHandler.sendEmptyMessageDelayed(1, 500);
                        }
                    } else if (baseJson.getResultCode().equals("1")) {
                        // Only the first load switches to the empty-state view; an empty reply to
                        // a pull-down just ends the spinner, leaving the list that the pull-down
                        // handler emptied on screen.
                        if (type.equals("first")) {
                            list.clear();
                            darensListAdapter.notifyDataSetChanged();
                            no_data_display.setVisibility(View.VISIBLE);
                            list_view.setVisibility(View.GONE);
                        } else {
                            mHandler.sendEmptyMessageDelayed(1, 500);
                        }
                    } else {
                        T.showShort(mContext, baseJson.getMessage());
                        mHandler.sendEmptyMessageDelayed(1, 500);
                    }
                } else {
                    T.showShort(mContext, result.getMsg());
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            }

        });
    }

    /**
     * Runs on the thread that created the activity; message 1 is the single "refresh finished"
     * signal used by every refresh path, closing the spinner and redrawing the list.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                list_view.onRefreshComplete();
                darensListAdapter.notifyDataSetChanged();
                break;
            }
        }
    };

    protected void initViews() {
        no_data_display = (LinearLayout) findViewById(R.id.no_data_display);
        hwq_city = (TextView) findViewById(R.id.hwq_city);
        hwq_city.setOnClickListener(this);
        no_data_lin = (LinearLayout) findViewById(R.id.no_data_lin);
        civ_to_top = (ImageView) findViewById(R.id.civ_to_top);
        list_view = (PullToRefreshListView) findViewById(R.id.club_list_view);

        // The adapter is built over the same list instance that initData and the refresh handler
        // fill.
        darensListAdapter = new DarensListAdapter(list, this);
        list_view.setAdapter(darensListAdapter);
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network the list is left as is and only the spinner is closed; otherwise
                // the list is emptied first so the "down" load can append into it.
                if (NetWorkUtils.isConnected(mContext)) {
                    list.clear();
                    darensListAdapter.notifyDataSetChanged();
                    initData("down");
                } else {
                    Toast.makeText(mContext, "您的网络连接不稳定，请检查您的网络设置", Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        initPullToRefreshTexts();
        darensListAdapter.notifyDataSetChanged();
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position passed here counts the pull-to-refresh header row, so subtracting 1
                // gives the adapter index; the first person, at position 1, maps to index 0.
                DarensBean darensBean = darensListAdapter.getList().get(position - 1);
                Intent intent = new Intent(mContext, PeopleDetailedActivity.class);
                // The tapped bean is passed whole as an extra, so the detail screen does not need
                // to fetch it again.
                intent.putExtra("darensBean", darensBean);
                startActivity(intent);
            }
        });

        // 返回
        actionbar_title_back = (ImageButton) findViewById(R.id.actionbar_title_back);
        actionbar_title_back.setOnClickListener(this);

        civ_to_top = (ImageView) findViewById(R.id.civ_to_top);
    }

    /**
     * Sets the header and footer labels twice; the later calls win, so the refreshing label ends
     * up as "正在加载...".
     */
    private void initPullToRefreshTexts() {
        ILoadingLayout startLabels = list_view.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = list_view.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

        list_view.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        list_view.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
        list_view.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");

        list_view.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        list_view.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
        list_view.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        // Only pulling from the top is enabled, so onPullUpToRefresh is not triggered while this
        // mode is set.
        list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

    }

    protected void initListeners() {
        civ_to_top.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful picker results are handled; a cancelled picker leaves loc and the label
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // Matches the request code used when hwq_city is tapped in onClick.
            case 4097:

                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen location in the "city" extra; it only updates
                    // loc and the label and does not reload the list.
                    loc = (MyLocation) data.getSerializableExtra("city");
                    hwq_city.setText(loc.getCity());
                }
                break;

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_title_back:
            finish();
            break;
        case R.id.hwq_city:// 点击进入选择城市 界面
            // Opened for a result so onActivityResult can receive the chosen city under request
            // code 4097.
            startActivityForResult(new Intent(mContext, SelectLocationActivity.class), 4097);
            break;
        default:
            break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
