/*
 * Searches groups by name with paged results and starts a join request for a group the user is not
 * yet in. The search button resets currentPager to 1 and requests with a dialog, while a pull-up
 * at the list end requests the next page without one. searchFriend posts groupNotename and pageNo
 * to the activity/searchGroup service. An accepted first page replaces groups, later pages are
 * appended, and currentPager advances after each accepted response. Tapping a group checks
 * GroupDAO.isAddGroup and either shows a message or opens SendRequestByAddFriendOrGroupActivity in
 * group mode. The back key sets two ContactFragment flags and starts MainActivity.
 */
package com.welrovio.quhuwai.activity.huwaitong.addfriend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.baidu.navisdk.util.common.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.ContactFragment;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.adapter.UserGroupAdapter;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.bean.jsonObj.MyUserGroupJson;
import com.welrovio.quhuwai.db.GroupDAO;
import com.welrovio.quhuwai.engine.SyncDataEngine;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;
import com.welrovio.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查找群聊
 *
 */
public class SearchGroupActivity extends BaseActivity {

    private UserGroupAdapter groupAdapter;
    private PullToRefreshListView quhuwai_add_seek_lv;
    private List<Group> groups = new ArrayList<Group>();
    private EditText quhuwai_add_seek_et;
    /**
     * Holds the next page to request. It is reset to 1 by the search button and incremented after
     * each accepted response.
     */
    private int currentPager=1;// 当前页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        initView();
    }

    private void initView() {
        quhuwai_add_seek_et = (EditText) findViewById(R.id.quhuwai_add_seek_et);
        quhuwai_add_seek_lv = (PullToRefreshListView) findViewById(R.id.quhuwai_add_seek_lv);
        quhuwai_add_seek_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置可以上拉
        groupAdapter = new UserGroupAdapter(groups, this);
        quhuwai_add_seek_lv.setAdapter(groupAdapter);
        // The listener is attached to the adapter, and the position it delivers is used directly
        // as the index into groups.
        groupAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Group UserGroup = groups.get(position);
                        // The group id is passed to the DAO as a string.
                        boolean isAdd = GroupDAO.getInstance().isAddGroup(String.valueOf(UserGroup.group_id));
                        if(isAdd){
                            T.showShort(SearchGroupActivity.this, "您已加入该群组");
                        }else {
                            Intent intent=new Intent(SearchGroupActivity.this,SendRequestByAddFriendOrGroupActivity.class);
                            // The "id" and "isGroup" extras are the keys
                            // SendRequestByAddFriendOrGroupActivity reads in onCreate.
                            intent.putExtra("id",UserGroup.group_id);
                            intent.putExtra("isGroup", true);
                            startActivity(intent);
                        }
                    }
                });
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
                        // With an empty keyword nothing is requested, and the refresh is ended so
                        // the indicator stops.
                        if (StringUtils.isNotEmpty(keywords)) {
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
                // The scanner is started with request code 0. onActivityResult checks only the
                // result code, so any RESULT_OK result is treated as a scan.
                startActivityForResult(openCameraIntent, 0);
                break;
            case R.id.quhuwai_add_seek_bt:
                String keywords = quhuwai_add_seek_et.getText().toString();
                // An empty keyword only clears the results; no request is sent.
                if(TextUtils.isEmpty(keywords)){
                    groups.clear();
                    groupAdapter.notifyDataSetChanged();
                }else {
                    // Resetting to 1 makes the response replace the current groups.
                    currentPager = 1;
                    searchFriend(keywords,true);
                }
                break;
            case R.id.quhuwai_add_seek_delete_btn:
                groups.clear();
                quhuwai_add_seek_et.setText("");
                groupAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void searchFriend(String keywords,final boolean isShowDialog){
        if(isShowDialog)
            showProgressDialog("正在搜索...");
        Map<String, Object> parmsMap = new HashMap<String, Object>();
        parmsMap.put("groupNotename", keywords);
        parmsMap.put("pageNo", currentPager);
        getResultByWebService("activity", "searchGroup", parmsMap,
                new WebServiceCallBack() {

                    @Override
                    public void callBack(Result result) {
                        L.i("好友:" + result.getMsg());
                        if (result.getCode() == 0) {
                            MyUserGroupJson data = JSON.parseObject(
                                    result.getMsg(), MyUserGroupJson.class);
                            // The parsed resultCode "0" and "1" are both accepted as a usable
                            // page.
                            if ("0".equals(data.getResultCode())
                                    || "1".equals(data.getResultCode())) {
                                // The page check runs before the increment. A new search fetches
                                // page 1, clears, appends, and sets 2. The next pull-up then
                                // fetches page 2 and appends it.
                                if (currentPager == 1)
                                    groups.clear();
                                currentPager++;
                                // The JSON round trip converts each result entry into a Group by
                                // matching property names.
                                groups.addAll(JSON.parseArray(JSON.toJSONString(data.getResultList()), Group.class));
                                groupAdapter.notifyDataSetChanged();
                                // An empty page still advances currentPager and shows the
                                // service's message.
                                if (data.getResultList().size() == 0) {
                                    T.showShort(SearchGroupActivity.this, data.getMessage());
                                }
                            } else {
                                T.showShort(SearchGroupActivity.this, data.getMessage());
                            }
                        } else {
                            T.showShort(SearchGroupActivity.this, result.getMsg());
                        }
                        // The dialog is closed only when this call opened it, but
                        // onRefreshComplete runs on every outcome.
                        if(isShowDialog)
                           closeAlertDialog();
                        quhuwai_add_seek_lv.onRefreshComplete();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The scanner returns its decoded text under the "result" extra.
            String scanResult = bundle.getString("result");
            SyncDataEngine.twoDimensionCodeDispose(this,scanResult);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both ContactFragment flags are set before MainActivity is started for the back key.
            ContactFragment.isNeedUpdateList=true;
            ContactFragment.isNeedRefresh=true;
            startActivity(new Intent(SearchGroupActivity.this,MainActivity.class));
        }
        return false;
    }
}
