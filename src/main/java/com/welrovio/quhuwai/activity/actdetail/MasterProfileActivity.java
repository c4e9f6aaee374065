/*
 * Shows another user's profile: avatar, nickname, signature, a collapsible description, follower
 * and following counts, and two horizontal lists of that user's activities and travel guides.
 * onCreate reads the "userid" extra and builds the header, the activity list and the travel list,
 * in that order. initData then makes one web service query and fills those views from the first
 * MasterActBean returned. That bean, masterActBean, is the shared state: click handlers and list
 * item clicks check it for null and skip the action or leave out extras until it arrives. The
 * follow button calls payAttentionTo, which flips caredFlg and adjusts fansCnt locally after a
 * successful call instead of querying again.
 */
package com.welrovio.quhuwai.activity.actdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.c2c.C2CChatActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quke.FansListActivity;
import com.welrovio.quhuwai.activity.user.MyGuanzhuActivity;
import com.welrovio.quhuwai.adapter.DetailActistAdapter2;
import com.welrovio.quhuwai.adapter.DetailTravelsAdapter2;
import com.welrovio.quhuwai.bean.qk.ActsBean;
import com.welrovio.quhuwai.bean.qk.GuidesBean;
import com.welrovio.quhuwai.bean.qk.MasterActBean;
import com.welrovio.quhuwai.bean.qk.MasterActBeanRes;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.GlideCircleTransform;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.EllipsizeEndTextView2;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterProfileActivity extends BaseActivity implements OnClickListener {

    private Context mContext;
    /**
     * Id of the profile being viewed, or -1 when the extra is missing; it is sent as "userId" in
     * the query and passed to every screen opened from here.
     */
    private long userid;
    private ImageView head_img_id;
    private RelativeLayout fx_rel;
    private TextView popople_gz_number;
    private RelativeLayout care_rel;
    private TextView popople_fx_number;
    private TextView sixing_btn;
    private TextView guanzhu_btn;
    private TextView nick_name;
    private EllipsizeEndTextView2 intro_id;
    LinearLayout qw_content;
    TextView content_text_id;
    TextView xs_all_text_id;
    TextView xs_shouqi_text_id; //收起文本
    private List<ActsBean> macts;
    private DetailActistAdapter2 detailActistAdapter;
    private RecyclerView act_list;
    private TextView act_more_tx;
    private RelativeLayout act_more_id;
    private List<GuidesBean> mguides;
    private TextView travel_smore_tx;
    private DetailTravelsAdapter2 detailTravelsAdapter;
    private RecyclerView travel_list;
    private RelativeLayout youji_more_id;
    /**
     * Stays null until the profile query returns a non-empty list; every use in onClick and in the
     * item click handlers is guarded by a null check or reached only through one.
     */
    private MasterActBean masterActBean;
    private LinearLayout button_lin;
    /**
     * Line count of the description, measured by the pre-draw listener before each draw.
     */
    private int lineCount;
    /**
     * The pre-draw listener compares each measurement with this limit: it stays 4 while collapsed
     * and becomes maxcount after "show all", so the expanded text is not forced back to 4 lines.
     */
    private int linesc = 4;//默认四行 设定当文本行数大于4行时，显示查看更多
    /**
     * Starts at 0 and only grows, keeping the largest line count measured so far, which is the
     * height used when the description is expanded.
     */
    private int maxcount;//最多行数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wzkj_k_9);
        mContext = this;
        // With no extra, -1 is kept and sent to the server unchanged.
        userid = getIntent().getLongExtra("userid", -1);
        // Both lists are created before the adapters, because initActView and initTravels hand
        // these exact instances to them and initData later refills them in place.
        macts = new ArrayList<ActsBean>();
        mguides = new ArrayList<GuidesBean>();
        // Row holding the follow and private message buttons; initData hides it when the viewed
        // profile belongs to the logged-in user.
        button_lin = (LinearLayout) findViewById(R.id.button_lin);
        initHeaderView(); //跟用户相关的 个人简介，个人头像
        initActView();    //活动列表
        initTravels();   //足迹列表
        // Must run last, because its callback writes into views and adapters that the three init
        // calls create.
        initData();
    }

    private void initHeaderView() {
        head_img_id = (ImageView) findViewById(R.id.head_img_id);
        head_img_id.setOnClickListener(this);
        fx_rel = (RelativeLayout) findViewById(R.id.fx_rel);
        fx_rel.setOnClickListener(this);
        popople_gz_number = (TextView) findViewById(R.id.popople_gz_number);
        care_rel = (RelativeLayout) findViewById(R.id.care_rel);
        care_rel.setOnClickListener(this);
        popople_fx_number = (TextView) findViewById(R.id.popople_fx_number);
        nick_name = (TextView) findViewById(R.id.nick_name);
        intro_id = (EllipsizeEndTextView2) findViewById(R.id.intro_id);
        // The signature is capped at two lines, separately from the description's expand and
        // collapse logic.
        intro_id.setMaxLines(2);
        qw_content = (LinearLayout) findViewById(R.id.qw_content);
        content_text_id = (TextView) findViewById(R.id.content_text_id);
        xs_all_text_id = (TextView) findViewById(R.id.xs_all_text_id);
        xs_shouqi_text_id = (TextView) findViewById(R.id.xs_shouqi_text_id);
        xs_all_text_id.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising linesc to maxcount makes the pre-draw check lineCount > linesc false:
                // with a 7-line description, maxcount is 7, the text is set to 7 lines, and the
                // next pre-draw sees 7 > 7 as false and leaves it expanded.
                linesc = maxcount;
                content_text_id.setLines(maxcount);
                xs_shouqi_text_id.setVisibility(View.VISIBLE);
                xs_all_text_id.setVisibility(View.GONE);
            }
        });
        xs_shouqi_text_id.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping linesc back to 4 means the next pre-draw sees, for example, 7 > 4 and
                // keeps the text at 4 lines with "show all" visible.
                linesc = 4;
                content_text_id.setLines(linesc);
                xs_shouqi_text_id.setVisibility(View.GONE);
                xs_all_text_id.setVisibility(View.VISIBLE);
            }
        });
        ViewTreeObserver vto = content_text_id.getViewTreeObserver();
        // The listener is never removed, so it runs before every draw, and returning true lets
        // each draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                lineCount = content_text_id.getLineCount();

                if (lineCount > maxcount) {
                    maxcount = lineCount;
                }

                // A 3-line description gets exactly 3 lines and, since 3 is not above linesc, no
                // "show all" link.
                if (lineCount <= 4) {
                    content_text_id.setLines(lineCount);    //当不大于4行时，多少行就显示多少行
                }
                // A 6-line description while collapsed (linesc 4) is cut to 4 lines and shows
                // "show all"; once expanded, linesc equals maxcount and this branch no longer
                // fires.
                if (lineCount > linesc) {
                    /*设置默认的行数*/
                    content_text_id.setLines(4);
                    xs_all_text_id.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        guanzhu_btn = (TextView) findViewById(R.id.guanzhu_btn);
        guanzhu_btn.setOnClickListener(this);
        sixing_btn = (TextView) findViewById(R.id.sixing_btn);
        sixing_btn.setOnClickListener(this);
    }


    public void initActView() {
        // The adapter works on the shared macts list; a tap opens ActDetailActivity with the
        // viewed userid and the item's act_id, and adds the avatar and nickname only once the
        // profile has loaded.
        detailActistAdapter = new DetailActistAdapter2(this, macts, 1) {


            @Override
            public void ItemClick(int postion, ActsBean actsBean) {
                Intent intent = new Intent(mContext, ActDetailActivity.class);
                intent.putExtra("userid", userid);
                if (masterActBean != null) {
                    intent.putExtra("avatar", masterActBean.avatar);
                    intent.putExtra("act_nickname", masterActBean.nickname);
                }
                intent.putExtra("actId", actsBean.act_id);
                startActivity(intent);
            }

            @Override
            public void ItemLongClick(int postion) {

            }
        };
        // Blank TextView 8dp wide and 180dp tall in the background color, added to the adapter as
        // a footer.
        TextView textView = new TextView(mContext);
        textView.setBackgroundResource(R.color.background);
        textView.setWidth(DensityUtils.dp2px(mContext, 8));
        textView.setHeight(DensityUtils.dp2px(mContext, 180));
        detailActistAdapter.addFooter(textView);
        act_more_tx = (TextView) findViewById(R.id.act_more_tx);
        act_more_tx.setOnClickListener(this);
        act_more_id = (RelativeLayout) findViewById(R.id.act_more_id);
        act_list = (RecyclerView) findViewById(R.id.act_list);
        act_list.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        act_list.setLayoutManager(linearLayoutManager);
        act_list.setItemAnimator(new DefaultItemAnimator());
        act_list.setAdapter(detailActistAdapter);
    }


    public void initTravels() {
        // Mirrors the activity list but on mguides, opening TravelDetailActivity with the guide's
        // act_id under the same "actId" key.
        detailTravelsAdapter = new DetailTravelsAdapter2(this, mguides, 1) {
            @Override
            public void ItemClick(int position, GuidesBean guidesBean) {
                Intent intent = new Intent(mContext, TravelDetailActivity.class);
                intent.putExtra("userid", userid);
                if (masterActBean != null) {
                    intent.putExtra("avatar", masterActBean.avatar);
                    intent.putExtra("act_nickname", masterActBean.nickname);
                }
                intent.putExtra("actId", guidesBean.act_id);
                startActivity(intent);
            }
        };
        // Same 8dp by 180dp blank footer as the activity list.
        TextView textView = new TextView(mContext);
        textView.setBackgroundResource(R.color.background);
        textView.setWidth(DensityUtils.dp2px(mContext, 8));
        textView.setHeight(DensityUtils.dp2px(mContext, 180));
        detailTravelsAdapter.addFooter(textView);
        travel_smore_tx = (TextView) findViewById(R.id.travel_smore_tx);
        travel_smore_tx.setOnClickListener(this);
        youji_more_id = (RelativeLayout) findViewById(R.id.youji_more_id);
        travel_list = (RecyclerView) findViewById(R.id.travel_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        travel_list.setLayoutManager(linearLayoutManager);
        travel_list.setItemAnimator(new DefaultItemAnimator());
        travel_list.setAdapter(detailTravelsAdapter);
    }


    public void initData() {
        // The viewer's id, left at 0 when nobody is logged in, and sent as "myId" next to the
        // viewed userId.
        long myId = 0;
        if (AppConfig.getUserInfo() != null) {
            myId = AppConfig.getUserInfo().getUser_id();
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userid);
        params.put("myId", myId);
        // Queries function "func_sub3102" of service "qhw2001" without cache, passing 30000 as the
        // timeout; only a result code of 0 is handled, and any other code leaves the views as laid
        // out.
        getResultByWebServiceNoCache("qhw2001", "func_sub3102", params, 30000, new WebServiceCallBack() {
            public void callBack(Result result) {

                if (result.getCode() == 0) {
                    MasterActBeanRes json = JSON.parseObject(result.getMsg(), MasterActBeanRes.class);
                    System.out.println(json);
                    List<MasterActBean> masterActBeans = json.getResultList();
                    // Only the first bean is used, and an empty list leaves masterActBean null, so
                    // the guarded click handlers keep doing nothing.
                    if (masterActBeans.size() > 0) {
                        masterActBean = masterActBeans.get(0);

                        // The whole description block is hidden when the description is empty, so
                        // the expand and collapse links never show for it.
                        if (StringUtil.isEmpty(masterActBean.description)) {
                            qw_content.setVisibility(View.GONE);
                        } else {
                            qw_content.setVisibility(View.VISIBLE);
                        }

                        content_text_id.setText(masterActBean.description);
                        nick_name.setText(masterActBean.nickname);
                        // An empty signature is replaced by a fixed placeholder sentence.
                        if (StringUtil.isEmpty(masterActBean.intro)) {
                            intro_id.setText("这个人很懒！他还没有个人签名");
                        } else {
                            intro_id.setText(masterActBean.intro);
                        }
                        // The avatar is loaded through MyURL.getImageUrl, cropped to a circle, and
                        // shows a default drawable until it arrives.
                        Glide.with(mContext).load(MyURL.getImageUrl(masterActBean.avatar)).transform(new GlideCircleTransform(mContext)).placeholder(R.drawable.avtor_default).into(head_img_id);
                        // Logged-out viewers still see the buttons; tapping them sends them to
                        // LoginActivity in onClick.
                        if (AppConfig.getUserInfo() != null) {
                            if (masterActBean.user_id == AppConfig.getUserInfo().getUser_id()) {
                                button_lin.setVisibility(View.GONE);
                            } else {
                                button_lin.setVisibility(View.VISIBLE);
                            }
                        } else {
                            button_lin.setVisibility(View.VISIBLE);
                        }
                        // caredFlg 0 gives an orange "+关注" label, and any other value a grey
                        // "已关注"; payAttentionTo applies the same styles when it flips the flag.
                        if (masterActBean.caredFlg == 0) {
                            guanzhu_btn.setTextColor(Color.parseColor("#f5a623"));
                            guanzhu_btn.setText("+关注");
                        } else {
                            guanzhu_btn.setTextColor(Color.parseColor("#7b7b7b"));
                            guanzhu_btn.setText("已关注");
                        }
                        // fansCnt goes to popople_gz_number and caredCnt to popople_fx_number;
                        // payAttentionTo updates only the first.
                        popople_gz_number.setText("" + masterActBean.fansCnt);
                        popople_fx_number.setText("" + masterActBean.caredCnt);

                        List<ActsBean> acts = masterActBean.acts;
                        List<GuidesBean> guides = masterActBean.guides;

                        // Clearing and refilling keeps the list objects the adapters were built
                        // with, so notifyDataSetChanged sees the new items.
                        macts.clear();
                        macts.addAll(acts);
                        mguides.clear();
                        mguides.addAll(guides);

                        // A section with no items hides both its list and its "more" header row.
                        if (acts.size() > 0) {
                            act_more_id.setVisibility(View.VISIBLE);
                            act_list.setVisibility(View.VISIBLE);
                            detailActistAdapter.setMacts(macts);
                            detailActistAdapter.notifyDataSetChanged();
                        } else {
                            act_more_id.setVisibility(View.GONE);
                            act_list.setVisibility(View.GONE);
                        }
                        if (guides.size() > 0) {
                            youji_more_id.setVisibility(View.VISIBLE);
                            travel_list.setVisibility(View.VISIBLE);
                            detailTravelsAdapter.setGuidesBeans(mguides);
                            detailTravelsAdapter.notifyDataSetChanged();
                        } else {
                            youji_more_id.setVisibility(View.GONE);
                            travel_list.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        Intent mIntent;
        switch (view.getId()) {
            case R.id.fx_rel:
                mIntent = new Intent(this, FansListActivity.class);
                mIntent.putExtra("darenUserid", userid);
                startActivity(mIntent);
                break;
            case R.id.care_rel:
                mIntent = new Intent(this, MyGuanzhuActivity.class);
                mIntent.putExtra("isself", false);
                mIntent.putExtra("userid", userid);
                startActivity(mIntent);
                break;
            // Following requires a login; while the profile is still loading, the tap does
            // nothing.
            case R.id.guanzhu_btn: //关注
                if (AppConfig.getUserInfo() != null) {
                    if (masterActBean != null) {
                        payAttentionTo();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.sixing_btn:
                if (AppConfig.getUserInfo() != null) {
                    if (masterActBean != null) {
                        // If the user does not accept private messages from strangers, a dialog
                        // appears instead of the chat; the id and nickname are passed as strings.
                        if (masterActBean.accept_strange) {
                            Intent intent = new Intent(mContext, C2CChatActivity.class);
                            intent.putExtra("userid", "" + masterActBean.user_id);
                            intent.putExtra("username", "" + masterActBean.nickname);
                            startActivity(intent);
                        } else {
                            showMsgDialog("提示", "对方拒绝接收私信！！", null);
                        }

                    }
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }

                break;
            case R.id.black_btn:
                finish();
                break;
            case R.id.head_img_id:
                if (masterActBean != null) {
                    Intent uintent = new Intent(mContext, ImagePagerActivity.class);
                    // The pager gets a one-item list holding only the avatar's full URL.
                    ArrayList<String> urls = new ArrayList<String>();
                    urls.add(MyURL.getImageUrl(masterActBean.avatar));
                    uintent.putExtra("image_urls", urls); // 图片数据
                    uintent.putExtra("image_index", 1); // 初始显示第几张图片
                    mContext.startActivity(uintent);
                }
                break;

            case R.id.act_more_tx:
                // Opens the full activity list for the viewed user, adding the avatar and nickname
                // only if the profile has loaded.
                Intent mIntent2 = new Intent(mContext, UserActsActivity.class);
                mIntent2.putExtra("userid", userid);
                if (masterActBean != null) {
                    mIntent2.putExtra("avatar", masterActBean.avatar);
                    mIntent2.putExtra("nickname", masterActBean.nickname);
                }
                startActivity(mIntent2);
                break;
            case R.id.travel_smore_tx:
                // Same as the activity case, but for travel guides.
                Intent mIntent3 = new Intent(mContext, UserTravelsActivity.class);
                if (masterActBean != null) {
                    mIntent3.putExtra("avatar", masterActBean.avatar);
                    mIntent3.putExtra("nickname", masterActBean.nickname);
                }
                mIntent3.putExtra("userid", userid);
                startActivity(mIntent3);
                break;
        }

    }

    /**
     * Only onClick calls this, after checking that a user is logged in and masterActBean is
     * non-null, and both are dereferenced here without further checks. The same "addOrDelFans"
     * call both follows and unfollows, and the outcome is decided locally: with caredFlg 0 and
     * fansCnt 10, success sets caredFlg 1, shows 11 and the grey "已关注"; a second success sets
     * caredFlg 0 and shows 10 again.
     */
    public void payAttentionTo() {
        showProgressDialog("");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppConfig.getUserInfo().getUser_id());
        params.put("caredId", userid);
        getResultByWebServiceNoCache("friends", "addOrDelFans", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
            @SuppressLint("NewApi")
            public void callBack(Result result) {
                if (result.getCode() == 0) {
                    popople_gz_number.setText("" + masterActBean.fansCnt);
                    if (masterActBean.caredFlg == 0) {
                        masterActBean.caredFlg = 1;
                        guanzhu_btn.setTextColor(Color.parseColor("#7b7b7b"));
                        guanzhu_btn.setText("已关注");

                        masterActBean.fansCnt = masterActBean.fansCnt + 1;
                        popople_gz_number.setText("" + masterActBean.fansCnt);
                    } else {
                        masterActBean.caredFlg = 0;
                        guanzhu_btn.setTextColor(Color.parseColor("#f5a623"));
                        guanzhu_btn.setText("+关注");
                        masterActBean.fansCnt = masterActBean.fansCnt - 1;
                        popople_gz_number.setText("" + masterActBean.fansCnt);
                    }
                } else {
                    // On failure the server's message is shown, and caredFlg and fansCnt stay
                    // unchanged.
                    T.showShort(mContext, result.getMsg());
                }
                // Runs on both success and failure, closing the progress dialog opened at the
                // start of payAttentionTo.
                closeDialog();
            }
        });

    }
}
