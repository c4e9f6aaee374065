/*
 * Edits the note name of the friend whose id comes in the "userId" extra, pre-filled from the
 * "name" extra. On the button, updateRemarkNative writes the note to the local friend record and
 * flags the contact list for refresh. It then builds a SyncInfo for the "friend" table, pushes it
 * through SyncDataEngine, saves it, and returns the new name to the caller.
 */
package com.welrovio.quhuwai.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.navisdk.util.common.StringUtils;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.ContactFragment;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.tools.SyncInfo;
import com.welrovio.quhuwai.bean.MyFriend;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.db.SyncInfoDAO;
import com.welrovio.quhuwai.engine.SyncDataEngine;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.HashMap;
import java.util.Map;

public class UpdateRemarkActivity extends BaseActivity {
    private EditText update_remark_et;// 备注

    private long userId;// 用户id

    private MyFriend friend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_update_remark);
	((TextView) findViewById(R.id.actionbar_title)).setText("备注");

	// Defaults to 0 when the extra is absent; the lookup in updateRemarkNative then searches for
	// id "0".
	userId = getIntent().getLongExtra("userId", 0);

	initView();
    }

    private void initView() {
	String name = getIntent().getStringExtra("name");
	update_remark_et = (EditText) findViewById(R.id.update_remark_et);
	if (StringUtils.isNotEmpty(name)) {
	    update_remark_et.setText(name);
	    // Puts the cursor at the length of the trimmed text, which is the end unless the name has
	    // trailing spaces.
	    update_remark_et.setSelection(update_remark_et.getText().toString().trim().length());
	}
    }

    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.update_remark_bt:

	    String name = update_remark_et.getText().toString();
	    // Both branches save the note, so blank text clears the note name.
	    if (StringUtils.isNotEmpty(name)) {
		updateRemarkNative(name);
	    } else {
		updateRemarkNative("");
	    }
	    break;
	}
    }

    /**
     * 修改备注(本地)
     * 
     * @param name
     */
    private void updateRemarkNative(String name) {
	friend = MyFriendDAO.getInstance().findById(String.valueOf(userId));
	// If no local friend matches, nothing is saved and the screen stays open.
	if (friend != null) {
	    friend.friend_notename = name;
	    MyFriendDAO.getInstance().createOrUpdate(friend);
	    // Static flag that tells ContactFragment to reload its list.
	    ContactFragment.isNeedRefresh = true;
	    SyncInfo syncInfo = new SyncInfo();
	    syncInfo.content = JSON.toJSONString(friend);
	    syncInfo.objectClass = "Friend";
	    syncInfo.remoteTableName = "friend";
	    syncInfo.userId = AppConfig.getUserInfo().getUser_id();
	    syncInfo.status = 2;

	    // The change is pushed at once and also saved to the local sync table.
	    SyncDataEngine.syncDataNow(syncInfo);

	    SyncInfoDAO.getInstance().saveOrUpdate(syncInfo);

	    // The caller gets the new note name back under "name".
	    setResult(RESULT_OK, new Intent().putExtra("name", name));
	    finish();
	}
    }

    /**
     * 修改备注
     * 
     * @param name
     */
    private void updateRemark(String name) {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("friendId", userId);
	params.put("noteName", name);
	params.put("userId", AppConfig.getUserInfo().getUser_id());
	getResultByWebServiceNoCache("friends", "updateFriendNote", params, new WebServiceCallBack() {

	    @Override
	    public void callBack(Result result) {
		if (result.getCode() == 0) {
		    BaseJsonObj resultJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
		    // The screen closes only when the body's resultCode is "0"; the server's message is
		    // shown in either case.
		    if ("0".equals(resultJson.getResultCode())) {
			finish();
		    }
		    T.showShort(UpdateRemarkActivity.this, resultJson.getMessage());
		} else {
		    T.showShort(UpdateRemarkActivity.this, result.getMsg());
		}
	    }
	});
    }
}
