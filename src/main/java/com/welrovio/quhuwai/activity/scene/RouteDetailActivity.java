/*
 * Shows one route-type scene fetched by scene_id (given in the launching Intent) as a header over
 * a list of route entries, and adds overlay panels for sharing and for comments. onCreate builds
 * the header, the list, the two panels and their slide animations, then initdata loads the scene
 * asynchronously into realSceneJSON. Most click handlers, the praise call and the comment calls
 * read that field, so they either check it for null or run only once the panels it fills can be
 * opened. Comment pages come from initPlData and land in discussList, which the comment adapter
 * shows; posting, deleting and praising update the local counts instead of reloading.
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
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.video.JCVideoPlayer;
import com.video.JCVideoPlayerStandard;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.actdetail.PeopleDetailActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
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
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_17;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_21;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_22;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线路详情
 */
public class RouteDetailActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener, PlatformActionListener, Handler.Callback {
    //视图隐藏的滑动动画
    private TranslateAnimation mHiddenAction, mShowAction;
    /**
     * Back arrow in the title bar; its icon is switched between light and dark variants by the
     * list scroll listener.
     */
    private ImageButton title_back;
    private TextView actionbar_title;
    /**
     * Counters and the tagged scene name in the list header; comment_id and share_id also open
     * panels through onClick.
     */
    private TextView praise_id, comment_id, share_id, bsj_name, browse_id;
    /**
     * True until the first onScroll callback, which is skipped so the title bar is not restyled
     * before any real scroll.
     */
    private boolean isfirst = true;
    /**
     * Main list; its position 0 is the inflated header view, so adapter rows start at position 1.
     */
    private ListView listView;
    /**
     * Container for the related-scenes strip; screen() shows it only when at least one related
     * scene is left.
     */
    private LinearLayout xgtj_lin_id;
    /**
     * Horizontal strip of related scenes, backed by bsgList.
     */
    private RecyclerView bsj;
    /**
     * Section holding the route entries; hidden until the loaded scene has at least one route.
     */
    private LinearLayout ll_ways;
    private TJBsjHorizontalAdapter bsjAdapter;
    private TJQBWaysDesListAdapter listAdapter;
    private ImageView headertop;
    private TextView tv_destination;
    /**
     * Pixel height given to the header image, derived from the display width in initheaderView and
     * reused as the scroll threshold base.
     */
    private int height;
    /**
     * Title bar that turns from transparent to white once the header image has mostly scrolled out
     * of view.
     */
    private RelativeLayout titlebar;
    private View black;
    /**
     * Route entries of the current scene; shared by reference with listAdapter, so it is refilled
     * in place rather than replaced.
     */
    private List<RouteJSON> wayslist;
    /**
     * Related scenes shown in bsj; shared with bsjAdapter and refilled in place by screen().
     */
    private List<RealSceneSimpleJSON> bsgList;
    /**
     * Blank 8dp by 180dp white view added as the footer of the related-scenes strip.
     */
    private TextView textView;
    /**
     * Whether the share panel is shown; it changes only when a share slide animation ends, so
     * setui reads the state from before any animation in progress.
     */
    private boolean isshow = false;

    /**
     * The activity itself, kept for anonymous listeners that need a Context.
     */
    private Context mContext;
    /****************************************************
     * 分享
     ****************************************************/
    private View view_di, activityRootView;
    /**
     * Share panel with one button per target; its click listener is set to null in initFxView.
     */
    private LinearLayout share_lin;
    private TextView weixing_share;
    private TextView pengyouquan_share;
    private TextView weibo_share;
    private TextView QQ_kongjian_share;
    private TextView QQ_haoyou_share;


    /**
     * Id of the scene to load, read from the "scene_id" extra; 0 when the extra is absent.
     */
    private long scene_id;
    /**
     * Image key from the "scene_img" extra, loaded into the header before the scene data arrives.
     */
    private String scene_img;
    private LinearLayout ll_share;
    private LinearLayout ll_comments;

    //********************评论
    private LinearLayout view_pl_top;
    /**
     * Comment panel; its background is set to the blurred header image when it opens.
     */
    private LinearLayout comment_lin;
    private TranslateAnimation mplShowAction, mplHiddenAction;
    /**
     * Whether the comment panel is shown; set true when the show animation ends and false when the
     * hide animation ends.
     */
    private boolean plIsshow = false;
    /**
     * The loaded scene, null until initdata succeeds with a non-empty result; share, praise,
     * comment count and media-icon code all read it.
     */
    private RealSceneJSON realSceneJSON;
    //************评论列表
    private RefreshListView comment_list_view;
    /**
     * Comments currently shown; the first page replaces it, later pages append, and a posted
     * comment is inserted at index 0.
     */
    private List<FindDiscuss> discussList = new ArrayList<FindDiscuss>();
    //回复列表适配器
    private QBCommentListAdapter discussListListAdapter;
    /**
     * Send button; its click is handled in onClick, which needs a logged-in user and non-empty
     * input.
     */
    private Button share_pinglun_btn_send;
    private EditText share_pinglun_et_input;
    private RelativeLayout pinglun_main;
    private ImageView close_id;
    private TextView pl_bsj_title;
    /**
     * Label showing discuss_count followed by the comment suffix, kept in step with comment_id.
     */
    private TextView pl_number_id;
    private TextView qj_360_text;
    private ImageView qjt_icon;
    private ImageView iv_bsj_play;
    /**
     * Container inside the comment panel, made visible when the show animation ends and hidden
     * when the hide animation ends.
     */
    private RelativeLayout pl_rel;
    private LinearLayout ll_praise;
    private ImageView iv_praise;
    // 回复对象的用户ID与昵称
    private long replyto = 0L;
    /**
     * Nickname of the user being replied to; replyto holds that user's id, and 0 there means a
     * plain comment rather than a reply.
     */
    private String replytoname;


    //********************评论

    /***
     * 软件盘弹起后所占高度阀值
     ***/
    private int keyHeight = 0;

    /**
     * Current comment page; starts at 1 and is incremented before each load-more request, and it
     * is the value initPlData actually sends.
     */
    private int plpagenumber;

    /**
     * Setup order matters: the header views must exist before initView binds the strip and list,
     * and the comment views must exist before the scene request's callback writes the comment
     * title and count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras read next give the scene to show; a missing scene_id becomes 0 and scene_img
        // may be null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_wzkj_w_17);
        mContext = this;
        activityRootView = findViewById(R.id.container);
        scene_img = getIntent().getStringExtra("scene_img");
        scene_id = getIntent().getLongExtra("scene_id",0);
        initheaderView();
        initAnimation();
        initPLAnimation();
        initView();
        initFxView();
        initPlView();
        initdata();
    }

    /**
     * 初始化顶部视图
     */
    private void initheaderView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        title_back = (ImageButton) findViewById(R.id.actionbar_title_back);
        actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        black = findViewById(R.id.black);
        listView = (ListView) findViewById(R.id.lv_destinationdetails);
        // The header is inflated separately and attached to listView as a header row, so its views
        // are found on headerview, not on the activity.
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
        qj_360_text = (TextView) headerview.findViewById(R.id.qj_360_text);
        // Header height scales with the display width at 345/360; a 1080px-wide screen gives
        // 1080*345/360 = 1035px.
        ViewGroup.LayoutParams params = headertop.getLayoutParams();
        height = (ToolUtil.getDisplayWidth(this) * 345 / 360);
        params.height = height;
        headertop.setLayoutParams(params);
        // Shows the image from the Intent at once, using a reduced-size URL, with a placeholder
        // until it loads.
        Glide.with(this).load(MyURL.getImageUrlShrink(scene_img)).placeholder(R.drawable.default_img).into(headertop);
        // Tapping the header opens the scene's media once data is loaded: media_type 1 plays
        // full-screen video, 3 opens the VR video screen, and any other value opens the image
        // viewer with scene_video passed as an image URL.
        headertop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (realSceneJSON != null) {
                    if (realSceneJSON.media_type == 1 || realSceneJSON.media_type == 3) {
                        // Checks the active network on every tap and stores the result in the
                        // shared static AppKey.isWifi; no active network counts as not Wi-Fi.
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                        AppKey.isWifi = activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
                        if (AppKey.isWifi) {
                            if (realSceneJSON.media_type == 1) {
                                JCVideoPlayerStandard.startFullscreen(mContext, JCVideoPlayerStandard.class, MyURL.getVideoUrl(realSceneJSON.scene_video), "");
                            } else {
                                Intent mIntent = new Intent(mContext, VrVideoActivity.class);
                                mIntent.putExtra("urls", MyURL.getVideoUrl(realSceneJSON.scene_video));
                                startActivity(mIntent);
                            }
                        } else {
                            // Off Wi-Fi, playback waits for the user to confirm in a dialog that
                            // warns about data use; cancelling only closes the dialog.
                            final ConfirmDialog confirmDialog = new ConfirmDialog(RouteDetailActivity.this);
                            confirmDialog.setContent("非wifi环境，播放视屏会消耗较多流量，是否播放！");
                            confirmDialog.setButtonText("确定", "取消");
                            confirmDialog.show();
                            confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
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
                                    confirmDialog.dismiss();
                                }
                            });


                        }
                    } else {
                        // Neither video type: the scene media is treated as a panoramic image.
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
        // Route section starts hidden and is shown by initdata only when routes arrive.
        ll_ways.setVisibility(View.GONE);

        bsj_name = (TextView) headerview.findViewById(R.id.bsj_name);
        share_id = (TextView) headerview.findViewById(R.id.share_id);
        share_id.setOnClickListener(this);
        comment_id = (TextView) headerview.findViewById(R.id.comment_id);
        comment_id.setOnClickListener(this);
        browse_id = (TextView) headerview.findViewById(R.id.browse_id);
        praise_id = (TextView) headerview.findViewById(R.id.praise_id);
        //HeadView 要在设置适配器之前添加
        listView.addHeaderView(headerview);
    }

    /**
     * Creates the data lists and adapters for the related-scenes strip and the route list; both
     * adapters keep the list references, so later code must fill these same list objects.
     */
    private void initView() {
        wayslist = new ArrayList<RouteJSON>();
        bsgList = new ArrayList<RealSceneSimpleJSON>();
        textView = new TextView(this);
        textView.setBackgroundResource(R.color.white);
        textView.setWidth(DensityUtils.dp2px(this, 8));
        textView.setHeight(DensityUtils.dp2px(this, 180));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bsj.setLayoutManager(layoutManager);
        bsj.setItemAnimator(new DefaultItemAnimator());
        // Each related scene opens a screen chosen by scene_type: 1 picks by user_id (18 or not),
        // 2 to 6 each map to one screen, and other values do nothing; scene_img and scene_id are
        // passed on as for this screen.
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
                        startActivity(mIntent);
                    } else {
                        mIntent.setClass(mContext, SceneDetailActivity4.class);
                        startActivity(mIntent);
                    }
                } else if (bean.scene_type == 2) {
                    //装备
                    mIntent.setClass(mContext, wzkj_w_21.class);
                    startActivity(mIntent);
                } else if (bean.scene_type == 3) {
                    //专访
                    mIntent.setClass(mContext, wzkj_w_22.class);
                    startActivity(mIntent);
                } else if (bean.scene_type == 4) {
                    //线路
                    mIntent.setClass(mContext, RouteDetailActivity.class);
                    startActivity(mIntent);
                } else if (bean.scene_type == 5) {
                    //奇闻
                    mIntent.setClass(mContext, SceneDetailActivity5.class);
                    startActivity(mIntent);
                } else if (bean.scene_type == 6) {
                    //运动
                    mIntent.setClass(mContext, SceneDetailActivity6.class);
                    startActivity(mIntent);
                }
            }
        };
        bsj.setAdapter(bsjAdapter);
        // The footer is added after the adapter is attached, and notifyDataSetChanged makes the
        // strip redraw with it.
        bsjAdapter.addFooter(textView);
        bsjAdapter.notifyDataSetChanged();
        // Created only once, so a later call would keep the adapter that already holds wayslist.
        if (listAdapter == null)
            listAdapter = new TJQBWaysDesListAdapter(wayslist, this);
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        // Row positions include the header at 0, so position pos maps to wayslist index pos - 1;
        // for example the first route is at position 1 and index 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (pos != 0) {
                    RouteJSON waysBean = wayslist.get(pos - 1);
                    Intent mIntent = new Intent(RouteDetailActivity.this, WebViewActivity.class);
                    mIntent.putExtra("wapurl", waysBean.wapurl);
                    mIntent.putExtra("inter_title", waysBean.route_title);
                    mIntent.putExtra("inter_cover", waysBean.route_cover);
                    // Passes source 6 along with the route's URL, title and cover to the web view
                    // screen.
                    mIntent.putExtra("source", 6);
                    startActivity(mIntent);
                }
            }
        });
        // Restyles the title bar while the header row is the first visible child; once the header
        // has left the screen the last style stays.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (isfirst) {
                    isfirst = false;
                } else {
                    //判断第一个ItemView 是否是可见状态
                    if (listView.getFirstVisiblePosition() == 0) {
                        // The header row's top goes negative as it scrolls up; -top is the
                        // scrolled distance in pixels.
                        int top = listView.getChildAt(0).getTop();
                        // Title bar goes solid when the scrolled distance reaches the header
                        // height minus 50dp. With height 1035 and 50dp = 150px, top = -900 gives
                        // 900 >= 885, so the white bar and dark back icon appear.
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
     * Requests the scene with a 30-second timeout without the cache, adding myId when a user is
     * logged in, and fills the header, routes, related scenes and comment-panel title from the
     * first result.
     */
    private void initdata() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("scene_id", scene_id);
        if(AppConfig.getUserInfo()!=null){
            params.put("myId", AppConfig.getUserInfo().getUser_id());
        }
        getResultByWebServiceNoCache("qhw1001", "func_sub1104", params, 30000, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                // Code 0 means the transport succeeded; the body still carries its own resultCode,
                // and only "0" there is treated as data.
                if (result.getCode() == 0) {
                    RealSceneJSONRes jsons = JSON.parseObject(result.getMsg(), RealSceneJSONRes.class);
                    if ("0".equals(jsons.getResultCode())) {
                        listView.setVisibility(View.VISIBLE);
                        List<RealSceneJSON> mjJson = jsons.getResultList();
                        // Routes are cleared before the size check, so an empty result list
                        // empties the route list without refreshing its adapter.
                        wayslist.clear();
                        if (mjJson.size() > 0) {
                            realSceneJSON = mjJson.get(0);
                            // Chooses the header badge: 1 shows the plain play icon, 3 shows the
                            // VR icon with a video label, other values show the panorama icon with
                            // an image label.
                            if (1 == realSceneJSON.media_type) {
                                //普通视频
                                iv_bsj_play.setVisibility(View.VISIBLE);
                                qjt_icon.setVisibility(View.GONE);
                                qj_360_text.setVisibility(View.GONE);
                            } else if (3 == realSceneJSON.media_type) {
                                //VR视频
                                iv_bsj_play.setVisibility(View.GONE);
                                qjt_icon.setVisibility(View.VISIBLE);
                                qjt_icon.setBackgroundResource(R.drawable.bsjvr_play);
                                qj_360_text.setVisibility(View.VISIBLE);
                                qj_360_text.setText("VR全景视频");
                            } else {
                                //VR全景图片
                                iv_bsj_play.setVisibility(View.GONE);
                                qjt_icon.setVisibility(View.VISIBLE);
                                qj_360_text.setVisibility(View.VISIBLE);
                                qj_360_text.setText("VR全景图片");
                            }
                            actionbar_title.setText(realSceneJSON.scene_title);
                            // Both the comment-panel title and the header name get a
                            // four-character tag before the title, picked by scene_type; linktext
                            // colours that tag.
                            switch (realSceneJSON.scene_type) {
                                case 0:
                                    pl_bsj_title.setText( "#全部# " +realSceneJSON.scene_title);
                                    linktext(bsj_name,"#全部# "+ realSceneJSON.scene_title);
                                case 1:
                                    pl_bsj_title.setText( "#景点# " +realSceneJSON.scene_title);
                                    linktext(bsj_name,"#景点# "+ realSceneJSON.scene_title);
                                    break;
                                case 2:
                                    pl_bsj_title.setText( "#装备# " +realSceneJSON.scene_title);
                                    linktext(bsj_name,"#装备# "+ realSceneJSON.scene_title);
                                    break;
                                case 3:
                                    pl_bsj_title.setText( "#专访# " +realSceneJSON.scene_title);
                                    linktext(bsj_name,"#专访# "+ realSceneJSON.scene_title);
                                    break;
                                case 4:
                                    pl_bsj_title.setText( "#线路# " + realSceneJSON.scene_title);
                                    linktext(bsj_name,"#线路# "+ realSceneJSON.scene_title);
                                    break;
                                case 5:
                                    pl_bsj_title.setText( "#猎奇# " + realSceneJSON.scene_title);
                                    linktext(bsj_name,"#猎奇# "+ realSceneJSON.scene_title);
                                    break;
                                case 6:
                                    pl_bsj_title.setText( "#运动# " +realSceneJSON.scene_title);
                                    linktext(bsj_name,"#运动# "+ realSceneJSON.scene_title);
                                    break;
                            }

                            tv_destination.setText(realSceneJSON.scene_content);
                            // Counters are shown as plain numbers; the comment-panel label adds
                            // the comment suffix to the same discuss_count.
                            praise_id.setText(realSceneJSON.praise_count + "");
                            comment_id.setText(realSceneJSON.discuss_count + "");
                            pl_number_id.setText(realSceneJSON.discuss_count + "条评论");
                            browse_id.setText(realSceneJSON.view_count+"");
                            // praiseFlg 1 means the current user already praised this scene, shown
                            // with the red heart.
                            if(realSceneJSON.praiseFlg == 1){
                                iv_praise.setImageResource(R.drawable.love_red);
                            }else {
                                iv_praise.setImageResource(R.drawable.praise_gery);
                            }
                            // Fills routes and related scenes into the lists the adapters already
                            // hold, then refreshes the route list.
                            wayslist.addAll(realSceneJSON.route);
                            screen(realSceneJSON.relation);
                            listAdapter.notifyDataSetChanged();
                            // Sections with nothing to show are hidden: routes by the size of
                            // route, related scenes by bsgList after screen() has removed this
                            // scene itself.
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
                    // On a transport failure the server message is shown and all three lower
                    // sections are hidden.
                    T.showShort(RouteDetailActivity.this, result.getMsg());
                    bsj.setVisibility(View.GONE);
                    ll_ways.setVisibility(View.GONE);
                    xgtj_lin_id.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Removes every entry whose scene_id equals the loaded scene's, then copies
     * realSceneJSON.relation into bsgList. initdata passes that same relation list in, so the
     * removal shows in the strip.
     */
    public void screen(List<RealSceneSimpleJSON> relation) {
        //去除当前本身
        for (int i =
             relation.size() - 1;
             i >= 0; i--) {  //从后向前移除
            if (realSceneJSON.scene_id ==
                    relation.get(i).scene_id) {
                relation.remove(relation.get(i));
            }
        }
        // The related section is shown only if at least one entry remains after the removal.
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


    /**
     * Single click handler for the share buttons, comment panel controls, praise, send and other
     * header links, switched on the view id.
     */
    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (view.getId()) {
            // Sending needs a logged-in user, otherwise the login screen opens; empty input is
            // ignored.
            case R.id.share_pinglun_btn_send:
                if (AppConfig.getUserInfo() != null) {
                    String str = share_pinglun_et_input.getText().toString();
                    if (!TextUtils.isEmpty(str)) {
                        discussFind(str);
                        share_pinglun_et_input.clearFocus();
                    }
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            // Tapping the dimmed backdrop toggles the share panel, which closes it since the
            // backdrop only shows with the panel.
            case R.id.view_di:
                setui();
                break;
            // Each share target first toggles the panel shut, then shares the scene's wapurl with
            // a title, image and text built from the loaded scene.
            case R.id.weixing_share://微信
                setui();
                ShareTools.shareToWeiXin(RouteDetailActivity.this, realSceneJSON.wapurl,
                        "趣户外#线路# " + realSceneJSON.scene_title, realSceneJSON.scene_img,
                        realSceneJSON.scene_title + " " + realSceneJSON.scene_content, false);
                break;
            case R.id.pengyouquan_share://朋友圈
                setui();
                ShareTools.shareToWeiXin(RouteDetailActivity.this, realSceneJSON.wapurl,
                        "趣户外#线路#" + realSceneJSON.scene_title + " " + realSceneJSON.scene_content,
                        realSceneJSON.scene_img, realSceneJSON.scene_title, true);
                break;
            case R.id.weibo_share: // 新浪微博
                setui();
                // Weibo text is cut so title plus content fit 100 characters: a 30-character title
                // with 120 characters of content gives content.substring(0, 70) + "..."; a title
                // over 100 gives just "...".
                String context = realSceneJSON.scene_content;
                String wtitle = realSceneJSON.scene_title;
                int wei = context.length() + wtitle.length();
                if (wei > 100) {
                    context = context.substring(0, Math.max(0, 100 - wtitle.length())) + "...";
                }
                // The Weibo platform reports back to this activity's onComplete, onError and
                // onCancel, which post to wHandler.
                Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                platform.setPlatformActionListener(this);
                OnekeyShare oks = new OnekeyShare();
                oks.setCallback(this);
                ShareTools.shareToWeiBo(oks, RouteDetailActivity.this, platform.getName(), false,
                        realSceneJSON.wapurl, "#趣户外#「线路」"
                                + realSceneJSON.scene_title + "-"
                                + context + " @趣户外APP " + "  " + "查看：", realSceneJSON.scene_img);
                break;
            case R.id.QQ_kongjian_share:// QQ空间
                setui();
                ShareTools.shareToQzone(RouteDetailActivity.this, realSceneJSON.wapurl,
                        "趣户外#线路# " + realSceneJSON.scene_title,
                        realSceneJSON.scene_img, realSceneJSON.scene_content);
                break;
            case R.id.QQ_haoyou_share://QQ好友
                setui();
                ShareTools.shareToQQ(RouteDetailActivity.this, realSceneJSON.wapurl,
                        "趣户外#线路# " + realSceneJSON.scene_title, realSceneJSON.scene_img,
                        realSceneJSON.scene_content);
                break;
            case R.id.tv_more:
                // Scrolls the main list back to its first row, the header.
                listView.setSelection(0);
                break;
            case R.id.view_pl_top:
                // Forcing the keyboard open and then hiding it by window token leaves it closed
                // before the comment panel is toggled.
                imm.showSoftInput(share_pinglun_et_input,
                        InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0);
                setPlui();
                break;
            case R.id.close_id:
                imm.showSoftInput(share_pinglun_et_input,
                        InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0);
                setPlui();
                break;
            // Praise works only after the scene has loaded; an anonymous user is sent to log in.
            case R.id.ll_praise:
                if(realSceneJSON != null){
                    if (AppConfig.getUserInfo() != null) {
                        praiseFind();
                    } else {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
                break;
            case R.id.ll_comments:
                if(realSceneJSON != null){
                    // The panel background is the blurred header image; plIsshow is forced false
                    // so setPlui takes the open branch.
                    comment_lin.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), blur()));
                    plIsshow = false;
                    setPlui();
                }
                break;
            case R.id.ll_share:
                if(realSceneJSON != null){
                    // isshow is forced false so setui always opens the share panel from this
                    // button.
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
     * Toggles praise for this scene on the server (type "5") and mirrors the answer locally
     * without reloading.
     */
    private void praiseFind() {
        showProgressDialog("请稍等...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", scene_id);
        params.put("type", "5");
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        getResultByWebServiceNoCache("discAndPraise", "addPraise", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                if (result.getCode() == 0) {
                    JSONObject jsonObj = JSON.parseObject(result.getMsg());
                    JSONArray resultList = jsonObj.getJSONArray("resultList");
                    // Reads praiseFlg from the first element of resultList in the raw JSON: "1"
                    // means praise is now on, anything else means it was removed.
                    String flg = resultList.getJSONObject(0).getString("praiseFlg");
                    Intent mIntent = new Intent();
                    // For example, count 12 becomes 13 with flag 1, or 11 with flag 0; the caller
                    // gets result code 261 with "ispraise" set to "1" or "0".
                    if ("1".equals(flg)) {
                        realSceneJSON.praise_count+=1;
                        realSceneJSON.praiseFlg = 1;
                        iv_praise.setImageResource(R.drawable.love_red);
                        mIntent.putExtra("ispraise", "1");
                    } else {
                        realSceneJSON.praise_count-=1;
                        realSceneJSON.praiseFlg = 0;
                        iv_praise.setImageResource(R.drawable.love_grey);
                        mIntent.putExtra("ispraise", "0");
                    }
                    praise_id.setText(realSceneJSON.praise_count + "");
                    setResult(261,mIntent);
                } else {
                    T.showShort(RouteDetailActivity.this, result.getMsg());
                }
                // The progress dialog is closed on both success and failure paths.
                closeDialog();
            }
        });
    }



    /**********************************************************Caution: 以下是分享页面代码*******************************************************************/

        /**
         * 初始化分享页面
         */
        private void initFxView() {
            // Binds the share panel, its backdrop and the five share buttons to the shared
            // onClick.
            share_lin = (LinearLayout) findViewById(R.id.share_lin);
            // Setting a null listener still leaves the panel clickable, so taps on its empty area
            // stay in the panel and do not reach the views beneath.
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
         * Toggles the share panel from isshow: slides it down and hides it with its backdrop, or
         * slides it up and shows both; isshow changes only when the animation ends.
         */
        public void setui() {
            if (isshow) {
                share_lin.startAnimation(mHiddenAction);
                // Visibility changes straight after the animation starts; the animation still
                // plays on the view that was just hidden.
                share_lin.setVisibility(View.GONE);
                view_di.setVisibility(View.GONE);
            } else {
                share_lin.startAnimation(mShowAction);
                share_lin.setVisibility(View.VISIBLE);
                view_di.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Builds the share panel's slide animations, 300 ms each, which move the panel by its own
         * height vertically and set isshow when they end.
         */
        public void initAnimation() {
            // Starts one full panel height below its place (1.0) and ends in place (0.0), so the
            // panel slides up.
            mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            mShowAction.setDuration(300);
            mShowAction.setAnimationListener(new TranslateAnimation.AnimationListener() {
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

            // Moves from in place (0.0) to one panel height below (1.0), so the panel slides down
            // out of view.
            mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
            mHiddenAction.setDuration(300);
            mHiddenAction.setAnimationListener(new TranslateAnimation.AnimationListener() {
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

    /******************************************************Caution: 分享页代码结束******************************************************/



/**********************************************************Caution: 以下是评论页面代码*******************************************************************/
    private Bitmap mBitmap = null;
    // 保存模糊后图片
    private Bitmap overlay = null;

    /**
     *  初始化界面
     */
    private void initPlView() {
        // Sets up the comment panel: its list and adapter, reply and delete gestures, the send and
        // close buttons, and the first page request.
        plpagenumber = 1;
        view_pl_top = (LinearLayout) findViewById(R.id.view_pl_top);
        comment_lin = (LinearLayout) findViewById(R.id.comment_lin);
        view_pl_top.setOnClickListener(this);
        comment_lin.setOnClickListener(this);
        comment_list_view = (RefreshListView) findViewById(R.id.comment_list_view);
        // Tapping an avatar opens that user's profile, except when it is the logged-in user's own
        // comment.
        discussListListAdapter = new QBCommentListAdapter(discussList,this) {
            @Override
            public void headerOnClick(int position) {
                FindDiscuss findDiscuss = discussList.get(position);
                if (AppConfig.getUserInfo() != null) {
                    if(AppConfig.getUserInfo().getUser_id() != findDiscuss.discuss_userid){
                        Intent intent = new Intent(RouteDetailActivity.this,PeopleDetailActivity.class);
                        intent.putExtra("userid",findDiscuss.discuss_userid);
                        startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(RouteDetailActivity.this,PeopleDetailActivity.class);
                    intent.putExtra("userid",findDiscuss.discuss_userid);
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
        // Load-more increments plpagenumber first, and initPlData sends that field, so page 2 is
        // requested after page 1.
        comment_list_view.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
            @Override
            public void onLoad() {
                plpagenumber += 1;
                initPlData(plpagenumber, "more");
            }
        });
        // Tapping someone else's comment turns the input into a reply: it takes focus, the
        // keyboard is toggled, the hint names that user and replyto/replytoname are set.
        comment_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppConfig.getUserInfo() != null) {
                    // Comments are read from the adapter's list; the tapped position is used
                    // directly as its index.
                    if(discussListListAdapter.getListShare().get(position).discuss_userid != AppConfig.getUserInfo().getUser_id()){
                        share_pinglun_et_input.requestFocus();
                        final FindDiscuss findDiscuss = discussListListAdapter.getListShare().get(position);
                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        share_pinglun_et_input.setHint("回复：" + findDiscuss.discuss_nickname);
                        replyto = findDiscuss.discuss_userid;
                        replytoname = findDiscuss.discuss_nickname;
                    }
                }
            }
        });
        // Long press on one's own comment asks to delete it; on someone else's comment it starts a
        // reply as a tap does. Anonymous users get nothing.
        comment_list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int item, long id) {

                FindDiscuss discuss = discussListListAdapter.getListShare().get(item);
                if (AppConfig.getUserInfo() != null) {
                    if(discussListListAdapter.getListShare().get(item).discuss_userid == AppConfig.getUserInfo().getUser_id()){
                        final ConfirmDialog confirmDialog = new ConfirmDialog(RouteDetailActivity.this);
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
                    }else {
                        share_pinglun_et_input.requestFocus();
                        final FindDiscuss findDiscuss = discussListListAdapter.getListShare().get(item);
                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        share_pinglun_et_input.setHint("回复：" + findDiscuss.discuss_nickname);
                        replyto = findDiscuss.discuss_userid;
                        replytoname = findDiscuss.discuss_nickname;
                    }
                }
                // Returning true consumes the long press, so the same touch does not also fire the
                // item click.
                return true;
            }
        });
        // First comment page is requested here, before the panel is ever opened, so it is usually
        // ready on the first open.
        initPlData(1, "first");
        share_pinglun_et_input = (EditText) findViewById(R.id.share_pinglun_et_input);
        pl_rel = (RelativeLayout) findViewById(R.id.pl_rel);
    }

    /**
     * 虚化操作
     */
    private Bitmap blur() {
        // Returns the cached blurred header; built once, so a header image that changes later is
        // not reflected.
        if (overlay != null) {
            return overlay;
        }else {
            // Copies the header's drawing cache, which holds the image as it is currently shown.
            headertop.setDrawingCacheEnabled(true);
            mBitmap = Bitmap.createBitmap(headertop.getDrawingCache());
            // Drawing at 1/8 scale before blurring keeps the blur cheap: a 1080 by 1035 header
            // becomes a 135 by 129 bitmap, blurred with radius 40.
            float scaleFactor = 8;
            float radius = 40;
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            overlay = Bitmap.createBitmap((int) (width / scaleFactor),
                    (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(overlay);
            canvas.scale(1 / scaleFactor, 1 / scaleFactor);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(mBitmap, 0, 0, paint);
            // The blurred result replaces the small bitmap in overlay, which is what later calls
            // return.
            overlay = FastBlur.doBlur(overlay, (int) radius, true);
            return overlay;
        }

    }
    /**
     * 发布评论
     */

    private void discussFind(String str) {
        // Posts a comment or, when replyto is non-zero, a reply, then adds the returned comment to
        // the top of the list and updates the counters.
        if (AppConfig.getUserInfo() == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            showProgressDialog("正在发送...");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("itemId", scene_id);
            params.put("type", 5);
            params.put("content", str);
            // replyto 0 posts a top-level comment; a non-zero id comes from a tapped comment and
            // is cleared again when the keyboard closes.
            params.put("replyto", replyto);// 回复对象用户ID
            params.put("userId", AppConfig.getUserInfo().getUser_id());
            getResultByWebService("discAndPraise", "addDiscuss", params, AppConfig.SUBMIT_TIME_OUT
                    , new WebServiceCallBack() {

                        @Override
                        public void callBack(Result result) {
                            if (result.getCode() == 0) {
                                // The body is parsed twice: as a base object for the status and
                                // message, then as the typed result to get the stored comment.
                                BaseJsonObj resultJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                                if (resultJson.getResultCode().equals("0")) {
                                    T.showShort(mContext, resultJson.getMessage());
                                    MyFindDiscussRes findJson=JSON.parseObject(result.getMsg(), MyFindDiscussRes.class);
                                    // Builds the local entry from the server's first result plus
                                    // the current reply target and the logged-in user's id, which
                                    // is what the own-comment checks compare against.
                                    MyFindDiscussRes.MyFindDiscuss myFindDiscuss=findJson.getResultList().get(0);
                                    FindDiscuss findDiscuss=new FindDiscuss();
                                    findDiscuss.discuss_avatar = myFindDiscuss.discuss_avatar;
                                    findDiscuss.discuss_content = myFindDiscuss.discuss_content;
                                    findDiscuss.discuss_id = myFindDiscuss.discuss_id;
                                    findDiscuss.discuss_time = myFindDiscuss.discuss_time;
                                    findDiscuss.discuss_nickname = myFindDiscuss.discuss_nickname;
                                    findDiscuss.discuss_replyto = replyto;
                                    findDiscuss.reply_nickname = replytoname;
                                    findDiscuss.discuss_userid = AppConfig.getUserInfo().getUser_id();
                                    // Newest first: inserted at index 0 and the list scrolled to
                                    // the top, matching where it would appear on reload.
                                    discussList.add(0,findDiscuss);
                                    discussListListAdapter.setListShare(discussList);
                                    discussListListAdapter.notifyDataSetChanged();
                                    share_pinglun_et_input.setText("");
                                    InputMethodManager imm = (InputMethodManager)
                                            getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(share_pinglun_et_input,
                                            InputMethodManager.SHOW_FORCED);
                                    imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0);
                                    comment_list_view.setSelection(0);
                                    // Both count labels follow the incremented discuss_count.
                                    realSceneJSON.discuss_count+=1;
                                    pl_number_id.setText(realSceneJSON.discuss_count+"条评论");
                                    comment_id.setText(realSceneJSON.discuss_count+"");
                                }

                            } else {
                                T.showShort(mContext, result.getMsg());
                            }
                            // The sending dialog is closed whether or not the post succeeded.
                            closeDialog();

                        }
                    });
        }
    }

    /**
     * Deletes the comment at adapter index item on the server and, on success, removes the same
     * index locally.
     */
    public void deleteMDiscuss(final int item) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("discussId", discussListListAdapter.getListShare().get(item).discuss_id);
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        getResultByWebService("discAndPraise", "delDiscuss", params, AppConfig.SUBMIT_TIME_OUT
                , new WebServiceCallBack() {
                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            BaseJsonObj resultJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                            if ("0".equals(resultJson.getResultCode())) {
                                // Removes by index, so the list must not have shifted between the
                                // long press and this callback.
                                discussListListAdapter.getListShare().remove(item);
                                discussListListAdapter.notifyDataSetChanged();
                                // The count never drops below 0 locally.
                                if(realSceneJSON.discuss_count >0){
                                    realSceneJSON.discuss_count-=1;
                                }
                                pl_number_id.setText(realSceneJSON.discuss_count+"条评论");
                                comment_id.setText(realSceneJSON.discuss_count+"");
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
     * Toggles the comment panel from plIsshow. Requires realSceneJSON to be loaded, since it
     * switches the header media badge off while the panel is open and back on when it closes.
     */
    public void setPlui() {
        if (plIsshow) {
            comment_lin.startAnimation(mplHiddenAction);
            comment_lin.setVisibility(View.GONE);
            // Only media_type 1 uses the play icon; every other type uses the panorama icon and
            // label.
            if (1 == realSceneJSON.media_type) {
                iv_bsj_play.setVisibility(View.VISIBLE);
            } else {
                qjt_icon.setVisibility(View.VISIBLE);
                qj_360_text.setVisibility(View.VISIBLE);
            }
        }else{
            if (1 == realSceneJSON.media_type) {
                iv_bsj_play.setVisibility(View.GONE);
            } else {
                qjt_icon.setVisibility(View.GONE);
                qj_360_text.setVisibility(View.GONE);
            }
            comment_lin.startAnimation(mplShowAction);
            // pinglun_main is shown before the slide-in and hidden by the hide animation's end
            // listener.
            pinglun_main.setVisibility(View.VISIBLE);
            comment_lin.setVisibility(View.VISIBLE);
            // The top strip stays invisible during the slide and is shown when the show animation
            // ends.
            view_pl_top.setVisibility(View.INVISIBLE);
        }
    }

    /****************************************************************************初始化数据******************************************************************/
    public void initPlData(int pageNo, final String type) {

        // Requests one comment page for this scene (type 5). type picks the merge: "first" and
        // "down" replace the list, "more" appends; "down" and "more" also hand the list back to
        // the adapter.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", scene_id);
        params.put("type", 5);
        // Sends the plpagenumber field; the pageNo argument is not put into the request.
        params.put("pageNo", plpagenumber);
        getResultByWebService("discAndPraise", "getItemDiscuss", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                if (result.getCode() == 0) {
                    MyDiscussJson findJson = com.alibaba.fastjson.JSON.parseObject(result.getMsg(), MyDiscussJson.class);
                    if(findJson.getResultCode().equals("0")){
                        // An empty or missing page leaves discussList untouched and only ends the
                        // load-more state.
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
                                // Always true here, because the outer check already ruled out an
                                // empty page.
                                if(resultList.size() > 0){
                                    discussList.addAll(resultList);
                                    discussListListAdapter.setListShare(discussList);
                                    comment_list_view.loadMoreFinished();
                                    discussListListAdapter.notifyDataSetChanged();
                                }else {
                                    comment_list_view.loadMoreFinished();
                                }

                            }
                        } else {
                            // Every non-data outcome ends the list's load-more indicator so it can
                            // trigger again.
                            comment_list_view.loadMoreFinished();
                        }
                    }else {
                        comment_list_view.loadMoreFinished();
                    }
                } else {
                    comment_list_view.loadMoreFinished();
                }
            }
        });
    }

    /**
     * Builds the comment panel's 300 ms slide animations; their listeners, not setPlui, show or
     * hide the top strip, inner container and outer panel, and set plIsshow.
     */
    public void initPLAnimation() {
        mplShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mplShowAction.setDuration(300);
        mplShowAction.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After slide-in, the strip and inner container appear and the panel counts as
                // open.
                view_pl_top.setVisibility(View.VISIBLE);
                pl_rel.setVisibility(View.VISIBLE);
                plIsshow = true;
            }
        });

        mplHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        mplHiddenAction.setDuration(300);
        mplHiddenAction.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The top strip disappears as the slide-out begins, before the panel moves.
                view_pl_top.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                plIsshow = false;
                // The outer panel and inner container are hidden only after slide-out, so the
                // animation is visible.
                pinglun_main.setVisibility(View.GONE);
                pl_rel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Back closes the comment panel when it is showing and consumes the key; otherwise default
     * back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled here; repeats while held go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (pinglun_main.getVisibility() == View.VISIBLE) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(share_pinglun_et_input,
                        InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0);
                setPlui();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /****************************************************************************** 软键盘相关的监听器******************************************************************/
    @Override
    public void onResume() {
        super.onResume();
        // The root layout listener is used to detect the keyboard opening and closing from changes
        // in the root's bottom edge.
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any video player started from the header when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Reads keyboard state from the root's bottom edge: a drop means it opened, a rise means it
     * closed.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        /***** old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值 *****/

        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            // 软键盘弹起，不做处理
        } else if (oldBottom != 0 && bottom != 0
                && (bottom - oldBottom > keyHeight)) {
            // 软键盘收起，清除回复对象
            share_pinglun_et_input.setHint("");
            // Closing the keyboard drops the reply target, so the next send is a plain comment
            // unless another comment is tapped.
            replytoname = "";
            replyto = 0;
        }
    }
    /****************************************************************************** 软键盘相关的监听器******************************************************************/

    /********************************************************************************第三方分享回调*****************************************************************************/
    @Override
    public boolean handleMessage(Message msg) {
        // Maps arg1 to a toast: 1 success, 2 failure, 3 cancelled; other values show nothing.
        // Returning false lets a Handler's own handling run as well.
        switch (msg.arg1) {
            case 1: { // 成功
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT)
                        .show();
            }
            break;
            case 2:
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT)
                        .show();
                break;
            case 3: { // 取消
                Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT)
                        .show();
            }
            break;
        }
        return false;
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Share callbacks may not arrive on the main thread, so they post what codes 7, 8 and 9 to
        // wHandler, which shows the toast.
        Message msg=new Message();
        msg.what=8;
        wHandler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform platform, int i,
                           HashMap<String, Object> stringObjectHashMap) {
        Message msg=new Message();
        msg.what=7;
        wHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Message msg=new Message();
        msg.what=9;
        wHandler.sendMessage(msg);
    }

    /**
     * Bound to the thread that creates the activity, so its toasts show on the UI thread: 7
     * success, 8 cancelled, 9 failure.
     */
    private Handler wHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    T.showToastMsgText(mContext,"分享成功");
                    break;
                case 8:
                    T.showToastMsgText(mContext,"取消分享");
                    break;
                case 9:
                    T.showToastMsgText(mContext,"分享失败");
                    break;
            }
        }
    };


    // 点击字体简单效果
    private void linktext(TextView textView, String text) {
        // Colours and makes clickable only the first four characters, which is the tag such as
        // "#全部#" that initdata puts before the title.
        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {


            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link drawing but replaces its colour and removes the
                // underline.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#78bbf5"));
                ds.setUnderlineText(false);
            }
        };
        // The fixed end index 4 assumes text is at least four characters long, as every tag built
        // in initdata is.
        ss.setSpan(span2, 0, 4, 0);
        textView.setText(ss);
        // LinkMovementMethod is needed for the span to receive clicks; the span's click does
        // nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
