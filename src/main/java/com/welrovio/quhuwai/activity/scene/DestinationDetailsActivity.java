/*
 * Shows one destination, fetched by id from a web service, as a list of related routes under a
 * header. The header holds an image and video slider, a summary, collapsible tips and a vertical
 * list of real-scene media. onCreate reads the destination_id extra and sends the request in
 * initdata, then builds the header in initheaderView and the adapters in initView. The request
 * callback refills the shared lists list, wayslist, imgs and bsgList, which both adapters and
 * every click handler read. Taps on slides, scenes, routes and header links open other activities,
 * and a video on a non-WiFi connection first asks for confirmation.
 */
package com.welrovio.quhuwai.activity.scene;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.video.JCVideoPlayer;
import com.video.JCVideoPlayerStandard;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
import com.welrovio.quhuwai.adapter.BSJHorizontalAdapter2;
import com.welrovio.quhuwai.adapter.QWWaysDesListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanFound;
import com.welrovio.quhuwai.bean.qw.DestinationDetailsJson;
import com.welrovio.quhuwai.bean.qw.DestinationDetailsJson.DestinationDetails;
import com.welrovio.quhuwai.bean.qw.DestinationDetailsJson.DestinationDetails.Destinationimg;
import com.welrovio.quhuwai.bean.qw.RealscenesBean;
import com.welrovio.quhuwai.bean.qw.WaysBean;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.EllipsizeEndTextView2;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.activity.customview.MyImagePagerActivity3;
import com.welrovio.quhuwai.views.viewpager.BaseSliderView;
import com.welrovio.quhuwai.views.viewpager.DescriptionAnimation;
import com.welrovio.quhuwai.views.viewpager.SliderLayout;
import com.welrovio.quhuwai.views.viewpager.TextSliderView;
import com.welrovio.quhuwai.views.viewpager.ViewPagerEx;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_20;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_16;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for both header views and slider pages, so onClick dispatches by
 * view id and onSliderClick by the type string stored in each slide's bundle.
 */
public class DestinationDetailsActivity extends BaseActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener {
    /**
     * Display width in pixels, read once in onCreate; the callback uses it to size the real-scene
     * list.
     */
    private int wid;
    private SliderLayout mDemoSlider;
    /**
     * Parsed result list; only element 0 is ever read, and onClick checks isEmpty before using it.
     */
    List<DestinationDetails> list;
    private EllipsizeEndTextView2 tv_destination;
    private QWWaysDesListAdapter listAdapter;
    private List<WaysBean> wayslist;
    private TextView actionbar_title;
    /**
     * Fields of the last img_url split by the slider loop; ll_go sends its second field as the
     * cover, and it stays null until an img_url has been parsed.
     */
    private String[] imgarrays;
    private List<Destinationimg> imgs;
    private int destination_id;
    private ImageView iv_showtips;
    private TextView tv_tips;
    /**
     * Tips visibility; false means hidden, and each rl_showtips tap flips it.
     */
    private boolean isshow = false;
    private RecyclerView bsj;
    private LinearLayout ll_go;
    private LinearLayout ll_ways;
    /**
     * Summary of the first result, passed as content when ll_go opens the web view; stays empty
     * until data arrives.
     */
    private String desc = "";
    private List<RealscenesBean> bsgList;
    private BSJHorizontalAdapter2 bsjAdapter;
    private ListView listView;
    private LinearLayout no_data_display;
    private RelativeLayout rl_showtips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wz_qw_destinationdetails);
        // Falls back to 0 when the extra is absent, and 0 is then sent as the request id and
        // passed on by tv_more.
        destination_id = getIntent().getIntExtra("destination_id", 0);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wid = wm.getDefaultDisplay().getWidth();
        // The request is sent before the views and adapters exist, and its callback touches
        // listView, list and both adapters, so it relies on initheaderView and initView having run
        // before it is invoked.
        initdata();
        initheaderView();
        initView();
    }

    private TextView textView;

    private void initheaderView() {
        no_data_display = (LinearLayout) findViewById(R.id.no_data_display);
        listView = (ListView) findViewById(R.id.lv_destinationdetails);
        // Kept invisible until a successful response; failures show no_data_display instead.
        listView.setVisibility(View.INVISIBLE);
        actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        // Added below as a list header, so it occupies list position 0, which the item click
        // handler skips.
        View headerview = inflater.inflate(R.layout.wz_qw_destinationdetails_header, null);
        mDemoSlider = (SliderLayout) headerview.findViewById(R.id.slider);
        tv_destination = (EllipsizeEndTextView2) headerview.findViewById(R.id.tv_destination);
        // The summary collapses to three lines.
        tv_destination.setMaxLines(3);
        iv_showtips = (ImageView) headerview.findViewById(R.id.iv_showtips);
        tv_tips = (TextView) headerview.findViewById(R.id.tv_tips);
        bsj = (RecyclerView) headerview.findViewById(R.id.bsj);
        rl_showtips = (RelativeLayout) headerview.findViewById(R.id.rl_showtips);
        rl_showtips.setOnClickListener(this);
        ll_go = (LinearLayout) headerview.findViewById(R.id.ll_go);
        ll_go.setOnClickListener(this);
        ll_ways = (LinearLayout) headerview.findViewById(R.id.ll_ways);
        // Hidden until the response shows at least one related route.
        ll_ways.setVisibility(View.GONE);
        TextView tv_more = (TextView) headerview.findViewById(R.id.tv_more);
        TextView tv_moreways = (TextView) headerview.findViewById(R.id.tv_moreways);
        tv_moreways.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        Drawable drawable = getResources().getDrawable(R.drawable.fx_arrow_blue);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
        // its intrinsic minimum size; the same instance then serves both text views.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_moreways.setCompoundDrawables(null, null, drawable, null);
        tv_more.setCompoundDrawables(null, null, drawable, null);
        listView.addHeaderView(headerview);
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(3000);
        mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initView() {
        // These are the same list instances the adapters hold, and the callback clears and refills
        // them in place rather than replacing them, so notifyDataSetChanged reaches the adapters.
        list = new ArrayList<DestinationDetails>();
        wayslist = new ArrayList<WaysBean>();
        imgs = new ArrayList<Destinationimg>();
        bsgList = new ArrayList<RealscenesBean>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Rows stack vertically inside the list header, which is why the callback sets this view's
        // height to the sum of its row heights.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bsj.setLayoutManager(layoutManager);
        bsj.setItemAnimator(new DefaultItemAnimator());
        bsjAdapter = new BSJHorizontalAdapter2(this, bsgList) {
            public void ItemClick(int position, RealscenesBean realSceneJSON, View v) {
                List<RealscenesBean> list = new ArrayList<RealscenesBean>();
                // The view count is reported before any branch, so it is sent even if the user
                // then cancels the data-usage dialog.
                updatenumber(realSceneJSON.scene_id);
                // media_type 1 plays a flat video fullscreen, 3 opens VrVideoActivity, and any
                // other value treats scene_video as an image path and opens wzkj_w_20.
                if (realSceneJSON.media_type == 1 || realSceneJSON.media_type == 3) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    // Refreshes the shared AppKey.isWifi flag; with no active network it becomes
                    // false, so the confirmation dialog is shown.
                    AppKey.isWifi = activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
                    if (AppKey.isWifi) {
                        if (realSceneJSON.media_type == 1) {
                            JCVideoPlayerStandard.startFullscreen(DestinationDetailsActivity.this, JCVideoPlayerStandard.class, MyURL.getVideoUrl(realSceneJSON.scene_video), "");
                        } else {
                            Intent mIntent = new Intent(DestinationDetailsActivity.this, VrVideoActivity.class);
                            mIntent.putExtra("urls", MyURL.getVideoUrl(realSceneJSON.scene_video));
                            startActivity(mIntent);
                        }
                    } else {
                        // Playback starts only from onConfirm, with the same branch on media_type
                        // as the WiFi path; onCancel just dismisses.
                        final ConfirmDialog confirmDialog = new ConfirmDialog(DestinationDetailsActivity.this);
                        confirmDialog.setContent("非wifi环境，播放视屏会消耗较多流量，是否播放！");
                        confirmDialog.setButtonText("确定", "取消");
                        confirmDialog.show();
                        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                            @Override
                            public void onConfirm() {
                                if (realSceneJSON.media_type == 1) {
                                    JCVideoPlayerStandard.startFullscreen(DestinationDetailsActivity.this, JCVideoPlayerStandard.class, MyURL
                                            .getVideoUrl(realSceneJSON.scene_video), "");
                                } else {
                                    Intent mIntent = new Intent(DestinationDetailsActivity.this, VrVideoActivity.class);
                                    mIntent.putExtra("urls", MyURL.getVideoUrl(realSceneJSON.scene_video));
                                    startActivity(mIntent);
                                }
                            }

                            @Override
                            public void onCancel() {
                                confirmDialog.dismiss();
                            }
                        });
                    }
                } else {
                    Intent mIntent = new Intent(DestinationDetailsActivity.this, wzkj_w_20.class);
                    mIntent.putExtra("urls", MyURL.getImageUrl(realSceneJSON.scene_video));
                    startActivity(mIntent);
                }
            }
        };
        bsj.setAdapter(bsjAdapter);
        bsjAdapter.notifyDataSetChanged();
        // Created only once; later refreshes reuse this adapter, which stays bound to wayslist.
        if (listAdapter == null) {
            listAdapter = new QWWaysDesListAdapter(wayslist, this);
        }
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 is the header view, so route rows start at 1 and pos - 1 maps, for
                // example, position 1 to wayslist index 0.
                if (pos < 1) {
                    return;
                }
                WaysBean waysBean = wayslist.get(pos - 1);
                Intent mIntent = new Intent(DestinationDetailsActivity.this, WebViewActivity.class);
                mIntent.putExtra("wapurl", waysBean.wapurl);
                mIntent.putExtra("inter_title", waysBean.route_title);
                mIntent.putExtra("inter_cover", waysBean.route_cover);
                // The source value tells WebViewActivity which entry point opened it: 6 for a
                // route row here and 7 for ll_go.
                mIntent.putExtra("source", 6);
                startActivity(mIntent);
            }
        });
    }

    /**
     * Sends scene_id to func_sub1105 with a 30000 timeout.
     */
    private void updatenumber(Long scene_id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("scene_id", scene_id);
        getResultByWebServiceNoCache("qhw1001", "func_sub1105", params, 30000, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                if (result.getCode() == 0) {

                }
            }
        });
    }

    private void initdata() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("destination_id", destination_id);
        getResultByWebServiceNoCache("qhw1001", "func_sub1006", params, 30000, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                // Two failure paths show the no-data view: a non-zero transport code, which also
                // toasts the message, and a resultCode other than "0" inside the parsed JSON.
                if (result.getCode() == 0) {
                    DestinationDetailsJson json = JSON.parseObject(result.getMsg(), DestinationDetailsJson.class);
                    if ("0".equals(json.getResultCode())) {
                        listView.setVisibility(View.VISIBLE);
                        no_data_display.setVisibility(View.INVISIBLE);
                        List<DestinationDetails> resultList = json.resultList;
                        list.clear();
                        list.addAll(resultList);
                        wayslist.clear();
                        // With an empty resultList only wayslist is cleared; imgs, bsgList, the
                        // header text and the slider keep whatever they held before.
                        if (list.size() > 0) {
                            desc = list.get(0).destination_summary;
                            wayslist.addAll(list.get(0).relation_routes);
                            imgs.clear();
                            imgs.addAll(list.get(0).imgs);
                            bsgList.clear();
                            bsgList.addAll(list.get(0).top_real_scenes);
                            final ViewGroup.LayoutParams layoutParams = bsj.getLayoutParams();
                            int spacing = DensityUtils.dp2px(DestinationDetailsActivity.this, 2);
                            layoutParams.width = wid;
                            // Each row is taken as 7/12 of the screen width plus 2dp of spacing,
                            // with integer division; e.g. wid 1080 and 2dp = 6px gives 630 + 6 =
                            // 636 px per row, so three scenes make 1908 px.
                            layoutParams.height = (wid * 7 / 12 + spacing) * bsgList.size();
                            bsjAdapter.notifyDataSetChanged();
                            listAdapter.notifyDataSetChanged();
                            // Header text, the routes section and the slides are set inside
                            // doInForeground, while the list refills and adapter notifications
                            // above run directly in the callback.
                            doInForeground(new Runnable() {
                                @Override
                                public void run() {
                                    actionbar_title.setText(list.get(0).destination_name);
                                    tv_destination.setText(list.get(0).destination_summary);
                                    tv_tips.setText(list.get(0).destination_tips);
                                    if (list.get(0).relation_routes.size() == 0) {
                                        ll_ways.setVisibility(View.GONE);
                                    } else if (list.get(0).relation_routes.size() > 0) {
                                        ll_ways.setVisibility(View.VISIBLE);
                                    }
                                    // These values are declared outside the loop, so an entry with
                                    // an empty img_url reuses the type and URLs of the entry
                                    // before it.
                                    String imgurl = "", type = "1", videoUrl = "";
                                    if (bsgList.size() == 0) {
                                        bsj.setVisibility(View.GONE);
                                    } else {
                                        bsj.setVisibility(View.VISIBLE);
                                    }
                                    for (int i = 0; i < imgs.size(); i++) {
                                        // img_url holds "type#image" or "type#image#video"
                                        String imgstr = imgs.get(i).img_url;
                                        if (!StringUtil.isEmpty(imgstr)) {
                                            imgarrays = imgstr.split("#");
                                            // Type "1" holds an image in field 1; type "2" holds
                                            // an image in field 1 and a video in field 2; any
                                            // other type keeps the previous URLs.
                                            type = imgarrays[0];
                                            if ("1".equals(type)) {
                                                imgurl = imgarrays[1];
                                            } else if ("2".equals(type)) {
                                                imgurl = imgarrays[1];
                                                videoUrl = imgarrays[2];
                                            }
                                        }
                                        // One slide is added per imgs entry, so slide ids run 0 to
                                        // imgs.size() - 1.
                                        TextSliderView textSliderView = new TextSliderView(DestinationDetailsActivity.this, type);
                                        textSliderView.image(MyURL.getImageUrl(imgurl)).setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                                .setOnSliderClickListener(DestinationDetailsActivity.this);
                                        textSliderView.bundle(new Bundle());
                                        textSliderView.getBundle().putString("imgUrl", imgurl);
                                        textSliderView.getBundle().putString("videourl", videoUrl);
                                        textSliderView.getBundle().putString("type", type);
                                        // The slide's index, which onSliderClick uses as the start
                                        // position of the image pager.
                                        textSliderView.getBundle().putInt("id", i);
                                        mDemoSlider.addSlider(textSliderView);
                                    }
                                }
                            });
                        }
                    } else {
                        listView.setVisibility(View.INVISIBLE);
                        no_data_display.setVisibility(View.VISIBLE);
                    }
                } else {
                    T.showShort(DestinationDetailsActivity.this, result.getMsg());
                    listView.setVisibility(View.INVISIBLE);
                    no_data_display.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any JC player, including fullscreen playback started from this screen, once the
        // activity leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onStop() {
        // Auto-cycling is halted before the superclass stop so the slider does not keep advancing
        // while the activity is hidden.
        mDemoSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        if (slider != null) {
            Bundle bundle = slider.getBundle();
            if (bundle != null) {
                String type = (String) bundle.get("type");
                // Type "1" opens a pager over every slide image; type "2" plays the slide's video,
                // using the same WiFi check as the scene list.
                if (type.equals("1")) {
                    Intent intent = null;
                    ArrayList<ShareBeanFound> mFound = new ArrayList<ShareBeanFound>();
                    ShareBeanFound qwqShareBean = null;
                    String imgurl = "", videoUrl = "";
                    // Repeats the slider loop's parsing and adds one entry per imgs element, so
                    // mFound index i lines up with slide id i; tapping the slide with id 2 opens
                    // the pager at the third entry.
                    for (int i = 0; i < imgs.size(); i++) {
                        String imgstr = imgs.get(i).img_url;
                        if (!StringUtil.isEmpty(imgstr)) {
                            String[] parts = imgstr.split("#");
                            if ("1".equals(parts[0])) {
                                imgurl = parts[1];
                            } else if ("2".equals(parts[0])) {
                                imgurl = parts[1];
                                videoUrl = parts[2];
                            }
                        }
                        qwqShareBean = new ShareBeanFound();
                        qwqShareBean.fp_img = imgurl;
                        qwqShareBean.fp_video = videoUrl;
                        // Both flags are cleared for every entry, so the pager gets plain images
                        // and videos.
                        qwqShareBean.islikeOrcomment = false;
                        qwqShareBean.isseeMap = false;
                        mFound.add(qwqShareBean);
                    }
                    intent = new Intent(this, MyImagePagerActivity3.class);
                    intent.putExtra("pagerPosition", (Integer) bundle.get("id"));
                    intent.putExtra("datas", mFound);
                    startActivity(intent);
                } else if (type.equals("2")) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    // Same network check as the scene list, and it updates the shared
                    // AppKey.isWifi flag in the same way.
                    AppKey.isWifi = activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
                    if (AppKey.isWifi) {
                        // The video URL comes from the tapped slide's bundle, not from imgs, so it
                        // is the value stored when the slide was built.
                        JCVideoPlayerStandard.startFullscreen(this, JCVideoPlayerStandard.class, MyURL.getVideoUrl((String) bundle.get("videourl")), "");
                    } else {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                        confirmDialog.setContent("非wifi环境，播放视屏会消耗较多流量，是否播放！");
                        confirmDialog.setButtonText("确定", "取消");
                        confirmDialog.show();
                        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                            @Override
                            public void onConfirm() {
                                JCVideoPlayerStandard.startFullscreen(DestinationDetailsActivity.this, JCVideoPlayerStandard.class, MyURL
                                        .getVideoUrl((String) bundle.get("videourl")), "");
                            }

                            @Override
                            public void onCancel() {
                                confirmDialog.dismiss();
                            }
                        });
                    }
                } else if (type.equals("3")) {

                } else if (type.equals("4")) {

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_moreways:
                // Opens the routes list without passing the destination id.
                startActivity(new Intent(this, WaysListActivity.class));
                break;
            case R.id.tv_more:
                // The intent is built before the data check, and the tap is ignored while no
                // result has arrived.
                Intent intent = new Intent(this, wzkj_w_16.class);
                intent.putExtra("destination_id", destination_id);
                if (list.isEmpty()) {
                    break;
                }
                intent.putExtra("destination_name", list.get(0).destination_name);
                startActivity(intent);
                break;
            case R.id.ll_go:
                // Both extras below come from the first result, so the tap is ignored until the
                // response has filled list.
                if (list.isEmpty()) {
                    break;
                }
                Intent mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("wapurl", list.get(0).profile_url);
                mIntent.putExtra("inter_title", list.get(0).destination_name);
                mIntent.putExtra("content", desc);
                // The cover is field 1 of the last parsed img_url, which is the last slide's
                // image; it is null if no img_url has been split yet.
                mIntent.putExtra("inter_cover", imgarrays != null ? imgarrays[1] : null);
                mIntent.putExtra("source", 7);
                startActivity(mIntent);
                break;
            case R.id.rl_showtips:
                // Starting from isshow false, the first tap shows the tips with tips_shape, and
                // the next tap hides them again with tips_shape1.
                if (isshow) {
                    iv_showtips.setBackgroundResource(R.drawable.tips_shape1);
                    tv_tips.setVisibility(View.GONE);
                } else {
                    iv_showtips.setBackgroundResource(R.drawable.tips_shape);
                    tv_tips.setVisibility(View.VISIBLE);
                }
                isshow = !isshow;
                break;
        }
    }
}
