/*
 * Shows one scene's detail screen: a header with the cover image, author, counters and related
 * scenes, a list of routes under that header, and slide-in panels for sharing and for comments.
 * onCreate wires all views, then initdata fetches the scene; its callback stores the first result
 * in realSceneJSON, which most click handlers, share texts and the comment panel read afterwards.
 * Comments are paged from the server into discussList, which the comment adapter displays;
 * posting, deleting and praising update realSceneJSON's counters and the matching labels by hand
 * instead of reloading. Panel visibility is tracked by isshow and plIsshow, which only flip when a
 * slide animation ends.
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
import com.welrovio.quhuwai.util.GlideCircleTransform;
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
 * Acts as its own click listener for most buttons, as the root view's layout-change listener for
 * keyboard detection, as the ShareSDK result listener for Weibo, and as a Handler.Callback whose
 * messages are keyed on arg1.
 */
public class SceneDetailActivity4 extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener, PlatformActionListener, Handler.Callback {
    private ImageButton title_back;// 返回按钮
    private TextView actionbar_title;// 标题
    private View black;// 透明覆盖
    private RelativeLayout titlebar;// 标题栏
    private ListView listView; // ListView对象
    private ImageView userhead;// 用户头像
    private TextView username;// 用户昵称
    private TextView praise_id;//点赞的数字
    private TextView comment_id;//评论的数字
    private TextView browse_id;//浏览的数字
    private TextView tv_destination, pl_bsj_title, pl_number_id, bsj_name;// 目的地
    private RecyclerView bsj; // 必攻略
    private LinearLayout xgtj_lin_id;
    private TextView share_id;
    /**
     * Lets onScroll skip its first call so the title-bar styling only reacts to scrolls after the
     * first one.
     */
    private boolean isfirst = true;// 检测是否是第一次加载
    private TJQBWaysDesListAdapter listAdapter;// listView适配器
    private ImageView qjt_icon;//全景图标
    private List<RealSceneSimpleJSON> bsgList;// 必攻略的集合
    private TJBsjHorizontalAdapter bsjAdapter;// 必攻略横向适配器
    private List<RouteJSON> wayslist;
    private TextView textView;
    /**
     * Height in pixels given to the cover image; the scroll listener compares the header's offset
     * against it.
     */
    private int height;// 图片显示高度
    private RelativeLayout nameandimg;
    private TextView qj_360_text;//全景说明文字
    private ImageView iv_bsj_play;//视频播放图标
    private RealSceneJSON realSceneJSON;
    private String scene_img;
    private long scene_id;
    private Context mContext;
    /**
     * True only after the share panel's show animation ends; setui reads it to decide whether to
     * show or hide.
     */
    private boolean isshow = false;
    private LinearLayout share_lin;
    private TranslateAnimation mShowAction;//弹出动画
    private TranslateAnimation mHiddenAction;//隐藏动画
    private View view_di;
    private TextView weixing_share, pengyouquan_share, weibo_share,
            QQ_kongjian_share, QQ_haoyou_share;
    //评论
    private boolean plIsshow = false;
    /**
     * Same list instance is handed to the comment adapter, so adding to or clearing it changes
     * what the adapter shows once it is notified.
     */
    private List<FindDiscuss> discussList = new ArrayList<FindDiscuss>();
    private LinearLayout view_pl_top, comment_lin;
    private RefreshListView comment_list_view;
    private QBCommentListAdapter discussListListAdapter;
    private TranslateAnimation mplShowAction;//评论弹出动画
    private TranslateAnimation mplHiddenAction;//评论动画消失
    private RelativeLayout pinglun_main, pl_rel;
    /**
     * Page number sent by initPlData; starts at 1 and grows by one on each load-more.
     */
    private int plpagenumber;
    private LinearLayout ll_comments, ll_share, ll_praise;
    // 评论编辑
    private EditText share_pinglun_et_input;
    private Button share_pinglun_btn_send;
    private ImageView iv_praise, headertop, close_id;
    private View activityRootView;
    /**
     * Stays 0, so onLayoutChange treats any growth of the root view's bottom edge as the keyboard
     * closing.
     */
    private int keyHeight = 0;
    private Bitmap mBitmap = null;
    /**
     * Cached blurred copy of the cover; once built, blur returns it without redrawing, even if the
     * cover image changes later.
     */
    private Bitmap overlay = null;
    /**
     * User id of the comment being replied to, 0 for a top-level comment; sent with each new
     * comment and reset when the keyboard closes.
     */
    private long replyto = 0;
    private String replytoname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_wzkj_w_24);
        mContext = this;
        activityRootView = findViewById(R.id.container);
        // Cover path passed by the caller; it is shown at once, before the scene details arrive.
        scene_img = getIntent().getStringExtra("scene_img");
        // Falls back to 0 when the caller sent no id; that 0 is then used in every request.
        scene_id = getIntent().getLongExtra("scene_id", 0);
        // Order matters: the header and list must exist before initView sets adapters, the
        // animations before any panel toggles, and initPlView must find pl_bsj_title and
        // pl_number_id before initdata's callback writes to them.
        initheaderView();
        initAnimation();//弹出分享的动画
        initPLAnimation();//评论动画
        initView();//初始化必攻略控件
        initFxView();//初始化分享控件
        initPlView();//初始化评论
        initdata();// 初始化数据
    }

    /*
     * 初始化头部的控件
     */
    private void initheaderView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        title_back = (ImageButton) findViewById(R.id.actionbar_title_back);
        actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        black = findViewById(R.id.black);
        listView = (ListView) findViewById(R.id.lv_destinationdetails);
        listView.setFooterDividersEnabled(false);
        // Header view is inflated without a parent; it is attached to the list further down as a
        // header row.
        View headerview = inflater
                .inflate(R.layout.wzkj_24_header, null);
        xgtj_lin_id = (LinearLayout) headerview
                .findViewById(R.id.xgtj_lin_id);
        headertop = (ImageView) headerview
                .findViewById(R.id.image);
        userhead = (ImageView) headerview
                .findViewById(R.id.user_head);
        userhead.setOnClickListener(this);
        username = (TextView) headerview.findViewById(R.id.username);
        nameandimg = (RelativeLayout) headerview.findViewById(R.id.nameandimg);
        iv_bsj_play = (ImageView) headerview.findViewById(R.id.iv_bsj_play);
        ll_praise = (LinearLayout) headerview.findViewById(R.id.ll_praise);
        ll_praise.setOnClickListener(this);
        iv_praise = (ImageView) headerview.findViewById(R.id.iv_praise);
        ll_comments = (LinearLayout) headerview.findViewById(R.id.ll_comments);
        ll_comments.setOnClickListener(this);
        ll_share = (LinearLayout) headerview.findViewById(R.id.ll_share);
        ll_share.setOnClickListener(this);
        ViewGroup.LayoutParams params = headertop.getLayoutParams();
        // Keeps the cover at a 360:345 width-to-height ratio; on a 1080 px wide screen, 1080 * 345
        // / 360 = 1035 px.
        height = ToolUtil.getDisplayWidth(this) * 345 / 360;
        params.height = height;
        headertop.setLayoutParams(params);
        qjt_icon = (ImageView) headerview.findViewById(R.id.qjt_icon);
        qj_360_text = (TextView) headerview
                .findViewById(R.id.qj_360_text);
        ViewGroup.LayoutParams layoutParams = nameandimg.getLayoutParams();
        // The block holding the cover and the author row is 38dp taller than the cover, which
        // leaves room for the author row under the image.
        layoutParams.height = height + DensityUtils.dp2px(mContext, 38);
        nameandimg.setLayoutParams(layoutParams);
        // Loads the shrunk cover right away with a placeholder, so the header shows something
        // before initdata returns.
        Glide.with(this).load(MyURL.getImageUrlShrink(scene_img)).placeholder(R.drawable.default_img).into(headertop);
        headertop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the scene details have loaded do nothing.
                if (null != realSceneJSON) {
                    // Media types 1 and 3 are videos and stream data, so they go through the Wi-Fi
                    // check; any other type is opened as a panorama image.
                    if (realSceneJSON.media_type == 1 || realSceneJSON.media_type == 3) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                        // Result is written to the shared AppKey.isWifi flag, so other screens
                        // that read it see this latest check; with no active network it is false.
                        AppKey.isWifi = activeNetInfo != null
                                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
                        if (AppKey.isWifi) {
                            if (realSceneJSON.media_type == 1) {
                                // Type 1 plays full screen in the standard video player; type 3
                                // opens VrVideoActivity with the same video URL.
                                JCVideoPlayerStandard.startFullscreen(mContext, JCVideoPlayerStandard.class, MyURL.getVideoUrl(realSceneJSON.scene_video), "");
                            } else {
                                Intent mIntent = new Intent(mContext,
                                        VrVideoActivity.class);
                                mIntent.putExtra("urls", MyURL.getVideoUrl(realSceneJSON.scene_video));
                                startActivity(mIntent);
                            }
                        } else {
                            // Off Wi-Fi, the user must confirm before playback starts; the confirm
                            // branch repeats the type 1 / type 3 choice made above.
                            final ConfirmDialog confirmDialog = new ConfirmDialog(SceneDetailActivity4.this);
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
                        // Image panoramas take their URL from scene_video through getImageUrl
                        // rather than getVideoUrl.
                        Intent mIntent = new Intent(mContext, wzkj_w_20.class);
                        mIntent.putExtra("urls", MyURL.getImageUrl(realSceneJSON.scene_video));
                        startActivity(mIntent);
                    }
                }
            }
        });

        tv_destination = (TextView) headerview
                .findViewById(R.id.tv_destination);
        bsj = (RecyclerView) headerview
                .findViewById(R.id.bsj);
        bsj_name = (TextView) headerview
                .findViewById(R.id.bsj_name);
        share_id = (TextView) headerview
                .findViewById(R.id.share_id);
        share_id.setOnClickListener(this);
        comment_id = (TextView) headerview
                .findViewById(R.id.comment_id);
        comment_id.setOnClickListener(this);
        browse_id = (TextView) headerview
                .findViewById(R.id.browse_id);
        praise_id = (TextView) headerview
                .findViewById(R.id.praise_id); // 给listView添加header
        // Header goes in before initView calls setAdapter; ListView only accepts headers before an
        // adapter is set on older Android versions, and the header takes position 0 in every list
        // callback.
        listView.addHeaderView(headerview);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        wayslist = new ArrayList<RouteJSON>();
        bsgList = new ArrayList<RealSceneSimpleJSON>();
        // White strip 8dp wide and 180dp high, added below as a footer so the last related card
        // has a margin at the right end of the horizontal list.
        textView = new TextView(this);
        textView.setBackgroundResource(R.color.white);
        textView.setWidth(DensityUtils.dp2px(this, 8));
        textView.setHeight(DensityUtils.dp2px(this, 180));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bsj.setLayoutManager(layoutManager);
        bsj.setItemAnimator(new DefaultItemAnimator());
        // Related scenes are shown from bsgList, which screen refills after each load; tapping a
        // card opens the screen that matches its scene_type.
        bsjAdapter = new TJBsjHorizontalAdapter(
                this, bsgList) {

            @Override
            public void ItemClick(int position, RealSceneSimpleJSON bean) {
                new ArrayList<>();

                Intent mIntent = new Intent();
                // Every target screen receives the same two extras, scene_img and scene_id, just
                // as this screen reads them in onCreate.
                mIntent.putExtra("scene_img", bean.scene_img);
                mIntent.putExtra("scene_id", bean.scene_id);
                if (bean.scene_type == 1) {
                    // Among type 1 scenes, a user_id of 18 goes to wzkj_w_17; all other type 1
                    // scenes open a new instance of this screen. Types outside 1 to 6 start
                    // nothing.
                    if (bean.user_id == 18) {
                        mIntent.setClass(mContext,
                                wzkj_w_17.class);
                        startActivity(mIntent);
                    } else {
                        mIntent.setClass(mContext,
                                SceneDetailActivity4.class);
                        startActivity(mIntent);
                    }
                } else if (bean.scene_type == 2) {
                    mIntent.setClass(mContext,
                            wzkj_w_21.class);
                    startActivity(mIntent);
                } else if (bean.scene_type == 3) {
                    mIntent.setClass(mContext,
                            wzkj_w_22.class);
                    startActivity(mIntent);

                } else if (bean.scene_type == 4) {

                    mIntent.setClass(mContext,
                            RouteDetailActivity.class);
                    startActivity(mIntent);
                } else if (bean.scene_type == 5) {
                    mIntent.setClass(mContext,
                            SceneDetailActivity5.class);
                    startActivity(mIntent);
                } else if (bean.scene_type == 6) {
                    mIntent.setClass(mContext,
                            SceneDetailActivity6.class);
                    startActivity(mIntent);
                }
            }

        };
        bsj.setAdapter(bsjAdapter);
        // Footer is added once here; notifyDataSetChanged draws the empty list with only the
        // footer until data arrives.
        bsjAdapter.addFooter(textView);
        bsjAdapter.notifyDataSetChanged();

        // The adapter is created only once and wraps wayslist, so later changes to wayslist appear
        // after a notify.
        if (listAdapter == null) {
            listAdapter = new TJQBWaysDesListAdapter(wayslist,
                    this);
        }

        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row, so route rows are shifted by one: position 3 reads
                // wayslist.get(2).
                if (position != 0) {
                    RouteJSON waysBean = wayslist.get(position - 1);
                    Intent mIntent = new Intent(SceneDetailActivity4.this,
                            WebViewActivity.class);
                    mIntent.putExtra("wapurl", waysBean.wapurl);
                    mIntent.putExtra("inter_title", waysBean.route_title);
                    mIntent.putExtra("inter_cover", waysBean.route_cover);
                    mIntent.putExtra("source", 6);
                    startActivity(mIntent);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The first onScroll call is skipped, so the title bar keeps its transparent
                // styling when the list first lays out.
                if (isfirst) {
                    isfirst = false;
                } else {
                    // Only the header row's offset is checked; once it scrolls off screen the bar
                    // keeps whatever state it had last.
                    if (listView.getFirstVisiblePosition() == 0) {
                        View mView = listView.getChildAt(0);
                        int top = mView.getTop();
                        // Bar turns solid white once the header has moved up to within 50dp of the
                        // cover's bottom; with a 1035 px cover at 3x density the switch happens at
                        // 1035 - 150 = 885 px of scroll.
                        if (-top >= height - DensityUtils.dp2px(mContext, 50)) {
                            black.setVisibility(View.VISIBLE);
                            actionbar_title.setVisibility(View.VISIBLE);
                            titlebar.setBackgroundColor(Color.WHITE);
                            title_back.setImageResource(R.drawable.back_n);
                        } else {
                            black.setVisibility(View.GONE);
                            titlebar.setBackgroundColor(Color.TRANSPARENT);
                            actionbar_title.setVisibility(View.GONE);
                            title_back.setImageResource(R.drawable.back_w);
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        // myId is added only for a logged-in user, so the reply can report whether this user
        // already praised the scene.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("scene_id", scene_id);
        if (AppConfig.getUserInfo() != null) {
            params.put("myId", AppConfig.getUserInfo().getUser_id());
        }

        // Fetches the scene with a 30 second timeout and no cache, so counters and praise state
        // are current each time the screen opens.
        getResultByWebServiceNoCache("qhw1001", "func_sub1104", params, 30000,
                new WebServiceCallBack() {

                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            RealSceneJSONRes jsons = JSON.parseObject(result.getMsg(), RealSceneJSONRes.class);
                            // A result code other than "0" leaves the screen as it is, with no
                            // message and the list not made visible.
                            if ("0".equals(jsons.getResultCode())) {
                                listView.setVisibility(View.VISIBLE);
                                // Only the first entry is used; an empty list leaves realSceneJSON
                                // null, so the taps that check it stay inactive.
                                List<RealSceneJSON> mjJson = jsons.getResultList();
                                wayslist.clear();
                                if (mjJson.size() > 0) {
                                    realSceneJSON = mjJson.get(0);
                                    // Type 1 shows the play icon; type 3 shows the VR icon with a
                                    // video caption; any other type shows the VR icon with an
                                    // image caption.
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
                                    Glide.with(mContext).load(MyURL.getImageUrl(realSceneJSON.avatar)).transform(new GlideCircleTransform(mContext)).into(userhead);
                                    username.setText(realSceneJSON.nickname);
                                    tv_destination.setText(realSceneJSON.scene_content);
                                    // Picks the bracketed category tag put in front of the title,
                                    // both in the comment panel heading and in the header's
                                    // tappable tag.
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
                                    // Counts go through string concatenation because setText with
                                    // an int would be taken as a resource id.
                                    praise_id.setText("" + realSceneJSON.praise_count);
                                    comment_id.setText("" + realSceneJSON.discuss_count);
                                    pl_number_id.setText(realSceneJSON.discuss_count + "条评论");
                                    browse_id.setText("" + realSceneJSON.view_count);
                                    if (realSceneJSON.praiseFlg == 1) {
                                        iv_praise.setImageResource(R.drawable.love_red);
                                    } else {
                                        iv_praise.setImageResource(R.drawable.praise_gery);
                                    }
                                    // screen removes this scene from its own related list and
                                    // refills bsgList, so the size check below sees the filtered
                                    // list.
                                    screen(realSceneJSON.relation);
                                    listAdapter.notifyDataSetChanged();
                                    if (bsgList.size() == 0) {
                                        bsj.setVisibility(View.GONE);
                                    } else {
                                        bsj.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            // On a failed request the related-scenes strip and its section are
                            // hidden and the server message is shown.
                            T.showShort(SceneDetailActivity4.this, result.getMsg());
                            bsj.setVisibility(View.GONE);
                            xgtj_lin_id.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Removes the current scene from the related list, shows the related section only if entries
     * remain, and copies the list into bsgList for the horizontal adapter. realSceneJSON must
     * already be set.
     */
    public void screen(List<RealSceneSimpleJSON> relation) {
        // Walks from the end so removing an entry does not shift the entries still to be checked;
        // with ids [7, 5, 7] and current id 7, both 7s go and [5] remains.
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
        // Reads realSceneJSON.relation, the same list passed in from initdata, so the entries
        // removed above are already gone.
        bsgList.addAll(realSceneJSON.relation);
        bsjAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Fetched once up front because several cases below need it to hide the keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (view.getId()) {
            // Sends a comment only for a logged-in user with non-empty text; anyone else is sent
            // to the login screen and the text stays in the box.
            case R.id.share_pinglun_btn_send:// 评论
                if (AppConfig.getUserInfo() != null) {
                    String content = share_pinglun_et_input.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        //请求接口
                        discussFind(content);
                        share_pinglun_et_input.clearFocus();
                    }
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            // The dimmed backdrop shows only while the share panel is open, so a tap on it closes
            // the panel.
            case R.id.view_di:
                setui();
                break;
            case R.id.weixing_share: // 分享给微信好友
                // Each share target first closes the panel, then builds its text from the loaded
                // scene; the panel only opens after realSceneJSON is set.
                setui();
                ShareTools.shareToWeiXin(this, realSceneJSON.wapurl, "山野行#景点# " + realSceneJSON.scene_title,
                        realSceneJSON.scene_img, realSceneJSON.scene_title + " " + realSceneJSON.scene_content, false);
                break;
            case R.id.pengyouquan_share: // 分享微信朋友圈
                setui();
                ShareTools.shareToWeiXin(this, realSceneJSON.wapurl, "山野行#景点#" + realSceneJSON.scene_title + " " + realSceneJSON.scene_content,
                        realSceneJSON.scene_img, realSceneJSON.scene_title, true);
                break;
            case R.id.weibo_share: // 分享到新浪微博
                setui();
                String context = realSceneJSON.scene_content;
                String wtitle = realSceneJSON.scene_title;
                // Limits title plus content to about 100 characters: a 30-character title with 90
                // characters of content gives 120, so content is cut to 70 characters plus "...".
                // Math.max covers titles over 100 characters, which leave only "...". The cut
                // length is always shorter than the content, since the sum exceeded 100.
                if (context.length() + wtitle.length() > 100) {
                    context = context.substring(0, Math.max(0, 100 - wtitle.length())) + "...";
                }
                // Weibo reports its result through this activity's onComplete, onError and
                // onCancel, which post to wHandler.
                Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                platform.setPlatformActionListener(this);
                OnekeyShare oks = new OnekeyShare();
                oks.setCallback(this);
                ShareTools.shareToWeiBo(oks, this, platform.getName(), false, realSceneJSON.wapurl, "#山野行#「景点」" + realSceneJSON.scene_title + "-" + context + " @山野行APP   查看：", realSceneJSON.scene_img);
                break;
            case R.id.QQ_kongjian_share: // 分享到 qq 空间
                setui();
                ShareTools.shareToQzone(this, realSceneJSON.wapurl, "山野行#景点# " + realSceneJSON.scene_title, realSceneJSON.scene_img, realSceneJSON.scene_content);
                break;
            case R.id.QQ_haoyou_share: // 分享好友qq
                setui();
                ShareTools.shareToQQ(this, realSceneJSON.wapurl, "山野行#景点# " + realSceneJSON.scene_title, realSceneJSON.scene_img, realSceneJSON.scene_content);
                break;
            case R.id.tv_more:// 回到顶部
                listView.setSelection(0);
                break;
            // Tapping the strip above the comment panel or the close icon hides the keyboard, then
            // closes the panel through setPlui.
            case R.id.view_pl_top:
                imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0); // 强制隐藏键盘
                setPlui();
                break;
            case R.id.close_id:
                imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0); // 强制隐藏键盘
                setPlui();
                break;
            // Praise works only after the scene has loaded, and only for a logged-in user; guests
            // go to login.
            case R.id.ll_praise:
                if (null != realSceneJSON) {
                    if (AppConfig.getUserInfo() != null) {
                        praiseFind();
                    } else {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
                break;
            case R.id.ll_comments:
                if (null != realSceneJSON) {
                    // Gives the comment panel a blurred copy of the cover as its background;
                    // plIsshow is forced false so setPlui always takes its show branch here.
                    comment_lin.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), blur()));
                    plIsshow = false;
                    setPlui();
                }
                break;
            case R.id.ll_share:
                if (null != realSceneJSON) {
                    // Forced false so setui always opens the panel from this button, whatever the
                    // flag held.
                    isshow = false;
                    setui();
                }
                break;
            case R.id.tv_moreways:
                startActivity(new Intent(this, WaysListActivity.class));
                break;
            case R.id.user_head:
                if (null != realSceneJSON) {
                    if (AppConfig.getUserInfo() != null) {
                        // Tapping one's own avatar does nothing; a guest is always taken to the
                        // author's profile.
                        if (AppConfig.getUserInfo().getUser_id() != realSceneJSON.user_id) {
                            Intent intent = new Intent(this, PeopleDetailActivity.class);
                            intent.putExtra("userid", realSceneJSON.user_id);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(this, PeopleDetailActivity.class);
                        intent.putExtra("userid", realSceneJSON.user_id);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 赞接口
     */
    private void praiseFind() {
        // Toggles praise on the server; the reply's praiseFlg says whether the praise now exists.
        // Requires a logged-in user and a loaded realSceneJSON, which the ll_praise case ensures.
        showProgressDialog("请稍等...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", scene_id);
        params.put("type", "5");
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        getResultByWebServiceNoCache("discAndPraise", "addPraise", params, AppConfig.SUBMIT_TIME_OUT,
                new WebServiceCallBack() {

                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            JSONArray resultList = JSON.parseObject(result.getMsg()).getJSONArray("resultList");
                            // "1" means praise was added and the count goes up by one; any other
                            // value means it was removed and the count goes down by one.
                            String flg = resultList.getJSONObject(0).getString("praiseFlg");//1赞成功 0取消赞
                            Intent mIntent = new Intent();
                            if ("1".equals(flg)) {
                                realSceneJSON.praise_count += 1;//点赞数量
                                realSceneJSON.praiseFlg = 1;
                                iv_praise.setImageResource(R.drawable.love_red);
                                mIntent.putExtra("ispraise", "1");
                            } else {
                                realSceneJSON.praise_count -= 1;
                                realSceneJSON.praiseFlg = 0;
                                iv_praise.setImageResource(R.drawable.love_grey);
                                mIntent.putExtra("ispraise", "0");
                            }
                            praise_id.setText("" + realSceneJSON.praise_count);
                            // Result code 261 with an "ispraise" extra tells the calling screen
                            // the new praise state when this one finishes.
                            setResult(261, mIntent);
                        } else {
                            T.showShort(SceneDetailActivity4.this, result.getMsg());
                        }
                        closeDialog();
                    }
                });
    }

    /**
     * 分享
     */
    private void initFxView() {
        // 分享的内容
        share_lin = (LinearLayout) findViewById(R.id.share_lin);
        // Setting even a null listener makes the panel clickable, so taps on it are consumed and
        // do not reach view_di behind it, which would close the panel.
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
     * 设置分享UI
     */
    public void setui() {
        // isshow changes only when an animation ends, so a second tap during the 300 ms slide runs
        // the same branch again.
        if (isshow) {// 当它打开的时候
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
     * 初始化分享动画
     */
    public void initAnimation() {
        // Starts one full panel height below its resting place and slides up to it in 300 ms.
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
        // Reverse slide: from the resting place down by one full panel height.
        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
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

    /**
     * 评论
     */
    private void initPlView() {
        // Comment paging restarts at page 1 each time the screen is created.
        plpagenumber = 1;
        view_pl_top = (LinearLayout) findViewById(R.id.view_pl_top);
        comment_lin = (LinearLayout) findViewById(R.id.comment_lin);
        view_pl_top.setOnClickListener(this);
        comment_lin.setOnClickListener(this);
        comment_list_view = (RefreshListView) findViewById(R.id.comment_list_view);
        // Tapping a commenter's avatar opens their profile, except for the logged-in user's own
        // comments.
        discussListListAdapter = new QBCommentListAdapter(discussList, this) {

            @Override
            public void headerOnClick(int position) {
                final FindDiscuss findDiscuss = discussList.get(position);
                if (AppConfig.getUserInfo() != null) {// 登陆
                    if (AppConfig.getUserInfo().getUser_id() != findDiscuss.discuss_userid) {
                        Intent intent = new Intent(SceneDetailActivity4.this, PeopleDetailActivity.class);
                        intent.putExtra("userid", findDiscuss.discuss_userid);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(SceneDetailActivity4.this, PeopleDetailActivity.class);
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
        // Each pull-up raises the page counter before requesting, so page 2 is fetched after the
        // first page.
        comment_list_view.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
            @Override
            public void onLoad() { // 这边要加载更多的评论
                plpagenumber += 1;
                initPlData(plpagenumber, "more");
            }
        });
        comment_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only a logged-in user tapping someone else's comment starts a reply; guests and
                // one's own comments are ignored.
                if (AppConfig.getUserInfo() != null
                        && discussListListAdapter.getListShare().get(position).discuss_userid != AppConfig.getUserInfo().getUser_id()) {
                    share_pinglun_et_input.requestFocus();
                    final FindDiscuss findDiscuss = discussListListAdapter.getListShare().get(position);
                    // 得到InputMethodManager的实例
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Opens the keyboard so the user can type the reply right away; the hint and
                    // replyto mark who is being answered.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // 设置输入提示内容
                    share_pinglun_et_input.setHint("回复：" + findDiscuss.discuss_nickname);
                    replyto = findDiscuss.discuss_userid;
                    replytoname = findDiscuss.discuss_nickname;
                }
            }
        });
        comment_list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int item, long id) {
                // Indexes into the adapter's list, which is the list that deleteMDiscuss removes
                // from.
                FindDiscuss discuss = discussListListAdapter.getListShare().get(item);
                if (AppConfig.getUserInfo() != null) {// 登陆
                    // A long press on one's own comment offers deletion; on another user's comment
                    // it starts a reply, the same as a tap.
                    if (discussListListAdapter.getListShare().get(item).discuss_userid == AppConfig.getUserInfo().getUser_id()) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(SceneDetailActivity4.this);
                        confirmDialog.setContent("确定删除评论?");
                        confirmDialog.setButtonText("确定", "取消");
                        confirmDialog.show();
                        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                            public void onConfirm() {
                                deleteMDiscuss(item);
                            }

                            public void onCancel() {
                            }
                        });
                    } else {
                        share_pinglun_et_input.requestFocus();
                        FindDiscuss findDiscuss = discussListListAdapter.getListShare().get(item);
                        // 得到InputMethodManager的实例
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        // 设置输入提示内容
                        share_pinglun_et_input.setHint("回复：" + findDiscuss.discuss_nickname);
                        replyto = findDiscuss.discuss_userid;
                        replytoname = findDiscuss.discuss_nickname;
                    }
                }
                // Always true, so the long press is consumed and the tap handler does not also
                // run.
                return true;
            }
        });
        // Loads page 1 of comments as a "first" load, which replaces any comments already held.
        initPlData(1, "first");
        // The listeners above only read this field when they fire on user input, after onCreate
        // has assigned it.
        share_pinglun_et_input = (EditText) findViewById(R.id.share_pinglun_et_input);
        pl_rel = (RelativeLayout) findViewById(R.id.pl_rel);
    }

    /**
     * Returns a blurred, one-eighth size copy of the cover image, built on the first call and
     * reused after that.
     */
    private Bitmap blur() {
        if (null != overlay) {
            return overlay;
        }
        // The cover's drawing cache holds its on-screen pixels; createBitmap copies them before
        // the scaled drawing below.
        headertop.setDrawingCacheEnabled(true);
        mBitmap = Bitmap.createBitmap(headertop.getDrawingCache());

        float scaleFactor = 8;
        float radius = 40;

        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();

        // Draws at one eighth size to cut the pixel count before blurring; a 1080 x 1035 cover
        // becomes 135 x 129, since the int cast drops 129.375's fraction.
        overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        // Radius 40 is applied to the small bitmap, and the returned bitmap replaces the cache.
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        return overlay;
    }

    /**
     * 发送评论
     */
    private void discussFind(String content) {
        // Guards again against a guest, although the send button already checks login before
        // calling.
        if (AppConfig.getUserInfo() == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            showProgressDialog("正在发送...");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("itemId", scene_id);
            params.put("type", 5);
            params.put("content", content);// 内容
            // Carries the reply target picked from the comment list, or 0 for a top-level comment.
            params.put("replyto", replyto);// 回复目标
            params.put("userId", AppConfig.getUserInfo().getUser_id());
            getResultByWebService("discAndPraise", "addDiscuss", params, AppConfig.SUBMIT_TIME_OUT,
                    new WebServiceCallBack() {
                        @Override
                        public void callBack(Result result) {
                            if (result.getCode() == 0) {
                                BaseJsonObj resultJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                                if (resultJson.getResultCode().equals("0")) {
                                    T.showShort(SceneDetailActivity4.this.mContext, resultJson.getMessage());
                                    MyFindDiscussRes findJson = JSON.parseObject(result.getMsg(), MyFindDiscussRes.class);
                                    // The new comment is rebuilt from the first entry of the reply
                                    // and shown at the top of the list, without reloading the
                                    // page.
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
                                    // Prepended because the list shows the newest comment first;
                                    // the list then scrolls back to position 0.
                                    discussList.add(0, findDiscuss);
                                    discussListListAdapter.setListShare(discussList);
                                    discussListListAdapter.notifyDataSetChanged();
                                    share_pinglun_et_input.setText("");
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
                                    imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0); // 强制隐藏键盘
                                    comment_list_view.setSelection(0);
                                    // Local counters go up by one to match the new comment,
                                    // instead of fetching the scene again.
                                    realSceneJSON.discuss_count += 1;
                                    pl_number_id.setText(realSceneJSON.discuss_count + "条评论");
                                    comment_id.setText("" + realSceneJSON.discuss_count);
                                }
                            } else {
                                T.showShort(SceneDetailActivity4.this.mContext, result.getMsg());
                            }
                            closeDialog();
                        }
                    });
        }
    }

    /**
     * 删除评论
     */
    public void deleteMDiscuss(final int item) {
        // item is a position in the adapter's list; the same index is removed when the server
        // confirms the delete. Needs a logged-in user, as the long-press handler ensures.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("discussId", discussListListAdapter.getListShare().get(item).discuss_id);
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        getResultByWebService("discAndPraise", "delDiscuss", params, AppConfig.SUBMIT_TIME_OUT,
                new WebServiceCallBack() {
                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            BaseJsonObj resultJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                            if ("0".equals(resultJson.getResultCode())) {
                                discussListListAdapter.getListShare().remove(item);
                                discussListListAdapter.notifyDataSetChanged();
                                // Stops the count from going below zero.
                                if (realSceneJSON.discuss_count > 0)
                                    realSceneJSON.discuss_count -= 1;
                                pl_number_id.setText(realSceneJSON.discuss_count + "条评论");
                                comment_id.setText("" + realSceneJSON.discuss_count);
                            } else {
                                T.showShort(SceneDetailActivity4.this.mContext, resultJson.getMessage());
                            }
                        } else {
                            T.showShort(SceneDetailActivity4.this.mContext, result.getMsg());
                        }
                    }
                });
    }

    /**
     * 设置评论UI
     */
    public void setPlui() {
        // While the panel is shown, the media icon hidden when it opened is restored; type 1
        // restores the play icon and other types restore the VR icon with its caption.
        // realSceneJSON must be loaded.
        if (plIsshow) {// 当它打开的时候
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
            // pinglun_main is made visible right away, but plIsshow turns true only when the slide
            // ends, so onKeyDown sees the panel as open while it is still animating.
            comment_lin.startAnimation(mplShowAction);
            pinglun_main.setVisibility(View.VISIBLE);
            comment_lin.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the strip's space in the layout while hidden; the show animation
            // makes it visible at its end.
            view_pl_top.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 请求评论数据
     */
    public void initPlData(int pageNo, final String type) {
        // Requests one page of comments for this scene and merges it by type: "first" and "down"
        // replace the list, "more" appends to it.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", scene_id);
        params.put("type", 5);
        // Sends the plpagenumber field, so the counter the load-more listener raised sets the
        // page.
        params.put("pageNo", plpagenumber);// 页码
        getResultByWebService("discAndPraise", "getItemDiscuss", params, AppConfig.SUBMIT_TIME_OUT,
                new WebServiceCallBack() {
                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            MyDiscussJson findJson = JSON.parseObject(result.getMsg(), MyDiscussJson.class);
                            if (findJson.getResultCode().equals("0")) {
                                // An empty or missing page ends the load-more spinner and leaves
                                // the list unchanged.
                                if (findJson.getResultList() != null && findJson.getResultList().size() > 0) {
                                    List<FindDiscuss> resultList = findJson.getResultList();
                                    // "first" needs no setListShare call because the adapter was
                                    // built on discussList itself.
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

                                        // Appends to the end, so older pages follow the newer ones
                                        // shown first.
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
     * 初始化评论动画
     */
    public void initPLAnimation() {
        // Same upward slide as the share panel, run on the comment panel.
        mplShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
                // The top strip and the input row show only after the slide ends, so they do not
                // appear over a panel that is still moving.
                view_pl_top.setVisibility(View.VISIBLE);
                pl_rel.setVisibility(View.VISIBLE);
                plIsshow = true;
            }
        });
        mplHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mplHiddenAction.setDuration(300);
        mplHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The strip disappears as soon as closing starts, while the panel slides out
                // beneath it.
                view_pl_top.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // pinglun_main is hidden only when the slide ends; until then onKeyDown still sees
                // the panel as open.
                plIsshow = false;
                pinglun_main.setVisibility(View.GONE);
                pl_rel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 点击手机的返回键时的操作：评论面板打开时先关闭它
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts; a back key held down to repeat is passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // With the comment panel open, back hides the keyboard and closes the panel instead of
            // leaving the screen.
            if (pinglun_main.getVisibility() == View.VISIBLE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0); // 强制隐藏键盘
                setPlui();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume so onLayoutChange can track the keyboard opening and closing
        // while the screen is in front.
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every player when the screen leaves the foreground, so a full-screen video does
        // not keep playing.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 键盘收起时清除回复目标
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            // With keyHeight 0, any growth of the root's bottom edge resets the reply target:
            // bottom going from 1200 to 1920 gives 720 > 0.
            share_pinglun_et_input.setHint("");
            replytoname = "";
            replyto = 0;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Keyed on arg1 with codes 1 to 3; the ShareSDK callbacks below use what codes 7 to 9 on
        // wHandler instead.
        switch (msg.arg1) {
            case 1: {//成功
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }
            break;
            case 2: {// 失败
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }
            break;
            case 3: {//取消
                Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // Returns false so the Handler still runs its own handling after this callback.
        return false;
    }

    /**
     * Created with the activity, so messages it receives are handled on that thread; the share
     * callbacks post here to show their toasts there.
     */
    private Handler wHandler = new Handler() {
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

        ;
    };

    @Override
    public void onCancel(Platform platform, int action) {
        // Each share result is posted as a message instead of showing the toast inside the
        // callback.
        Message msg = new Message();
        msg.what = 8;
        wHandler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        Message msg = new Message();
        msg.what = 7;
        wHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Message msg = new Message();
        msg.what = 9;
        wHandler.sendMessage(msg);
    }

    /**
     * Shows text with its first four characters styled as a tappable tag in light blue with no
     * underline; the span's onClick does nothing.
     */
    private void linktext(TextView textView, String text) {
        SpannableStringBuilder ss = new SpannableStringBuilder(text);//定义一个SpannableString对象
        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#78bbf5"));
                ds.setUnderlineText(false);      //去掉下划线
            }
        };
        // Covers characters 0 to 3, which is the whole bracketed category tag built in initdata,
        // such as "#景点#".
        ss.setSpan(clickableSpan, 0, 4, 0);
        textView.setText(ss);
        //设置响应点击事件一定要加这句，必须加
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
