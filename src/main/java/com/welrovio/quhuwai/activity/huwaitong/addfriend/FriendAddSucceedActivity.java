/*
 * Shows the sender of an accepted friend request, found through the "rowId" extra in
 * DataBaseManager, and lets the user set a note name for that friend. initData fills the avatar
 * and name and takes friendId from the stored message. onClick then sends friendId and the typed
 * note to the "friends"/"updateFriendNote" web service. On success it copies the note into the
 * local MyFriendDAO record in the background and marks ContactFragment for refresh. An empty note
 * simply closes the screen.
 */
package com.welrovio.quhuwai.activity.huwaitong.addfriend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.ContactFragment;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.bean.MyFriend;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;
import com.welrovio.quhuwai.xmpp.simpleChat.SCSystemMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加好友成功提示
 *
 */
public class FriendAddSucceedActivity extends BaseActivity {

    private ImageView  avtorimg;//头像
    private TextView  succeed_add_friend_name;
    private EditText succeed_add_friend_notename_et;
    /**
     * friendId is taken from the stored message's fromUserId; rowId is the message row passed in
     * by the caller.
     */
    private long  friendId,rowId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_add_succeed);
        ((TextView)findViewById(R.id.actionbar_title)).setText("系统消息");
        initView();
        initData();
    }


    private void initView() {
        avtorimg=(ImageView)findViewById(R.id.avtorimg);

        succeed_add_friend_name=(TextView)findViewById(R.id.succeed_add_friend_name);
        succeed_add_friend_notename_et =(EditText)findViewById(R.id.succeed_add_friend_notename_et);
    }


    private void initData() {
        // A missing extra gives 0, which is then looked up like any other row id.
        rowId=getIntent().getLongExtra("rowId", 0);
        // Stays 0 when no message is found, and that 0 is what onClick would send as friendId.
        friendId=0;

        SCSystemMsg systemMsg=DataBaseManager.Instance().getSystemMsgById(rowId);

        if(systemMsg!=null){
            imageLoader.displayImage(MyURL.getImageUrl(systemMsg.avatar), avtorimg, DisplayImageOptionsConstant.getOptions_round(this));
            succeed_add_friend_name.setText(systemMsg.fromUsername);
            friendId=systemMsg.fromUserId;

        }else {
            T.showShort(this, "systemMsg  is  null");
        }
    }

    /**
     * Only succeed_add_friend_notename_btn has a case; any other view id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.succeed_add_friend_notename_btn://备注
                final String remarkName = succeed_add_friend_notename_et
                        .getText().toString();
                // Empty or null text skips the request and closes the screen without changing the
                // note.
                if (!TextUtils.isEmpty(remarkName)) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", AppConfig.getUserInfo().getUser_id());
                    params.put("friendId", friendId);
                    params.put("noteName", remarkName);

                    showProgressDialog("设置中...");
                    getResultByWebService("friends", "updateFriendNote", params, new WebServiceCallBack() {
                        @Override
                        public void callBack(Result result) {
                            // There are two levels of success. getCode must be 0 before getMsg is
                            // parsed as BaseJsonObj, and its resultCode must then equal the string
                            // "0" before anything changes locally. Example: code 0 with resultCode
                            // "1" only shows the server message, and the screen stays open.
                            if (result.getCode() == 0) {
                                BaseJsonObj bpj = JSON.parseObject(
                                        result.getMsg(), BaseJsonObj.class);

                                if ("0".equals(bpj.getResultCode())) {
                                    // The local update runs in the background and the screen
                                    // finishes at once without waiting for it. If the friend is
                                    // not in MyFriendDAO, nothing is saved and no refresh is
                                    // flagged.
                                    doInBackgroud(new Runnable() {
                                        @Override
                                        public void run() {
                                            MyFriend friend = MyFriendDAO
                                                    .getInstance().findById(
                                                            String.valueOf(friendId));
                                            if (friend != null) {
                                                friend.friend_notename = remarkName;
                                                MyFriendDAO.getInstance()
                                                        .createOrUpdate(friend);
                                                ContactFragment.isNeedRefresh = true;
                                            }
                                        }
                                    });
                                    FriendAddSucceedActivity.this.finish();

                                }

                                // Shown for both outcomes of the parsed result; in the success
                                // case finish has already been called.
                                T.showShort(FriendAddSucceedActivity.this, "修改备注结果"+ bpj.getMessage());
                            } else
                                T.showShort(FriendAddSucceedActivity.this, result.getMsg());

                            // Called on both branches once the result is handled.
                            closeAlertDialog();
                        }
                    });

                } else {
                    finish();
                }
                break;
        }

    }
}
