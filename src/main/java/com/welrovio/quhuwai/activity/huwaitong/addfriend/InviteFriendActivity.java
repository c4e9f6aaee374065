/*
 * Lets the user pick people from the locally stored friend list and add them to the group whose id
 * arrives in the intent. initData asks FriendOrGroupEngine for the group's current members and
 * fills a map keyed by user id. It then binds MyFriendSelectAdapter to the friends read from
 * MyFriendDAO, and the adapter receives both the friend list and that member map. The action-bar
 * button triggers onClick, which joins the selected users' ids with commas and sends them to
 * consentAddGroup. On success it returns RESULT_OK and finishes.
 */
package com.welrovio.quhuwai.activity.huwaitong.addfriend;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.adapter.MyFriendSelectAdapter;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.MyFriend;
import com.welrovio.quhuwai.bean.MyGroupUser;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.engine.FriendOrGroupEngine;
import com.welrovio.quhuwai.engine.callback.ExecuteOverCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 拉人入群
 */
public class InviteFriendActivity extends BaseActivity  implements View.OnClickListener {

    /**
     * Local friends converted to MyGroupUser. The adapter holds this same list instance, so the
     * clear, addAll and notifyDataSetChanged calls below refresh the rows in place.
     */
    private List<MyGroupUser> friends = new ArrayList<MyGroupUser>();
    private MyFriendSelectAdapter friendAdapter;
    private List<Friend> groupUsers = new ArrayList<Friend>();
    private TextView actionbar_right;
    private long groupId;
    private ListView list_lv;
    private SideBar listview_layout_sidebar;
    /**
     * Current group members keyed by friend_userid, shared with the adapter. It is rebuilt from
     * scratch on every successful member fetch.
     */
    private Map<Long,MyGroupUser> map = new HashMap<Long, MyGroupUser>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        initView();
        initData();
    }

    private void initView() {
        ((TextView)findViewById(R.id.actionbar_title)).setText("添加群成员");
        actionbar_right = (TextView) findViewById(R.id.actionbar_right);
        actionbar_right.setText("拉入群");
        actionbar_right.setVisibility(View.VISIBLE);
        actionbar_right.setOnClickListener(this);

        list_lv = (ListView)findViewById(R.id.list_lv);
        listview_layout_sidebar = (SideBar)findViewById(R.id.listview_layout_sidebar);
    }

    private void initData(){
        //通过联网获取群组成员
        groupId = getIntent().getLongExtra("groupId",0);
        FriendOrGroupEngine.findGroupMember(groupId,new ExecuteOverCallBack<List<Friend>>(){

            @Override
            public void onSucceed(List<Friend> friends) {
                groupUsers.clear();
                groupUsers.addAll(friends);
                map.clear();
                for (Friend friend : groupUsers){
                    // The fastjson round trip copies each Friend into a MyGroupUser by matching
                    // property names. If two members share an id, the later one overwrites the
                    // earlier.
                    map.put(friend.friend_userid, JSON.parseObject(JSON.toJSONString(friend), MyGroupUser.class));
                }
                friendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                T.showShort(InviteFriendActivity.this, "联网获取群组成员失败," + msg);
            }
        });
        if(groupUsers == null){
            finish();
        }
        // The adapter gets the same list and map instances that the callbacks and the DAO load
        // mutate.
        friendAdapter = new MyFriendSelectAdapter(friends,map,this);
        list_lv.setAdapter(friendAdapter);
        friendAdapter.setListView(list_lv);
        friendAdapter.setSideBar(listview_layout_sidebar);
        List<MyFriend> friendList = MyFriendDAO.getInstance().findAll();
        if(friendList != null){
            friends.clear();
            // The friends are converted to MyGroupUser through the same JSON round trip, so the
            // adapter sees a single element type.
            friends.addAll(JSON.parseArray(JSON.toJSONString(friendList), MyGroupUser.class));
            friendAdapter.notifyDataSetChanged();
        }
        friendAdapter.setSideBar(listview_layout_sidebar);
    }

    @Override
    public void onClick(View v) {
        // The set holds row indices into the adapter's getRanklist, not user ids. Each index is
        // resolved to its friend_userid below.
        Set<Integer> selectList = friendAdapter.getSelectList();
        if(selectList != null && selectList.size() > 0){
            showProgressDialog("正在添加群成员...");
            String string = "";
            // The comma is skipped after the last element. For example, two selected rows whose
            // users have ids 11 and 25 give "11,25", in the set's iteration order.
            for(int i=0;i<selectList.size();i++){
                if(i == selectList.size()-1){
                    string += friendAdapter.getRanklist().get((Integer)selectList.toArray()[i]).friend.friend_userid;
                }else {
                    string += friendAdapter.getRanklist().get((Integer)selectList.toArray()[i]).friend.friend_userid+",";
                }
            }
            FriendOrGroupEngine.consentAddGroup(true, groupId, string, new ExecuteOverCallBack<String>(){

                @Override
                public void onSucceed(String msg) {
                    closeAlertDialog();
                    // RESULT_OK tells the launching screen that members were added before this
                    // screen closes.
                    setResult(RESULT_OK);
                    finish();
                    T.showShort(InviteFriendActivity.this,msg);
                }

                @Override
                public void onError(String msg) {
                    T.showShort(InviteFriendActivity.this,msg);
                    closeAlertDialog();
                }
            });
        }else{
            T.showShort(this,"请选择需要拉入的用户");
        }
    }
}
