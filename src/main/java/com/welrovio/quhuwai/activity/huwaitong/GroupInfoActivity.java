/*
 * Shows a group's invitation QR code, with its name as the title. onCreate reads the group id and
 * an "isCreate" flag from the launching intent and loads the group from GroupDAO. It then works
 * out the creator's nickname: the current user's own nickname if they created the group, otherwise
 * the entry from MyFriendDAO, then AllFriendDAO, then a fixed fallback string. initView reads both
 * userGroup and userName, so it must run only after onCreate has set them. The flag chooses which
 * of two header layouts is shown and what leaving the screen does.
 */
package com.welrovio.quhuwai.activity.huwaitong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.db.AllFriendDAO;
import com.welrovio.quhuwai.db.GroupDAO;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.util.ParseHttpUrl;
import com.welrovio.zxing.encoding.EncodingHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a group's name and its invitation QR code.
 */
public class GroupInfoActivity extends BaseActivity {

    private RelativeLayout group_info_layout2;
    private ImageView group_info_two_dimensional_code;
    private RelativeLayout group_info_layout;
    private TextView group_info_title;
    private TextView group_info_close;

    private long groupId;
    private Group userGroup;
    private String userName;
    private ImageView group_info_back;
    private TextView group_info_title2;
    /**
     * Defaults to false when the extra is absent, which selects the layout with a back button.
     */
    private boolean isCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        isCreate = getIntent().getBooleanExtra("isCreate",false);
        groupId = getIntent().getLongExtra("groupId", 0);
        // A missing "groupId" extra reads as 0 and skips the lookup, so userGroup stays null and
        // the check below finishes the activity.
        if (groupId != 0) {
            userGroup = GroupDAO.getInstance().findById(String.valueOf(groupId));
            if (userGroup == null) {
                finish();
                return;
            }
            // Every path that leaves userGroup non-null assigns userName here or in the else
            // branch, so the QR map below never receives a null nickname.
            if(userGroup.creat_userid == AppConfig.getUserInfo().getUser_id()){
                userName = AppConfig.getUserInfo().getNickname();
            } else {
                Friend friend = MyFriendDAO.getInstance().findById(String.valueOf(userGroup.creat_userid));
                if(friend == null){
                    friend = AllFriendDAO.getInstance().findById(userGroup.creat_userid);
                }
                if(friend!=null){
                    userName = friend.friend_nickname;
                } else {
                    userName ="未知";
                }
                
            }
        }
        // Catches the groupId == 0 case, where no lookup was attempted.
        if (userGroup == null) {
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        group_info_layout2 = (RelativeLayout) findViewById(R.id.group_info_layout2);
        group_info_layout = (RelativeLayout) findViewById(R.id.group_info_layout);
        // Create mode shows group_info_layout with a close button and hides group_info_layout2;
        // otherwise only the back-button header's views are bound.
        if(isCreate){
            group_info_layout2.setVisibility(View.GONE);
            group_info_layout.setVisibility(View.VISIBLE);
            group_info_title = (TextView) findViewById(R.id.group_info_title);
            group_info_title.setText(userGroup.group_notename);

            group_info_close = (TextView) findViewById(R.id.group_info_close);
            group_info_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closing opens MainActivity, finishes this screen, and then posts "HWT" under
                    // "BROADCAST_TO_HUWAITONG" through NoticeCenter.
                    startActivity(new Intent(GroupInfoActivity.this, MainActivity.class));
                    finish();
                    NoticeCenter.Instance().PostNotice("BROADCAST_TO_HUWAITONG", "HWT");
                }
            });
        } else {
            group_info_back = (ImageView) findViewById(R.id.group_info_back);
            group_info_title2 = (TextView) findViewById(R.id.group_info_title2);
            group_info_title2.setText(userGroup.group_notename);
            group_info_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        
        group_info_two_dimensional_code = (ImageView) findViewById(R.id.group_info_two_dimensional_code);
        // ParseHttpUrl.coding turns these key/value pairs into the string that the QR code
        // carries.
        Map< String, String > map = new HashMap< String, String >();
        map.put("uid", userGroup.creat_userid + ""); // 邀请人ID
        map.put("unn", userName); // 邀请人昵称
        map.put("opr", "2"); // 1 好友资料+添加请求 2群资料+添加请求
        map.put("gid", groupId + ""); // 群id
        map.put("gn", userGroup.group_notename); // 群名称(备注名)
        map.put("fq", "0"); // 0、二维码 1、系统消息入群
        String parUrl = ParseHttpUrl.coding(map);
        Bitmap bitmap;
        try {
            // The code is generated at size 480, and the logo bitmap is then overlaid on it. If a
            // WriterException is thrown, the stack trace is printed and the image view keeps
            // whatever it had.
            bitmap = EncodingHandler.createQRCode(parUrl, 480);
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.two_dimension_logo);
            bitmap = EncodingHandler.addLogo_QRCode(bitmap, logo);
            group_info_two_dimensional_code.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }
}
