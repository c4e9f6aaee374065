/*
 * Finds other users by keyword, shows the current user's own QR code, and opens a scanner for
 * other users' codes. The search button resets currentPager to 1 and calls searchFriend with a
 * progress dialog. Pulling up at the list end calls searchFriend again without a dialog to fetch
 * the next page. searchFriend posts the keyword and page to the friends/searchFriend web service.
 * An accepted first page replaces the results, later pages are appended, and each accepted
 * response advances currentPager. The results list and the add_friend_btns panel swap visibility:
 * clearing shows the buttons, while results show the list. Tapping a row opens
 * UserInfoHWTActivity, and scan results go to SyncDataEngine.twoDimensionCodeDispose.
 */
package com.welrovio.quhuwai.activity.huwaitong.addfriend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.baidu.navisdk.util.common.StringUtils;
import com.google.zxing.WriterException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.user.UserInfoHWTActivity;
import com.welrovio.quhuwai.adapter.FriendsListAdapter;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.jsonObj.MyFriendJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.engine.SyncDataEngine;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.ParseHttpUrl;
import com.welrovio.quhuwai.util.T;
import com.welrovio.zxing.activity.CaptureActivity;
import com.welrovio.zxing.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查找好友
 *
 */
public class SearchFriendActivity extends BaseActivity {

    private FriendsListAdapter friendsListAdapter;
    private PullToRefreshListView quhuwai_add_seek_lv;
    private List<Friend> list = new ArrayList<Friend>();
    private EditText quhuwai_add_seek_et;
    /**
     * Holds the next page to request. It starts at 1, is reset to 1 by the search button, and is
     * incremented after each accepted response.
     */
    private int currentPager = 1;// 当前页数
    private View add_friend_btns;
    private ImageView user_info_two_dimensional_code;//二维码图片
    //添加好友二维码
    public static final int REQ_CODE_ADD_FRIEND_ERWEIMA = 0x3399;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        initView();
    }

    private void initView() {
        quhuwai_add_seek_et = (EditText) findViewById(R.id.quhuwai_add_seek_et);
        quhuwai_add_seek_lv = (PullToRefreshListView) findViewById(R.id.quhuwai_add_seek_lv);
        quhuwai_add_seek_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置可以上拉
        user_info_two_dimensional_code = (ImageView)findViewById(R.id.user_info_two_dimensional_code);//二维码图片
        add_friend_btns = findViewById(R.id.add_friend_btns);
        friendsListAdapter = new FriendsListAdapter(list, this);
        quhuwai_add_seek_lv.setAdapter(friendsListAdapter);
        quhuwai_add_seek_lv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent intent=new Intent(SearchFriendActivity.this,UserInfoHWTActivity.class);
                        // The tap position is shifted by one before indexing the data list, so
                        // position 1 reads list.get(0).
                        intent.putExtra("userId", list.get(position - 1).friend_userid);
                        startActivity(intent);
                    }
                });

        //生成二维码
        Map<String, String> map = new HashMap<String, String>();
        // The QR content is built from the user id, the username and opr "1", then encoded by
        // ParseHttpUrl.coding into one string.
        map.put("uid", AppConfig.getUserInfo().getUser_id() + "");
        map.put("unn",  AppConfig.getUserInfo().getUsername());
        map.put("opr", "1");
        String content = ParseHttpUrl.coding(map);
        try {
            // If encoding throws WriterException, the stack trace is printed and the image view is
            // left without a code.
            Bitmap mBitmap = EncodingHandler.createQRCode(content, 680);
            Bitmap mLogo = BitmapFactory.decodeResource(getResources(), R.drawable.two_dimension_logo);
            mBitmap = EncodingHandler.addLogo_QRCode(mBitmap, mLogo);
            user_info_two_dimensional_code.setImageBitmap(mBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        quhuwai_add_seek_lv
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String keywords = quhuwai_add_seek_et.getText().toString();
                        // With an empty keyword nothing is requested, but onRefreshComplete is
                        // still called so the pull-up indicator does not stay active.
                        if (StringUtils.isNotEmpty(keywords)) {
                            // Paging requests pass false, so no progress dialog covers the list.
                            searchFriend(keywords,false);
                        } else {
                            refreshView.onRefreshComplete();
                        }
                    }
                });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_right:
                Intent openCameraIntent = new Intent(this, CaptureActivity.class);
                startActivityForResult(openCameraIntent, REQ_CODE_ADD_FRIEND_ERWEIMA);
                break;
            case R.id.quhuwai_add_seek_bt:
                String keywords = quhuwai_add_seek_et.getText().toString();
                // An empty search clears the results and brings the add-friend buttons back
                // instead of sending a request.
                if(TextUtils.isEmpty(keywords)){
                    list.clear();
                    quhuwai_add_seek_lv.setVisibility(View.GONE);
                    add_friend_btns.setVisibility(View.VISIBLE);
                    friendsListAdapter.notifyDataSetChanged();
                }else {
                    // Resetting to 1 makes the response replace the old results rather than append
                    // to them.
                    currentPager = 1;
                    searchFriend(keywords,true);
                }
                break;
            case R.id.quhuwai_add_seek_delete_btn:
                list.clear();
                quhuwai_add_seek_lv.setVisibility(View.GONE);
                add_friend_btns.setVisibility(View.VISIBLE);
                quhuwai_add_seek_et.setText("");
                friendsListAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void searchFriend(String keywords,final boolean isShowDialog){
        if(isShowDialog)
           showProgressDialog("正在搜索...");
        Map<String, Object> parmsMap = new HashMap<String, Object>();
        parmsMap.put("inputValue", keywords);
        parmsMap.put("pageNo", currentPager);
        getResultByWebService("friends", "searchFriend", parmsMap,
                new WebServiceCallBack() {

                    @Override
                    public void callBack(Result result) {
                        L.i("好友:" + result.getMsg());
                        // Code 0 on the outer Result means the web call returned a body. The
                        // parsed resultCode "0" and "1" are both treated as usable results.
                        if (result.getCode() == 0) {
                            MyFriendJson data = JSON.parseObject(
                                    result.getMsg(), MyFriendJson.class);
                            if ("0".equals(data.getResultCode())
                                    || "1".equals(data.getResultCode())) {
                                // The page check runs before the increment. A new search requests
                                // page 1, clears the list, appends, and sets 2. A pull-up then
                                // requests page 2, appends, and sets 3.
                                if (currentPager == 1)
                                    list.clear();
                                currentPager++;
                                list.addAll(data.getResultList());
                                friendsListAdapter.notifyDataSetChanged();
                                quhuwai_add_seek_lv.setVisibility(View.VISIBLE);
                                add_friend_btns.setVisibility(View.GONE);
                                // An empty page still advances currentPager, shows the list, and
                                // displays the service's message.
                                if (data.getResultList().size() == 0) {
                                    T.showShort(SearchFriendActivity.this, data.getMessage());
                                }
                            } else {
                                T.showShort(SearchFriendActivity.this, data.getMessage());
                            }
                        } else {
                            T.showShort(SearchFriendActivity.this, result.getMsg());
                        }
                        // The dialog is closed only when this call opened it. onRefreshComplete
                        // runs on every outcome, so the pull-up indicator always stops.
                        if(isShowDialog)
                            closeAlertDialog();
                        quhuwai_add_seek_lv.onRefreshComplete();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQ_CODE_ADD_FRIEND_ERWEIMA && resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            // The scanner returns its decoded text under the "result" extra.
            String scanResult = bundle.getString("result");
            L.i("WZKJ","scanResult          "+scanResult);
            SyncDataEngine.twoDimensionCodeDispose(this,scanResult);
        }
    }

}
