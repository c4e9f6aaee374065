/*
 * Shows the comments on one shared item, with a header row of users who liked it, and lets the
 * signed-in user post, reply to and delete comments. onCreate inflates the header, wires the
 * pull-to-refresh list, then requests the likers (getItemPraise) and page 1 of comments
 * (getItemDiscuss) through the base class's web-service helpers. Comment pages collect in
 * discussList, which the adapter also holds; pulling down reloads from page 1, pulling up appends
 * the next page, and mHandler message 1 ends the refresh animation and redraws. Tapping another
 * user's comment sets replyto and replytoname, which the next post sends and which are cleared
 * after a successful post or when the keyboard closes.
 */
package com.welrovio.quhuwai.activity.hwq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.adapter.CommentListAdapter;
import com.welrovio.quhuwai.adapter.HoribleListNewViewAdapter;
import com.welrovio.quhuwai.bean.FindDiscuss;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.ClubPraiseBean;
import com.welrovio.quhuwai.bean.jsonObj.ClubPraiseBeanRes;
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.bean.jsonObj.MyDiscussJson;
import com.welrovio.quhuwai.bean.jsonObj.MyFindDiscussRes;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.NetWorkUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.ZhanHorizontalListView;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the item-click callback of the likers strip and listens to layout changes of the root
 * view to tell when the soft keyboard opens or closes.
 */
@SuppressLint("NewApi")
public class ShareCommentListActivity extends BaseActivity implements View.OnClickListener,
        HoribleListNewViewAdapter.OnHoribleItemClick, View.OnLayoutChangeListener {
    private Context mContext;
    private TextView text_type_id, date_time, share_yuyin_tv_voice;
    private ImageView img_type_id, share_yuyin_iv_voice;
    private ImageButton actionbar_title_back;
    private RelativeLayout vide_re_id;
    private Button share_pinglun_btn_send;
    private PullToRefreshListView comment_list_view;
    private LayoutInflater inflater;
    private View headerView;
    private EditText share_pinglun_et_input;
    /**
     * Comments in display order, shared with the adapter, which gets the same list through its
     * constructor and setListShare; new posts go in at index 0 and later pages are appended.
     */
    private List<FindDiscuss> discussList = new ArrayList<FindDiscuss>();
    private CommentListAdapter discussListListAdapter;
    private AnimationDrawable recordAnimation;
    /**
     * 1-based page number of the last comment page requested.
     */
    private int pagenumber;
    /**
     * Item id from the "fp_id" intent extra, defaulting to 0; every request here sends it as
     * itemId.
     */
    private long fp_id;
    /**
     * User id of the comment author being replied to; 0 means a plain comment, not a reply.
     */
    private long replyto = 0;
    private ZhanHorizontalListView zhanHorizontalListView;
    private HoribleListNewViewAdapter horibleNewViewAdapter;
    private List<ClubPraiseBean> pariselist = new ArrayList<ClubPraiseBean>();
    private String replytoname;
    private int screenHeight = 0;
    /**
     * Pixel threshold that onLayoutChange compares the change in the root view's bottom edge
     * against; at 0, any nonzero change counts.
     */
    private int keyHeight = 0;
    private HorizontalScrollView good_design_horizontal;
    private View activityRootView;

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume so keyboard-driven layout changes reach onLayoutChange.
        activityRootView.addOnLayoutChangeListener(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ends the pull-to-refresh animation and redraws the comments; sent with a 500 or
                // 1000 ms delay.
                case 1:
                    comment_list_view.onRefreshComplete();
                    discussListListAdapter.notifyDataSetChanged();
                    break;

            }
        }

    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_comment_list);
        mContext = this;
        activityRootView = findViewById(R.id.container);
        fp_id = getIntent().getLongExtra("fp_id", 0);

        inflater = getLayoutInflater();
        // The header is inflated before initView runs, because initView attaches it to the list as
        // a header row.
        headerView = inflater.inflate(R.layout.activity_share_comment_item, null);

        initView();
        initPraise();
        // Paging restarts at 1, and "first" makes the callback replace the list instead of
        // appending to it.
        pagenumber = 1;
        initData(pagenumber, "first");
        // Looks up the views inside the header; the likers callback later uses
        // zhanHorizontalListView from here.
        initItemHeader();

    }

    public void initItemHeader() {
        text_type_id = (TextView) headerView.findViewById(R.id.text_type_id);
        img_type_id = (ImageView) headerView.findViewById(R.id.img_type_id);
        vide_re_id = (RelativeLayout) headerView.findViewById(R.id.vide_re_id);
        share_yuyin_tv_voice = (TextView) headerView.findViewById(R.id.share_yuyin_tv_voice);
        share_yuyin_iv_voice = (ImageView) headerView.findViewById(R.id.share_yuyin_iv_voice);
        // The voice icon's drawable is an animation; stopping it and showing frame 0 leaves it at
        // rest until played.
        recordAnimation = (AnimationDrawable) share_yuyin_iv_voice.getDrawable();
        recordAnimation.stop();
        recordAnimation.selectDrawable(0);
        date_time = (TextView) headerView.findViewById(R.id.date_time);
        zhanHorizontalListView = (ZhanHorizontalListView) headerView.findViewById(R.id.good_design);
        good_design_horizontal = (HorizontalScrollView) headerView.findViewById(R.id.good_design_horizontal);
    }

    public void initView() {
        share_pinglun_btn_send = (Button) findViewById(R.id.share_pinglun_btn_send);
        share_pinglun_btn_send.setOnClickListener(this);
        share_pinglun_et_input = (EditText) findViewById(R.id.share_pinglun_et_input);
        actionbar_title_back = (ImageButton) findViewById(R.id.actionbar_title_back);
        actionbar_title_back.setOnClickListener(this);
        comment_list_view = (PullToRefreshListView) findViewById(R.id.comment_list_view);
        // The adapter holds discussList itself, so changes to that list show after
        // notifyDataSetChanged.
        discussListListAdapter = new CommentListAdapter(discussList, mContext);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        ListView listView = comment_list_view.getRefreshableView();
        // The header becomes a row of the list, which shifts the comment rows' positions; the
        // click handlers subtract 2 for this.
        listView.addHeaderView(headerView);

        comment_list_view.setAdapter(discussListListAdapter);
        comment_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtils.isConnected(mContext)) {
                    // Clearing here is what lets the "down" callback just append page 1.
                    discussList.clear();
                    discussListListAdapter.notifyDataSetChanged();
                    pagenumber = 1;
                    initData(pagenumber, "down");
                } else {
                    Toast.makeText(mContext, "您的网络连接不稳定，请检查您的网络设置", Toast.LENGTH_SHORT).show();
                    // Offline: the delayed message still ends the refresh animation and redraws.
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
                comment_list_view.onRefreshComplete();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetWorkUtils.isConnected(mContext)) {
                    // The page counter moves forward before the request. An empty response
                    // leaves it moved forward; a failed one moves it back.
                    pagenumber++;
                    initData(pagenumber, "more");
                } else {
                    Toast.makeText(mContext, "您的网络连接不稳定，请检查您的网络设置", Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        });
        comment_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are not comment rows, so comment index is position minus 2;
                // for example, position 5 is discussList index 3.
                if (AppConfig.getUserInfo() != null && position >= 2) {
                    // Only other users' comments can be replied to; tapping your own does nothing.
                    if (discussListListAdapter.getListShare().get(position - 2).getDiscuss_userid() != AppConfig.getUserInfo().getUser_id()) {
                        share_pinglun_et_input.requestFocus();
                        FindDiscuss find = discussListListAdapter.getListShare().get(position - 2);
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Toggles the soft keyboard so the user can type the reply at once.
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        share_pinglun_et_input.setHint("回复：" + find.getDiscuss_nickname());
                        // Stored until the next post or until the keyboard closes, whichever comes
                        // first.
                        replyto = find.getDiscuss_userid();
                        replytoname = find.getDiscuss_nickname();
                    }
                }
            }
        });

        comment_list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int item, long id) {
                // Same offset of 2 as the tap handler; only the signed-in user's own comments
                // offer deletion.
                if (AppConfig.getUserInfo() != null && item >= 2) {
                    if (discussListListAdapter.getListShare().get(item - 2).getDiscuss_userid() == AppConfig.getUserInfo().getUser_id()) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
                        confirmDialog.setContent("确定删除活动?");
                        confirmDialog.setButtonText("确定", "取消");
                        confirmDialog.show();
                        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // Passes the list position, not the comment index; deleteMDiscuss
                                // subtracts 2 itself.
                                deleteMDiscuss(item);
                            }
                        });
                    }
                }
                // Returning true consumes the long press, so the tap handler does not also fire.
                return true;
            }
        });

        comment_list_view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                System.out.println(v);
                return false;
            }
        });

        share_pinglun_et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    System.out.println("s");
                } else {
                    System.out.println("s");
                }
            }
        });

    }

    public void deleteMDiscuss(final int item) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The comment to delete is read from the adapter at item minus 2, the same index later
        // removed on success.
        paramMap.put("discussId", discussListListAdapter.getListShare().get(item - 2).getDiscuss_id());
        paramMap.put("userId", AppConfig.getUserInfo().getUser_id());

        getResultByWebService("discAndPraise", "delDiscuss", paramMap, new WebServiceCallBack() {

            @Override
            public void callBack(Result result) {

                if (result.getCode() == 0) {
                    BaseJsonObj resultJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                    // Code 0 at the transport level and "0" as resultCode are both needed before
                    // the row is removed.
                    if ("0".equals(resultJson.getResultCode())) {
                        discussListListAdapter.getListShare().remove(item - 2);
                        discussListListAdapter.notifyDataSetChanged();
                        T.showShort(mContext, "删除成功");
                        // Tells the activity that started this screen that the comments changed.
                        setResult(RESULT_OK);
                    } else {
                        T.showShort(mContext, resultJson.getMessage());
                    }
                } else {
                    T.showShort(mContext, result.getMsg());
                }
            }
        });

    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while the window's soft input mode is VISIBLE only switches it to HIDDEN; back
            // otherwise closes the screen.
            if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            } else {
                finish();
            }
        }
        return false;

    }

    public void initPraise() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("itemId", fp_id);
        // Type 0 is sent as an integer here, while the comment requests send it as the string "0".
        paramMap.put("type", 0);

        // Uses the no-cache variant, so the likers list is fetched fresh each time.
        getResultByWebServiceNoCache("discAndPraise", "getItemPraise", paramMap, new WebServiceCallBack() {

            @Override
            public void callBack(Result result) {

                if (result.getCode() == 0) {
                    BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                    T.showShort(mContext, baseJson.getMessage());
                    // On success the likers list is cleared and refilled, and a new adapter is set
                    // on the header strip with this activity as click listener.
                    if (baseJson.getResultCode().equals("0")) {
                        pariselist.clear();
                        ClubPraiseBeanRes clubPraiseBeanRes = JSON.parseObject(result.getMsg(), ClubPraiseBeanRes.class);
                        List<ClubPraiseBean> mlist = clubPraiseBeanRes.getResultList();
                        pariselist.addAll(mlist);
                        horibleNewViewAdapter = new HoribleListNewViewAdapter(mContext, ShareCommentListActivity.this, pariselist);
                        zhanHorizontalListView.setAdapter(horibleNewViewAdapter);
                        horibleNewViewAdapter.notifyDataSetChanged();
                    } else {
                        T.showShort(mContext, baseJson.getMessage());
                    }
                } else {
                    T.showShort(mContext, result.getMsg());
                }
            }
        });
    }

    /**
     * Loads one comment page; type selects how the callback merges it: "first" replaces the list,
     * "down" appends after the pull handler's clear, "more" appends the next page.
     */
    public void initData(int pageNo, final String type) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("itemId", fp_id);
        paramMap.put("type", "0");
        paramMap.put("pageNo", pageNo);

        getResultByWebService("discAndPraise", "getItemDiscuss", paramMap, new WebServiceCallBack() {

            @Override
            public void callBack(Result result) {

                if (result.getCode() == 0) {
                    MyDiscussJson findJson = JSON.parseObject(result.getMsg(), MyDiscussJson.class);
                    // A null or empty page only shows a message and ends the refresh; the page
                    // counter is not moved back.
                    if (findJson.getResultList() != null && findJson.getResultList().size() > 0) {
                        List<FindDiscuss> resultList = findJson.getResultList();
                        // Initial load: there is no refresh animation running, so it redraws
                        // directly without the handler.
                        if (type.equals("first")) {
                            discussList.clear();
                            discussList.addAll(resultList);
                            discussListListAdapter.notifyDataSetChanged();
                        } else if (type.equals("down")) {
                            discussList.addAll(resultList);
                            discussListListAdapter.setListShare(discussList);
                            mHandler.sendEmptyMessageDelayed(1, 1000);
                        } else if (type.equals("more")) {
                            if (resultList.size() > 0) {
                                discussList.addAll(resultList);
                                discussListListAdapter.setListShare(discussList);
                                mHandler.sendEmptyMessageDelayed(1, 500);
                            } else {
                                Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        T.showShort(mContext, "没有更多数据了");
                        mHandler.sendEmptyMessageDelayed(1, 500);
                    }
                } else {
                    T.showShort(mContext, result.getMsg());
                    // After a failed "more" request, the page number steps back; for example, a
                    // pull-up from page 2 asks for 3, fails, and pagenumber returns to 2 so the
                    // next pull-up asks for 3 again.
                    if (type.equals("more")) {
                        pagenumber--;
                    }
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        });
    }

    @Override
    public void onHoribleItemclick(int position) {
        // The strip's position indexes pariselist directly, since the strip has no header rows.
        ClubPraiseBean clubPraiseBean = pariselist.get(position);
        Intent intent = new Intent(mContext, PeopleDetailedActivity.class);
        // The profile screen receives a DarensBean carrying only the liker's user id.
        DarensBean darensBean = new DarensBean();
        long userid = clubPraiseBean.getPraise_userid();
        darensBean.setUser_id(userid);
        intent.putExtra("darensBean", darensBean);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.actionbar_title_back:
                finish();
                break;

            case R.id.share_pinglun_btn_send:
                // Without a signed-in user, the send button opens the login screen instead of
                // posting.
                if (AppConfig.getUserInfo() != null) {
                    String pinglun_et_input = share_pinglun_et_input.getText().toString();
                    // Empty input sends nothing and keeps focus in the field.
                    if (!TextUtils.isEmpty(pinglun_et_input)) {
                        discussFind(pinglun_et_input);
                        share_pinglun_et_input.clearFocus();
                    }
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }

                break;
        }
    }

    private void discussFind(final String content) {
        // The progress dialog is closed in the request callback, both on success and on failure.
        showProgressDialog("正在发送...");
        if (AppConfig.getUserInfo() == null) {
            startActivity(new Intent(ShareCommentListActivity.this, LoginActivity.class));
        } else {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("itemId", fp_id);
            paramMap.put("type", "0");
            paramMap.put("content", content);
            // replyto is 0 unless a comment was tapped since the last reset, so a plain comment
            // and a reply use the same call.
            paramMap.put("replyto", replyto);
            paramMap.put("userId", AppConfig.getUserInfo().getUser_id());
            getResultByWebService("discAndPraise", "addDiscuss", paramMap, new WebServiceCallBack() {
                @Override
                public void callBack(Result result) {

                    if (result.getCode() == 0) {
                        // The same response is parsed twice: as BaseJsonObj for the message shown,
                        // then as MyFindDiscussRes for the created comment.
                        BaseJsonObj resultJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                        T.showShort(mContext, resultJson.getMessage());

                        MyFindDiscussRes findJson = JSON.parseObject(result.getMsg(), MyFindDiscussRes.class);
                        List<MyFindDiscussRes.MyFindDiscuss> mlist = findJson.getResultList();
                        // Only when the server returns the new comment is it inserted and the
                        // reply state reset; otherwise the input text stays.
                        if (mlist.size() > 0) {
                            MyFindDiscussRes.MyFindDiscuss myFindDiscuss = mlist.get(0);
                            FindDiscuss findDiscuss = new FindDiscuss();
                            findDiscuss.discuss_avatar = myFindDiscuss.discuss_avatar;
                            findDiscuss.discuss_content = myFindDiscuss.discuss_content;
                            findDiscuss.discuss_id = myFindDiscuss.discuss_id;
                            findDiscuss.discuss_time = myFindDiscuss.discuss_time;
                            findDiscuss.discuss_nickname = myFindDiscuss.discuss_nickname;
                            // Reply fields come from this activity's state, not from the response,
                            // so they must still be set at this point.
                            findDiscuss.discuss_replyto = replyto;
                            findDiscuss.reply_nickname = replytoname;
                            // New comments go to the top of the list, and the list scrolls to
                            // position 0 below.
                            discussList.add(0, findDiscuss);
                            discussListListAdapter.setListShare(discussList);
                            discussListListAdapter.notifyDataSetChanged();
                            share_pinglun_et_input.setText("");
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Showing and then hiding the keyboard leaves it closed after a post.
                            imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
                            imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0);
                            comment_list_view.getRefreshableView().setSelection(0);
                            // Clears the reply target so the next post is a plain comment.
                            replyto = 0;
                            replytoname = "";
                            // Tells the calling screen that the comment list changed.
                            setResult(RESULT_OK);
                        }
                    } else {
                        T.showShort(mContext, result.getMsg());
                    }
                    // Runs on every response, success or failure, so the progress dialog never
                    // stays open after a reply.
                    closeAlertDialog();
                }
            });
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {

        // Compares the root view's old and new bottom edges, ignoring first layouts where either
        // is 0; a shrink of more than keyHeight counts as the keyboard opening, a growth of more
        // than keyHeight as it closing. For example, oldBottom 1800 and bottom 1100 is an opening.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            // soft keyboard opened
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            // soft keyboard closed: drop the reply target
            share_pinglun_et_input.setHint("");
            replytoname = "";
            replyto = 0;
        }
    }
}
