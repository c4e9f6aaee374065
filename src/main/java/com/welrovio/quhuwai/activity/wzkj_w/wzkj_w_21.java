/*
 * Shows the detail page for one scene item. onCreate reads scene_id and scene_img from the Intent
 * and builds a list whose header holds a cover image, counters, a description and a horizontal
 * strip of related items; one request (func_sub1104) then fills the header, the route rows and the
 * related items. Two slide-up panels share the screen: a share sheet toggled by setui and a
 * comment panel toggled by setPlui, and each panel's open flag is set only when its 300 ms
 * animation ends or is forced before opening. Comment paging, posting, deleting, praising and
 * sharing run through async web-service callbacks, which update realSceneJSON's counters and the
 * matching TextViews together. Most actions first check realSceneJSON for null, because it stays
 * null until the first load succeeds.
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
 * Acts as the click listener for the header, share and comment controls. It also watches root
 * layout changes to notice the soft keyboard closing, and receives share-platform results, which
 * it forwards to wHandler as messages.
 */
public class wzkj_w_21 extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener, PlatformActionListener, Handler.Callback {

    private Context mContext;
    private ImageButton title_back;
    private TextView actionbar_title;
    private ListView listView;
    private ImageView headertop, iv_praise, qjt_icon, close_id, iv_bsj_play;
    private TextView share_id, comment_id, weixing_share, pengyouquan_share, weibo_share, QQ_kongjian_share, QQ_haoyou_share, browse_id, tv_destination, bsj_name, praise_id, qj_360_text, pl_bsj_title, pl_number_id;
    private RelativeLayout pinglun_main, titlebar, pl_rel;
    private LinearLayout ll_praise, ll_share, ll_comments, ll_ways, view_pl_top, comment_lin, share_lin;
    /**
     * Read from the launching Intent, defaulting to 0. It is sent as scene_id to the detail
     * request and as itemId to the comment, praise and posting requests.
     */
    private long scene_id;
    private String scene_img;
    private RecyclerView bsj;
    /**
     * isfirst lets the scroll listener skip its first callback. isshow and plIsshow record whether
     * the share and comment panels are open; they change only in animation end callbacks, or are
     * forced to false just before a panel opens.
     */
    private boolean isfirst = true, isshow = false, plIsshow = false;
    private View black, view_di;
    private TranslateAnimation mShowAction, mHiddenAction;
    private TranslateAnimation mplShowAction, mplHiddenAction;
    private LinearLayout xgtj_lin_id;
    private Button share_pinglun_btn_send;
    private EditText share_pinglun_et_input;

    /**
     * Page number for getItemDiscuss. It starts at 1, and the load-more callback increments it
     * before each further request.
     */
    private int plpagenumber;
    private RefreshListView comment_list_view;

    private List<FindDiscuss> discussList = new ArrayList<FindDiscuss>();
    private QBCommentListAdapter discussListListAdapter;

    /**
     * replytoname and replyto hold the author chosen as the reply target. They stay empty and 0
     * until a comment is tapped, and onLayoutChange resets them when the keyboard closes.
     */
    private String replytoname;
    /**
     * Minimum change of the root view's bottom edge, in pixels, that onLayoutChange treats as the
     * keyboard opening or closing; at 0, any shrink or growth counts.
     */
    private int keyHeight = 0;

    private View activityRootView;
    /**
     * overlay caches the blurred header copy made by blur(), so the blur runs at most once per
     * activity; mBitmap holds the full-size snapshot it was made from.
     */
    private Bitmap mBitmap = null;
    private Bitmap overlay = null;
    private long replyto = 0;

    /**
     * Null until the detail request returns at least one result. Praise, comments and share check
     * it before opening, and afterwards local actions raise and lower its counters.
     */
    private RealSceneJSON realSceneJSON;

    private TJQBWaysDesListAdapter listAdapter;
    private List<RouteJSON> wayslist;

    private TJBsjHorizontalAdapter bsjAdapter;
    private List<RealSceneSimpleJSON> bsgList;
    private TextView textView;

    /**
     * Header image height in pixels. It is computed once in initheaderView, and the scroll
     * listener reuses it to decide when the title bar turns opaque.
     */
    private int height;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_wzkj_w_21);
        mContext = this;
        activityRootView = findViewById(R.id.container);
        scene_img = getIntent().getStringExtra("scene_img");
        scene_id = getIntent().getLongExtra("scene_id", 0);
        // The order matters. initheaderView must run before initView, because initView configures
        // the header's bsj RecyclerView and sets the list adapter after the header has been added,
        // and on older platform versions ListView needed headers added before setAdapter.
        // initPlView creates pl_bsj_title and pl_number_id, which the initdata callback writes, so
        // initdata comes last.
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
        View headerview = inflater.inflate(R.layout.wzkj_21_header, null);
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
        qj_360_text = (TextView) headerview.findViewById(R.id.qj_360_text);// VR
        ViewGroup.LayoutParams params = headertop.getLayoutParams();
        // Keeps a 345:360 ratio against the screen width. On a 1080 px wide display the height is
        // 1080 * 345 / 360 = 1035 px; integer division drops any remainder.
        height = ToolUtil.getDisplayWidth(this) * 345 / 360;
        params.height = height;
        headertop.setLayoutParams(params);
        // The cover loads from the shrunken URL of the Intent's scene_img, so it appears before
        // the detail request returns.
        Glide.with(this).load(MyURL.getImageUrlShrink(scene_img)).placeholder(R.drawable.default_img).into(headertop);
        // Tapping the cover does nothing until realSceneJSON is loaded. media_type 1 plays the
        // video full screen, 3 opens VrVideoActivity, and any other value opens wzkj_w_20 with an
        // image URL built from scene_video.
        headertop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (realSceneJSON != null) {
                    if (1 == realSceneJSON.media_type || 3 == realSceneJSON.media_type) {

                        // Wi-Fi is rechecked on every tap and stored in the shared static
                        // AppKey.isWifi. With no active network, getActiveNetworkInfo returns
                        // null, which counts as not Wi-Fi and leads to the confirm dialog.
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo ni = cm.getActiveNetworkInfo();
                        AppKey.isWifi = ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
                        if (AppKey.isWifi) {


                            if (realSceneJSON.media_type == 1) {
                                JCVideoPlayerStandard.startFullscreen(mContext, JCVideoPlayerStandard.class, MyURL.getVideoUrl(realSceneJSON.scene_video), "");
                            } else {
                                Intent mIntent = new Intent(mContext, VrVideoActivity.class);
                                mIntent.putExtra("urls", MyURL.getVideoUrl(realSceneJSON.scene_video));
                                startActivity(mIntent);
                            }
                        } else {
                            // Off Wi-Fi, playback needs confirmation. Confirm repeats the same
                            // media_type 1 versus 3 branching as the Wi-Fi path; cancel only
                            // dismisses the dialog.
                            final ConfirmDialog confirmDialog1 = new ConfirmDialog(wzkj_w_21.this);
                            confirmDialog1.setContent("非wifi环境，播放视屏会消耗较多流量，是否播放！");
                            confirmDialog1.setButtonText("确定", "取消");
                            confirmDialog1.show();
                            confirmDialog1.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                                @Override
                                public void onConfirm() {

                                    if (realSceneJSON.media_type == 1) {
                                        JCVideoPlayerStandard.startFullscreen(mContext, JCVideoPlayerStandard.class, MyURL.getVideoUrl(realSceneJSON.scene_video), "");
                                    } else {
                                        Intent mIntent = new Intent(mContext, VrVideoActivity.class);
                                        mIntent.putExtra("urls", MyURL.getVideoUrl(realSceneJSON.scene_video));
                                        startActivity(mIntent);
                                    }

                                }

                                @Override
                                public void onCancel() {
                                    confirmDialog1.dismiss();
                                }
                            });
                        }
                    } else {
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
        // Stays hidden until the detail response contains at least one route, so an empty routes
        // section never shows while loading.
        ll_ways.setVisibility(View.GONE);

        bsj_name = (TextView) headerview.findViewById(R.id.bsj_name);
        share_id = (TextView) headerview.findViewById(R.id.share_id);
        share_id.setOnClickListener(this);
        comment_id = (TextView) headerview.findViewById(R.id.comment_id);
        comment_id.setOnClickListener(this);
        browse_id = (TextView) headerview.findViewById(R.id.browse_id);
        praise_id = (TextView) headerview.findViewById(R.id.praise_id);
        // The header becomes list position 0, which is why the item click handler subtracts 1 to
        // index wayslist.
        listView.addHeaderView(headerview);
    }

    private void initView() {
        wayslist = new ArrayList<RouteJSON>();
        bsgList = new ArrayList<RealSceneSimpleJSON>();
        // A white view 8 dp wide and 180 dp tall, added as the footer of the horizontal strip to
        // pad its end.
        textView = new TextView(this);
        textView.setBackgroundResource(R.color.white);
        textView.setWidth(DensityUtils.dp2px(this, 8));
        textView.setHeight(DensityUtils.dp2px(this, 180));


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bsj.setLayoutManager(layoutManager);
        bsj.setItemAnimator(new DefaultItemAnimator());
        // Each related item opens a detail screen chosen by scene_type 1 to 6, passing the item's
        // scene_img and scene_id the same way this activity received its own. scene_type 2
        // relaunches this class, and any other scene_type starts nothing.
        bsjAdapter = new TJBsjHorizontalAdapter(this, bsgList) {
            @Override
            public void ItemClick(int position, RealSceneSimpleJSON bean) {

                new ArrayList<>();
                Intent mIntent = new Intent();
                mIntent.putExtra("scene_img", bean.scene_img);
                mIntent.putExtra("scene_id", bean.scene_id);
                //景点详情
                if (bean.scene_type == 1) {
                    // Within scene_type 1, a user_id of 18 sends the item to wzkj_w_17 instead of
                    // SceneDetailActivity4.
                    if (bean.user_id == 18) {
                        mIntent.setClass(mContext, wzkj_w_17.class);
                        startActivity(mIntent);
                    } else {
                        mIntent.setClass(mContext, SceneDetailActivity4.class);
                        startActivity(mIntent);
                    }
                } else if (bean.scene_type == 2) {//装备详情
                    mIntent.setClass(mContext, wzkj_w_21.class);
                    startActivity(mIntent);
                } else if (bean.scene_type == 3) {//专访详情
                    mIntent.setClass(mContext, wzkj_w_22.class);
                    startActivity(mIntent);
                } else if (bean.scene_type == 4) {//线路详情
                    mIntent.setClass(mContext, RouteDetailActivity.class);
                    startActivity(mIntent);
                } else if (bean.scene_type == 5) {//猎奇详情
                    mIntent.setClass(mContext, SceneDetailActivity5.class);
                    startActivity(mIntent);
                } else if (bean.scene_type == 6) {//运动详情
                    mIntent.setClass(mContext, SceneDetailActivity6.class);
                    startActivity(mIntent);
                }
            }
        };
        bsj.setAdapter(bsjAdapter);
        bsjAdapter.addFooter(textView);
        bsjAdapter.notifyDataSetChanged();

        // The adapter wraps wayslist itself, so clearing or adding to that list and then calling
        // notifyDataSetChanged is enough to refresh the rows.
        if (listAdapter == null) {
            listAdapter = new TJQBWaysDesListAdapter(wayslist, this);
        }
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 is the header and route rows start at 1. Position 3, for example,
                // opens wayslist.get(2) in WebViewActivity with source 6.
                if (pos != 0) {
                    RouteJSON waysBean = wayslist.get(pos - 1);
                    Intent mIntent = new Intent(wzkj_w_21.this, WebViewActivity.class);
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
                // The first onScroll callback is ignored, because AbsListView calls the listener
                // as soon as it is set, possibly before any row exists for getChildAt(0).
                if (isfirst) {
                    isfirst = false;

                } else {
                    // The header's offset is measured only while the header is the first visible
                    // row; once it scrolls off entirely, the bar keeps the last style applied.
                    if (listView.getFirstVisiblePosition() == 0) {
                        int top = listView.getChildAt(0).getTop();
                        // Once the header has scrolled up to within 50 dp of its bottom, the bar
                        // turns white and shows the title and the dark back icon. Example: a
                        // height of 1035 px at density 3 gives a threshold of 1035 - 150 = 885, so
                        // a header top of -900 switches to the opaque style and -800 stays
                        // transparent.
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


    /**
     * myId is added only when a user is signed in, so guests can load the page too. The callback
     * fills everything from the first element of resultList and ignores any others.
     */
    private void initdata() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("scene_id", scene_id);
        if (AppConfig.getUserInfo() != null) {
            params.put("myId", AppConfig.getUserInfo().getUser_id());
        }

        getResultByWebServiceNoCache("qhw1001", "func_sub1104", params, 30 * 1000, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                // A transport failure hides the related strip, the routes and the related heading.
                // A response whose resultCode is not "0" changes nothing and leaves listView as it
                // was.
                if (result.getCode() == 0) {
                    RealSceneJSONRes jsons = JSON.parseObject(result.getMsg(), RealSceneJSONRes.class);
                    if ("0".equals(jsons.getResultCode())) {
                        listView.setVisibility(View.VISIBLE);
                        List<RealSceneJSON> mjJson = jsons.getResultList();
                        // wayslist is cleared even when resultList is empty, but realSceneJSON and
                        // the header fields are set only when there is at least one result.
                        wayslist.clear();
                        if (mjJson.size() > 0) {

                            // realSceneJSON is stored before the views update, so the click guards
                            // pass from here on. For the cover overlay, media_type 1 shows the
                            // play icon, 3 shows the badge labeled as a VR video with its own icon
                            // background, and any other value shows the badge labeled as a VR
                            // image.
                            realSceneJSON = mjJson.get(0);

                            // 视屏 图片 VR全景视频识别
                            if (1 == realSceneJSON.media_type) {
                                iv_bsj_play.setVisibility(View.VISIBLE);
                                qjt_icon.setVisibility(View.GONE);
                                qj_360_text.setVisibility(View.GONE);
                            } else if (3 == realSceneJSON.media_type) {
                                iv_bsj_play.setVisibility(View.GONE);
                                qjt_icon.setVisibility(View.VISIBLE);
                                qjt_icon.setBackgroundResource(R.drawable.bsjvr_play);
                                qj_360_text.setVisibility(View.VISIBLE);
                                qj_360_text.setText("VR全景视频");
                            } else {
                                iv_bsj_play.setVisibility(View.GONE);
                                qjt_icon.setVisibility(View.VISIBLE);
                                qj_360_text.setVisibility(View.VISIBLE);
                                qj_360_text.setText("VR全景图片");
                            }

                            actionbar_title.setText(realSceneJSON.scene_title);

                            // Each scene_type from 0 to 6 prefixes the title with a four-character
                            // tag such as "#景点#". The tagged title goes to both the comment panel
                            // heading and the header, where linktext colors the tag. A scene_type
                            // outside that range leaves both titles unset.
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
                            }

                            tv_destination.setText(realSceneJSON.scene_content);

                            // Counts become strings by concatenation with "". pl_number_id shows
                            // the same discuss_count with a suffix, and posting and deleting later
                            // keep both labels in step.
                            praise_id.setText(realSceneJSON.praise_count + "");
                            comment_id.setText(realSceneJSON.discuss_count + "");
                            pl_number_id.setText(realSceneJSON.discuss_count + "条评论");
                            browse_id.setText(realSceneJSON.view_count + "");

                            if (realSceneJSON.praiseFlg == 1) {
                                iv_praise.setImageResource(R.drawable.love_red);
                            } else {
                                iv_praise.setImageResource(R.drawable.praise_gery);
                            }

                            // Routes are appended to the cleared wayslist. screen receives
                            // realSceneJSON.relation, so its filtering changes that same list
                            // before it is copied into bsgList.
                            wayslist.addAll(realSceneJSON.route);
                            screen(realSceneJSON.relation);
                            listAdapter.notifyDataSetChanged();
                            // The routes section is shown only when there are routes, and the
                            // strip only when items remain after screen removed this scene.
                            if (realSceneJSON.route.size() == 0) {
                                ll_ways.setVisibility(View.GONE);
                            } else if (realSceneJSON.route.size() > 0) {
                                ll_ways.setVisibility(View.VISIBLE);
                            }
                            if (bsgList.size() == 0) {
                                bsj.setVisibility(View.GONE);
                            } else {
                                bsj.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                } else {
                    T.showShort(wzkj_w_21.this, result.getMsg());
                    bsj.setVisibility(View.GONE);
                    ll_ways.setVisibility(View.GONE);
                    xgtj_lin_id.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Removes every related item whose scene_id equals the loaded scene's, so the page never
     * recommends itself. It then shows the related heading only if items remain and refreshes the
     * strip. Walking from the last index down keeps a removal from shifting unchecked elements;
     * with ids [7, 5, 5] and scene 5, index 2 and then index 1 are removed, leaving [7].
     */
    public void screen(List<RealSceneSimpleJSON> relation) {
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

        // The copy is taken from realSceneJSON.relation rather than from the parameter; with the
        // call in initdata, both are the same list.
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
        // The input method manager is fetched up front because the comment-panel close branches
        // use it to hide the keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.share_pinglun_btn_send://发送评论
                // Posting requires a signed-in user. Blank input is ignored; non-empty text is
                // sent with whatever reply target is currently set.
                if (AppConfig.getUserInfo() == null) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    String str = share_pinglun_et_input.getText().toString();
                    if (!TextUtils.isEmpty(str)) {
                        discussFind(str);
                        share_pinglun_et_input.clearFocus();
                    }
                }
                break;
            // view_di is visible only while the share sheet is open, so tapping this dimmed area
            // toggles the sheet closed.
            case R.id.view_di:
                setui();
                break;
            // Each share target first toggles the sheet closed, then builds a title and text from
            // realSceneJSON. WeChat friends and Moments swap which parts go into the title and
            // which into the description.
            case R.id.weixing_share:
                setui();
                ShareTools.shareToWeiXin(this, realSceneJSON.wapurl, "趣户外#装备# " + realSceneJSON.scene_title, realSceneJSON.scene_img, realSceneJSON.scene_title + " " + realSceneJSON.scene_content, false);
                break;
            case R.id.pengyouquan_share:
                setui();
                ShareTools.shareToWeiXin(this, realSceneJSON.wapurl, "趣户外#装备#" + realSceneJSON.scene_title + " " + realSceneJSON.scene_content, realSceneJSON.scene_img, realSceneJSON.scene_title, true);
                break;
            case R.id.weibo_share:
                setui();
                String context = realSceneJSON.scene_content;
                String wtitle = realSceneJSON.scene_title;
                // Caps the Weibo text at about 100 characters of title plus content. Example: a
                // 30-character title with 90 characters of content totals 120, so the content is
                // cut to its first 70 characters plus "...". A title longer than 100 characters
                // makes Math.max return 0, leaving only "...".
                if ((context.length() + wtitle.length()) > 100) {
                    context = context.substring(0, Math.max(0, 100 - wtitle.length())) + "...";
                }
                // The activity is registered both as the platform listener and as the share
                // callback, so results arrive in onComplete, onError or onCancel.
                Platform platform = ShareSDK.getPlatform(this,SinaWeibo.NAME);
                platform.setPlatformActionListener(this);
                OnekeyShare oks = new OnekeyShare();
                oks.setCallback(this);
                ShareTools.shareToWeiBo(oks, this, platform.getName(), false, realSceneJSON.wapurl, "#趣户外#「装备」" + realSceneJSON.scene_title + "-" + context + " @趣户外APP   查看：", realSceneJSON.scene_img);
                break;
            case R.id.QQ_kongjian_share:
                setui();
                ShareTools.shareToQzone(this, realSceneJSON.wapurl, "趣户外#装备# " + realSceneJSON.scene_title, realSceneJSON.scene_img, realSceneJSON.scene_content);
                break;
            case R.id.QQ_haoyou_share:
                setui();
                ShareTools.shareToQQ(this, realSceneJSON.wapurl, "趣户外#装备# " + realSceneJSON.scene_title, realSceneJSON.scene_img, realSceneJSON.scene_content);
                break;
            case R.id.tv_more:
                listView.setSelection(0);
                break;
            case R.id.view_pl_top:
                // Showing and then hiding the soft keyboard against the input's window token
                // closes any open keyboard before the comment panel toggles; close_id does the
                // same.
                imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0);
                setPlui();
                break;
            case R.id.close_id:
                imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0);
                setPlui();
                break;
            // Praising requires a loaded scene and a signed-in user. Without a loaded scene
            // nothing happens; without a user the login screen opens.
            case R.id.ll_praise:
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
                    // The comment panel's background is the blurred cover image. plIsshow is
                    // forced to false, so setPlui always takes the opening path here.
                    comment_lin.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), blur()));
                    plIsshow = false;
                    setPlui();
                }
                break;
            case R.id.ll_share:
                if (realSceneJSON != null) {
                    // isshow is forced to false so setui opens the sheet even if an earlier close
                    // animation has not finished yet.
                    isshow = false;
                    setui();
                }
                break;
            case R.id.tv_moreways:
                startActivity(new Intent(this, WaysListActivity.class));
                break;
        }
    }

    /**
     * 文章点赞
     */
    private void praiseFind() {

        // The progress dialog stays up until the callback, which closes it on both success and
        // failure.
        showProgressDialog("请稍等...");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", scene_id);
        // The client does not decide between adding and removing the praise; it follows the
        // praiseFlg the server returns in resultList[0].
        params.put("type", "5");
        params.put("userId", AppConfig.getUserInfo().getUser_id());

        getResultByWebServiceNoCache("discAndPraise", "addPraise", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

            @Override
            public void callBack(Result result) {

                if (result.getCode() == 0) {
                    JSONArray resultList = JSON.parseObject(result.getMsg()).getJSONArray("resultList");
                    String flg = resultList.getJSONObject(0).getString("praiseFlg");
                    Intent mIntent = new Intent();
                    // "1" increments the local count and shows the red icon. Any other value
                    // decrements the count, never below 0. Result code 261 with "ispraise" carries
                    // the final state back to the launching activity when this one finishes.
                    if ("1".equals(flg)) {
                        realSceneJSON.praise_count = realSceneJSON.praise_count + 1;
                        realSceneJSON.praiseFlg = 1;
                        iv_praise.setImageResource(R.drawable.love_red);
                        mIntent.putExtra("ispraise", "1");
                    } else {
                        if (realSceneJSON.praise_count > 0) {
                            realSceneJSON.praise_count = realSceneJSON.praise_count - 1;
                        }
                        realSceneJSON.praiseFlg = 0;
                        iv_praise.setImageResource(R.drawable.love_grey);
                        mIntent.putExtra("ispraise", "0");
                    }
                    praise_id.setText("" + realSceneJSON.praise_count);
                    setResult(261, mIntent);
                } else {
                    T.showShort(wzkj_w_21.this, result.getMsg());
                }
                closeDialog();
            }
        });
    }

    /**
     * 初始化分享视图
     */
    private void initFxView() {

        share_lin = (LinearLayout) findViewById(R.id.share_lin);
        // Setting a listener, even a null one, makes the sheet clickable, so taps on the sheet are
        // consumed instead of reaching view_di or the list beneath.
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

    //设置分享界面
    public void setui() {
        // Toggles the sheet according to isshow. The animations' end callbacks flip that flag, so
        // a second tap during the 300 ms animation still sees the old state and replays the same
        // direction.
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
     * Both animations move the sheet vertically by its own height: show slides it up from one
     * height below into place, hide does the reverse. Each lasts 300 ms, and their end callbacks
     * are the only places that set isshow.
     */
    public void initAnimation() {
        // 分享面板的显示动画
        mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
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
        // 分享面板的隐藏动画
        mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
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

    //评论代码
    private void initPlView() {
        // The comment list starts on page 1. The initPlData(1, "first") call at the end of this
        // method fetches that page at once, separately from the detail request.
        plpagenumber = 1;
        view_pl_top = (LinearLayout) findViewById(R.id.view_pl_top);
        view_pl_top.setOnClickListener(this);
        comment_lin = (LinearLayout) findViewById(R.id.comment_lin);
        comment_lin.setOnClickListener(this);
        comment_list_view = (RefreshListView) findViewById(R.id.comment_list_view);
        // Tapping a commenter's avatar opens that user's profile, unless the comment belongs to
        // the signed-in user; guests can open any profile.
        discussListListAdapter = new QBCommentListAdapter(discussList, this) {
            @Override
            public void headerOnClick(int position) {
                FindDiscuss findDiscuss = discussList.get(position);
                if (AppConfig.getUserInfo() != null) {
                    if (AppConfig.getUserInfo().getUser_id() != findDiscuss.discuss_userid) {
                        Intent intent = new Intent(wzkj_w_21.this, PeopleDetailActivity.class);
                        intent.putExtra("userid", findDiscuss.discuss_userid);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(wzkj_w_21.this, PeopleDetailActivity.class);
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
        comment_list_view.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
            @Override
            public void onLoad() {
                // The page counter rises before the request, so the first load-more asks for page
                // 2.
                plpagenumber++;
                initPlData(plpagenumber, "more");
            }
        });
        comment_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For a signed-in user, tapping someone else's comment makes it the reply target:
                // the hint shows "回复：" plus the name, and replyto takes their user id. Tapping
                // one's own comment, or being signed out, does nothing.
                if (AppConfig.getUserInfo() != null) {
                    if (discussListListAdapter.getListShare().get(position).discuss_userid != AppConfig.getUserInfo().getUser_id()) {
                        share_pinglun_et_input.requestFocus();
                        FindDiscuss findDiscuss = discussListListAdapter.getListShare().get(position);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        share_pinglun_et_input.setHint("回复：" + findDiscuss.discuss_nickname);
                        replyto = findDiscuss.discuss_userid;
                        replytoname = findDiscuss.discuss_nickname;
                    }
                }
            }
        });
        comment_list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int item, long id) {
                final FindDiscuss discuss = discussListListAdapter.getListShare().get(item);
                if (AppConfig.getUserInfo() != null) {
                    if (discussListListAdapter.getListShare().get(item).discuss_userid == AppConfig.getUserInfo().getUser_id()) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(wzkj_w_21.this);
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
                        share_pinglun_et_input.requestFocus();
                        FindDiscuss findDiscuss = discussListListAdapter.getListShare().get(item);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        share_pinglun_et_input.setHint("回复：" + findDiscuss.discuss_nickname);
                        replyto = findDiscuss.discuss_userid;
                        replytoname = findDiscuss.discuss_nickname;
                    }
                }
                return true;
            }
        });
        initPlData(1, "first");
        share_pinglun_et_input = (EditText) findViewById(R.id.share_pinglun_et_input);
        pl_rel = (RelativeLayout) findViewById(R.id.pl_rel);
    }

    private Bitmap blur() {
        // Returns the cached blur if one exists. Otherwise it snapshots the header image's drawing
        // cache, draws it at one-eighth scale with bitmap filtering, and blurs the result with
        // radius 40; shrinking first makes the blur cheaper and softer. Example: a 1080 x 1035
        // snapshot becomes a 135 x 129 bitmap, since 1035 / 8 = 129.375 is truncated. Later calls
        // reuse the cached result even if the header image has changed.
        if (overlay != null) {
            return overlay;
        }
        headertop.setDrawingCacheEnabled(true);
        mBitmap = Bitmap.createBitmap(headertop.getDrawingCache());
        float scaleFactor = 8;
        float radius = 40;
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        return overlay;
    }

    /**
     * 回复
     */
    private void discussFind(String str) {
        // Sends the comment with the current reply target. On success it builds a FindDiscuss from
        // the response plus replyto and replytoname and puts it at the top of discussList. It then
        // clears the input, closes the keyboard, scrolls to the top and raises discuss_count in
        // both labels. A response whose resultCode is not "0" changes nothing except closing the
        // dialog.
        if (AppConfig.getUserInfo() == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            showProgressDialog("正在发送...");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("itemId", scene_id);
            params.put("type", 5);
            params.put("content", str);
            params.put("replyto", replyto);
            params.put("userId", AppConfig.getUserInfo().getUser_id());

            getResultByWebService("discAndPraise", "addDiscuss", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

                @Override
                public void callBack(Result result) {

                    if (result.getCode() == 0) {
                        BaseJsonObj resultJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                        if (resultJson.getResultCode().equals("0")) {
                            T.showShort(mContext, resultJson.getMessage());
                            // The same JSON is parsed a second time, as MyFindDiscussRes, to read
                            // the new comment from resultList[0].
                            MyFindDiscussRes findJson = JSON.parseObject(result.getMsg(), MyFindDiscussRes.class);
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
                            discussList.add(0, findDiscuss);
                            discussListListAdapter.setListShare(discussList);
                            discussListListAdapter.notifyDataSetChanged();
                            share_pinglun_et_input.setText("");
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
                            imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0);
                            comment_list_view.setSelection(0);
                            realSceneJSON.discuss_count = realSceneJSON.discuss_count + 1;
                            pl_number_id.setText(realSceneJSON.discuss_count + "条评论");
                            comment_id.setText(realSceneJSON.discuss_count + "");
                        }
                    } else {
                        T.showShort(mContext, result.getMsg());
                    }
                    closeDialog();
                }
            });
        }


    }

    /**
     * Deletes by list index. item selects both the discussId sent and the entry removed in the
     * callback, so the list must not be reordered between the request and its answer.
     */
    public void deleteMDiscuss(final int item) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("discussId", discussListListAdapter.getListShare().get(item).discuss_id);
        params.put("userId", AppConfig.getUserInfo().getUser_id());

        getResultByWebService("discAndPraise", "delDiscuss", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                if (result.getCode() == 0) {
                    BaseJsonObj resultJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                    if ("0".equals(resultJson.getResultCode())) {
                        discussListListAdapter.getListShare().remove(item);
                        discussListListAdapter.notifyDataSetChanged();
                        // The count drops by one but never below 0.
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

    public void setPlui() {
        // Toggles the comment panel according to plIsshow. Closing starts the slide-down and
        // restores the cover's play icon or VR badge. Opening hides them, slides the panel up and
        // keeps view_pl_top invisible until the show animation ends. It reads
        // realSceneJSON.media_type, so it relies on the scene being loaded, which the ll_comments
        // click checks before opening.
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

    public void initPlData(final int pageNo, final String type) {
        // The page number actually sent is plpagenumber. type decides what happens to the rows:
        // "first" and "down" replace discussList, "more" appends. Every outcome that adds no rows
        // (an empty page, an error code or a transport failure) calls loadMoreFinished so the
        // load-more footer can reset.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", scene_id);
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
                                    comment_list_view.loadMoreFinished();
                                    discussListListAdapter.notifyDataSetChanged();
                                } else {
                                    comment_list_view.loadMoreFinished();
                                }
                            }
                        } else {
                            comment_list_view.loadMoreFinished();
                        }
                        // 数据有误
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
     * Uses the same slide geometry and 300 ms duration as the share sheet. The end of the show
     * animation reveals view_pl_top and pl_rel and sets plIsshow. The start of the hide animation
     * removes view_pl_top at once, and its end clears plIsshow and hides pinglun_main and pl_rel.
     */
    public void initPLAnimation() {
        // 评论面板的显示动画
        mplShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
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
        // 评论面板的隐藏动画
        mplHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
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
        // While the comment panel's container is visible, the first back press closes the keyboard
        // and the panel and is consumed. Otherwise, and for repeated key events, normal back
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            if (pinglun_main.getVisibility() == View.VISIBLE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0);
                setPlui();
                return true;

            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on resume keeps keyboard-close detection active while the page is shown.
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any video player instance when the page leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Compares the root view's bottom edge before and after a relayout. A shrink means the
        // keyboard opened and is ignored; a growth means it closed, which clears the hint and the
        // reply target so the next comment is sent with replyto 0. Example: a bottom going from
        // 1920 to 1200 is a shrink, and 1200 back to 1920 resets. Layouts where either bottom is
        // 0, such as the first one, are skipped.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            // 软键盘弹起，不处理
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            share_pinglun_et_input.setHint("");
            replytoname = "";
            replyto = 0;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Maps share outcomes coded in arg1 as 1, 2 and 3 to short toasts, then returns false, so
        // the message is not reported as handled.
        switch (msg.arg1) {
            case 1:
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // The platform callbacks post a what code to wHandler (8 for cancel, 7 for complete, 9 for
        // error) instead of showing a toast directly, so the toast runs on the handler's thread.
        Message msg = new Message();
        msg.what = 8;
        wHandler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = 7;
        wHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Message msg = new Message();
        msg.what = 9;
        wHandler.sendMessage(msg);
    }

    /**
     * Created while the activity is being constructed on the main thread, so the share result
     * codes 7, 8 and 9 are handled and toasted there.
     */
    private Handler wHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    T.showToastMsgText(mContext, "分享成功");
                    break;
                case 8:
                    T.showToastMsgText(mContext, "取消分享");
                    break;
                case 9:
                    T.showToastMsgText(mContext, "分享失败");
                    break;
            }
        }
    };
    //文字响应事件的处理方法

    private void linktext(TextView textView, String t) {

        //对整个的文字内容进行setSpan
        SpannableStringBuilder ss = new SpannableStringBuilder(t);

        // The span's click does nothing; the span exists only to draw the tag in a fixed blue with
        // no underline.
        ClickableSpan span2 = new ClickableSpan() {
            //点击文字后会调用这个方法
            @Override
            public void onClick(View widget) {

            }

            //可以用于更改显示风格
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                int colorVal = Color.parseColor("#78bbf5");
                ds.setColor(colorVal);
                ds.setUnderlineText(false);  //去掉下面默认的下划线
            }
        };
        // The span covers characters 0 to 3, exactly the four-character tag such as "#装备#" that
        // initdata puts at the start of t, so t must be at least 4 characters long.
        ss.setSpan(span2, 0, 4, 0);
        textView.setText(ss);
        //这句代码很重要，不设定的话，点击Text不会起响应作用
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
