/*
 * Shows one scene's detail page: a header image that opens a video, VR video or VR image, the
 * scene text, a list of routes and a horizontal strip of related scenes, plus a slide-up comment
 * panel and a share sheet. onCreate binds the views in a fixed order, then initdata loads the
 * scene through the qhw1001/func_sub1104 web call and stores it in realSceneJSON, which the
 * praise, comment, share and media handlers all read afterwards. Comments are paged into
 * discussList through getItemDiscuss, and posting, deleting and praising update both the server
 * and the on-screen counters. The boolean flags isshow and plIsshow are set only when slide
 * animations end, and they decide whether setui and setPlui open or close their panels. ShareSDK
 * results come back through listener callbacks and are turned into toasts by a Handler.
 */
package com.welrovio.quhuwai.activity.scene;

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
import com.bumptech.glide.Glide;
import com.video.JCVideoPlayer;
import com.video.JCVideoPlayerStandard;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
import com.welrovio.quhuwai.activity.actdetail.PeopleDetailActivity;
import com.welrovio.quhuwai.adapter.QBCommentListAdapter;
import com.welrovio.quhuwai.adapter.TJBsjHorizontalAdapter;
import com.welrovio.quhuwai.adapter.TJQBWaysDesListAdapter;
import com.welrovio.quhuwai.bean.FindDiscuss;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.MyDiscussJson;
import com.welrovio.quhuwai.bean.jsonObj.MyFindDiscussRes;
import com.welrovio.quhuwai.bean.qw.RealSceneJSON;
import com.welrovio.quhuwai.bean.qw.RealSceneJSONRes;
import com.welrovio.quhuwai.bean.qw.RealSceneSimpleJSON;
import com.welrovio.quhuwai.bean.qw.RouteJSON;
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
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_21;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_22;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, its own root-layout listener, its own ShareSDK
 * PlatformActionListener and a Handler.Callback, so the callbacks for all of these land on this
 * one instance.
 */
public class SceneDetailActivity5 extends BaseActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, PlatformActionListener, Handler.Callback {
    /**
     * Message.what codes that onComplete, onCancel and onError post to wHandler;
     * wHandler.handleMessage switches on the same three values to pick a toast.
     */
    private static final int MSG_ACT_SUCCESS = 7;
    private static final int MSG_ACT_CANCEL = 8;
    private static final int MSG_ACT_ERROR = 9;

    /**
     * Starts true and is cleared by the first onScroll call, which changes nothing else; only the
     * calls after it restyle the title bar.
     */
    private boolean isfirst = true;
    /**
     * True while the share sheet is up. Only the end listeners of mShowAction and mHiddenAction
     * change it, so a second tap during the 300 ms slide still sees the old value.
     */
    private boolean isshow = false;

    /**
     * True while the comment panel is up. Like isshow, only the comment animations' listeners set
     * or clear it.
     */
    private boolean plIsshow = false;

    private ListView listView;

    private ImageButton title_back;

    private TextView actionbar_title;

    private TextView tv_destination;
    private RecyclerView bsj;

    private LinearLayout ll_ways;

    private RefreshListView comment_list_view;

    private TJQBWaysDesListAdapter listAdapter;

    private QBCommentListAdapter discussListListAdapter;
    private TJBsjHorizontalAdapter bsjAdapter;
    private Context mContext;

    private TextView comment_id;

    /**
     * Backing list of listAdapter. The header view sits at ListView position 0, so a tapped row at
     * pos maps to wayslist.get(pos - 1).
     */
    private List<RouteJSON> wayslist;
    private TextView bsj_name;

    /**
     * Pixel height of the header image, computed in initheaderView and reused in onScroll as the
     * point where the title bar turns opaque.
     */
    private int height;

    private TextView browse_id;
    private TextView praise_id;
    private TextView share_id;
    /**
     * Scene key read from the launching intent, defaulting to 0. It is sent as scene_id or itemId
     * in every request this screen makes.
     */
    private long scene_id;
    private View black;

    private RelativeLayout titlebar;

    /* 分享页面控件 */
    private LinearLayout share_lin;
    private View view_di;
    private RelativeLayout pinglun_main;
    private RelativeLayout pl_rel;
    private TextView weixing_share;// 分享的微信好友
    private TextView pengyouquan_share; // 分享为朋友圈
    private TextView weibo_share;// 新浪微博分享
    private TextView QQ_kongjian_share;
    private TextView QQ_haoyou_share;
    private LinearLayout view_pl_top;// 点击空白关闭评论的空view

    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;

    private TranslateAnimation mplShowAction;
    private TranslateAnimation mplHiddenAction;
    private List<FindDiscuss> discussList = new ArrayList<FindDiscuss>();

    /* 评论部分控件 */
    private TextView pl_bsj_title;
    private TextView pl_number_id;
    private Button share_pinglun_btn_send;
    private ImageView close_id;
    private LinearLayout ll_share;
    private LinearLayout xgtj_lin_id;
    private LinearLayout ll_praise;
    private ImageView iv_praise;
    private LinearLayout ll_comments;
    /**
     * Current comment page. initPlView sets it to 1 and the load-more listener increments it
     * before each request; initPlData sends this field as pageNo.
     */
    private int plpagenumber;
    private ImageView headertop;
    private ImageView qjt_icon;
    private TextView qj_360_text;
    private ImageView iv_bsj_play;
    /* 评论部分控件 */
    private EditText share_pinglun_et_input;

    /**
     * Threshold compared with changes in the root view's bottom edge in onLayoutChange; at 0, a
     * change of any size passes the test.
     */
    private int keyHeight = 0;
    private View activityRootView;
    private Bitmap mBitmap = null;
    /**
     * Cached blurred copy of the header image. Once blur() has built it, later calls return this
     * same bitmap without redrawing.
     */
    private Bitmap overlay = null;

    private LinearLayout comment_lin;

    /**
     * User id of the comment being answered, 0 for a plain comment. It is sent with addDiscuss and
     * cleared in onLayoutChange when the root view grows.
     */
    private long replyto = 0;
    private String replytoname;
    private String scene_img;
    /**
     * Null until initdata gets a successful, non-empty reply. The header tap, praise, comment and
     * share handlers check it before acting.
     */
    private RealSceneJSON realSceneJSON;
    /**
     * Backing list of bsjAdapter, refilled by screen() with the related scenes minus the current
     * one.
     */
    private List<RealSceneSimpleJSON> bsgList;
    private TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_wzkj_w_17);

        mContext = this;
        activityRootView = findViewById(R.id.container);
        // Header image name passed by the caller, so the image can load before the detail request
        // returns.
        scene_img = getIntent().getStringExtra("scene_img");
        scene_id = getIntent().getLongExtra("scene_id", 0);
        // Order matters: initheaderView finds listView, bsj and the header widgets that initView
        // uses; the two animation setups must run before setui/setPlui can be called; initPlView
        // binds pl_bsj_title and pl_number_id, which the initdata callback writes.
        initheaderView();
        initAnimation();
        initPLAnimation();
        initView();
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
        // The header is inflated with no parent and later attached to the ListView with
        // addHeaderView, so it scrolls with the route rows.
        View headerview = inflater.inflate(R.layout.wzkj_17_header2, null);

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
        // Keeps the image at a 360:345 aspect ratio of the screen width. Multiplying before
        // dividing keeps integer precision: a 1080 px wide screen gives 1080 * 345 / 360 = 1035
        // px.
        height = ToolUtil.getDisplayWidth(this) * 345 / 360;
        params.height = height;
        headertop.setLayoutParams(params);
        // Loads the reduced-size image URL for scene_img and shows default_img until it arrives.
        Glide.with(this).load(MyURL.getImageUrlShrink(scene_img))
                .placeholder(R.drawable.default_img).into(headertop);
        headertop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored until initdata has stored the scene.
                if (realSceneJSON != null) {
                    // media_type 1 and 3 both play video, so the network check runs for both; any
                    // other value skips it and opens the image viewer below.
                    if (realSceneJSON.media_type == 1 || realSceneJSON.media_type == 3) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                        // The Wi-Fi test is stored in the shared static AppKey.isWifi, so other
                        // code reading it sees the result of this latest check.
                        AppKey.isWifi = (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
                        if (AppKey.isWifi) {
                            // Type 1 plays the video full screen in JCVideoPlayerStandard, and
                            // type 3 starts VrVideoActivity with the video URL under the "urls"
                            // extra.
                            if (realSceneJSON.media_type == 1) {
                                JCVideoPlayerStandard.startFullscreen(mContext,
                                        JCVideoPlayerStandard.class, MyURL
                                                .getVideoUrl(realSceneJSON.scene_video),
                                        "");
                            } else {
                                Intent mIntent = new Intent(mContext, VrVideoActivity.class);
                                mIntent.putExtra("urls", MyURL
                                        .getVideoUrl(realSceneJSON.scene_video));
                                startActivity(mIntent);
                            }
                        } else {
                            // Off Wi-Fi the user must confirm first; onConfirm repeats the same
                            // type 1 or type 3 launch as the Wi-Fi branch, and onCancel only
                            // dismisses the dialog.
                            final ConfirmDialog confirmDialog = new ConfirmDialog(
                                    SceneDetailActivity5.this);
                            confirmDialog.setContent("非wifi环境，播放视屏会消耗较多流量，是否播放！");
                            confirmDialog.setButtonText("确定", "取消");
                            confirmDialog.show();
                            confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

                                @Override
                                public void onConfirm() {
                                    if (realSceneJSON.media_type == 1) {
                                        JCVideoPlayerStandard.startFullscreen(mContext,
                                                JCVideoPlayerStandard.class, MyURL
                                                        .getVideoUrl(realSceneJSON.scene_video),
                                                "");
                                    } else {
                                        Intent mIntent = new Intent(mContext, VrVideoActivity.class);
                                        mIntent.putExtra("urls", MyURL
                                                .getVideoUrl(realSceneJSON.scene_video));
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
                        // Any other media type, such as the VR image case set in initdata, opens
                        // wzkj_w_20 with a URL that getImageUrl builds from the scene_video field.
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
        // Hidden until initdata finds at least one route.
        ll_ways.setVisibility(View.GONE);
        bsj_name = (TextView) headerview.findViewById(R.id.bsj_name);
        share_id = (TextView) headerview.findViewById(R.id.share_id);
        share_id.setOnClickListener(this);
        comment_id = (TextView) headerview.findViewById(R.id.comment_id);
        comment_id.setOnClickListener(this);
        browse_id = (TextView) headerview.findViewById(R.id.browse_id);
        praise_id = (TextView) headerview.findViewById(R.id.praise_id);
        // The header is added here, before initView calls setAdapter; older Android versions
        // require headers to be added before the adapter is set.
        listView.addHeaderView(headerview);
    }


    private void initView() {
        wayslist = new ArrayList<RouteJSON>();
        bsgList = new ArrayList<>();
        // A blank white view 8 dp wide and 180 dp tall, attached as the footer of the
        // related-scenes strip.
        textView = new TextView(this);
        textView.setBackgroundResource(R.color.white);
        textView.setWidth(DensityUtils.dp2px(this, 8));
        textView.setHeight(DensityUtils.dp2px(this, 180));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bsj.setLayoutManager(linearLayoutManager);
        bsj.setItemAnimator(new DefaultItemAnimator());
        // Each related scene opens the screen that matches its scene_type, passing scene_img and
        // scene_id the same way this activity reads them in onCreate. A scene_type outside 1 to 6
        // opens nothing.
        bsjAdapter = new TJBsjHorizontalAdapter(this, bsgList) {
            @Override
            public void ItemClick(int position, RealSceneSimpleJSON bean) {
                Intent mIntent = new Intent();
                List<RealSceneJSON> mJson = new ArrayList<>();
                mIntent.putExtra("scene_img", bean.scene_img);
                mIntent.putExtra("scene_id", bean.scene_id);
                if (bean.scene_type == 1) {
                    // For type 1, a scene whose user_id equals 18 opens another
                    // SceneDetailActivity5, and any other user's scene opens SceneDetailActivity4.
                    if (bean.user_id == 18){
                        mIntent.setClass(mContext, SceneDetailActivity5.class);
                        startActivity(mIntent);
                    }else{
                        mIntent.setClass(mContext, SceneDetailActivity4.class);
                        startActivity(mIntent);
                    }
                } else if (bean.scene_type == 2) {
                    mIntent.setClass(mContext, wzkj_w_21.class);
                    startActivity(mIntent);
                } else if (bean.scene_type == 3) {
                    mIntent.setClass(mContext, wzkj_w_22.class);
                    startActivity(mIntent);
                } else if (bean.scene_type == 4) {
                    mIntent.setClass(mContext, RouteDetailActivity.class);
                    startActivity(mIntent);
                }else if (bean.scene_type == 5) {
                    mIntent.setClass(mContext, SceneDetailActivity5.class);
                    startActivity(mIntent);
                }else if (bean.scene_type == 6) {
                    mIntent.setClass(mContext, SceneDetailActivity6.class);
                    startActivity(mIntent);
                }
            }
        };
        bsj.setAdapter(bsjAdapter);
        bsjAdapter.addFooter(textView);
        bsjAdapter.notifyDataSetChanged();
        // The adapter is built once and holds wayslist itself, so initdata later refreshes it by
        // changing that list and calling notifyDataSetChanged.
        if (listAdapter == null) {
            listAdapter = new TJQBWaysDesListAdapter(wayslist, this);
        }

        listView.setAdapter(listAdapter);

        listAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Position 0 is the header view, which has no route behind it.
                if (pos != 0) {
                    RouteJSON waysBean = wayslist.get(pos - 1);
                    Intent mIntent = new Intent(SceneDetailActivity5.this, WebViewActivity.class);
                    // Opens the route's wap page in WebViewActivity, passing its title and cover
                    // plus a fixed source value of 6.
                    mIntent.putExtra("wapurl", waysBean.wapurl);
                    mIntent.putExtra("inter_title", waysBean.route_title);
                    mIntent.putExtra("inter_cover", waysBean.route_cover);
                    mIntent.putExtra("source", 6);
                    startActivity(mIntent);

                }

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first onScroll call only clears the flag; after that the title bar follows
                // the header's scroll offset.
                if (isfirst) {
                    isfirst = false;
                } else {
                    // Restyling happens only while the header is the first visible row; once it
                    // has scrolled off, the bar keeps whatever style it was last given.
                    if (listView.getFirstVisiblePosition() == 0) {
                        View v = listView.getChildAt(0);
                        int top = v.getTop();
                        // The bar becomes white with a visible title once less than 50 dp of the
                        // header remains on screen. With height 1035 px at density 3, 50 dp is 150
                        // px, so the switch happens when the header's top reaches -885 px.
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
            }
        });

    }

    private void initdata() {
        // myId is sent only when a user is logged in, so anonymous requests carry just scene_id.
        Map<String, Object> params = new HashMap<>();
        params.put("scene_id", scene_id);
        if (AppConfig.getUserInfo() != null) {
            params.put("myId", AppConfig.getUserInfo().getUser_id());
        }

        // Fetches the scene without the cache, with a 30000 ms timeout.
        getResultByWebServiceNoCache("qhw1001", "func_sub1104", params, 30000,
                new WebServiceCallBack() {

                    @Override
                    public void callBack(Result result) {
                        // getCode() == 0 means the call went through; the server's own success is
                        // the separate resultCode "0" checked next.
                        if (result.getCode() == 0) {
                            RealSceneJSONRes jsons = JSON.parseObject(result.getMsg(), RealSceneJSONRes.class);
                            if ("0".equals(jsons.getResultCode())) {
                                listView.setVisibility(View.VISIBLE);
                                List<RealSceneJSON> mjJson = jsons.getResultList();
                                // Cleared before any check so routes from an earlier reply never
                                // remain; if the result list is empty, nothing else on the screen
                                // changes.
                                wayslist.clear();
                                if (mjJson.size() > 0) {
                                    // Only the first entry of the result list is used as this
                                    // page's scene.
                                    realSceneJSON = mjJson.get(0);
                                    // Picks the header badge: 1 shows the play button, 3 shows the
                                    // VR video icon and label, and any other value shows the VR
                                    // image label with the icon's default background.
                                    if (1 == realSceneJSON.media_type) {
                                        iv_bsj_play.setVisibility(View.VISIBLE);
                                        qjt_icon.setVisibility(View.GONE);
                                        qj_360_text.setVisibility(View.GONE);
                                    } else if (3 == realSceneJSON.media_type) {
                                        iv_bsj_play.setVisibility(View.GONE);
                                        qjt_icon.setVisibility(View.VISIBLE);
                                        qj_360_text.setVisibility(View.VISIBLE);
                                        qjt_icon.setBackgroundResource(R.drawable.bsjvr_play);
                                        qj_360_text.setText("VR全景视频");
                                    } else {
                                        iv_bsj_play.setVisibility(View.GONE);
                                        qjt_icon.setVisibility(View.VISIBLE);
                                        qj_360_text.setVisibility(View.VISIBLE);
                                        qj_360_text.setText("VR全景图片");
                                    }
                                    actionbar_title.setText(realSceneJSON.scene_title);
                                    // Adds a four-character tag for scene_type to the title, both
                                    // in the comment panel and as the linked label in the header.
                                    // Types outside 0 to 6 leave both texts unchanged.
                                    switch (realSceneJSON.scene_type) {
                                        case 0:
                                            pl_bsj_title.setText("#全部# " + realSceneJSON.scene_title);
                                            linktext(bsj_name, "#全部# " + realSceneJSON.scene_title);
                                            break;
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
                                        default:
                                            break;
                                    }
                                    tv_destination.setText(realSceneJSON.scene_content);
                                    // Counters are copied from the reply here; praiseFind,
                                    // discussFind and deleteMDiscuss later change the same
                                    // realSceneJSON fields and rewrite these views.
                                    praise_id.setText(realSceneJSON.praise_count + "");
                                    comment_id.setText(realSceneJSON.discuss_count + "");
                                    pl_number_id.setText(realSceneJSON.discuss_count + "条评论");
                                    browse_id.setText(realSceneJSON.view_count + "");
                                    // praiseFlg 1 means the current user has already praised this
                                    // scene.
                                    if (realSceneJSON.praiseFlg == 1) {
                                        iv_praise.setImageResource(R.drawable.love_red);
                                    } else {
                                        iv_praise.setImageResource(R.drawable.praise_gery);
                                    }
                                    // Fills the routes into wayslist and filters the related
                                    // scenes before telling the routes adapter to redraw.
                                    wayslist.addAll(realSceneJSON.route);
                                    screen(realSceneJSON.relation);
                                    listAdapter.notifyDataSetChanged();

                                    // Shows the routes section only when the scene has at least
                                    // one route.
                                    if (realSceneJSON.route.size() == 0) {
                                        ll_ways.setVisibility(View.GONE);
                                    } else if (realSceneJSON.route.size() > 0) {
                                        ll_ways.setVisibility(View.VISIBLE);
                                    }
                                    // bsgList was just refilled by screen(), so an empty strip is
                                    // hidden instead of showing only its footer.
                                    if (bsgList.size() == 0) {
                                        bsj.setVisibility(View.GONE);
                                    } else {
                                        bsj.setVisibility(View.VISIBLE);
                                    }
                                }

                            } else {
                                // Server-reported failure: the routes, strip and related section
                                // are hidden and no message is shown.
                                bsj.setVisibility(View.GONE);
                                ll_ways.setVisibility(View.GONE);
                                xgtj_lin_id.setVisibility(View.GONE);
                            }
                        } else {
                            bsj.setVisibility(View.GONE);
                            ll_ways.setVisibility(View.GONE);
                            xgtj_lin_id.setVisibility(View.GONE);
                            // Transport failure also shows the result message in a short toast.
                            T.showShort(SceneDetailActivity5.this, result.getMsg());
                        }
                    }
                });

    }

    /**
     * Drops the current scene from the related list, then shows or hides the related section and
     * refills the strip. It walks backwards so a removal never skips the next item; for [A,
     * current, B], i = 2 keeps B, i = 1 removes current and i = 0 keeps A.
     */
    public void screen(List<RealSceneSimpleJSON>  relation){
        for (int i = relation.size()-1;i >=0; i--){
            if (realSceneJSON.scene_id == (relation.get(i).scene_id)){
                relation.remove(relation.get(i));
            }
        }
        if (relation.size() > 0) {
            xgtj_lin_id.setVisibility(View.VISIBLE);
        } else {
            xgtj_lin_id.setVisibility(View.GONE);
        }
        bsgList.clear();
        // initdata passes realSceneJSON.relation as the argument, so this copies the list that was
        // just filtered.
        bsgList.addAll(realSceneJSON.relation);
        bsjAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();


    }


    @Override
    public void onClick(View v) {
        // Fetched for every click, though only the send and panel-closing cases use it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            // 发送
            case R.id.share_pinglun_btn_send:
                // Sending needs a login; without one, the user is sent to LoginActivity and the
                // typed text stays in the field.
                if (AppConfig.getUserInfo() != null) {// 已经登录--》调取发送评论
                    String str = share_pinglun_et_input.getText().toString();
                    // Blank input is ignored; a non-empty comment is posted and the field loses
                    // focus.
                    if (!TextUtils.isEmpty(str)) {
                        discussFind(str);
                        share_pinglun_et_input.clearFocus();
                    }
                } else {// 未登录-->引导登录页面
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.view_di:
                // The dim layer behind the share sheet toggles the sheet, which closes it while it
                // is open.
                setui();
                break;
            case R.id.weixing_share:
                setui();
                // Each share target first toggles the sheet, then shares the scene's wap URL with
                // the tag text, title, content and image, arranged in a different order per
                // target; the WeChat calls differ only in their last argument.
                ShareTools.shareToWeiXin(SceneDetailActivity5.this, realSceneJSON.wapurl, "趣户外#猎奇# " + realSceneJSON.scene_title, realSceneJSON.scene_img, realSceneJSON.scene_title + " "
                        + realSceneJSON.scene_content, false);
                break;
            case R.id.pengyouquan_share:
                setui();
                ShareTools.shareToWeiXin(SceneDetailActivity5.this, realSceneJSON.wapurl, "趣户外#猎奇#" + realSceneJSON.scene_title
                        + " " + realSceneJSON.scene_content, realSceneJSON.scene_img, realSceneJSON.scene_title, true);
                break;
            case R.id.weibo_share:
                setui();
                String context = realSceneJSON.scene_content;
                String wtitle = realSceneJSON.scene_title;

                // Shortens the content so title plus content fit in 100 characters, then adds
                // "...". A 30-character title with 90 characters of content gives 120, so the
                // content keeps its first 70 characters. The end index is always below the content
                // length because the sum is over 100, and Math.max stops it going negative when
                // the title alone exceeds 100.
                if (context.length() + wtitle.length() > 100) {
                    context = context.substring(0, Math.max(0, 100 - wtitle.length()))
                            + "...";
                }
                // 新浪微博分享
                Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                // Registers this activity with the Weibo platform and as the OnekeyShare callback,
                // so results arrive in onComplete, onCancel or onError.
                platform.setPlatformActionListener(this);
                OnekeyShare oks = new OnekeyShare();
                oks.setCallback(this);
                ShareTools.shareToWeiBo(oks, SceneDetailActivity5.this, platform.getName(), false, realSceneJSON.wapurl, "#趣户外#「猎奇」" + realSceneJSON.scene_title +"-"+
                                context
                                + " @趣户外APP   查看：",
                        realSceneJSON.scene_img);
                break;
            case R.id.QQ_kongjian_share:
                setui();
                ShareTools.shareToQzone(SceneDetailActivity5.this, realSceneJSON.wapurl, "趣户外#猎奇# " + realSceneJSON.scene_title, realSceneJSON.scene_img,
                        realSceneJSON.scene_content);
                break;
            case R.id.QQ_haoyou_share:
                setui();
                ShareTools.shareToQQ(SceneDetailActivity5.this, realSceneJSON.wapurl, "趣户外#猎奇# " + realSceneJSON.scene_title, realSceneJSON.scene_img,
                        realSceneJSON.scene_content);
                break;
            case R.id.tv_more:
                // Jumps the main list back to its first row, the header.
                listView.setSelection(0);
                break;
            case R.id.view_pl_top:
                // Forces the keyboard open, then hides it by the input's window token, before
                // toggling the comment panel closed.
                imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(),
                        0);
                setPlui();
                break;
            // 关闭评论框
            case R.id.close_id:
                imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(),
                        0);
                setPlui();
                break;
            case R.id.ll_praise:
                // Praise needs both the loaded scene and a login; a logged-out user is sent to
                // LoginActivity instead.
                if (realSceneJSON != null) {
                    if (AppConfig.getUserInfo() != null) {
                        praiseFind();
                    } else {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
                break;
            case R.id.ll_comments:
                if (realSceneJSON != null) {
                    // Uses the blurred header image as the comment panel's background.
                    comment_lin.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), blur()));
                    // Clearing the flag first makes setPlui take its open branch, whatever state
                    // the flag was in.
                    plIsshow = false;
                    setPlui();
                }
                break;
            case R.id.ll_share:
                if (realSceneJSON != null) {
                    // Same as above for the share sheet: clearing isshow makes setui open it.
                    isshow = false;
                    setui();
                }
                break;
            case R.id.tv_moreways:
                startActivity(new Intent(this, WaysListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the current user's praise on the server; the reply's praiseFlg says whether the
     * scene is now praised, and the count, icon, label and activity result follow it.
     */
    private void praiseFind() {
        showProgressDialog("请稍等...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", scene_id);
        // Type "5" is sent as a string here, while the comment requests send it as the number 5.
        params.put("type", "5");
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        getResultByWebServiceNoCache("discAndPraise", "addPraise", params, AppConfig.SUBMIT_TIME_OUT,
                new WebServiceCallBack() {

                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            // Reads praiseFlg from the first object of resultList in the raw JSON.
                            JSONArray resultList = JSON.parseObject(result.getMsg()).getJSONArray("resultList");
                            String flg = resultList.getJSONObject(0).getString("praiseFlg");
                            Intent mIntent = new Intent();
                            if ("1".equals(flg)) {
                                realSceneJSON.praise_count = realSceneJSON.praise_count + 1;
                                realSceneJSON.praiseFlg = 1;
                                iv_praise.setImageResource(R.drawable.love_red);
                                mIntent.putExtra("ispraise", "1");
                            } else {
                                // Un-praising never takes the local count below zero.
                                if (realSceneJSON.praise_count > 0) {
                                    realSceneJSON.praise_count = realSceneJSON.praise_count - 1;
                                }
                                realSceneJSON.praiseFlg = 0;
                                iv_praise.setImageResource(R.drawable.love_grey);
                                mIntent.putExtra("ispraise", "0");
                            }
                            praise_id.setText(realSceneJSON.praise_count + "");
                            // Returns result code 261 with ispraise "1" or "0" to the screen that
                            // started this one for a result.
                            setResult(261, mIntent);
                        } else {
                            T.showShort(SceneDetailActivity5.this, result.getMsg());
                        }
                        // Runs on both branches, so the progress dialog from the start of
                        // praiseFind is always closed.
                        closeDialog();
                    }
                });
    }

    // 分享平台
    private void initFxView() {
        share_lin = (LinearLayout) findViewById(R.id.share_lin);
        // Setting a listener, even null, marks the sheet clickable, so taps on it are consumed
        // instead of reaching view_di underneath.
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
     * Slides the share sheet and its dim layer in or out based on isshow; the flag itself changes
     * only when the animation ends.
     */
    public void setui() {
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

    public void initAnimation() {
        // Slides up from one full own height below to its resting place in 300 ms; when it ends,
        // isshow becomes true.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0f);
        mShowAction.setDuration(300);
        mShowAction.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                isshow = true;
            }
        });

        // Reverse slide from the resting place down by one own height; when it ends, isshow
        // becomes false.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f,

                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f);

        mHiddenAction.setDuration(300);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                isshow = false;
            }
        });
    }


    // 评论模块开始
    private void initPlView() {
        // Comment paging starts at page 1 each time the panel is set up.
        plpagenumber = 1;

        view_pl_top = (LinearLayout) findViewById(R.id.view_pl_top);
        comment_lin = (LinearLayout) findViewById(R.id.comment_lin);
        view_pl_top.setOnClickListener(this);
        comment_lin.setOnClickListener(this);
        comment_list_view = (RefreshListView) findViewById(R.id.comment_list_view);
        // Tapping a commenter's avatar opens their profile, except for the logged-in user's own
        // comments; a logged-out viewer can open any profile.
        discussListListAdapter = new QBCommentListAdapter(discussList, this) {
            @Override
            public void headerOnClick(int position) {
                FindDiscuss findDiscuss = discussList.get(position);
                if (AppConfig.getUserInfo() != null) {
                    if (AppConfig.getUserInfo().getUser_id() != findDiscuss.discuss_userid) {
                        Intent intent = new Intent(SceneDetailActivity5.this, PeopleDetailActivity.class);
                        intent.putExtra("userid", findDiscuss.discuss_userid);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(SceneDetailActivity5.this, PeopleDetailActivity.class);
                    intent.putExtra("userid", findDiscuss.discuss_userid);
                    startActivity(intent);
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

        // Pulling for more raises the page number first, so initPlData requests the next page and
        // appends it.
        comment_list_view.setOnLoadListener(new RefreshListView.MyOnLoadListener() {

            @Override
            public void onLoad() {
                plpagenumber++;

                initPlData(plpagenumber, "more");
            }
        });
        comment_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // A tap on someone else's comment makes it the reply target: the input gets focus,
                // the keyboard is toggled, and the hint shows the nickname. Taps on one's own
                // comments and taps while logged out do nothing.
                if (AppConfig.getUserInfo() != null) {
                    if (discussListListAdapter.getListShare().get(position).discuss_userid != AppConfig
                            .getUserInfo().getUser_id()) {


                        share_pinglun_et_input.requestFocus();
                        FindDiscuss findDiscuss = discussListListAdapter
                                .getListShare().get(position);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        share_pinglun_et_input.setHint("回复："
                                + findDiscuss.discuss_nickname);
                        replyto = findDiscuss.discuss_userid;
                        replytoname = findDiscuss.discuss_nickname;
                    }
                }

            }
        });
        comment_list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, final int item, long id) {
                // A long press on one's own comment asks before deleting it; on anyone else's it
                // sets the reply target like a tap. Logged-out long presses do nothing.
                FindDiscuss discuss = discussListListAdapter.getListShare().get(item);
                if (AppConfig.getUserInfo() != null) {
                    if (discussListListAdapter.getListShare().get(item).discuss_userid == AppConfig
                            .getUserInfo().getUser_id()) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(SceneDetailActivity5.this);
                        confirmDialog.setContent("确定删除评论?");
                        confirmDialog.setButtonText("确定", "取消");
                        confirmDialog.show();
                        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

                            @Override
                            public void onConfirm() {
                                // item is the adapter list index captured at the long press and is
                                // used after the server replies.
                                deleteMDiscuss(item);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

                    } else {

                        share_pinglun_et_input.requestFocus();
                        FindDiscuss findDiscuss = discussListListAdapter
                                .getListShare().get(item);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        share_pinglun_et_input.setHint("回复："
                                + findDiscuss.discuss_nickname);
                        replyto = findDiscuss.discuss_userid;
                        replytoname = findDiscuss.discuss_nickname;
                    }
                }

                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

        // Requests page 1 in "first" mode, which replaces the comment list.
        initPlData(1, "first");

        // Bound after the first comment request is sent; the handlers that read this field run
        // only later.
        share_pinglun_et_input = (EditText) findViewById(R.id.share_pinglun_et_input);
        pl_rel = (RelativeLayout) findViewById(R.id.pl_rel);

    }

    /**
     * Builds a half-size blurred copy of the header image and caches it in overlay.
     */
    private Bitmap blur() {
        if (null != overlay) {
            return overlay;
        }
        // Needs the header to have been drawn, since the copy is taken from its drawing cache.
        headertop.setDrawingCacheEnabled(true);
        mBitmap = Bitmap.createBitmap(headertop.getDrawingCache());

        // 图像经过模糊后，会缩小一定的比例
        float scaleFactor = 2;
        // 模糊的渐变重叠值
        float radius = 40;
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();

        // 创建需要绘制模糊图像的幕布
        overlay = Bitmap.createBitmap((int) (width / scaleFactor),
                (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Scaling the canvas by 1/2 draws the full bitmap into the half-size overlay.
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscaled drawing.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        // 把图片进行模糊
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        return overlay;

    }

    /**
     * Posts a comment, or a reply when replyto is set, and on success puts the new comment at the
     * top of the local list and raises the counters. Logged-out users are sent to LoginActivity
     * instead.
     */
    private void discussFind(String str) {
        if (AppConfig.getUserInfo() == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            showProgressDialog("正在发送...");
            Map<String, Object> params = new HashMap<>();
            params.put("itemId", scene_id);
            params.put("type", 5);
            params.put("content", str);
            // replyto is 0 for a plain comment.
            params.put("replyto", replyto);
            params.put("userId", AppConfig.getUserInfo().getUser_id());
            getResultByWebService("discAndPraise", "addDiscuss", params,
                    AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

                        @Override
                        public void callBack(Result result) {
                            if (result.getCode() == 0) {
                                BaseJsonObj resultJson = JSON.parseObject(result.getMsg(),
                                        BaseJsonObj.class);
                                // Only a server resultCode of "0" adds the comment; otherwise
                                // nothing is shown, though the dialog still closes.
                                if (resultJson.getResultCode().equals("0")) {
                                    T.showShort(mContext, resultJson.getMessage());
                                    MyFindDiscussRes findJson = JSON.parseObject(result.getMsg(), MyFindDiscussRes.class);
                                    // Builds the local entry from the first returned item, with
                                    // the reply fields and user id taken from this screen's state.
                                    MyFindDiscussRes.MyFindDiscuss myFindDiscuss = findJson.getResultList().get(0);
                                    FindDiscuss findDiscuss = new FindDiscuss();
                                    findDiscuss.discuss_avatar = myFindDiscuss.discuss_avatar;
                                    findDiscuss.discuss_content = myFindDiscuss.discuss_content;
                                    findDiscuss.discuss_id = myFindDiscuss.discuss_id;
                                    findDiscuss.discuss_time = myFindDiscuss.discuss_time;
                                    findDiscuss.discuss_nickname = myFindDiscuss.discuss_nickname;
                                    findDiscuss.discuss_replyto = replyto;
                                    findDiscuss.reply_nickname = replytoname;
                                    findDiscuss.discuss_userid = AppConfig.getUserInfo().getUser_id();
                                    // Inserted at index 0 and the list is scrolled to the top, so
                                    // the new comment is visible at once.
                                    discussList.add(0, findDiscuss);
                                    discussListListAdapter.setListShare(discussList);
                                    discussListListAdapter.notifyDataSetChanged();
                                    share_pinglun_et_input.setText("");
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
                                    // Forces the keyboard up and then hides it by the input's
                                    // window token, the same sequence used when closing the panel.
                                    imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(),0);
                                    comment_list_view.setSelection(0);
                                    // The local count goes up by one and both labels are rewritten
                                    // from it.
                                    realSceneJSON.discuss_count = realSceneJSON.discuss_count + 1;
                                    pl_number_id.setText(realSceneJSON.discuss_count + "条评论");
                                    comment_id.setText(realSceneJSON.discuss_count + "");
                                }
                            } else {
                                T.showShort(mContext, result.getMsg());
                            }
                            // Closes the progress dialog on success and failure alike.
                            closeDialog();
                        }
                    });
        }
    }

    /**
     * Deletes the comment at adapter index item. The row is removed from the local list only after
     * the server confirms.
     */
    public void deleteMDiscuss(final int item) {
        Map<String, Object> params = new HashMap<>();
        params.put("discussId", discussListListAdapter.getListShare().get(item).discuss_id);

        // Reads the logged-in user directly; the long-press handler calls this only after checking
        // that a user is logged in.
        params.put("userId", AppConfig.getUserInfo().getUser_id());

        getResultByWebService("discAndPraise", "delDiscuss", params,
                AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            BaseJsonObj resultJson = JSON.parseObject(result.getMsg(),
                                    BaseJsonObj.class);
                            if ("0".equals(resultJson.getResultCode())) {
                                discussListListAdapter.getListShare().remove(item);
                                discussListListAdapter.notifyDataSetChanged();
                                // The count never goes below zero, and both comment labels are
                                // refreshed from it.
                                if (realSceneJSON.discuss_count > 0) {
                                    realSceneJSON.discuss_count = realSceneJSON.discuss_count - 1;
                                }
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
     * Opens or closes the comment panel based on plIsshow, and hides the header's media badge
     * while the panel is open, restoring it by media_type on close.
     */
    public void setPlui() {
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
            // view_pl_top stays invisible until mplShowAction ends, and its end listener then
            // shows it along with pl_rel.
            comment_lin.startAnimation(mplShowAction);

            pinglun_main.setVisibility(View.VISIBLE);
            comment_lin.setVisibility(View.VISIBLE);
            view_pl_top.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches one page of comments; type "first" or "down" replaces discussList and "more" appends
     * to it. An empty page or any failure just ends the load-more state.
     */
    public void initPlData(int pageNo, final String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("itemId", scene_id);
        params.put("type", 5);
        // Sends the plpagenumber field, so a "more" call gets the page number onLoad just raised.
        params.put("pageNo", plpagenumber);
        getResultByWebService("discAndPraise", "getItemDiscuss", params, AppConfig.SUBMIT_TIME_OUT,
                new WebServiceCallBack() {

                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            MyDiscussJson findJson = JSON.parseObject(result.getMsg(),
                                    MyDiscussJson.class);
                            if (findJson.getResultCode().equals("0")) {
                                if (findJson.getResultList() != null
                                        && findJson.getResultList().size() > 0) {
                                    List<FindDiscuss> resultList = findJson
                                            .getResultList();
                                    // The first load changes the list in place and only redraws
                                    // the adapter.
                                    if (type.equals("first")) {
                                        discussList.clear();
                                        discussList.addAll(resultList);
                                        discussListListAdapter.notifyDataSetChanged();
                                    } else if (type.equals("down")) {
                                        discussList.clear();
                                        discussList.addAll(resultList);
                                        discussListListAdapter
                                                .setListShare(discussList);
                                        discussListListAdapter.notifyDataSetChanged();
                                    } else if (type.equals("more")) {
                                        // resultList was already checked to be non-empty, so this
                                        // inner else branch does not run.
                                        if (resultList.size() > 0) {
                                            discussList.addAll(resultList);
                                            discussListListAdapter.setListShare(discussList);
                                            comment_list_view.loadMoreFinished();
                                            discussListListAdapter.notifyDataSetChanged();
                                        } else {
                                            comment_list_view.loadMoreFinished();
                                        }
                                    }
                                } else {
                                    // An empty page ends loading without changing the list.
                                    comment_list_view.loadMoreFinished();
                                }
                            } else {
                                comment_list_view.loadMoreFinished();
                            }
                        } else {
                            comment_list_view.loadMoreFinished();
                        }
                    }
                });
    }

    /**
     * Same slide geometry as the share sheet. The show end reveals view_pl_top and pl_rel and sets
     * plIsshow; the hide hides view_pl_top at its start and, at its end, clears plIsshow and hides
     * pinglun_main and pl_rel.
     */
    public void initPLAnimation() {
        mplShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0f);
        mplShowAction.setDuration(300);
        mplShowAction.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                view_pl_top.setVisibility(View.VISIBLE);
                pl_rel.setVisibility(View.VISIBLE);
                plIsshow = true;
            }
        });

        mplHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f,

                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f);

        mplHiddenAction.setDuration(300);
        mplHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                view_pl_top.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                plIsshow = false;
                pinglun_main.setVisibility(View.GONE);
                pl_rel.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {

        // Only the first Back event of a press counts; key repeats go to the default handling.
        if (KeyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // While the comment container is visible, Back closes the keyboard and the panel and
            // consumes the key, so the activity stays open.
            if (pinglun_main.getVisibility() == View.VISIBLE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(share_pinglun_et_input,
                        InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(),
                        0);
                setPlui();
                return true;
            }
        }

        return super.onKeyDown(KeyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Watches the root view's layout so onLayoutChange can react to size changes.
        activityRootView.addOnLayoutChangeListener(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops any JCVideoPlayer playback when the activity leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A shrinking bottom edge does nothing. A growing one, by more than keyHeight (0), clears
        // the reply hint and target, so the next comment is a plain one. Both checks skip changes
        // where either bottom is 0.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            share_pinglun_et_input.setHint("");
            replytoname = "";
            replyto = 0;
        }
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Switches on arg1, not what; values 1, 2 and 3 show success, failure and cancel toasts.
        switch (msg.arg1) {
            case 1:
                // 成功
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // 失敗
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // 取消
                Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
                break;
        }
        // Returning false reports the message as not handled here.
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Each ShareSDK callback only posts a message; the toast itself is shown from wHandler's
        // handleMessage.
        Message msg = new Message();
        msg.what = MSG_ACT_CANCEL;
        wHandler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

        Message msg = new Message();
        msg.what = MSG_ACT_SUCCESS;
        wHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Message msg = new Message();
        msg.what = MSG_ACT_ERROR;
        wHandler.sendMessage(msg);
    }
    /**
     * Built with the no-argument constructor while the activity is being created, so it runs on
     * that thread's looper and shows one toast per share result code.
     */
    private Handler wHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case MSG_ACT_SUCCESS:
                    T.showToastMsgText(mContext, "分享成功");
                    break;
                case MSG_ACT_CANCEL:
                    T.showToastMsgText(mContext, "取消分享");
                    break;
                case MSG_ACT_ERROR:
                    T.showToastMsgText(mContext, "分享失败");
                    break;
            }
        };
    };

    /**
     * Makes the tag prefix of the title show as a clickable span in light blue with no underline;
     * its onClick does nothing.
     */
    private void linktext(TextView textView,String text){
        SpannableStringBuilder ss = new SpannableStringBuilder(
                text);
        ClickableSpan span2 = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#78bbf5"));// 显示文字颜色
                ds.setUnderlineText(false);// 不显示下划线

            }

            @Override
            public void onClick(View widget) {
            }
        };
        // Covers characters 0 to 3, the four-character tag that initdata puts before the title.
        ss.setSpan(span2, 0, 4, 0);
        textView.setText(ss);
        // LinkMovementMethod is what lets the TextView deliver touches to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


}
