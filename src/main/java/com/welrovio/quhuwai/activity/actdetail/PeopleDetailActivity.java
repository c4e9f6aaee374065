/*
 * Shows another user's profile: a header with avatar, nickname, intro, counts, follow and chat
 * buttons, above one RecyclerView whose rows switch among three tabs chosen by type (1 travel, 2
 * activities, 3 fx posts). onCreate reads the target userid and starts the profile and first
 * fx-page requests, then initview builds the shared lists, the adapter that reads them, and the
 * refresh and scroll listeners. Each tab has its own page counter, and every load runs as "first",
 * "down" or "more". Scrolling past the header swaps in a white title bar carrying a copy of the
 * tabs.
 */
package com.welrovio.quhuwai.activity.actdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.video.JCVideoPlayer;
import com.video.JCVideoPlayerStandard;
import com.welrovio.player.TextureVideoView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.c2c.C2CChatActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quke.FansListActivity;
import com.welrovio.quhuwai.activity.user.MyGuanzhuActivity;
import com.welrovio.quhuwai.activity.publish.PyqDetailActivity;
import com.welrovio.quhuwai.adapter.QkPeopleDetailVideoAdapter;
import com.welrovio.quhuwai.bean.hwq.HwqBeanRes;
import com.welrovio.quhuwai.bean.hwq.Outdoors;
import com.welrovio.quhuwai.bean.hwq.Praises;
import com.welrovio.quhuwai.bean.hwq.ResultList;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.qk.QukeActJson;
import com.welrovio.quhuwai.bean.qk.QukeDetailJson;
import com.welrovio.quhuwai.bean.qk.QukeTravelJson;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.GlideCircleTransform;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.EllipsizeEndTextView2;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 达人详情
 */
public class PeopleDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the title-bar tab copies; both branches of onScrolled set it to GONE.
     */
    private LinearLayout ll_change;//标题启动切换状态
    /**
     * detail, activities and fx are the tabs inside the list header; the names ending in 1 are
     * their copies in the fixed title bar, which switchstate2 styles.
     */
    private TextView detail,activities,fx,detail1,activities1,fx1;
    private ImageView head_img_id;
    /**
     * blueline1-3 underline the header tabs and blueline4-6 the title-bar tabs; switchstate and
     * switchstate2 leave one line of each trio visible for type 1, 2 or 3.
     */
    private View blueline1,blueline2,blueline3,blueline4,blueline5,blueline6;//底部蓝色下划线

    /**
     * Shows fansCnt from the profile, and payAttentionTo moves it by one after a follow toggle.
     */
    private TextView popople_gz_number;//关注人数
    /**
     * Shows caredCnt from the profile.
     */
    private TextView popople_fx_number;//发现人数
    /**
     * Follow button; its text tracks list.get(0).caredFlg, and a tap calls payAttentionTo when a
     * user is logged in.
     */
    private TextView caredFlg;//是否关注flg

    private TextView nick_name;//对方昵称
    private EllipsizeEndTextView2 intro_id;//对方个人签名
    private TextView actionbar_title;
    private RelativeLayout care_rel,fx_rel;//跳转对方的关注 发现

    private ImageButton actionbar_title_back;
    private TextView chat;//聊一聊

    /**
     * Active tab: 1 travel (detail), 2 activities, 3 fx. It starts at 3 so the fx list shows
     * first; paging, refresh and item clicks all branch on it.
     */
    private int type= 3;//tab的选中切换;
    /**
     * One-based page numbers, one per tab. A "more" load raises the counter before the request,
     * and the callback lowers it again when the load fails, so the next scroll asks for the same
     * page.
     */
    private int actNo,travelNo,fxNo;//第几页 
    /**
     * Makes onScrolled skip its first call; later calls check the title-bar state.
     */
    private boolean isfirst;

    /**
     * userid comes from the intent and is -1 when the extra is missing; myid keeps its default 0
     * when nobody is logged in. Equal ids mean viewers are on their own page.
     */
    private long userid, myid;//对方用户id, 自己的用户id

    /**
     * Profile result. Only element 0 is read, and the header, chat, follow and activity-click code
     * all read list.get(0).
     */
    private List<QukeDetailJson.QukeDetailBean> list;
    private List<QukeTravelJson.QukeTravelBean> travelList;
    private List<QukeActJson.QukeActBean> actList;

    /**
     * Outdoors items of the fx tab, shared with the adapter. Adapter positions are these indices
     * plus one, because position 0 is the header.
     */
    private List<Outdoors> fxlist;

    private RecyclerView recycleview;
    private LinearLayoutManager mLayoutManager;//线性布局  

    private View footerView;//底部"上拉加载更多"布局
    private RelativeLayout titlebar;//标题
    private View line;//分割背景线  

    private LayoutInflater inflater;
    private Context mContext;
    private SwipeRefreshLayout mSwipe;

    private QkPeopleDetailVideoAdapter adapter;
    private RelativeLayout rl_header;
    private LinearLayout address_lin;//个人信息部分
    private View headerView;//头部信息
    /**
     * headerheight is measured once in onCreate; titlebarheight is 110 dp converted to pixels.
     */
    private int headerheight, titlebarheight;
    private int windowHeight;
    /**
     * Upward scroll of the header at which the title bar turns white; see onScrolled.
     */
    private int x;//headerheight - titlebarheight;
    /**
     * Praise records passed to the adapter and to PyqDetailActivity; praiseFind adds or removes
     * entries keyed by praise_item_id.
     */
    private ArrayList<Praises> praises;
    private ImageView totop;
    /**
     * Last praise count returned by PyqDetailActivity in onActivityResult.
     */
    private int dzsize;

    /**
     * Receives message 1, posted 1000 ms after each fx, travel or activity load callback. It
     * removes the paging footer and redraws the list; other codes are ignored.
     */
    Handler mHandler2 = new Handler() { 
        @Override
        public void handleMessage(Message msg) { 
            switch (msg.what) {
            case 1:
                adapter.removeFooterView();
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        } 
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wz_qk_peopledetail);
        mContext = this;
        // Page counters start at 1 before any request reads them.
        actNo = 1;
        travelNo = 1;
        fxNo = 1;
        userid = getIntent().getLongExtra("userid", -1);

        // Without a logged-in user myid keeps 0, and that value is sent as myId.
        if(AppConfig.getUserInfo() != null){
            myid = AppConfig.getUserInfo().getUser_id();
        }

        inflater = getLayoutInflater();
        //上拉加载时底部显示的布局
        footerView = inflater.inflate(R.layout.wz_qw_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        //列表的头部布局
        headerView = inflater.inflate(R.layout.wz_qk_peopledetail_header,null,false);
        // measure(0, 0) passes UNSPECIFIED specs, so headerheight is the header's natural height
        // before it is attached anywhere.
        headerView.measure(0, 0);
        headerheight = headerView.getMeasuredHeight();
        // x depends on this value.
        titlebarheight = DensityUtils.dp2px(mContext, 110);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Screen height in pixels, used by the video release check in onScrollStateChanged.
        windowHeight = wm.getDefaultDisplay().getHeight();
        // Example: a 600 px header and a 330 px title bar give x = 270, so the title bar switches
        // once the header has moved up 270 px.
        x = headerheight - titlebarheight;
        isfirst = true;
        // Both requests start before initview runs; their callbacks write into the lists and
        // header views that initview creates.
        initdata();
        initfxdata("first");

        initview();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates the shared lists, binds the header and title-bar views, builds the adapter with its
     * item callbacks, and installs the refresh and scroll listeners. It ends by styling the header
     * tabs for the starting type.
     */
    private void initview(){
        list = new ArrayList<>();
        travelList = new ArrayList<>();
        actList = new ArrayList<>();
        fxlist = new ArrayList<>();
        praises = new ArrayList<>();
        /* 初始化Header信息*/
        rl_header = (RelativeLayout) headerView.findViewById(R.id.rl_header);
        address_lin = (LinearLayout) headerView.findViewById(R.id.address_lin);
        care_rel = (RelativeLayout) headerView.findViewById(R.id.care_rel);
        care_rel.setOnClickListener(this);
        fx_rel = (RelativeLayout) headerView.findViewById(R.id.fx_rel);
        fx_rel.setOnClickListener(this);
        popople_gz_number = (TextView) headerView.findViewById(R.id.popople_gz_number);
        popople_fx_number = (TextView) headerView.findViewById(R.id.popople_fx_number);

        nick_name = (TextView) headerView.findViewById(R.id.nick_name);
        head_img_id = (ImageView) headerView.findViewById(R.id.head_img_id);
        head_img_id.setOnClickListener(this);
        intro_id = (EllipsizeEndTextView2) headerView.findViewById(R.id.intro_id);
        intro_id.setMaxLines(2);
        caredFlg = (TextView) headerView.findViewById(R.id.caredFlg);
        caredFlg.setOnClickListener(this);
        chat = (TextView) headerView.findViewById(R.id.chat);
        chat.setOnClickListener(this);

        detail = (TextView) headerView.findViewById(R.id.detail);
        detail.setOnClickListener(this);
        activities = (TextView) headerView.findViewById(R.id.activities);
        activities.setOnClickListener(this);
        fx = (TextView) headerView.findViewById(R.id.fx);
        fx.setOnClickListener(this);

        blueline1 = headerView.findViewById(R.id.blueline1);
        blueline2 = headerView.findViewById(R.id.blueline2);
        blueline3 = headerView.findViewById(R.id.blueline3);

        // On one's own profile the address block is hidden and the header is cut to 200 dp.
        if(userid == myid){
            address_lin.setVisibility(View.GONE);
            ViewGroup.LayoutParams params= rl_header.getLayoutParams();  
            params.height=DensityUtils.dp2px(mContext, 200);  
            rl_header.setLayoutParams(params);  
        }
        /*初始化顶部标题信息*/
        ll_change = (LinearLayout) findViewById(R.id.ll_change);
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        // setOnClickListener makes the view clickable even with a null listener, so the title bar
        // takes its own taps.
        titlebar.setOnClickListener(null);
        actionbar_title_back = (ImageButton) findViewById(R.id.actionbar_title_back);
        actionbar_title = (TextView)findViewById(R.id.actionbar_title);
        line = findViewById(R.id.line);

        detail1 = (TextView) findViewById(R.id.detail1);
        detail1.setOnClickListener(this);
        activities1 = (TextView) findViewById(R.id.activities1);
        activities1.setOnClickListener(this);
        fx1 = (TextView) findViewById(R.id.fx1);
        fx1.setOnClickListener(this);

        blueline4 = findViewById(R.id.blueline4);
        blueline5 = findViewById(R.id.blueline5);
        blueline6 = findViewById(R.id.blueline6);

        totop = (ImageView)findViewById(R.id.totop);
        totop.setOnClickListener(this);
        /**	 * 配置RecyclerView	 **/
        recycleview = (RecyclerView) findViewById(R.id.hwq_list_id);
        mLayoutManager = new LinearLayoutManager(mContext);  
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); 
        recycleview.setLayoutManager(mLayoutManager);  
        recycleview.setItemAnimator(new DefaultItemAnimator());  
        // The adapter gets the same list objects this activity fills, so the callbacks change a
        // list and then only need a notify. The header added below sits at position 0.
        adapter = new QkPeopleDetailVideoAdapter(mContext, fxlist, travelList, actList,praises){  

            @Override  
            public void ItemClick(int position,
                Outdoors ou) {
                // Only on the fx tab. Position 0 is the header, so tapping position 3 opens
                // fxlist.get(2) and sends index 2. Request code 1 is matched in onActivityResult.
                if(position != 0 && type == 3){
                    Intent intent = new Intent(mContext, PyqDetailActivity.class);
                    intent.putExtra("outdoors",fxlist.get(position-1));
                    intent.putExtra("position",position-1);
                    intent.putExtra("mpraises",praises);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent,1);
                }
            }

            @Override  
            public void updateSeekbar(LinearLayout seekbar,
                ProgressBar progressBar, ImageView imageView,
                TextureVideoView textureView) {
            }

            @Override
            public void updateSeekbar1(final LinearLayout seekbar,
                final ProgressBar progressBar,
                final ImageView imageView,
                final TextureVideoView textureView) {
                // The check runs 3000 ms later through delayedExecute.
                delayedExecute(3000, new Runnable() {

                    @Override
                    public void run() {
                        if (seekbar == null || progressBar == null) {
                            if (textureView.getState() == TextureVideoView.MediaState.PAUSE) {
                                seekbar.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // While the video plays, the seek bar and the image are hidden and the
                            // progress bar is shown.
                            if (textureView.getState() == TextureVideoView.MediaState.PLAYING) {
                                seekbar.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
            @Override
            public void TravelItemClick(int position) {
                // Skips the header row; position n opens travelList.get(n-1) by its act_id.
                if (position != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("userid", userid);
                    intent.putExtra("actId", travelList.get(position-1).act_id);
                    intent.setClass(mContext, TravelDetailActivity.class); 
                    startActivity(intent);	
                }
            }

            @Override
            public void ActItemClick(int position) {
                // Also sends the avatar and nickname from list.get(0), so it needs the profile
                // that initdata loads.
                if (position != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("userid", userid);
                    intent.putExtra("avatar", list.get(0).avatar);
                    intent.putExtra("act_nickname", list.get(0).nickname);
                    intent.putExtra("actId", actList.get(position-1).act_id);
                    intent.setClass(mContext, ActDetailActivity.class); 
                    startActivity(intent);	
                }
            }  
            @Override
            public void comment(View view, int position,
                Outdoors ou) {
                // Same target and extras as ItemClick, so tapping the comment control also opens
                // the post detail with request code 1.
                if (position != 0) {
                    Intent mIntent = new Intent(mContext, PyqDetailActivity.class);
                    mIntent.putExtra("outdoors",fxlist.get(position-1));
                    mIntent.putExtra("position",position-1);
                    mIntent.putExtra("mpraises",praises);
                    mIntent.putExtra("type", 1);
                    startActivityForResult(mIntent,1);
                }
            }  
            @Override
            public void clickLike(View view, int position,
                Outdoors ou) {
                // Liking needs a logged-in user; otherwise the login screen opens and nothing is
                // sent. The position is shifted past the header before praiseFind is called.
                if (position != 0) {
                    //先判断是否登录
                    if(AppConfig.getUserInfo() != null){
                        praiseFind(position-1,fxlist.get(position-1));	
                    }
                    else {
                        startActivity(new Intent(mContext,LoginActivity.class));  
                    }
                }
            }
        };  
        recycleview.setAdapter(adapter);//设置Adapter  
        // The header is added after setAdapter, and every item position in the callbacks above is
        // offset by this one header row.
        adapter.addHeadView(headerView);
        adapter.notifyDataSetChanged();
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mSwipe.setColorSchemeResources(android.R.color.background_dark,
            android.R.color.holo_green_light, android.R.color.holo_orange_light,
            android.R.color.holo_red_light);
        // Pull to refresh resets only the active tab to page 1 and reloads it through the "down"
        // branch, which replaces that tab's list.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    if(type == 1){
                        travelNo=1;
                        inittraveldata("down");
                    }
                    else if(type == 2){
                        actNo=1;
                        initactdata("down");
                    }
                    else if(type == 3){
                        fxNo=1;
                        initfxdata("down");
                    }

                }
            });
        //滚动事件监听  
        recycleview.setOnScrollListener(new RecyclerView.OnScrollListener() {  
                @Override  
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    //判断是否滚到了底部 进行分页数据加载
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && mLayoutManager.findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1) {
                        adapter.addFooterView(footerView);
                        adapter.notifyItemInserted(mLayoutManager.getItemCount());
                        // The page counter rises before the request, and the loader lowers it
                        // again on failure.
                        if(type == 1){
                            travelNo++;
                            inittraveldata("more");	
                        }
                        else if(type == 2){
                            actNo++;
                            initactdata("more");
                        }
                        else if(type == 3){
                            fxNo++;
                            initfxdata("more");
                        }
                    }

                    // Only the fx tab holds video players.
                    if (type == 3) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            //获取可见视图的数量  
                            int subViewCount = recyclerView.getChildCount();

                            for (int i = 0; i < subViewCount; i++) {
                                View subView = recyclerView.getChildAt(i);
                                int[] location = {-1, -1};
                                subView.getLocationOnScreen(location);
                                JCVideoPlayerStandard videoplayer = (JCVideoPlayerStandard) subView.findViewById(R.id.videoplayer);
                                if (videoplayer == null) {
                                    continue;
                                }
                                // Example with a 300 px row on a 1920 px screen: a row whose top
                                // is above -100 (more than a third off the top) or below 1720
                                // (less than two thirds shown at the bottom) is released. This
                                // happens only when its thumbImageView is not visible.
                                int visibility = videoplayer.thumbImageView.getVisibility();

                                //Item大部分滚出屏幕上方或下方时释放正在播放的视频
                                if ((-subView.getHeight() / 3 > location[1]) && visibility != View.VISIBLE) {
                                    //释放视频 
                                    videoplayer.release();
                                } else if ((location[1] > windowHeight - (subView.getHeight() * 2 / 3)) && visibility != View.VISIBLE) {
                                    videoplayer.release();
                                }
                            }
                        }
                    }
                }  

                @Override  
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {  
                    super.onScrolled(recyclerView, dx, dy);
                    // The first callback only clears isfirst.
                    if(isfirst){
                        isfirst = false;
                    }else {
                        // Checked only while the header is the first visible row; once the header
                        // has scrolled away, the last state stays.
                        if ((mLayoutManager.findFirstVisibleItemPosition ()) == 0) {  
                            View view = recyclerView.getChildAt(0);  
                            int top = view.getTop();  
                            // -top is how far the header has moved up. At x or more, the white bar
                            // with back_n, the title and the to-top button replaces the
                            // transparent bar, and the title-bar tabs are restyled through
                            // switchstate2.
                            if(-top>=x){
                                switchstate2();	
                                titlebar.setBackgroundColor(0xFFFFFFFF);//白色
                                line.setVisibility(View.VISIBLE);
                                actionbar_title_back.setImageResource(R.drawable.back_n);
                                ll_change.setVisibility(View.GONE);
                                actionbar_title.setVisibility(View.VISIBLE);
                                totop.setVisibility(View.VISIBLE);
                            }else {
                                switchstate();	
                                titlebar.setBackgroundColor(0);
                                line.setVisibility(View.GONE);
                                actionbar_title_back.setImageResource(R.drawable.back_w);
                                ll_change.setVisibility(View.GONE);
                                actionbar_title.setVisibility(View.GONE);
                                totop.setVisibility(View.GONE);
                            }  
                        }
                    }
                }  
            });
        // Styles the header tabs for the starting type 3.
        switchstate();
    }  


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from request 1 with resultCode 9 is used. position is the fxlist index
        // sent by ItemClick or comment. plsize and dzsize overwrite the discussion and praise
        // counts in both the adapter's list and fxlist, and the returned praise records replace
        // praises.
        if(requestCode == 1 && resultCode == 9){
            if(data  != null){
                int b = data.getIntExtra("position", -1);  
                int size = data.getIntExtra("plsize", 0);  
                dzsize = data.getIntExtra("dzsize", 0);  
                adapter.getmVideos().get(b).praise_count = dzsize;
                adapter.getmVideos().get(b).discuss_count = size;

                ArrayList<Praises> mpraises = (ArrayList<Praises>) data.getSerializableExtra("mpraises");
                fxlist.get(b).discuss_count = size;
                fxlist.get(b).praise_count = dzsize;
                praises.clear();
                praises.addAll(mpraises);
                adapter.setMpraises(praises);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /*基本信息查询*/
    public void initdata(){
        // Loads userid's profile as seen by myid. The callback fills the header from element 0 of
        // resultList and closes the dialog at its end.
        showProgressDialog("查询中...");
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("userId", userid);
        params.put("myId", myid);
        getResultByWebServiceNoCache("qhw2001", "func_sub3102", params, 30000,
                new WebServiceCallBack() {
                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            QukeDetailJson json = JSON.parseObject(result.getMsg(), QukeDetailJson.class);
                            if ("0".equals(json.getResultCode())) {
                                List<QukeDetailJson.QukeDetailBean> resultList = json.resultList;
                                list.clear();
                                list.addAll(resultList);
                                // The follow count label shows fansCnt and the fx count label
                                // shows caredCnt.
                                popople_gz_number.setText(list.get(0).fansCnt+"");
                                popople_fx_number.setText(list.get(0).caredCnt+"");
                                nick_name.setText(list.get(0).nickname);
                                actionbar_title.setText(list.get(0).nickname);
                                // Only an exactly empty intro gets the placeholder text; any other
                                // value is shown as it is.
                                if("".equals(list.get(0).intro)){
                                    intro_id.setText("这个人很懒！他还没有个人签名");
                                }else {
                                    intro_id.setText(list.get(0).intro);
                                }

                                Glide.with(mContext)
                                    .load(MyURL.getImageUrl(list.get(0).avatar))
                                    .transform(new GlideCircleTransform(mContext))
                                    .placeholder(R.drawable.avtor_default)
                                    .into(head_img_id);
                                // caredFlg 0 shows the follow label; 1 and any other value show
                                // the followed label.
                                if(list.get(0).caredFlg == 1)
                                {
                                    caredFlg.setText("已关注");
                                }
                                else if(list.get(0).caredFlg == 0){
                                    caredFlg.setText("+关注");
                                }
                                else {
                                    caredFlg.setText("已关注");
                                }

                            }
                        }
                        else
                        {
                            T.showShort(mContext, "连接失败");
                        }
                        closeDialog();
                    }
                });
    }

    /*发现信息查询*/
    public void initfxdata(final String type){
        // Here type is the load mode, not the tab. The method asks for page fxNo of 10 items and
        // also sends myId. Only element 0 of resultList is read, and it carries both the Outdoors
        // page and the praise records.
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("myId", myid);
        params.put("userId", userid);
        params.put("pageNo", fxNo);
        params.put("pageSize", 10);
        getResultByWebServiceNoCache("qhw3001", "func_sub1001", params, 30000,
                new WebServiceCallBack() {
                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            HwqBeanRes json = JSON.parseObject(result.getMsg(),  HwqBeanRes.class);
                            if ("0".equals(json.getResultCode())) {
                                List<ResultList> resultLists  = json.resultList;
                                if(resultLists.size() > 0){
                                    List<Outdoors> outdoors  = resultLists.get(0).outdoors;

                                    // "first" replaces the posts and the praises and rebinds them
                                    // through setmVideos.
                                    if(type.equals("first")){
                                        List<Praises> mpraises  = resultLists.get(0).praises;
                                        praises.clear();
                                        praises.addAll(mpraises);

                                        fxlist.clear();
                                        fxlist.addAll(outdoors);
                                        adapter.setmVideos(fxlist);
                                        adapter.notifyDataSetChanged();
                                    }
                                    else if(type.equals("down")){
                                        // "down" replaces them the same way and stops the refresh
                                        // spinner.
                                        List<Praises> mpraises  = resultLists.get(0).praises;
                                        praises.clear();
                                        praises.addAll(mpraises);

                                        fxlist.clear();
                                        fxlist.addAll(outdoors);
                                        adapter.notifyDataSetChanged();
                                        mSwipe.setRefreshing(false);
                                    }
                                    else if(type.equals("more")){
                                        // "more" appends both lists. This branch does not redraw
                                        // the list; the redraw comes from the mHandler2 message
                                        // 1000 ms later.
                                        if(resultLists.size() > 0){
                                            List<Praises> mpraises  = resultLists.get(0).praises;
                                            praises.addAll(mpraises);

                                            fxlist.addAll(outdoors);
                                        }
                                    }
                                }
                                else {
                                    // An empty resultList ends a refresh.
                                    mSwipe.setRefreshing(false);	
                                }
                            }
                            else if(type.equals("more")){
                                // A non-zero resultCode on "more" undoes the page increment.
                                fxNo--;
                            }
                        }
                        else
                        {
                            if(type.equals("more")){
                                fxNo--;
                            }
                            T.showShort(mContext, "连接失败");
                            mSwipe.setRefreshing(false);	
                        }
                        // The footer message is posted after every outcome. This loader does not
                        // call closeDialog.
                        mHandler2.sendEmptyMessageDelayed(1,1000);
                    }
                });	
    }

    /*行程信息查询*/
    public void inittraveldata(final String type){
        // Only the "first" load shows the progress dialog; a refresh uses the swipe spinner and
        // paging uses the footer.
        if(type.equals("first")){
            showProgressDialog("查询中...");	
        }
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("userId", userid);
        params.put("pageNo", travelNo);
        params.put("pageSize", 10);
        // Asks for page travelNo of 10 items for userid.
        getResultByWebServiceNoCache("qhw2001", "func_sub2201", params, 30000,
                new WebServiceCallBack() {
                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            QukeTravelJson json = JSON.parseObject(result.getMsg(),  QukeTravelJson.class);
                            if ("0".equals(json.getResultCode())) {
                                List<QukeTravelJson.QukeTravelBean> resultList  = json.resultList;

                                if(type.equals("first")){
                                    travelList.clear();
                                    travelList.addAll(resultList);
                                    adapter.setTravelList(travelList);
                                    adapter.notifyDataSetChanged();
                                }
                                else if(type.equals("down")){
                                    travelList.clear();
                                    travelList.addAll(resultList);
                                    adapter.notifyDataSetChanged();
                                    mSwipe.setRefreshing(false);
                                }
                                else if(type.equals("more")){
                                    // An empty "more" page leaves the list as it is and does not
                                    // lower travelNo, so the next scroll asks for the page after
                                    // it.
                                    if(resultList.size() > 0){
                                        travelList.addAll(resultList);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            else if(type.equals("more")){
                                travelNo--;
                            }
                        }
                        else
                        {
                            if(type.equals("more")){
                                travelNo--;
                            }
                            T.showShort(mContext, "连接失败");
                            mSwipe.setRefreshing(false);
                        }
                        // closeDialog and the footer message run after every outcome.
                        closeDialog();
                        mHandler2.sendEmptyMessageDelayed(1,1000);
                    }
                });	
    }

    /*活动信息查询*/
    public void initactdata(final String type){
        // Same flow as inittraveldata, with actList, actNo and func_sub2101 in place of the travel
        // data.
        if(type.equals("first")){
            showProgressDialog("查询中...");	
        }
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("userId", userid);
        params.put("pageNo", actNo);
        params.put("pageSize", 10);
        getResultByWebServiceNoCache("qhw2001", "func_sub2101", params, 30000,
                new WebServiceCallBack() {
                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            QukeActJson json = JSON.parseObject(result.getMsg(),  QukeActJson.class);
                            if ("0".equals(json.getResultCode())) {
                                List<QukeActJson.QukeActBean> resultList                                          = json.resultList;
                                if(type.equals("first")){
                                    actList.clear();
                                    actList.addAll(resultList);
                                    adapter.setActList(actList);
                                    adapter.notifyDataSetChanged();
                                }
                                else if(type.equals("down")){
                                    actList.clear();
                                    actList.addAll(resultList);
                                    adapter.notifyDataSetChanged();
                                    mSwipe.setRefreshing(false);
                                }
                                else if(type.equals("more")){
                                    if(resultList.size() > 0){
                                        actList.addAll(resultList);
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                            }
                            else if(type.equals("more")){
                                actNo--;
                            }
                        }
                        else
                        {
                            if(type.equals("more")){
                                actNo--;
                            }
                            T.showShort(mContext, "连接失败");
                            mSwipe.setRefreshing(false);
                        }
                        closeDialog();
                        mHandler2.sendEmptyMessageDelayed(1,1000);
                    }
                });	
    }

    /**
     * 发现点赞
     */
    private void  praiseFind(final int position,final Outdoors ou){
        // Toggles the viewer's praise on one fx post (type "4", item out_id). position is the
        // fxlist index, already shifted by clickLike. The server's praiseFlg decides the
        // direction, not any local state.
        showProgressDialog("请稍等...");
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("itemId", ou.out_id);
        params.put("type",  "4");
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        getResultByWebService("discAndPraise", "addPraise", params, AppConfig.SUBMIT_TIME_OUT,
                new WebServiceCallBack() {
                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            JSONObject resultJson = JSON.parseObject(result.getMsg());
                            String jsoncode = resultJson.getString("resultCode");
                            if("0".equals(jsoncode))
                            {
                                // praiseFlg "1" means the praise was added, so the count goes up
                                // by one in fxlist and in the adapter, and a Praises record with
                                // this out_id is appended.
                                String flg = resultJson.getJSONArray("resultList").getJSONObject(0).getString("praiseFlg");
                                if("1".equals(flg)){
                                    fxlist.get(position).praise_count++;//点赞成功显示点赞数量加1
                                    adapter.getmVideos().get(position).praise_count = fxlist.get(position).praise_count; 
                                    Praises mpraises = new Praises();
                                    mpraises.praise_item_id = ou.out_id;
                                    praises.add(mpraises);
                                    adapter.setMpraises(praises);
                                }
                                else{
                                    // Any other flag means the praise was removed. The count drops
                                    // by one but not below 0, and each record with this out_id is
                                    // removed from the adapter's praise list. The loop runs
                                    // backwards so a removal does not shift entries still to be
                                    // checked.
                                    if(fxlist.get(position).praise_count>0)//没点赞之前有赞
                                        fxlist.get(position).praise_count--;//取消点赞显示点赞数量减1
                                    adapter.getmVideos().get(position).praise_count = fxlist.get(position).praise_count; 
                                    for (int i = adapter.getMpraises().size()-1; i >=0; i--) {
                                        if(adapter.getMpraises().get(i).praise_item_id == ou.out_id){
                                            adapter.getMpraises().remove(i);
                                        }
                                    }
                                    adapter.setMpraises(praises);
                                }
                                adapter.notifyDataSetChanged();  
                            }
                            else
                            {
                                String message=resultJson.getString("message");
                                T.showShort(mContext, message);
                            }
                        }
                        else
                        {
                            T.showShort(mContext, "连接失败");
                        }
                        closeDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fx_rel:
            Intent mIntent = new Intent(mContext, FansListActivity.class);
            // Sends user id 0 if the profile has not loaded yet.
            mIntent.putExtra("darenUserid", list.size() > 0 ? list.get(0).user_id : 0L);
            startActivity(mIntent);
            break;
        case R.id.care_rel:
            Intent gzIntent = new Intent(mContext, MyGuanzhuActivity.class);
            gzIntent.putExtra("isself", false);
            gzIntent.putExtra("userid", userid);
            startActivity(gzIntent);
            break;
        case R.id.head_img_id:
            if(list != null && list.size() > 0)
            {
                Intent uintent = new Intent(mContext,ImagePagerActivity.class);
                ArrayList<String> urls = new ArrayList<String>();
                urls.add(MyURL.getImageUrl(list.get(0).avatar));
                uintent.putExtra("image_urls", urls);
                // One URL, opened with image_index 1.
                uintent.putExtra("image_index", 1);
                mContext.startActivity(uintent);	
            }
            break;
        case R.id.caredFlg:
            if(AppConfig.getUserInfo() != null){
                payAttentionTo();
            }else {
                startActivity(new Intent(mContext,LoginActivity.class));
            }
            break;
        case R.id.fx1:
            // The title-bar tabs only change type and restyle the title bar; adapter.type and the
            // data stay as they are here.
            type = 3;
            switchstate2();
            break;
        case R.id.activities1:
            type = 2;
            switchstate2();
            break;
        case R.id.detail1:
            type = 1;
            switchstate2();
            break;
        case R.id.totop:
            //滚到顶部
            recycleview.smoothScrollToPosition(0);
            break;
        case R.id.chat:
            if(AppConfig.getUserInfo() != null){
                // Chat needs a logged-in user and a loaded profile. If accept_strange is false, a
                // refusal dialog shows instead.
                if(list.size() > 0)
                {
                    if (list.get(0).accept_strange) {
                        Intent intent = new Intent(mContext,C2CChatActivity.class);
                        intent.putExtra("userid", list.get(0).user_id+"");
                        intent.putExtra("username", list.get(0).nickname+"");
                        startActivity(intent);	
                    } else {
                        showMsgDialog("提示", "对方拒绝接收私信！！", null) ;
                    }
                }
            }else {
                startActivity(new Intent(mContext,LoginActivity.class));
            }
            break;
        case R.id.fx:
            // The header tabs set type, restyle and point the adapter at that tab's data. Travel
            // and activities load their first page only while their list is empty; otherwise they
            // just redraw.
            type = 3;
            switchstate();
            adapter.type= 3;
            adapter.setmVideos(fxlist);
            adapter.notifyDataSetChanged();
            break;
        case R.id.activities:
            type = 2;
            switchstate();
            adapter.type= 2;
            if(actList.size() <= 0){
                initactdata("first");	
            }else {
                adapter.notifyDataSetChanged();
            }
            break;
        case R.id.detail:
            type = 1;
            switchstate();
            adapter.type= 1;
            if(travelList.size() <= 0){
                inittraveldata("first");	
            }else {
                adapter.notifyDataSetChanged();
            }
            break;
        }
    }
    /** 关注/取消关注对方 */
    public void payAttentionTo() {
        // Sends a follow toggle from the logged-in user for userid. On success the local flag
        // flips from its current value rather than from server data.
        showProgressDialog("");
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        params.put("caredId", userid);
        getResultByWebServiceNoCache("friends", "addOrDelFans", params, AppConfig.SUBMIT_TIME_OUT,
                new WebServiceCallBack() {

                    @SuppressLint("NewApi")
                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                            if ("0".equals(baseJson.getResultCode())) {

                                // 0 becomes 1 and fansCnt goes up by one; any other value becomes
                                // 0 and fansCnt goes down by one. Example: caredFlg 0 with fansCnt
                                // 12 gives the followed label and 13.
                                if(list.get(0).caredFlg == 0)
                                {
                                    list.get(0).caredFlg = 1;
                                    caredFlg.setText("已关注");
                                    list.get(0).fansCnt++;
                                    popople_gz_number.setText(list.get(0).fansCnt+"");
                                }
                                else{
                                    list.get(0).caredFlg = 0;
                                    caredFlg.setText("+关注");
                                    list.get(0).fansCnt--;
                                    popople_gz_number.setText(list.get(0).fansCnt+"");
                                }

                            }else {
                                T.showShort(mContext, baseJson.getMessage());
                            }
                        }
                        else
                        {
                            T.showShort(mContext, "连接失败");
                        }
                        closeDialog();
                    }
                });
    }


    /**
     * 头部标签栏切换状态
     */
    public void switchstate(){
        // The selected tab is blue and loses its listener, so tapping it again does nothing; the
        // other two are grey and clickable. A type outside 1-3 changes nothing.
        if(type == 1){
            activities.setTextColor(0xFFAAAAAA);
            activities.setOnClickListener(this);
            detail.setTextColor(0xFF5DADF7);
            detail.setOnClickListener(null);
            fx.setTextColor(0xFFAAAAAA);
            fx.setOnClickListener(this);

            blueline1.setVisibility(View.VISIBLE);
            blueline2.setVisibility(View.GONE);
            blueline3.setVisibility(View.GONE);
        }else if(type == 2){
            activities.setTextColor(0xFF5DADF7);
            activities.setOnClickListener(null);
            detail.setTextColor(0xFFAAAAAA);
            detail.setOnClickListener(this);
            fx.setTextColor(0xFFAAAAAA);
            fx.setOnClickListener(this);

            blueline1.setVisibility(View.GONE);
            blueline2.setVisibility(View.VISIBLE);
            blueline3.setVisibility(View.GONE);
        }
        else if(type == 3){
            fx.setTextColor(0xFF5DADF7);
            fx.setOnClickListener(null);
            detail.setTextColor(0xFFAAAAAA);
            detail.setOnClickListener(this);
            activities.setTextColor(0xFFAAAAAA);
            activities.setOnClickListener(this);

            blueline1.setVisibility(View.GONE);
            blueline2.setVisibility(View.GONE);
            blueline3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 顶部标题栏标签切换状态
     */
    public void switchstate2(){
        // Same scheme for the title-bar copies and blueline4-6.
        if(type == 1){
            activities1.setTextColor(0xFFAAAAAA);
            activities1.setOnClickListener(this);
            detail1.setTextColor(0xFF5DADF7);
            detail1.setOnClickListener(null);
            fx1.setTextColor(0xFFAAAAAA);
            fx1.setOnClickListener(this);

            blueline4.setVisibility(View.VISIBLE);
            blueline5.setVisibility(View.GONE);
            blueline6.setVisibility(View.GONE);
        }else if(type == 2){
            activities1.setTextColor(0xFF5DADF7);
            activities1.setOnClickListener(null);
            detail1.setTextColor(0xFFAAAAAA);
            detail1.setOnClickListener(this);
            fx1.setTextColor(0xFFAAAAAA);
            fx1.setOnClickListener(this);

            blueline4.setVisibility(View.GONE);
            blueline5.setVisibility(View.VISIBLE);
            blueline6.setVisibility(View.GONE);
        }
        else if(type == 3){
            fx1.setTextColor(0xFF5DADF7);
            fx1.setOnClickListener(null);
            detail1.setTextColor(0xFFAAAAAA);
            detail1.setOnClickListener(this);
            activities1.setTextColor(0xFFAAAAAA);
            activities1.setOnClickListener(this);

            blueline4.setVisibility(View.GONE);
            blueline5.setVisibility(View.GONE);
            blueline6.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every JCVideoPlayer video when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }
}
