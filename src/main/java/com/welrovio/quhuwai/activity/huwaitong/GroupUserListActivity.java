/*
 * Lists a group's members and, for the group's creator, allows deleting and inviting members.
 * initView binds the list and action-bar views, and it must come before initData, which uses them.
 * All loading and deleting works on the shared friends list that superAdapter displays, and every
 * change is followed by notifyDataSetChanged. A delete first asks for confirmation, then calls the
 * "kickMember" web service, and drops the row only when the server's result code is "0". When the
 * invite screen returns RESULT_OK, getData refetches the list through "getMemberList" and replaces
 * its contents.
 */
package com.welrovio.quhuwai.activity.huwaitong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.huwaitong.addfriend.InviteFriendActivity;
import com.welrovio.quhuwai.activity.user.UserInfoHWTActivity;
import com.welrovio.quhuwai.adapter.GroupListSuperAdapter;
import com.welrovio.quhuwai.adapter.callback.OnItemDeleteListener;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.MyFriendJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.db.GroupDAO;
import com.welrovio.quhuwai.engine.FriendOrGroupEngine;
import com.welrovio.quhuwai.engine.callback.ExecuteOverCallBack;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 群成员
 */
public class GroupUserListActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv;
    /**
     * Backing list for superAdapter; list positions and the delete callback's item index both
     * point into it.
     */
    private List<Friend> friends;
    private GroupListSuperAdapter superAdapter;
    private TextView actionbar_right;
    private long groupId;
    private Group userGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_user_list);
        initView();
        initData();
    }

    private void initData() {
        friends = new ArrayList< Friend >();
        groupId = getIntent().getLongExtra("groupId", 0);

        userGroup = GroupDAO.getInstance().findById(String.valueOf(groupId));
        FriendOrGroupEngine.findGroupMember(groupId, new ExecuteOverCallBack< List< Friend >>() {

            @Override
            public void onSucceed(List< Friend > o) {
                // Clearing before adding means a repeated load replaces the rows rather than
                // appending duplicates.
                friends.clear();
                friends.addAll(o);
                superAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String reason) {
                T.showShort(GroupUserListActivity.this, "联网获取好友失败," + reason);
            }
        });

        superAdapter = new GroupListSuperAdapter(friends, this);
        lv.setAdapter(superAdapter);

        superAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {

            @Override
            public void onItemDelete(final int item) {
                // Stops the current user from removing their own row by comparing that member's
                // friend_userid with the logged-in user id; no dialog is shown in that case.
                if(friends.get(item).friend_userid == AppConfig.getUserInfo().getUser_id()){
                    T.showShort(GroupUserListActivity.this, "不能删除自己");
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(GroupUserListActivity.this);
                    dialog.setContent("是否删除:" + friends.get(item).friend_nickname + " ?");
                    dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                        @Override
                        public void onConfirm() {
                            // item is the position captured when the dialog opened and is reused
                            // as the index in deleteUser.
                            deleteUser(item);
                        }
    
                        @Override
                        public void onCancel() {
    
                        }
                    });
                    dialog.show();
                }
            }
        });
        
        // The add-member area and the edit button are made visible only when the group exists
        // locally and its creator is the current user.
        if(userGroup!=null && userGroup.creat_userid == AppConfig.getUserInfo().getUser_id()){
            findViewById(R.id.group_list_add_user_fl).setVisibility(View.VISIBLE);
            actionbar_right.setVisibility(View.VISIBLE);
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
                Intent intent = new Intent(GroupUserListActivity.this, UserInfoHWTActivity.class);
                // Opens the profile screen for the tapped member, passing their friend_userid as
                // "userId".
                intent.putExtra("userId", friends.get(position).friend_userid);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        ((TextView) findViewById(R.id.actionbar_title)).setText("成员列表");
        actionbar_right = (TextView) findViewById(R.id.actionbar_right);
        actionbar_right.setText("编辑");
        actionbar_right.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.find_lv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_right:
            // Toggles the adapter's delete mode, and the label shows the action that the next tap
            // will perform: "完成" while deleting, "编辑" otherwise.
            boolean delete = !superAdapter.isDelete();
            superAdapter.setDelete(delete);
            if (delete) {
                actionbar_right.setText("完成");
            } else {
                actionbar_right.setText("编辑");
            }
            superAdapter.notifyDataSetChanged();
            break;
        case R.id.group_list_add_user_btn:
            // Request code 1 is the only one onActivityResult acts on.
            startActivityForResult(new Intent(this, InviteFriendActivity.class).putExtra("groupId", groupId), 1);
            break;
        }
    }

    private void deleteUser(final int item) {
        showProgressDialog("正在删除...");
        // 联网删除
        Map< String, Object > params = new HashMap< String, Object >();
        // The request sends the group id and the id of the member to remove; the server's answer
        // decides whether the local row goes away.
        params.put("groupId", groupId);
        params.put("userId", friends.get(item).friend_userid); // 被踢出人ID
        getResultByWebService("activity", "kickMember", params, new WebServiceCallBack() {

            @Override
            public void callBack(Result result) {
                // getCode() == 0 means the call itself succeeded, and the parsed body's result
                // code "0" means the kick succeeded. The server message is shown in both of those
                // cases, while on call failure the raw msg is shown instead. The progress dialog
                // opened above is closed after any response.
                if (result.getCode() == 0) {
                    BaseJsonObj obj = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                    if ("0".equals(obj.getResultCode())) {
                        // Removes by the position captured when the dialog opened, so the list
                        // must not have been reordered or reloaded in between.
                        friends.remove(item);
                        superAdapter.notifyDataSetChanged();
                    }
                    T.showShort(GroupUserListActivity.this, obj.getMessage());
                } else {
                    T.showShort(GroupUserListActivity.this, result.getMsg());
                }
                closeAlertDialog();
            }
        });
    }

    private void getData() {
        Map< String, Object > params = new HashMap< String, Object >();
        params.put("groupId", groupId);
        // Sends the current user's id as "myId" along with the group id.
        params.put("myId", AppConfig.getUserInfo().getUser_id()); // 我的id
        getResultByWebService("activity", "getMemberList", params, new WebServiceCallBack() {

            @Override
            public void callBack(Result result) {
                // Replaces the list only when both codes indicate success. A failed call shows
                // nothing, while a server-side failure shows the returned message.
                if (result.getCode() == 0) {
                    MyFriendJson obj = JSON.parseObject(result.getMsg(), MyFriendJson.class);
                    if ("0".equals(obj.getResultCode())) {
                        friends.clear();
                        friends.addAll(obj.getResultList());
                        superAdapter.notifyDataSetChanged();
                    } else {
                        T.showShort(GroupUserListActivity.this, obj.getMessage());
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
            // Refreshes only when the invite screen reports RESULT_OK, and a cancelled invite
            // leaves the list unchanged.
            if (resultCode == RESULT_OK) {
                getData();
            }

        }
    }

}
