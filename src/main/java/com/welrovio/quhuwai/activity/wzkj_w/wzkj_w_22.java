/*
 * Shows the detail page for one scene item whose id and cover image come from the launching
 * Intent. A list view carries a header (cover image, media badges, counts, a horizontal strip of
 * related scenes), rows of related activities, and an optional footer of guides. onCreate builds
 * each part and then initdata fetches the detail, which fills realSceneJSON and the shared lists
 * behind every adapter. A slide-up share panel and a slide-up comment panel (paging, posting,
 * replying, deleting) are toggled by flags that their animation listeners set. Praise and comment
 * changes adjust the counts held in realSceneJSON locally rather than fetching the detail again.
 */
package com.welrovio.quhuwai.activity.wzkj_w;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.video.JCVideoPlayer;
import com.video.JCVideoPlayerStandard;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.actdetail.ActDetailActivity;
import com.welrovio.quhuwai.activity.actdetail.TravelDetailActivity;
import com.welrovio.quhuwai.activity.actdetail.PeopleDetailActivity;
import com.welrovio.quhuwai.adapter.DetailTravelsAdapter4;
import com.welrovio.quhuwai.adapter.QBCommentListAdapter;
import com.welrovio.quhuwai.adapter.TJBsjHorizontalAdapter;
import com.welrovio.quhuwai.adapter.ZFQBWaysDesListAdapter;
import com.welrovio.quhuwai.bean.FindDiscuss;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.MyDiscussJson;
import com.welrovio.quhuwai.bean.jsonObj.MyFindDiscussRes;
import com.welrovio.quhuwai.bean.qw.ActivitySimpleJSON;
import com.welrovio.quhuwai.bean.qw.GuideSimpleJSON;
import com.welrovio.quhuwai.bean.qw.RealSceneJSON;
import com.welrovio.quhuwai.bean.qw.RealSceneJSONRes;
import com.welrovio.quhuwai.bean.qw.RealSceneSimpleJSON;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.engine.ShareTools;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.onekeyshare.theme.OnekeyShare;
import com.welrovio.quhuwai.tools.ToolUtil;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.FastBlur;
import com.welrovio.quhuwai.activity.scene.WaysListActivity;
import com.welrovio.quhuwai.activity.scene.RouteDetailActivity;
import com.welrovio.quhuwai.activity.scene.SceneDetailActivity4;
import com.welrovio.quhuwai.activity.scene.VrVideoActivity;
import com.welrovio.quhuwai.activity.scene.SceneDetailActivity5;
import com.welrovio.quhuwai.activity.scene.SceneDetailActivity6;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专访详情
 */
public class wzkj_w_22 extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener, PlatformActionListener, Handler.Callback {
    /**
     * Root container; onResume registers this activity as its layout-change listener so
     * onLayoutChange can tell when the soft keyboard opens or closes.
     */
    private View activityRootView;
    private Context mContext;
    private ImageView headertop, iv_praise, qjt_icon, close_id;
    private ImageButton title_back;
    private RecyclerView bsj;
    private TextView share_id, praise_id, comment_id, browse_id, tv_destination, bsj_name, QQ_kongjian_share, QQ_haoyou_share,
            weixing_share, pengyouquan_share, weibo_share, pl_bsj_title, pl_number_id,
            actionbar_title, qj_360_text;
    private View view_di, black;
    private LinearLayout share_lin, xgtj_lin_id, ll_share, ll_praise, ll_comments, ll_ways, bottom_mian;
    private TranslateAnimation mShowAction, mHiddenAction;
    private LinearLayout view_pl_top, comment_lin;
    private ImageView iv_bsj_play;
    private TextView textView;
    private ListView listView,mlListView;

    /**
     * Null until initdata's callback gets a result list with at least one entry; the praise,
     * comment, share and header-tap handlers test it before acting.
     */
    private RealSceneJSON realSceneJSON;
    /**
     * Cover image path passed by the caller, loaded into the header before the detail request
     * returns.
     */
    private String scene_img;// 详情加载的封面
    /**
     * Item id from the Intent, 0 when the extra is absent; sent as scene_id or itemId in every
     * request this page makes.
     */
    private long scene_id;
    private TJBsjHorizontalAdapter bsjAdapter;
    private ZFQBWaysDesListAdapter listAdapter;
    private View footer;
    /**
     * Backing list of the horizontal related-scenes strip; screen() clears and refills it.
     */
    private List<RealSceneSimpleJSON> bsgList;
    /**
     * Rows of the main list. The header takes list position 0, so a row at position p reads
     * wayslist.get(p - 1).
     */
    private List<ActivitySimpleJSON> wayslist;
    /**
     * Guides shown in the footer list; filled from realSceneJSON.guide only when that list is
     * non-empty.
     */
    private List<GuideSimpleJSON> macts;

    private DetailTravelsAdapter4 detailTravelsAdapter;
    /**
     * Lets onScroll skip the callback the list fires after its first layout.
     */
    private boolean isfirst = true;
    /**
     * True once the share panel's show animation has ended; setui reads it to choose between
     * showing and hiding.
     */
    private boolean isshow = false;
    /**
     * True once the comment panel's show animation has ended; setPlui reads it to choose between
     * showing and hiding.
     */
    private boolean plIsshow = false;
    private List<FindDiscuss> discussList = new ArrayList<>();
    /**
     * Header image height in pixels, set in initheaderView; also the scroll threshold for the
     * title bar and the size handed to DetailTravelsAdapter4.
     */
    private int height;
    private EditText share_pinglun_et_input;
    private RelativeLayout titlebar, pl_rel, pinglun_main;
    private RefreshListView comment_list_view;
    private Button share_pinglun_btn_send;
    private QBCommentListAdapter discussListListAdapter;
    /**
     * Current comment page, starting at 1 and advanced by each load-more request.
     */
    private int plpagenumber;
    private TranslateAnimation mplShowAction, mplHiddenAction;
    /**
     * Threshold for the bottom-edge change in onLayoutChange; it stays 0 in this class, so any
     * nonzero change counts.
     */
    private int keyHeight = 0;
    /**
     * Copy of the header image's drawing cache, the source for the blurred comment backdrop.
     */
    private Bitmap mBitmap = null;
    /**
     * Blurred, downscaled backdrop; once built, blur() returns it without redrawing.
     */
    private Bitmap overlay = null;
    /**
     * User id of the comment being replied to; 0 means a top-level comment. Cleared when the
     * keyboard closes.
     */
    private long replyto = 0L;
    private String replytoname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the header step creates listView and the views the later steps use,
        // initFooter needs height, and initPlView creates pl_bsj_title and pl_number_id, which
        // initdata's callback writes to, so initdata runs last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_wzkj_w_22);
        mContext = this;
        activityRootView = findViewById(R.id.container);
        scene_img = getIntent().getStringExtra("scene_img");
        scene_id = getIntent().getLongExtra("scene_id", 0L);
        initheaderView();
        initAnimation();
        initPLAnimation();
        initView();
        initFooter();
        initFxView();
        initPlView();
        initdata();
    }

    private void initheaderView() {

        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        title_back = (ImageButton) findViewById(R.id.actionbar_title_back);
        actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        black = findViewById(R.id.black);
        listView = (ListView) findViewById(R.id.lv_destinationdetails);
        View headerview = inflater.inflate(R.layout.wzkj_22_header, null);

        xgtj_lin_id = (LinearLayout) headerview.findViewById(R.id.xgtj_lin_id);
        headertop = (ImageView) headerview.findViewById(R.id.image);

        iv_bsj_play = (ImageView) headerview.findViewById(R.id.iv_bsj_play);
        ll_praise = (LinearLayout) headerview.findViewById(R.id.ll_praise);
        ll_praise.setOnClickListener(this);
        iv_praise = (ImageView) headerview.findViewById(R.id.iv_praise);
        ll_comments = (LinearLayout) headerview.findViewById(R.id.ll_comments);
        ll_comments.setOnClickListener(this);
        ll_share = (LinearLayout) headerview.findViewById(R.id.ll_share);
        ll_share.setOnClickListener(this);
        qjt_icon = (ImageView) headerview.findViewById(R.id.qjt_icon);
        qj_360_text = (TextView) headerview.findViewById(R.id.qj_360_text);
        ViewGroup.LayoutParams params = headertop.getLayoutParams();
        // Keeps a 360:345 aspect ratio against the screen width; a 1080 px wide display gives 1080
        // * 345 / 360 = 1035 px.
        height = ToolUtil.getDisplayWidth(this) * 345 / 360;
        params.height = height;
        headertop.setLayoutParams(params);
        // Shows the shrunk cover passed by the caller right away, with default_img until it loads.
        Glide.with(this).load(MyURL.getImageUrlShrink(scene_img)).placeholder(R.drawable.default_img).into(headertop);
        // 播放360视频图片
        headertop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps before the detail has loaded do nothing.
                if (realSceneJSON != null) {
                    // Media types 1 and 3 play video; any other type opens wzkj_w_20 with an image
                    // URL built from the same scene_video field.
                    if (realSceneJSON.media_type == 1 || realSceneJSON.media_type == 3) {
                        // 判断当前手机网络环境
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                        // Stored in the static AppKey.isWifi, so other screens read the same
                        // value; true only when an active network exists and it is Wi-Fi.
                        AppKey.isWifi = (activeNetInfo == null || activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) ? false : true;
                        // 如果当前网络不是Wifi环境，提示是否播放
                        if (AppKey.isWifi == true) {
                            // 判断是视频还是vr视频和全景图
                            if (realSceneJSON.media_type == 1) {
                                // Type 1 plays full screen in JCVideoPlayerStandard with an empty
                                // title; type 3 goes to VrVideoActivity, which receives the URL in
                                // "urls".
                                JCVideoPlayerStandard.startFullscreen(mContext, JCVideoPlayerStandard.class,
                                        MyURL.getVideoUrl(realSceneJSON.scene_video), "");

                            } else {
                                Intent mIntent = new Intent(mContext, VrVideoActivity.class);
                                mIntent.putExtra("urls", MyURL.getVideoUrl(realSceneJSON.scene_video));
                                startActivity(mIntent);
                            }
                        } else {
                            // Off Wi-Fi the user must confirm first; confirming runs the same type
                            // 1 or type 3 choice as the Wi-Fi branch, and cancelling dismisses the
                            // dialog.
                            ConfirmDialog confirmDialog = new ConfirmDialog(wzkj_w_22.this);
                            confirmDialog.setContent("非wifi环境，播放视屏会消耗较多流量，是否播放！");
                            confirmDialog.setButtonText("确定", "取消");
                            confirmDialog.show();
                            confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

                                @Override
                                public void onConfirm() {
                                    if (realSceneJSON.media_type == 1) {
                                        JCVideoPlayerStandard.startFullscreen(mContext, JCVideoPlayerStandard.class,
                                                MyURL.getVideoUrl(realSceneJSON.scene_video), "");

                                    } else {
                                        Intent mIntent = new Intent(mContext, VrVideoActivity.class);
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
                        // Panorama images open in wzkj_w_20, which gets the URL under the same
                        // "urls" key the VR player uses.
                        Intent mIntent = new Intent(mContext, wzkj_w_20.class);
                        mIntent.putExtra("urls", MyURL.getImageUrl(realSceneJSON.scene_video));
                        startActivity(mIntent);
                    }
                }


            }
        });
        tv_destination = (TextView) headerview.findViewById(R.id.tv_destination);
        bsj = (RecyclerView) headerview.findViewById(R.id.bsj);
        ll_ways = (LinearLayout) headerview.findViewById(R.id.ll_ways);
        // Hidden until initdata finds at least one related activity.
        ll_ways.setVisibility(View.GONE);
        bsj_name = (TextView) headerview.findViewById(R.id.bsj_name);
        share_id = (TextView) headerview.findViewById(R.id.share_id);
        share_id.setOnClickListener(this);
        comment_id = (TextView) headerview.findViewById(R.id.comment_id);
        comment_id.setOnClickListener(this);
        browse_id = (TextView) headerview.findViewById(R.id.browse_id);
        praise_id = (TextView) headerview.findViewById(R.id.praise_id);
        // The header is added here, before initView calls setAdapter, which older Android releases
        // require for addHeaderView.
        listView.addHeaderView(headerview);

    }

    private void initFooter() {
        // The footer is inflated now but attached to listView only in initdata, and only when the
        // detail has guides.
        macts = new ArrayList<>();
        footer = inflater.inflate(R.layout.wzkj_w_22_footer_list, null);
        mlListView = (ListView) footer.findViewById(R.id.footer_list);
        bottom_mian = (LinearLayout) footer.findViewById(R.id.bottom_mian);
        // The adapter's ItemClick hook is left empty; taps on the footer list go through the
        // list's own item listener below.
        detailTravelsAdapter = new DetailTravelsAdapter4(mContext, macts, height) {
            @Override
            public void ItemClick(int position, GuideSimpleJSON guidesBean) {
            }
        };
        mlListView.setAdapter(detailTravelsAdapter);
        mlListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer list has no header, so position indexes macts directly.
                GuideSimpleJSON guidesBean = macts.get(position);
                Intent intent = new Intent(mContext, TravelDetailActivity.class);
                intent.putExtra("userid", guidesBean.user_id);
                intent.putExtra("actId", guidesBean.act_id);
                startActivity(intent);
            }
        });

    }

    private void initView() {
        wayslist = new ArrayList<>();
        bsgList = new ArrayList<>();
        // An 8 dp by 180 dp white spacer appended as the last item of the horizontal strip.
        textView = new TextView(this);
        textView.setBackgroundResource(R.color.white);
        textView.setWidth(DensityUtils.dp2px(this, 8));
        textView.setHeight(DensityUtils.dp2px(this, 180));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        bsj.setLayoutManager(layoutManager);
        bsj.setItemAnimator(new DefaultItemAnimator());
        // Routes by the related item's scene_type, passing scene_img and scene_id, the two extras
        // onCreate reads. Type 1 opens wzkj_w_17 when user_id is 18 and SceneDetailActivity4
        // otherwise, type 3 opens another instance of this class, and types outside 1 to 6 start
        // nothing.
        bsjAdapter = new TJBsjHorizontalAdapter(this, bsgList) {
            @Override
            public void ItemClick(int position, RealSceneSimpleJSON bean) {
                new ArrayList<>();
                Intent mIntent = new Intent();
                mIntent.putExtra("scene_img", bean.scene_img);
                mIntent.putExtra("scene_id", bean.scene_id);
                if (bean.scene_type == 1) {
                    if (bean.user_id == 18) {
                        mIntent.setClass(mContext, wzkj_w_17.class);
                        wzkj_w_22.this.startActivity(mIntent);
                    } else {
                        mIntent.setClass(mContext, SceneDetailActivity4.class);
                        wzkj_w_22.this.startActivity(mIntent);
                    }
                } else if (bean.scene_type == 2) {
                    mIntent.setClass(mContext, wzkj_w_21.class);
                    wzkj_w_22.this.startActivity(mIntent);
                } else if (bean.scene_type == 3) {
                    mIntent.setClass(mContext, wzkj_w_22.class);
                    wzkj_w_22.this.startActivity(mIntent);
                } else if (bean.scene_type == 4) {
                    mIntent.setClass(mContext, RouteDetailActivity.class);
                    wzkj_w_22.this.startActivity(mIntent);
                } else if (bean.scene_type == 5) {
                    mIntent.setClass(mContext, SceneDetailActivity5.class);
                    wzkj_w_22.this.startActivity(mIntent);
                } else if (bean.scene_type == 6) {
                    mIntent.setClass(mContext, SceneDetailActivity6.class);
                    wzkj_w_22.this.startActivity(mIntent);
                }
            }
        };
        bsj.setAdapter(bsjAdapter);
        bsjAdapter.addFooter(textView);
        bsjAdapter.notifyDataSetChanged();
        // 关联活动的适配器
        if (listAdapter == null) {
            listAdapter = new ZFQBWaysDesListAdapter(wayslist, this);
        }
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        // 点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 is the header and positions past wayslist.size() belong to the
                // footer, so both are ignored; position 3 opens wayslist.get(2).
                if (pos != 0 && pos <= wayslist.size()) {
                    ActivitySimpleJSON waysBean = wayslist.get(pos - 1);
                    Intent intent = new Intent();
                    intent.putExtra("userid", waysBean.user_id);
                    intent.putExtra("avatar", waysBean.avatar);
                    intent.putExtra("act_nickname", waysBean.nickname);
                    intent.putExtra("actId", waysBean.act_id);
                    intent.setClass(mContext, ActDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        // 滑动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 初始化加载以后会回调一次
                if (isfirst) {
                    isfirst = false;
                } else if (listView.getFirstVisiblePosition() == 0) {
                    int top = listView.getChildAt(0).getTop();
                    // The bar turns solid white once the header has scrolled up past its height
                    // minus 50 dp. At 1035 px and density 3 (50 dp = 150 px), that happens when
                    // -top is 885 px or more.
                    if (-top >= height - DensityUtils.dp2px(mContext, 50)) {
                        black.setVisibility(View.VISIBLE);
                        actionbar_title.setVisibility(View.VISIBLE);
                        titlebar.setBackgroundColor(Color.WHITE);
                        title_back.setImageResource(R.drawable.back_n);
                    } else {
                        black.setVisibility(View.GONE);
                        actionbar_title.setVisibility(View.GONE);
                        titlebar.setBackgroundColor(Color.TRANSPARENT);
                        title_back.setImageResource(R.drawable.back_w);
                    }
                }
            }
        });
    }

    /**
     * Sets the footer list's height to the sum of all its rows plus dividers, so every guide shows
     * inside the outer list without a scroll of its own. Three 200 px rows with 2 px dividers give
     * 600 + 2 * 2 = 604 px. initdata calls it only after adding guides, so the count is at least
     * 1.
     */
    public void setListViewHeightBasedOnChildren() {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = mlListView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A fresh row view per item; the adapter's recycled views are not used.
            View listItem = listAdapter.getView(i, null, mlListView);
            // Passing 0 for both specs measures with UNSPECIFIED, so each row reports its natural
            // height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = mlListView.getLayoutParams();
        params.height = totalHeight + mlListView.getDividerHeight() * (listAdapter.getCount() - 1);
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        mlListView.setLayoutParams(params);
    }

    private void initdata() {
        // myId is sent only when a user is logged in.
        Map<String, Object> params = new HashMap<>();
        params.put("scene_id", scene_id);
        if (AppConfig.getUserInfo() != null) {
            params.put("myId", AppConfig.getUserInfo().getUser_id());
        }
        // No-cache request with a 30000 ms timeout; the callback fills every section of the page.
        getResultByWebServiceNoCache("qhw1001", "func_sub1104", params, 30000, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                // Code 0 means the call itself succeeded; the payload's resultCode must also be
                // "0" before anything is shown.
                if (result.getCode() == 0) {
                    RealSceneJSONRes jsons = JSON.parseObject(result.getMsg(), RealSceneJSONRes.class);
                    if ("0".equals(jsons.getResultCode())) {
                        listView.setVisibility(View.VISIBLE);
                        List<RealSceneJSON> mjJson = jsons.getResultList();
                        // Cleared before refilling, so the related-activity rows hold only this
                        // response.
                        wayslist.clear();
                        // 详情
                        if (mjJson.size() > 0) {
                            realSceneJSON = mjJson.get(0);
                            // 是否可播放
                            if (1 == realSceneJSON.media_type) {
                                iv_bsj_play.setVisibility(View.VISIBLE);
                                qjt_icon.setVisibility(View.GONE);
                                qj_360_text.setVisibility(View.GONE);
                            } else if (3 == realSceneJSON.media_type) {
                                // vr视频
                                iv_bsj_play.setVisibility(View.GONE);
                                qjt_icon.setVisibility(View.VISIBLE);
                                qjt_icon.setBackgroundResource(R.drawable.bsjvr_play);
                                qj_360_text.setVisibility(View.VISIBLE);
                                qj_360_text.setText("VR全景视频");
                            } else {
                                // 全景图
                                iv_bsj_play.setVisibility(View.GONE);
                                qjt_icon.setVisibility(View.VISIBLE);
                                qj_360_text.setVisibility(View.VISIBLE);
                                qj_360_text.setText("VR全景图片");
                            }
                            actionbar_title.setText(realSceneJSON.scene_title);
                            // The tag prefix depends on scene_type. Each tag, such as "#专访#", is
                            // four characters long, which is exactly the range linktext colors.
                            switch (realSceneJSON.scene_type) {
                                case 0:
                                    pl_bsj_title.setText("#全部# " + realSceneJSON.scene_title);
                                    linktext(bsj_name, "#全部# " + realSceneJSON.scene_title);
                                case 1:
                                    pl_bsj_title.setText("#景点# " + realSceneJSON.scene_title);
                                    linktext(bsj_name, "#景点# " + realSceneJSON.scene_title);
                                    break;
                                case 2:
                                    pl_bsj_title.setText("#装备# " + realSceneJSON.scene_title);
                                    linktext(bsj_name, "#装备# " + realSceneJSON.scene_title);
                                    break;
                                case 3:
                                    pl_bsj_title.setText("#专访# " + realSceneJSON.scene_title);
                                    linktext(bsj_name, "#专访# " + realSceneJSON.scene_title);
                                    break;
                                case 4:
                                    pl_bsj_title.setText("#线路# " + realSceneJSON.scene_title);
                                    linktext(bsj_name, "#线路# " + realSceneJSON.scene_title);
                                    break;
                                case 5:
                                    pl_bsj_title.setText("#猎奇# " + realSceneJSON.scene_title);
                                    linktext(bsj_name, "#猎奇# " + realSceneJSON.scene_title);
                                    break;
                                case 6:
                                    pl_bsj_title.setText("#运动# " + realSceneJSON.scene_title);
                                    linktext(bsj_name, "#运动# " + realSceneJSON.scene_title);
                                    break;
                            }
                            tv_destination.setText(realSceneJSON.scene_content);
                            // Counts are shown as plain numbers; later praise and comment actions
                            // change these fields in place and rewrite the labels.
                            praise_id.setText(realSceneJSON.praise_count + "");
                            comment_id.setText(realSceneJSON.discuss_count + "");
                            pl_number_id.setText(realSceneJSON.discuss_count + "条评论");
                            browse_id.setText(realSceneJSON.view_count + "");
                            if (realSceneJSON.praiseFlg == 1) {
                                iv_praise.setImageResource(R.drawable.love_red);
                            } else {
                                iv_praise.setImageResource(R.drawable.praise_gery);
                            }
                            // 关联信息
                            wayslist.addAll(realSceneJSON.activity);
                            screen(realSceneJSON.relation);
                            listAdapter.notifyDataSetChanged();
                            // 没有关联活动时隐藏活动区域
                            if (realSceneJSON.activity.size() == 0) {
                                ll_ways.setVisibility(View.GONE);
                            } else if (realSceneJSON.activity.size() > 0) {
                                ll_ways.setVisibility(View.VISIBLE);
                            }
                            // 必去景点显示不显示
                            if (bsgList.size() == 0) {
                                bsj.setVisibility(View.GONE);
                            } else {
                                bsj.setVisibility(View.VISIBLE);
                            }
                            // With guides, the footer is attached and sized only after the adapter
                            // has the new data, since the sizing measures the adapter's rows.
                            if (realSceneJSON.guide.size() > 0) {
                                listView.addFooterView(footer);
                                bottom_mian.setVisibility(View.VISIBLE);
                                macts.addAll(realSceneJSON.guide);
                                detailTravelsAdapter.notifyDataSetChanged();
                                setListViewHeightBasedOnChildren();
                            } else {
                                bottom_mian.setVisibility(View.GONE);

                            }
                        }
                    }
                } else {
                    // Reached only when the call itself fails; the strip, activities and related
                    // sections are hidden.
                    T.showShort(wzkj_w_22.this, result.getMsg());
                    bsj.setVisibility(View.GONE);
                    ll_ways.setVisibility(View.GONE);
                    xgtj_lin_id.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Takes out every related entry whose scene_id equals the current item's, shows the related
     * section only if any remain, and copies realSceneJSON.relation into bsgList. initdata passes
     * that same list in, so the copy is the filtered one.
     */
    public void screen(List<RealSceneSimpleJSON> relation) {
        // 去掉与当前详情相同的条目
        for (int i = relation.size() - 1; i >= 0; i--) {
            if (realSceneJSON.scene_id == relation.get(i).scene_id) {
                relation.remove(relation.get(i));
            }
        }
        if (relation.size() > 0) {
            xgtj_lin_id.setVisibility(View.VISIBLE);
        } else {
            xgtj_lin_id.setVisibility(View.GONE);
        }
        bsgList.clear();
        bsgList.addAll(realSceneJSON.relation);
        bsjAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Fetched once here because several cases below open or close the keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.share_pinglun_btn_send:
                // 提交评论
                if (AppConfig.getUserInfo() != null) {
                    String content = share_pinglun_et_input.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        discussFind(content);
                        share_pinglun_et_input.clearFocus();
                    }
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            // view_di is the dimmed backdrop behind the share panel; tapping it toggles the panel,
            // which closes it while it is open.
            case R.id.view_di:
                setui();
                break;
            case R.id.weixing_share:
                // Every share target first toggles the panel through setui, then hands wapurl,
                // title, image and text to ShareTools.
                setui();
                ShareTools.shareToWeiXin(this, realSceneJSON.wapurl, "悠游记#专访# " + realSceneJSON.scene_title,
                        realSceneJSON.scene_img, realSceneJSON.scene_title + " " + realSceneJSON.scene_content, false);
                break;
            case R.id.pengyouquan_share:
                setui();
                // Unlike the previous target, this one passes true as the last flag and puts title
                // plus content into the title argument, with the bare title as the description.
                ShareTools.shareToWeiXin(this, realSceneJSON.wapurl, "悠游记#专访#" + realSceneJSON.scene_title + " "
                                + realSceneJSON.scene_content,
                        realSceneJSON.scene_img, realSceneJSON.scene_title, true);
                break;
            case R.id.weibo_share:
                setui();
                String shareContent = realSceneJSON.scene_content;
                String wtitle = realSceneJSON.scene_title;
                // Keeps title plus text within 100 characters before adding "...". A 20-character
                // title with 95 characters of content cuts the content to 80. Math.max keeps the
                // cut at 0 when the title alone exceeds 100.
                if ((shareContent.length() + wtitle.length()) > 100) {
                    shareContent = shareContent.substring(0, Math.max(0, 100 - wtitle.length())) + "...";
                }
                // Both the platform and OnekeyShare report back to this activity, so results
                // arrive in onComplete, onError and onCancel.
                Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                platform.setPlatformActionListener(this);
                OnekeyShare oks = new OnekeyShare();
                oks.setCallback(this);


                ShareTools.shareToWeiBo(oks, this, platform.getName(), false, realSceneJSON.wapurl, "#悠游记#「专访」"
                        + realSceneJSON.scene_title + "-" + shareContent + " @悠游记APP   查看：",
                        realSceneJSON.scene_img);
                break;
            case R.id.QQ_kongjian_share:
                setui();
                ShareTools.shareToQzone(this, realSceneJSON.wapurl, "悠游记#专访# " + realSceneJSON.scene_title,
                        realSceneJSON.scene_img, realSceneJSON.scene_content);
                break;
            case R.id.QQ_haoyou_share:
                setui();
                ShareTools.shareToQQ(this, realSceneJSON.wapurl, "悠游记#专访# " + realSceneJSON.scene_title,
                        realSceneJSON.scene_img, realSceneJSON.scene_content);
                break;


            case R.id.tv_more:
                listView.setSelection(0);
                break;
            case R.id.view_pl_top:
                // Forces the keyboard to show and then hides it by window token before the comment
                // panel is toggled; close_id below does the same.
                imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0);
                setPlui();
                break;
            case R.id.close_id:
                // 关闭评论
                imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0);
                setPlui();
                break;
            case R.id.ll_praise:
                // 点赞
                if (realSceneJSON != null) {
                    if (AppConfig.getUserInfo() != null) {
                        praiseFind();
                    } else {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
                break;
            case R.id.ll_comments:
                // 评论
                if (realSceneJSON != null) {
                    // The panel's background is the blurred header image. plIsshow is forced to
                    // false so setPlui always takes its opening branch.
                    comment_lin.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), blur()));
                    plIsshow = false;
                    setPlui();
                }
                break;
            case R.id.ll_share:
                if (realSceneJSON != null) {
                    // isshow is forced to false so setui always opens the share panel from here.
                    isshow = false;
                    setui();
                }

                break;
            case R.id.tv_moreways:
                // 查看关联活动界面
                Intent intent = new Intent(this, WaysListActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * 点赞
     */
    private void praiseFind() {
        // 取消赞 or 加赞
        showProgressDialog("请稍等...");
        Map<String, Object> params = new HashMap<>();
        params.put("itemId", scene_id);
        // Item type 5 is also the type the comment requests below send.
        params.put("type", "5");
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        getResultByWebServiceNoCache("discAndPraise", "addPraise", params, AppConfig.SUBMIT_TIME_OUT,
                new WebServiceCallBack() {
                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            JSONObject jsonObject = JSON.parseObject(result.getMsg());
                            JSONArray resultList = jsonObject.getJSONArray("resultList");
                            // Only the first entry of resultList is read.
                            String flg = resultList.getJSONObject(0).getString("praiseFlg");
                            Intent mIntent = new Intent();
                            if ("1".equals(flg)) {
                                realSceneJSON.praise_count = realSceneJSON.praise_count + 1;
                                realSceneJSON.praiseFlg = 1;
                                iv_praise.setImageResource(R.drawable.love_red);
                                mIntent.putExtra("ispraise", "1");
                            } else {
                                if (realSceneJSON.praise_count > 0)
                                    realSceneJSON.praise_count = realSceneJSON.praise_count - 1;
                                realSceneJSON.praiseFlg = 0;
                                iv_praise.setImageResource(R.drawable.love_grey);
                                mIntent.putExtra("ispraise", "0");
                            }
                            praise_id.setText(realSceneJSON.praise_count + "");
                            setResult(261, mIntent);
                        } else {
                            T.showShort(wzkj_w_22.this, result.getMsg());
                        }
                        // The progress dialog opened above is closed on both success and failure.
                        closeDialog();
                    }
                });

    }

    private void initFxView() {
        share_lin = (LinearLayout) findViewById(R.id.share_lin);
        // Android's setOnClickListener makes the view clickable even with a null listener, so taps
        // on the panel are consumed and do not reach view_di behind it.
        share_lin.setOnClickListener(null);
        view_di = findViewById(R.id.view_di);
        view_di.setOnClickListener(this);
        weixing_share = (TextView) findViewById(R.id.weixing_share);
        pengyouquan_share = (TextView) findViewById(R.id.pengyouquan_share);
        weibo_share = (TextView) findViewById(R.id.weibo_share);
        QQ_kongjian_share = (TextView) findViewById(R.id.QQ_kongjian_share);
        QQ_haoyou_share = (TextView) findViewById(R.id.QQ_haoyou_share);
        weixing_share.setOnClickListener(this);
        pengyouquan_share.setOnClickListener(this);
        weibo_share.setOnClickListener(this);
        QQ_kongjian_share.setOnClickListener(this);
        QQ_haoyou_share.setOnClickListener(this);
    }

    /**
     * 分享列表显示与隐藏
     */
    public void setui() {
        // isshow changes only when an animation ends, so a second tap during the 300 ms slide
        // still sees the old state.
        if (isshow) {
            share_lin.startAnimation(mHiddenAction);
            share_lin.setVisibility(View.GONE);
            view_di.setVisibility(View.GONE);
        } else {
            share_lin.startAnimation(mShowAction);
            share_lin.setVisibility(View.VISIBLE);
            view_di.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 分享动画
     */
    public void initAnimation() {
        // Show slides up from one panel height below its place; hide does the reverse; both take
        // 300 ms.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(300);
        mShowAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isshow = true;
            }
        });

        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(300);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isshow = false;
            }
        });
    }

    /**************************** 评论 *****************************/

    private void initPlView() {
        // Comment paging starts at page 1.
        plpagenumber = 1;
        view_pl_top = (LinearLayout) findViewById(R.id.view_pl_top);
        comment_lin = (LinearLayout) findViewById(R.id.comment_lin);
        view_pl_top.setOnClickListener(this);
        comment_lin.setOnClickListener(this);
        comment_list_view = (RefreshListView) findViewById(R.id.comment_list_view);
        // Tapping a commenter's avatar opens their profile. When logged in, the user's own avatar
        // is ignored; logged-out users always get the profile.
        discussListListAdapter = new QBCommentListAdapter(discussList, wzkj_w_22.this) {
            @Override
            public void headerOnClick(int position) {
                FindDiscuss findDiscuss = wzkj_w_22.this.discussList.get(position);
                if (AppConfig.getUserInfo() != null) {
                    if (AppConfig.getUserInfo().getUser_id() != findDiscuss.discuss_userid) {
                        Intent intent = new Intent(wzkj_w_22.this, PeopleDetailActivity.class);
                        intent.putExtra("userid", findDiscuss.discuss_userid);
                        wzkj_w_22.this.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(wzkj_w_22.this, PeopleDetailActivity.class);
                    intent.putExtra("userid", findDiscuss.discuss_userid);
                    wzkj_w_22.this.startActivity(intent);
                }
            }
        };
        comment_list_view.setAdapter(discussListListAdapter);
        pinglun_main = (RelativeLayout) findViewById(R.id.pinglun_main);
        pl_bsj_title = (TextView) findViewById(R.id.pl_bsj_title);
        pl_number_id = (TextView) findViewById(R.id.pl_number_id);
        share_pinglun_btn_send = (Button) findViewById(R.id.share_pinglun_btn_send);
        share_pinglun_btn_send.setOnClickListener(this);
        close_id = (ImageView) findViewById(R.id.close_id);
        close_id.setOnClickListener(this);
        comment_list_view.setOnLoadListener(new RefreshListView.MyOnLoadListener() {

            @Override
            public void onLoad() {
                // Each load-more request advances the page before fetching and appends the result
                // in "more" mode.
                plpagenumber = plpagenumber + 1;
                initPlData(plpagenumber, "more");
            }
        });

        // 回复点击方法
        comment_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A tap on someone else's comment focuses the input, toggles the keyboard and sets
                // the reply target shown in the hint. Taps on the user's own comments, or with
                // nobody logged in, do nothing.
                if (AppConfig.getUserInfo() != null) {
                    if (discussListListAdapter.getListShare().get(position).discuss_userid != AppConfig.getUserInfo().getUser_id()) {
                        ((EditText) findViewById(R.id.share_pinglun_et_input)).requestFocus();
                        FindDiscuss findDiscuss = discussListListAdapter.getListShare().get(position);

                        // 得到InputMethodManager的实例
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // 切换软键盘的开启与关闭状态
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        share_pinglun_et_input.setHint("回复：" + findDiscuss.discuss_nickname);
                        replyto = findDiscuss.discuss_userid;
                        replytoname = findDiscuss.discuss_nickname;
                    }
                }
            }
        });
        // 长按删除评论
        comment_list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int item, long id) {
                // A long press on the user's own comment asks to delete it; on anyone else's it
                // sets up a reply like a tap. Returning true consumes the press, so the tap
                // listener does not also fire.
                FindDiscuss discuss = discussListListAdapter.getListShare().get(item);

                // 该评论为用户发出则可以删除，如果是其他人的评论则回复
                if (AppConfig.getUserInfo() != null) {
                    if (discussListListAdapter.getListShare().get(item).discuss_userid == AppConfig.getUserInfo().getUser_id()) {
                        // 弹出选择框确定删除
                        final ConfirmDialog confirmDialog = new ConfirmDialog(wzkj_w_22.this);
                        confirmDialog.setContent("确定删除评论?");
                        confirmDialog.setButtonText("确定", "取消");
                        confirmDialog.show();
                        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

                            @Override
                            public void onConfirm() {
                                deleteMDiscuss(item);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } else {
                        ((EditText) findViewById(R.id.share_pinglun_et_input)).requestFocus();
                        FindDiscuss findDiscuss = discussListListAdapter.getListShare().get(item);

                        // 得到InputMethodManager的实例
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // 切换软键盘的开启与关闭状态
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        share_pinglun_et_input.setHint("回复：" + findDiscuss.discuss_nickname);
                        replyto = findDiscuss.discuss_userid;
                        replytoname = findDiscuss.discuss_nickname;
                    }
                }
                return true;
            }
        });
        // The first page is fetched while the panel is still hidden, so comments are ready when it
        // opens.
        initPlData(1, "first");
        // Looked up after the request starts; the listeners that use it run only after setup has
        // finished.
        share_pinglun_et_input = (EditText) findViewById(R.id.share_pinglun_et_input);
        pl_rel = (RelativeLayout) findViewById(R.id.pl_rel);
    }

    /**
     * 高斯 模糊 图片
     */
    private Bitmap blur() {
        // Built once and then reused, so later changes to the header image do not reach the
        // backdrop.
        if (null != overlay) {
            return overlay;
        }
        headertop.setDrawingCacheEnabled(true);
        mBitmap = headertop.getDrawingCache();
        // Works on a separate bitmap made from the header's drawing cache.
        mBitmap = Bitmap.createBitmap(mBitmap);
        float scaleFactor = 8;
        float radius = 40;
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();

        // Downscaling by 8 makes the blur cheaper; a 1080 by 1035 header becomes a 135 by 129
        // overlay.
        overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // With the canvas scaled by 1/8, drawing the full-size bitmap at 0,0 fills the small
        // overlay; FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, paint);

        overlay = FastBlur.doBlur(overlay, (int) radius, true);

        return overlay;
    }

    /**
     * 评论
     *
     * @param content：评论内容
     */
    private void discussFind(final String content) {
        if (AppConfig.getUserInfo() == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            showProgressDialog("正在发送...");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("itemId", scene_id);// 条目ID
            params.put("type", 5);
            params.put("content", content);// 评论内容
            params.put("replyto", replyto);// 回复给谁（如果不是回复而是评论添加传递0即可）
            params.put("userId", AppConfig.getUserInfo().getUser_id());// 用户ID
            getResultByWebService("discAndPraise", "addDiscuss", params, AppConfig.SUBMIT_TIME_OUT,
                    new WebServiceCallBack() {
                        @Override
                        public void callBack(Result result) {
                            if (result.getCode() == 0) {
                                // 封装json对象
                                BaseJsonObj resultJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                                // The response is parsed twice: first for the result code and
                                // message, then for the returned comment.
                                if (resultJson.getResultCode().equals("0")) {
                                    T.showShort(mContext, resultJson.getMessage());
                                    MyFindDiscussRes findJson = JSON.parseObject(result.getMsg(), MyFindDiscussRes.class);
                                    MyFindDiscussRes.MyFindDiscuss myFindDiscuss = findJson.getResultList().get(0);
                                    // 封装评论 json对象
                                    FindDiscuss findDiscuss = new FindDiscuss();
                                    findDiscuss.discuss_avatar = myFindDiscuss.discuss_avatar; // 用户头像
                                    findDiscuss.discuss_content = myFindDiscuss.discuss_content; // 评论内容
                                    findDiscuss.discuss_id = myFindDiscuss.discuss_id; // 评论ID
                                    findDiscuss.discuss_time = myFindDiscuss.discuss_time; // 评论时间
                                    findDiscuss.discuss_nickname = myFindDiscuss.discuss_nickname; // 评论者昵称
                                    findDiscuss.discuss_replyto = replyto; // 回复给谁的ID,0
                                    // 表示评论主题
                                    findDiscuss.reply_nickname = replytoname; // 被回复者昵称
                                    findDiscuss.discuss_userid = AppConfig.getUserInfo().getUser_id();// 评论者用户ID
                                    discussList.add(0, findDiscuss);
                                    discussListListAdapter.setListShare(discussList);
                                    discussListListAdapter.notifyDataSetChanged();// 更新适配器
                                    share_pinglun_et_input.setText(""); // 清除评论文本框
                                    // 得到InputMethodManager的实例
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
                                    imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0); // 隐藏键盘
                                    comment_list_view.setSelection(0);// 定位到列表第一项
                                    realSceneJSON.discuss_count = realSceneJSON.discuss_count + 1;
                                    pl_number_id.setText(realSceneJSON.discuss_count + "条评论");
                                    comment_id.setText(realSceneJSON.discuss_count + "");
                                }
                            } else {
                                T.showShort(mContext, result.getMsg());
                            }
                            // Closes the progress dialog on both outcomes.
                            closeDialog();
                        }
                    });
        }
    }

    /**
     * 长按删除评论
     */
    public void deleteMDiscuss(final int item) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("discussId", discussListListAdapter.getListShare().get(item).discuss_id);
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        getResultByWebService("discAndPraise", "delDiscuss", params, AppConfig.SUBMIT_TIME_OUT,
                new WebServiceCallBack() {
                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            // 封装json对象
                            BaseJsonObj resultJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                            if ("0".equals(resultJson.getResultCode())) {
                                // 删除成功
                                discussListListAdapter.getListShare().remove(item);
                                discussListListAdapter.notifyDataSetChanged();// 刷新数据
                                if (realSceneJSON.discuss_count > 0)
                                    realSceneJSON.discuss_count = realSceneJSON.discuss_count - 1;
                                pl_number_id.setText(realSceneJSON.discuss_count + "条评论");
                                comment_id.setText(realSceneJSON.discuss_count + "");
                            } else {
                                T.showShort(mContext, resultJson.getMessage());
                            }
                        } else {
                            T.showShort(mContext, result.getMsg());
                        }

                    }
                });
    }

    /**
     * 评论列表显示与隐藏
     */
    public void setPlui() {
        // Closing restores the badge for the media type (play icon for type 1, icon and label
        // otherwise). Opening hides them, slides the panel up and keeps view_pl_top invisible
        // until the animation ends. Callers reach it only once realSceneJSON is set.
        if (plIsshow) {
            comment_lin.startAnimation(mplHiddenAction);
            comment_lin.setVisibility(View.GONE);
            if (1 == realSceneJSON.media_type) {
                iv_bsj_play.setVisibility(View.VISIBLE);
            } else {
                qjt_icon.setVisibility(View.VISIBLE);
                qj_360_text.setVisibility(View.VISIBLE);
            }
        } else {
            if (1 == realSceneJSON.media_type) {
                iv_bsj_play.setVisibility(View.GONE);
            } else {
                qjt_icon.setVisibility(View.GONE);
                qj_360_text.setVisibility(View.GONE);
            }
            comment_lin.startAnimation(mplShowAction);
            pinglun_main.setVisibility(View.VISIBLE);
            comment_lin.setVisibility(View.VISIBLE);
            view_pl_top.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取评论信息
     *
     * @param type first、down 或 more
     */
    public void initPlData(int pageNo, final String type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", scene_id);// 条目ID
        params.put("type", 5);

        params.put("pageNo", plpagenumber);
        getResultByWebService("discAndPraise", "getItemDiscuss", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                if (result.getCode() == 0) {
                    MyDiscussJson findJson = JSON.parseObject(result.getMsg(), MyDiscussJson.class);

                    if (findJson.getResultCode().equals("0")) {
                        if (findJson.getResultList() != null && findJson.getResultList().size() > 0) {
                            List<FindDiscuss> resultList = findJson.getResultList();
                            if (type.equals("first")) {
                                discussList.clear();
                                discussList.addAll(resultList);
                                discussListListAdapter.notifyDataSetChanged();
                            } else if (type.equals("down")) {
                                discussList.clear();
                                discussList.addAll(resultList);
                                discussListListAdapter.setListShare(discussList);
                                discussListListAdapter.notifyDataSetChanged();
                            } else if (type.equals("more")) {
                                if (resultList.size() > 0) {
                                    discussList.addAll(resultList);
                                    discussListListAdapter.setListShare(discussList);
                                    comment_list_view.loadMoreFinished();// 完成加载更多
                                    discussListListAdapter.notifyDataSetChanged();
                                } else {
                                    comment_list_view.loadMoreFinished();// 没有加载更多
                                }
                            }
                        } else {
                            comment_list_view.loadMoreFinished();// 没有加载更多
                        }
                    } else {
                        comment_list_view.loadMoreFinished();// 没有加载更多
                    }
                } else {
                    comment_list_view.loadMoreFinished();// 没有加载更多
                }
            }
        });
    }

    /**
     * 评论动画
     */
    public void initPLAnimation() {
        // Ending the show animation reveals view_pl_top and pl_rel and sets plIsshow. The hide
        // animation removes view_pl_top at its start, then clears the flag and hides pinglun_main
        // and pl_rel at its end.
        mplShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mplShowAction.setDuration(300);
        mplShowAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view_pl_top.setVisibility(View.VISIBLE);
                pl_rel.setVisibility(View.VISIBLE);
                plIsshow = true;
            }
        });

        mplHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mplHiddenAction.setDuration(300);
        mplHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view_pl_top.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                plIsshow = false;
                pinglun_main.setVisibility(View.GONE);
                pl_rel.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the comment panel is visible, the first back press closes the keyboard and the
        // panel and is consumed, instead of leaving the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (pinglun_main.getVisibility() == View.VISIBLE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0);
                setPlui();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keyboard detection starts each time the page resumes, through onLayoutChange.
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any video this page started once it leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // The root's bottom edge moving up means the keyboard opened; moving down means it closed.
        // Zero values from an initial layout are ignored.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            // 软键盘弹出
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            // 软键盘收起，清除回复对象
            share_pinglun_et_input.setHint("");
            // Once the keyboard closes, the reply target is cleared, so the next post is a
            // top-level comment.
            replytoname = "";
            replyto = 0;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // This Handler.Callback reads arg1: 1 success, 2 failure, 3 cancelled, each shown as a
        // toast. Returning false leaves the message unmarked as handled.
        switch (msg.arg1) {
            case 1: {
                // 成功
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }
            break;
            case 2: {
                // 失败
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }
            break;
            case 3: {
                // 取消
                Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
            }
            break;


        }
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // 分享操作取消回调
        Message msg = new Message();
        // Share results are routed through wHandler using what codes 8, 7 and 9 for cancel,
        // complete and error.
        msg.what = 8;
        wHandler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hm) {
        // 分享操作完成回调
        Message msg = new Message();
        msg.what = 7;
        wHandler.sendMessage(msg);

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // 分享操作出错回调
        Message msg = new Message();
        msg.what = 9;
        wHandler.sendMessage(msg);

    }

    /**
     * Created during construction on the main thread, so its messages run on the main looper; it
     * shows the toast for what codes 7 success, 9 failure and 8 cancelled.
     */
    private Handler wHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 分享成功
                case 7: {
                    T.showToastMsgText(mContext, "分享成功");
                }
                break;
                // 分享失败
                case 9: {
                    T.showToastMsgText(mContext, "分享失败");
                }
                break;
                // 分享取消
                case 8: {
                    T.showToastMsgText(mContext, "取消分享");

                }
                break;
            }

        }
    };

    /**
     * Colors the first four characters, which are the tag prefix from initdata, light blue without
     * underline. The span's onClick does nothing.
     */
    private void linktext(TextView textView, String text) {
        // 参数分别为开始位置和结束位置
        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#78bbf5"));
                ds.setUnderlineText(false); // 去掉下划线
            }
        };
        ss.setSpan(span2, 0, 4, 0);
        textView.setText(ss);
        // LinkMovementMethod is what lets the ClickableSpan receive taps inside the TextView.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
