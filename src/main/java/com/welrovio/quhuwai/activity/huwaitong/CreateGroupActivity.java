/*
 * Group creation screen: the user enters a name, which is sent to the createGroup service, and the
 * first group in a successful reply is stored through GroupDAO before the user moves on to
 * GroupInfoActivity. While the activity lives, a receiver registered in onCreate and removed in
 * onDestroy watches connectivity changes and, on each one, enables or disables the create button
 * and shows or hides the hint bar through setHint. hintTitleMode, set by setHint, decides what a
 * tap on the hint bar does.
 */
package com.welrovio.quhuwai.activity.huwaitong;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.ContactFragment;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.tools.SyncInfo;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.bean.jsonObj.MyGroupFansJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.db.GroupDAO;
import com.welrovio.quhuwai.db.SyncInfoDAO;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.LoginService;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建群组页面
 */
public class CreateGroupActivity extends BaseActivity {
    /**
     * State codes passed to setHint and kept in hintTitleMode; a mode of 0 means no hint is
     * active.
     */
    private static final int VOICE_CHAT = 1;

    private static final int NO_INTNERTE = 2;

    private static final int NO_LOGIN = 3;

    private static final int FORCED_OFFLINE = 4;

    private EditText quhuwai_group_name_et;
    /**
     * Empty Group created in onCreate; the create callback builds its own local Group, so this
     * field is what createSyncGroup serializes.
     */
    private Group userGroup;
    private View listview_search_layout_hint;
    private TextView listview_search_layout_hint_tv;
    private TextView listview_search_layout_hint_start_tv;
    private TextView listview_search_layout_hint_end_tv;
    private View listview_search_layout_load;
    private ObjectAnimator loginAnim;

    private Button quhuwai_group_create_bt;
    /**
     * Only the value NO_INTNERTE gives a tap on the hint bar any effect.
     */
    private int hintTitleMode;
    private StartBroadcastReceiver startBroadcastReceiver;
    private long index = 0;
    private long groupId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        quhuwai_group_name_et = (EditText) findViewById(R.id.quhuwai_group_name_et);
        userGroup = new Group();
        listview_search_layout_hint = findViewById(R.id.listview_search_layout_hint);
        listview_search_layout_hint_tv = (TextView) findViewById(R.id.listview_search_layout_hint_tv);
        listview_search_layout_hint_start_tv = (TextView) findViewById(R.id.listview_search_layout_hint_start_tv);
        listview_search_layout_hint_end_tv = (TextView) findViewById(R.id.listview_search_layout_hint_end_tv);
        listview_search_layout_load = findViewById(R.id.listview_search_layout_load);
        quhuwai_group_create_bt = (Button) findViewById(R.id.quhuwai_group_create_bt);
        startBroadcastReceiver = new StartBroadcastReceiver();
        IntentFilter intentF = new IntentFilter();
        intentF.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy; from here on, every connectivity change
        // reaches StartBroadcastReceiver.
        registerReceiver(startBroadcastReceiver, intentF);
        listview_search_layout_hint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View views) {
                System.out.println(views);
                // Opens the system settings screen only for the no-network hint; taps in any other
                // mode do nothing.
                switch (hintTitleMode) {
                    case NO_INTNERTE:
                        startActivity(new Intent(
                                android.provider.Settings.ACTION_SETTINGS));
                        break;
                }
            }

        });
    }

    public void onCreateGroupClick(View v) {
        // Trimmed, so a name made only of spaces counts as empty and is rejected below.
        String name = quhuwai_group_name_et.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            showProgressDialog("正在搜索...");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", AppConfig.getUserInfo().getUser_id());//用户id
            params.put("groupNoteName", name);
            // On result code 0 the reply is parsed as MyGroupFansJson; only with resultCode "0" is
            // its first entry copied into a new Group, saved with createOrUpdate, and opened in
            // GroupInfoActivity with isCreate true before this screen finishes. A non-zero code
            // only sets ContactFragment.isNeedRefresh. closeAlertDialog runs in every branch.
            getResultByWebServiceNoCache("activity", "createGroup", params, new WebServiceCallBack() {
                @Override
                public void callBack(final Result result) {
                    if (result.getCode() == 0) {
                        MyGroupFansJson friendJson = JSON.parseObject(result.getMsg(), MyGroupFansJson.class);
                        T.showShort(CreateGroupActivity.this, friendJson.getMessage());
                        if ("0".equals(friendJson.getResultCode())) {
                            // The first entry of the result list is taken as the group just
                            // created.
                            MyGroupFansJson.MyGroubsBean myGroubsBean = friendJson.getResultList().get(0);
                            Group userGroup = new Group();
                            userGroup.setCreat_userid(myGroubsBean.getCreat_userid());//创建人userid
                            userGroup.setDescription(myGroubsBean.getDescription());//群描述
                            userGroup.setGroup_avatar(myGroubsBean.getGroup_avatar());//群头像
                            userGroup.setGroup_id(myGroubsBean.getGroup_id());//群id
                            userGroup.setGroup_notename(myGroubsBean.getGroup_notename());//群名称
                            GroupDAO.getInstance().createOrUpdate(userGroup);
                            ContactFragment.isNeedUpdateList = true;
                            startActivity(new Intent(CreateGroupActivity.this, GroupInfoActivity.class)
                                    .putExtra("groupId", userGroup.getGroup_id())
                                    .putExtra("isCreate", true));
                            finish();
                        }
                    } else {
                        ContactFragment.isNeedRefresh = true;
                    }
                    closeAlertDialog();
                }
            });
        } else {
            T.showShort(this, "请输入群组名");
        }
    }

    /**
     * Stores the userGroup field as JSON in a SyncInfo row for remote table wzGroup, with status
     * 0, under the current user's id.
     */
    protected void createSyncGroup() {

        if (userGroup != null) {
            SyncInfo syncInfo = new SyncInfo();
            syncInfo.content = JSON.toJSONString(userGroup);
            syncInfo.objectClass = "wzGroup";
            syncInfo.remoteTableName = "wzGroup";
            syncInfo.userId = AppConfig.getUserInfo().getUser_id();
            syncInfo.status = 0;
            SyncInfoDAO.getInstance().saveOrUpdate(syncInfo);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(startBroadcastReceiver);
    }


    @SuppressLint("NewApi")
    private void setHint(int state) {
        listview_search_layout_hint.setVisibility(View.VISIBLE);
        listview_search_layout_hint_tv.setVisibility(View.GONE);
        listview_search_layout_hint_end_tv.setVisibility(View.GONE);
        if (loginAnim == null) {
            // Built once and then reused: it slides the loader from two dp50 lengths left of its
            // origin to the screen width, 1200 ms per pass, repeating without end. For example,
            // with dp50 at 150 px and a width of 1080 px, it moves from -300 to 1080.
            loginAnim = ObjectAnimator
                    .ofFloat(
                            listview_search_layout_load,
                            "translationX",
                            -(DensityConstant.getInstance().getDp50(this) * 2),
                            DensityConstant.getInstance().getW(this)
                    );
            loginAnim.setDuration(1200);
            loginAnim.setRepeatCount(ObjectAnimator.INFINITE);
        }
        switch (state) {
            case -1:
                hintTitleMode = 0;
                loginAnim.cancel();
                listview_search_layout_load.setVisibility(View.GONE);
                listview_search_layout_hint.setVisibility(View.GONE);
                break;
            case NO_INTNERTE:
                hintTitleMode = NO_INTNERTE;
                listview_search_layout_load.setVisibility(View.GONE);
                listview_search_layout_hint_start_tv.setText("无网络连接,请检查设置");
                break;
            case FORCED_OFFLINE:
                // FORCED_OFFLINE stores NO_LOGIN as the mode, so a tap on this hint does nothing.
                hintTitleMode = NO_LOGIN;
                listview_search_layout_load.setVisibility(View.GONE);
                listview_search_layout_hint_start_tv.setText("您的账户在其他设备登陆,您被迫下线...");
                break;
        }
    }

    /**
     * Sorts each connectivity broadcast by the Wi-Fi and mobile NetworkInfo states; every branch
     * acts only when AppConfig has user info.
     */
    class StartBroadcastReceiver extends BroadcastReceiver {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Either info can be null, and then the first two branches cannot match.
            NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
            NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
            // Mobile connected while Wi-Fi is not: this clears the hint, starts LoginService and
            // re-enables the create button. For example, Wi-Fi DISCONNECTED with mobile CONNECTED
            // lands here.
            if ((wifiState != null) && (mobileState != null)
                    && (NetworkInfo.State.CONNECTED != wifiState)
                    && (NetworkInfo.State.CONNECTED == mobileState)) {
                // 手机网络连接成功
                L.i("手机网络连接成功");
                if (AppConfig.getUserInfo() != null) {
                    setHint(-1);
                    context.startService(new Intent(context, LoginService.class));
                    quhuwai_group_create_bt.setClickable(true);
                    quhuwai_group_create_bt.setBackground(getResources().getDrawable(R.drawable.selector_comment_blue_btn));

                }
            } else if ((wifiState != null) && (mobileState != null)
                    && (NetworkInfo.State.CONNECTED != wifiState)
                    && (NetworkInfo.State.CONNECTED != mobileState)) {
                // 手机没有任何的网络
                L.i("手机没有任何的网络");
                // Neither network is connected: this shows the no-network hint, whose tap opens
                // system settings.
                if (AppConfig.getUserInfo() != null) {
                    setHint(NO_INTNERTE);
                    // Disabled through both clickability and background; the mobile and Wi-Fi
                    // branches restore both.
                    quhuwai_group_create_bt.setClickable(false);
                    quhuwai_group_create_bt.setBackground(getResources().getDrawable(R.drawable.btn_disable_colr));
                }
            } else if ((wifiState != null)
                    && (NetworkInfo.State.CONNECTED == wifiState)) {
                // 无线网络连接成功
                L.i("无线网络连接成功");
                // Wi-Fi connected whatever the mobile state, even when the mobile info is null;
                // recovery is the same as in the mobile branch. With Wi-Fi not connected and one
                // info null, no branch runs and the screen is left unchanged.
                if (AppConfig.getUserInfo() != null) {
                    setHint(-1);
                    context.startService(new Intent(context, LoginService.class));
                    quhuwai_group_create_bt.setClickable(true);
                    quhuwai_group_create_bt.setBackground(getResources().getDrawable(R.drawable.selector_comment_blue_btn));
                }
            }
        }
    }
}
