/*
 * Group chat settings screen: it loads the group and its stored GroupSetting for the groupId in
 * the intent, then lets the user toggle message muting, open the member list or group info, set or
 * delete a gather point, clear local chat history, and dissolve or leave the group. Whether the
 * logged-in user created the group decides the button label, which rows appear and whether the
 * last button dissolves or quits. Gather-point deletion and dissolving call the server and, on
 * success, update the local GroupSetting or group tables, then refresh the rows or finish with a
 * result code for the caller. groupSetting is shared by the click handlers, server callbacks and
 * onActivityResult, and is re-read from GroupSettingDAO after each gather-point change.
 */
package com.welrovio.quhuwai.activity.huwaitong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.ContactFragment;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.db.GroupDAO;
import com.welrovio.quhuwai.db.GroupSettingDAO;
import com.welrovio.quhuwai.db.bean.GroupSetting;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;
import com.welrovio.quhuwai.xmpp.simpleChat.SCSystemMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * 群聊设置页面
 */
public class ChatSettingActivity extends BaseActivity {
    private CheckBox gruop_setting_disturb;
    private Button dismiss_or_quit_group;
    /**
     * Non-null once initView has run, because a missing stored row is replaced there by a new
     * saved one.
     */
    private GroupSetting groupSetting;
    private long groupId;
    private RelativeLayout chat_setting_gather;
    private RelativeLayout chat_setting_delete_gather;
    private View chat_setting_delete_gather_line;
    private RelativeLayout chat_setting_layout;
    /**
     * Looked up once in onCreate; null when GroupDAO has no row for groupId, in which case the
     * creator-only checks below all fail.
     */
    private Group userGroup;
    /**
     * Shared by the gather-point delete and dissolve prompts; each use replaces its content,
     * button text and listener before the user answers.
     */
    ConfirmDialog confirmDialog;

    /**
     * Request code for MapGatherActivity; onActivityResult matches it to reload the gather point.
     */
    public static final int REQ_CODE_SET_GATHER_POINT = 25361;
    /**
     * True only when userGroup exists and its creator id equals the logged-in user's id; decides
     * dissolve versus quit.
     */
    boolean isHost = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        // A missing extra yields 0, which then becomes the id used for every lookup and server
        // call on this screen.
        groupId = getIntent().getLongExtra("groupId", 0);
        // GroupDAO looks groups up by a string id, so the long is converted here.
        userGroup = GroupDAO.getInstance().findById(String.valueOf(groupId));
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.actionbar_title)).setText("群组设置");
        confirmDialog = new ConfirmDialog(this);
        gruop_setting_disturb = (CheckBox) this
                .findViewById(R.id.gruop_setting_disturb);
        dismiss_or_quit_group = (Button) this
                .findViewById(R.id.dismiss_or_quit_group);
        chat_setting_gather = (RelativeLayout) this
                .findViewById(R.id.chat_setting_gather);
        chat_setting_delete_gather = (RelativeLayout) this
                .findViewById(R.id.chat_setting_delete_gather);
        chat_setting_delete_gather_line = this
                .findViewById(R.id.chat_setting_delete_gather_line);
        // When no settings exist for this group, a fresh record with only groupId set is saved, so
        // groupSetting is never null after this block.
        groupSetting = GroupSettingDAO.getInstance().findById(groupId);
        if (groupSetting != null) {
            gruop_setting_disturb.setChecked(groupSetting.msgNoDisturb);
        } else {
            groupSetting = new GroupSetting();
            groupSetting.groupId = groupId;
            GroupSettingDAO.getInstance().save(groupSetting);
        }
        setDeleteGatherState(groupSetting.latitude, groupSetting.longitude);

        // Attached after setChecked above, so restoring the stored value does not fire a save;
        // each later toggle writes the whole setting back through the DAO.
        gruop_setting_disturb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 final boolean isChecked) {
                        groupSetting.msgNoDisturb = isChecked;
                        GroupSettingDAO.getInstance().save(groupSetting);
                    }
                });
        // With no local group row, isHost stays false, but the button keeps its layout label and
        // the gather row stays visible.
        if (userGroup != null) {
            if (userGroup.creat_userid == AppConfig.getUserInfo().getUser_id()) {
                isHost = true;
            } else {
                isHost = false;
                dismiss_or_quit_group.setText("退出群组");
                chat_setting_gather.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches clicks by view id; ids without a case are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_setting_userlist:
                Intent intent2 = new Intent(ChatSettingActivity.this,
                        GroupUserListActivity.class);
                intent2.putExtra("groupId", groupId);
                startActivity(intent2);
                break;
            case R.id.chat_setting_groupinfo:
                startActivity(new Intent(ChatSettingActivity.this, GroupInfoActivity.class)
                        .putExtra("groupId", groupId));
                break;
            case R.id.chat_setting_gather:
                Intent intent1 = new Intent(this, MapGatherActivity.class);
                intent1.putExtra("groupId", groupId);
                // The outcome arrives in onActivityResult under REQ_CODE_SET_GATHER_POINT.
                startActivityForResult(intent1, REQ_CODE_SET_GATHER_POINT);
                break;
            case R.id.chat_setting_delete_gather: {
                // Coordinates of exactly 0,0 mean no gather point is set, the same test
                // setDeleteGatherState uses.
                if (groupSetting.latitude == 0 && groupSetting.longitude == 0) {
                    T.showShort(this, "还没有设置集合点.");
                } else {
                    confirmDialog.setContent("是否删除集合点?");
                    confirmDialog.setButtonText("确定", "取消");
                    confirmDialog.show();
                    confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

                        @Override
                        public void onConfirm() {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("groupId", groupSetting.groupId);
                            // Server deletion of the group's gather point, without cache. On
                            // result code 0 the local point is zeroed and saved, the setting is
                            // re-read from GroupSettingDAO so the rows follow what was stored, and
                            // a system message is posted. Any other code changes nothing.
                            getResultByWebServiceNoCache("activity", "delGatherPoint", params, new WebServiceCallBack() {

                                @Override
                                public void callBack(Result result) {
                                    if (result.getCode() == 0) {
                                        if (groupSetting != null) {
                                            groupSetting.latitude = 0;
                                            groupSetting.longitude = 0;
                                            GroupSettingDAO.getInstance().save(groupSetting);
                                        }
                                        T.showShort(ChatSettingActivity.this, "删除集合点成功");
                                        groupSetting = GroupSettingDAO.getInstance().findById(groupId);
                                        setDeleteGatherState(groupSetting.latitude,
                                                groupSetting.longitude);
                                        // Type 4 system message with the group id as sender and
                                        // isNotHint set, posted through NoticeCenter under
                                        // ONRECV_SYSMSG_BROADCAST so listeners for that notice
                                        // learn the gather point was removed.
                                        SCSystemMsg sysmsg = new SCSystemMsg();
                                        sysmsg.isNotHint = true;
                                        sysmsg.fromUserId = groupId;
                                        sysmsg.type = 4;
                                        NoticeCenter.Instance().PostNotice(
                                                "ONRECV_SYSMSG_BROADCAST",
                                                sysmsg);
                                    }
                                }
                            });

                        }


                        @Override
                        public void onCancel() {

                        }
                    });

                }
            }
            break;
            case R.id.clearcache:
                // 清空聊天信息
                emptyChat(groupId, true);
                break;
            case R.id.dismiss_or_quit_group:
                // The creator confirms dissolving and then deleteUser runs; everyone else goes to
                // quitGroup, which asks its own confirmation.
                if (isHost) {
                    confirmDialog.setContent("解散群组?");
                    confirmDialog.setButtonText("确定", "取消");
                    confirmDialog.show();
                    confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

                        @Override
                        public void onConfirm() {
                            deleteUser();
                        }


                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    quitGroup();
                }
                break;
        }
    }

    private void quitGroup() {
        // A new local dialog, separate from the confirmDialog field used by the other prompts.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setContent("是否退出群组?");
        confirmDialog.setButtonText("确定", "取消");
        confirmDialog.show();
        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

            @Override
            public void onConfirm() {
                // Closed by closeAlertDialog in every branch of the callback below.
                showProgressDialog("正在删除...");
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("groupId", groupId);
                params.put("userId", AppConfig.getUserInfo().getUser_id());
                // Removes the current user from the group through kickMember with their own id.
                // Result code 0 means the request came back; only a body resultCode of "0" sets
                // the ContactFragment reload flags and opens MainActivity.
                getResultByWebService("activity", "kickMember", params, new WebServiceCallBack() {

                    @Override
                    public void callBack(Result result) {
                        if (result.getCode() == 0) {
                            BaseJsonObj json = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                            if ("0".equals(json.getResultCode())) {
                                ContactFragment.isNeedUpdateList = true;
                                ContactFragment.isNeedRefresh = true;
                                startActivity(new Intent(ChatSettingActivity.this, MainActivity.class));
                            }
                            T.showShort(ChatSettingActivity.this, json.getMessage());
                        } else {
                            T.showShort(ChatSettingActivity.this, result.getMsg());
                        }
                        closeAlertDialog();
                    }
                });
            }


            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Only the creator's screen changes: 0,0 hides the delete row and its divider, and any other
     * pair shows them. For example, lat 31.2 and log 0 is not 0,0, so the row is shown. For
     * non-creators the rows keep their current visibility.
     */
    private void setDeleteGatherState(double lat, double log) {
        if (userGroup != null && userGroup.creat_userid == AppConfig.getUserInfo().getUser_id()) {
            if (lat == 0 && log == 0) {
                chat_setting_delete_gather.setVisibility(View.GONE);
                chat_setting_delete_gather_line.setVisibility(View.GONE);
                chat_setting_delete_gather.postInvalidate();
            } else {
                chat_setting_delete_gather.setVisibility(View.VISIBLE);
                chat_setting_delete_gather_line.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * Deletes local chat notices and messages for the id and sets RESULT_OK with result 13 for the
     * caller; a later setResult, as in deleteUser, replaces it. isHint false suppresses the
     * confirmation text when clearing is part of another action.
     */
    private void emptyChat(long id, boolean isHint) {
        DataBaseManager.Instance().deleteChatNotices(id);
        DataBaseManager.Instance().emptyMsg(id);
        if (isHint) {
            T.showShort(this, "聊天记录已清空");
        }
        Intent intent = new Intent();
        intent.putExtra("result", 13);
        setResult(RESULT_OK, intent);
    }

    /**
     * Dissolves the group on the server through delGroup. Only on body resultCode "0" does it
     * clear local history silently, delete the local group row, set result 14, flag the contact
     * list for refresh and finish; otherwise the screen stays open.
     */
    private void deleteUser() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppConfig.getUserInfo().getUser_id());//群主id
        params.put("groupId", groupId);
        getResultByWebService("activity", "delGroup", params, new WebServiceCallBack() {

            @Override
            public void callBack(Result result) {
                if (result.getCode() == 0) {
                    BaseJsonObj resultJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                    if ("0".equals(resultJson.getResultCode())) {
                        // Runs before the setResult below, so the final result is 14 rather than
                        // the 13 that emptyChat sets.
                        emptyChat(groupId, false);
                        GroupDAO.getInstance().deleteById(String.valueOf(groupId));
                        Intent intent = new Intent();
                        intent.putExtra("result", 14);
                        setResult(RESULT_OK, intent);
                        ContactFragment.isNeedRefresh = true;
                        finish();
                    }
                    T.showShort(ChatSettingActivity.this, resultJson.getMessage());
                } else {
                    T.showShort(ChatSettingActivity.this, result.getMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CODE_SET_GATHER_POINT:

                if (resultCode == RESULT_OK) {
                    groupSetting = GroupSettingDAO.getInstance().findById(groupId);
                    setDeleteGatherState(groupSetting.latitude, groupSetting.longitude);
                }

                break;
            default:
                break;
        }
    }
}
