/*
 * Shows the top destinations and top routes for one of six regions, in a list whose header holds a
 * nested destination list. onCreate reads the region id and title from the Intent, builds both
 * lists and their adapters in initHeaderView, then loads region data through OSSHelper in
 * initData. Each load callback parses a JSON array of regions into rList and copies the matching
 * region's destinations and routes into the two lists the adapters already hold. It then resizes
 * the nested list and refreshes both adapters. Choosing another region in the title popup repeats
 * that copy from rList without reloading.
 */
package com.welrovio.quhuwai.activity.wzkj_w;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.WzDownloadCallBack;
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
import com.welrovio.quhuwai.adapter.QWWaysListAdapter;
import com.welrovio.quhuwai.adapter.TopDestinationListAdapter;
import com.welrovio.quhuwai.bean.qw.TopDestinations;
import com.welrovio.quhuwai.bean.qw.TopregionInfosBean;
import com.welrovio.quhuwai.bean.qw.WaysBean;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.views.dialog.RegionPopWindow;
import com.welrovio.quhuwai.activity.scene.WaysListActivity;
import com.welrovio.quhuwai.activity.scene.DestinationDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class wzkj_w_2 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Region names in popup order; the picked index i becomes region id i+1, so index 0 maps to id
     * 1 and index 5 to id 6.
     */
    private String[] strs = {"西南", "西北", "东北", "华东", "华南", "华北"};

    private ListView lv_hotarea;
    private LayoutInflater inflater;
    private TopDestinationListAdapter topDestinationListAdapter;
    private ListView top_list_view;
    private List<TopDestinations> top_destination_list;

    private List<WaysBean> waysBeans;
    private QWWaysListAdapter qwWaysListAdapter;

    private RegionPopWindow regionPopWindow;
    private RelativeLayout titleLayout;
    private TextView actionbar_title;
    /**
     * Last batch of regions parsed by a load callback.
     */
    private List<TopregionInfosBean> rLists;
    /**
     * Kept copy of every loaded region, searched by popup picks; it stays empty until a load
     * delivers data, so a pick before then only changes the title.
     */
    private List<TopregionInfosBean> rList;
    /**
     * Id of the region on show: the Intent extra "region_type" (0 when absent) at start, then
     * position+1 after a popup pick; it is also forwarded to wzkj_w_3.
     */
    private int region_type;
    private String title_names;
    private Context mContext;
    private int destination_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wz_qw_hotarea);
        regionPopWindow = new RegionPopWindow(2);
        inflater = getLayoutInflater();
        mContext = this;
        region_type = getIntent().getIntExtra("region_type", 0);
        title_names = getIntent().getStringExtra("title_names");
        // initHeaderView must run first, because it creates the lists and adapters that the load
        // callbacks in initData fill and refresh.
        initHeaderView();
        initData();
        initdata2();
    }

    public void initHeaderView() {
        titleLayout = (RelativeLayout) findViewById(R.id.ll);
        actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        actionbar_title.setOnClickListener(this);
        actionbar_title.setText(title_names);
        rList = new ArrayList<>();
        lv_hotarea = (ListView) this.findViewById(R.id.lv_hotarea);
        // Inflated with no parent so it can be added as the outer list's header; it carries the
        // nested destination list and the two link labels.
        View header = inflater.inflate(R.layout.wz_qw_hotarea_header, null);

        top_destination_list = new ArrayList<>();
        top_list_view = (ListView) header.findViewById(R.id.top_list_view);
        topDestinationListAdapter = new TopDestinationListAdapter(top_destination_list, mContext);
        top_list_view.setAdapter(topDestinationListAdapter);
        // Sizes the nested list now, while it is still empty; it is sized again after each data
        // change.
        setListViewHeightBasedOnChildren();

        waysBeans = new ArrayList<>();

        TextView tv_all = (TextView) header.findViewById(R.id.tv_all);
        TextView tv_more = (TextView) header.findViewById(R.id.tv_more);
        tv_all.setOnClickListener(this);
        tv_more.setOnClickListener(this);


        // setCompoundDrawables draws at the drawable's own bounds, so they are set to its minimum
        // size first, or the arrow would have zero size.
        Drawable drawable = getResources().getDrawable(R.drawable.fx_arrow_blue);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_all.setCompoundDrawables(null, null, drawable, null);
        tv_more.setCompoundDrawables(null, null, drawable, null);
        // The header is added before setAdapter, an order older Android versions require for
        // ListView headers.
        lv_hotarea.addHeaderView(header);

        qwWaysListAdapter = new QWWaysListAdapter(waysBeans, mContext);
        lv_hotarea.setAdapter(qwWaysListAdapter);
        top_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped destination's id and opens its details page with it.
                destination_id = top_destination_list.get(position).destination_id;
                Intent intent = new Intent(wzkj_w_2.this, DestinationDetailsActivity.class);
                intent.putExtra("destination_id", destination_id);
                startActivity(intent);
            }
        });
        lv_hotarea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position < 1) {
                    return;
                }
                // Outer positions count the header, so position 1 maps to waysBeans index 0.
                WaysBean waysBean = waysBeans.get(position - 1);
                Intent mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("wapurl", waysBean.wapurl);
                mIntent.putExtra("inter_title", waysBean.route_title);
                mIntent.putExtra("inter_cover", waysBean.route_cover);
                mIntent.putExtra("source", 3);
                startActivity(mIntent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_title:
                // Opens the region picker under the title bar with the activity passed in;
                // onItemClick below handles the picked row.
                regionPopWindow.showPopWindow(v, this, this, titleLayout, 2);
                break;
            case R.id.tv_more:
                startActivity(new Intent(this, WaysListActivity.class));

                break;
            case R.id.tv_all:
                // Hands the current region id on so wzkj_w_3 opens on the same region.
                Intent intent = new Intent(this, wzkj_w_3.class);
                intent.putExtra("region_type", region_type);
                startActivity(intent);
                break;
        }
    }

    /*在线获取目的地*/
    private void initdata2() {
        Map<String, Object> params = new HashMap<String, Object>();
        getResultByWebService2("", "appjson/topregioninfos.json", params, 30 * 1000,
                new WebServiceCallBack() {
                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                        }
                    }
                });
    }

    private void initData() {
        // Fetches the regions JSON; both callbacks treat the string they receive the same way, as
        // a JSON array of regions.
        OSSHelper.instance().initSlideData("quhuwaiwap", "appjson/topregioninfos.json", true, new WzDownloadCallBack() {
            @Override
            public void onSuccess(final String fileName) {
                // Work on the lists and adapters is handed to doInForeground rather than done in
                // the callback directly.
                doInForeground(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtil.isEmpty(fileName)) {
                            JSONArray jsonArray = JSON.parseArray(fileName);
                            // Round-trips the array through JSON text to bind it to
                            // TopregionInfosBean objects.
                            rLists = JSON.parseObject(jsonArray.toJSONString(), new TypeReference<List<TopregionInfosBean>>() {
                            });
                            // An empty result leaves the current lists untouched.
                            if (rList != null && rLists.size() > 0) {
                                rList.clear();
                                rList.addAll(rLists);
                                for (TopregionInfosBean topregionInfosBean : rList) {
                                    // Every region whose id equals region_type replaces both
                                    // lists, so with duplicate ids the last match wins; with no
                                    // match both lists keep their old rows.
                                    if (topregionInfosBean.region_id == region_type) {
                                        top_destination_list.clear();
                                        top_destination_list.addAll(topregionInfosBean.top_destinations);
                                        // The adapters get back the same list objects they were
                                        // built with, so later in-place edits stay visible to
                                        // them.
                                        topDestinationListAdapter.setMlist(top_destination_list);
                                        waysBeans.clear();
                                        waysBeans.addAll(topregionInfosBean.top_routes);
                                        qwWaysListAdapter.setList(waysBeans);
                                    }
                                }
                                // The resize runs before the refresh so the nested list's height
                                // already fits the new row count.
                                setListViewHeightBasedOnChildren();
                                topDestinationListAdapter.notifyDataSetChanged();
                                qwWaysListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String errorMsg) {
                doInForeground(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtil.isEmpty(errorMsg)) {
                            // Same parsing as onSuccess, applied to the string delivered on
                            // failure.
                            JSONArray jsonArray = JSON.parseArray(errorMsg);
                            List<TopregionInfosBean> rLists = JSON.parseObject(jsonArray.toJSONString(), new TypeReference<List<TopregionInfosBean>>() {
                            });
                            if (rList != null && rLists.size() > 0) {
                                rList.clear();
                                rList.addAll(rLists);
                                for (TopregionInfosBean topregionInfosBean : rList) {
                                    if (topregionInfosBean.region_id == region_type) {
                                        top_destination_list.clear();
                                        top_destination_list.addAll(topregionInfosBean.top_destinations);
                                        topDestinationListAdapter.setMlist(top_destination_list);
                                        waysBeans.clear();
                                        waysBeans.addAll(topregionInfosBean.top_routes);
                                        qwWaysListAdapter.setList(waysBeans);
                                    }
                                }
                                setListViewHeightBasedOnChildren();
                                topDestinationListAdapter.notifyDataSetChanged();
                                qwWaysListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Gives the nested destination list a fixed height that fits all its rows, since it sits
     * inside another list's header. Each row view is built and measured with unspecified size
     * (measure(0, 0)) and the heights are summed, then one divider per gap is added: three rows of
     * 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
     */
    public void setListViewHeightBasedOnChildren() {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = top_list_view.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null builds a fresh row view each time instead of reusing one.
            View listItem = listAdapter.getView(i, null, top_list_view);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = top_list_view.getLayoutParams();
        params.height = totalHeight + (top_list_view.getDividerHeight() * (listAdapter .getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        top_list_view.setLayoutParams(params);
    }


    /**
     * Handles a pick in the region popup: it closes the popup, shows the region name and sets
     * region_type to position+1, so position 2 gives id 3. The matching region's rows are copied
     * into the lists the adapters already hold, so only a resize and refresh follow.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        regionPopWindow.popupWindowDissmiss();
        actionbar_title.setText(strs[position]);
        region_type = position + 1;
        for (TopregionInfosBean topregionInfosBean : rList) {
            if (topregionInfosBean.region_id == region_type) {
                top_destination_list.clear();
                top_destination_list.addAll(topregionInfosBean.top_destinations);
                waysBeans.clear();
                waysBeans.addAll(topregionInfosBean.top_routes);
            }
        }
        doInForeground(new Runnable() {
            @Override
            public void run() {
                setListViewHeightBasedOnChildren();
                topDestinationListAdapter.notifyDataSetChanged();
                qwWaysListAdapter.notifyDataSetChanged();
            }
        });

    }


}
