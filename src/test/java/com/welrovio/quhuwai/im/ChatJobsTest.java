/*
 * Runs the app's chat, group, message-centre, friend-request and device screens end to end under
 * Robolectric, against a local backend whose IM relay links two users, A and B, created fresh for
 * each test. Each test logs a user in through LoginHelper, opens real activities with open(),
 * which records every controller so stop() can drain and destroy them, and waits for asynchronous
 * answers with await(), which idles the main looper between checks. Assertions read the screens
 * (list adapters, dialog texts, started intents) as well as the backend's store, the relay's queue
 * and the local IM history file. The helpers share the server, the two user ids and the list of
 * opened controllers.
 */
package com.welrovio.quhuwai.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.TIMConnListener;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessageStatus;
import com.welrovio.libMedia.AutoBLE;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.Screens;
import com.welrovio.quhuwai.TestBackend;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.actdetail.ActDetailActivity;
import com.welrovio.quhuwai.activity.c2c.C2CChatActivity;
import com.welrovio.quhuwai.activity.c2c.C2cMsgListActivity;
import com.welrovio.quhuwai.activity.fx.FxImgActivity;
import com.welrovio.quhuwai.activity.group.ChatSettingActivity;
import com.welrovio.quhuwai.activity.group.CreateGroupActivity;
import com.welrovio.quhuwai.activity.group.GroupChatActivity;
import com.welrovio.quhuwai.activity.group.JoinGroupActivity;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.quke.PeopleDetailedActivity;
import com.welrovio.quhuwai.activity.sysMsg.SysMsgListActivity;
import com.welrovio.quhuwai.activity.sysNotice.SysNoticeListActivity;
import com.welrovio.quhuwai.activity.user.DeviceActivity;
import com.welrovio.quhuwai.activity.wzkj_m.wzkj_m_1;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.MyGroupDAO;
import com.welrovio.quhuwai.db.MySysMsgDAO;
import com.welrovio.quhuwai.db.MySysNoticeDAO;
import com.welrovio.quhuwai.helper.LoginHelper;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.util.SharedPreferencesUtil;
import com.welrovio.quhuwai.util.wzkj_mm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.ImRelay;

/** The TIM-era chat jobs: private and group chat, groups, the message centre and friend requests, two users on the backend's IM relay. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Mobile numbers used to log in; the user ids the store assigns to them are kept in a and b.
     */
    private static final String A = "13700000001", B = "13700000002";
    /**
     * Every controller built by open(), in opening order; stop() drains and then destroys each of
     * them, so no screen outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private BackendServer server;
    private String a, b;

    /**
     * The order of steps matters: reset the LoginHelper singleton, wrap the IM connection listener
     * before the backend starts so its first onConnected is seen, start the backend, clear the
     * stored user, wait for the connection, and only then create the two users.
     */
    @Before
    public void start() throws Exception {
        // LoginHelper keeps the first test's Application (and so its databases) in a static
        Field f = LoginHelper.class.getDeclaredField("single");
        // Clearing the static through reflection makes the init call below build a helper bound to
        // this test's Application.
        f.setAccessible(true);
        f.set(null, null);
        LoginHelper.init(RuntimeEnvironment.getApplication());
        // MyApplication logs the stored user in again when the IM relay answers its first ping:
        // let that pass with nobody stored, so it cannot replace the session of a login below
        Field c = TIMManager.class.getDeclaredField("conn");
        c.setAccessible(true);
        // The app's own listener is kept so the wrapper can pass every callback on to it.
        TIMConnListener app = (TIMConnListener) c.get(TIMManager.getInstance());
        // A one-element array, because the anonymous class and the lambda given to await need an
        // effectively final variable they can both set and read.
        boolean[] up = {false};
        // The flag is raised only after the app's onConnected has run, so await below returns once
        // the app has already reacted to the ping.
        c.set(TIMManager.getInstance(), new TIMConnListener() {
            public void onConnected() {
                app.onConnected();
                up[0] = true;
            }

            public void onDisconnected(int code, String desc) {
                app.onDisconnected(code, desc);
            }

            public void onWifiNeedAuth(String name) {
                app.onWifiNeedAuth(name);
            }
        });
        server = TestBackend.start();
        System.setProperty("quhuwai.server", MyURL.BASE_URL); // the IM stand-in reads it on each call; another test may have moved it
        // With no stored user the re-login triggered by the first ping has nobody to log in.
        AppConfig.userInfo = null;
        await(() -> up[0]);
        // The password stored is the same MD5 of "pw" that login() sends, so both users can log
        // in; newUser answers with a JSON object holding the assigned user_id.
        a = server.store.newUser(A, "", wzkj_mm.MD5("pw"), "Alice", 2).getString("user_id");
        b = server.store.newUser(B, "", wzkj_mm.MD5("pw"), "Bob", 1).getString("user_id");
    }

    @After
    public void stop() {
        // Draining runs in try so that the finally block still destroys the screens and stops the
        // server when draining throws.
        try {
            // answers still on their way reach the screens while they are open, not the next test's screens and databases
            for (ActivityController<?> c : opened) if (c.get() instanceof BaseActivity) Screens.drain((BaseActivity) c.get());
            // Settling after the drains lets work queued by those answers finish while the screens
            // are still open.
            Screens.settle();
        } finally {
            // screens left open would keep their notice listeners and AppConfig.Peer for the next test
            for (ActivityController<?> c : opened) c.pause().stop().destroy();
            AppConfig.userInfo = null;
            // The server stops last, after every screen that could still call it is destroyed.
            server.stop();
        }
    }

    @Test
    public void privateTextReachesTheOtherUser() {
        login(A);
        // quke/PeopleDetailedActivity's 私信 passes the user id as text
        C2CChatActivity chat = open(C2CChatActivity.class, new Intent().putExtra("userid", b));
        EditText input = (EditText) chat.findViewById(R.id.c2c_chat_input_msg);
        input.setText("明早七点北门集合");
        chat.findViewById(R.id.c2c_chat_send_btn).performClick();
        ListView list = list(chat, R.id.c2c_chat_msglist);
        // Row count and status are checked together because the row appears before the relay
        // confirms the send.
        await(() -> rows(list) == 1 && entity(list, 0).status == TIMMessageStatus.SendSucc);
        // A successful send clears the input field.
        assertEquals("", input.getText().toString());
        logout();

        // The same Application is reused, so B's login follows A's logout rather than running
        // beside it.
        login(B);
        ListView got = list(open(C2CChatActivity.class, new Intent().putExtra("userid", a)), R.id.c2c_chat_msglist);
        await(() -> rows(got) == 1);
        assertEquals(a, entity(got, 0).sendid);
        assertFalse(entity(got, 0).bSelf);
        assertEquals("明早七点北门集合", text(row(got, 0), R.id.chat_item_content_tv));
    }

    @Test
    public void aPhotoSharedFromPrivateChatReachesTheOtherUser() throws Exception {
        login(A);
        C2CChatActivity chat = open(C2CChatActivity.class, new Intent().putExtra("userid", b));
        chat.findViewById(R.id.c2c_chat_find_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(0xFFFFFF01).performClick(); // 精彩发现 → 拍照
        Intent camera = Screens.started(chat);
        // The photo is written through the content URI the camera intent carries, as a camera app
        // would, so the screen later reads a real JPEG.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the camera app writes through the content URI
        try (FileOutputStream out = new FileOutputStream(chat.getContentResolver().openFileDescriptor(shot, "w").getFileDescriptor())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with null data is enough, because the picture is already at EXTRA_OUTPUT.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        // The share screen is opened with the intent the chat started after the camera result.
        FxImgActivity fx = open(FxImgActivity.class, Screens.started(chat));
        ((EditText) fx.findViewById(R.id.content_tx)).setText("山顶看日出");
        fx.findViewById(R.id.actionbar_right).performClick();
        // A's local history shows the share as sent before the test looks it up in the store.
        await(() -> history(a).contains("\"status\":\"SendSucc\"")); // the share went to B as a message
        JSONObject share = server.store.find("shares", "fp_content", "山顶看日出");
        logout();

        login(B);
        ListView got = list(open(C2CChatActivity.class, new Intent().putExtra("userid", a)), R.id.c2c_chat_msglist);
        await(() -> rows(got) == 1);
        assertEquals("山顶看日出", text(row(got, 0), R.id.chat_item_find_content));
        byte[] data = ((TIMCustomElem) entity(got, 0).elem).getData();
        // The custom element's bytes are UTF-8 JSON; their fp_id must equal the id the store gave
        // the share found by caption.
        assertEquals(share.getLongValue("fp_id"), JSON.parseObject(new String(data, StandardCharsets.UTF_8)).getLongValue("fp_id"));
    }

    @Test
    public void textToAnUnknownUserFailsAndCanBeResent() {
        login(A);
        // The id just after B's: if b is 57, c is 58, which no user has yet, so the first send
        // fails.
        String c = String.valueOf(Long.parseLong(b) + 1);
        C2CChatActivity chat = open(C2CChatActivity.class, new Intent().putExtra("userid", c));
        ((EditText) chat.findViewById(R.id.c2c_chat_input_msg)).setText("收到请回复");
        chat.findViewById(R.id.c2c_chat_send_btn).performClick();
        ListView list = list(chat, R.id.c2c_chat_msglist);
        await(() -> rows(list) == 1 && entity(list, 0).status == TIMMessageStatus.SendFail);
        // A failed row shows the resend button, read from a freshly built row view.
        View resend = row(list, 0).findViewById(R.id.chat_item_loading_btn);
        assertEquals(View.VISIBLE, resend.getVisibility());

        // Creating a third user takes exactly id c, so the resend now goes to a user that exists.
        assertEquals(c, server.store.newUser("13700000003", "", "", "Carol", 2).getString("user_id"));
        resend.performClick();
        await(() -> entity(list, 0).status == TIMMessageStatus.SendSucc);
        // Resending updates the same row rather than adding a second one.
        assertEquals(1, rows(list));
        // The relay now holds the text for c.
        assertTrue(im(c).contains("收到请回复"));
    }

    @Test
    public void conversationListShowsPeersButNotTheSystemAccount() {
        login(B);
        C2cMsgListActivity screen = centre(2, C2cMsgListActivity.class);
        ListView list = list(screen, R.id.c2cmsg_msglist);
        // With no conversations the empty-state view is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.c2cmsg_no_data).getVisibility());

        ImRelay.push(b, "C2C", a, a, JSON.parseObject("{\"type\":\"Text\",\"text\":\"在吗？\"}"));
        call("friends", "sendAuthMsg", "userId", a, "friendId", b, "msg", "");
        // Waiting for the system message as well ensures that a row for the system account would
        // already be there if the list showed one.
        await(() -> rows(list) == 1 && MySysMsgDAO.getInstance().findAll().size() == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.c2cmsg_no_data).getVisibility());
        View r = row(list, 0);
        assertEquals("在吗？", text(r, R.id.c2c_msg_item_content));
        assertEquals("1", text(r, R.id.c2c_msg_item_new_msg_icon));
        r.performClick();
        Intent next = Screens.started(screen);
        // Tapping the row starts C2CChatActivity, and that intent is used to open it.
        assertEquals(C2CChatActivity.class.getName(), next.getComponent().getClassName());
        ListView chat = list(open(C2CChatActivity.class, next), R.id.c2c_chat_msglist);
        await(() -> rows(chat) == 1);
        assertEquals("在吗？", text(row(chat, 0), R.id.chat_item_content_tv));
    }

    @Test
    public void createGroupNeedsANameThenTheBackendMakesMeItsOwner() {
        login(A);
        Screens.settle(); // the login's group list, fetched before the group exists, must not replace it afterwards
        CreateGroupActivity screen = open(CreateGroupActivity.class, new Intent());
        screen.findViewById(R.id.grou_create_create_bt).performClick();
        await(() -> "群组名不能为空！".equals(message()));
        // The empty name never reached the backend: no group has A as creator.
        assertNull(server.store.find("groups", "creat_userid", a));

        ((EditText) screen.findViewById(R.id.grou_create_name_et)).setText("周末徒步群");
        screen.findViewById(R.id.grou_create_create_bt).performClick();
        await(() -> "群组 周末徒步群 创建成功！".equals(message()));
        JSONObject g = server.store.find("groups", "group_notename", "周末徒步群");
        assertEquals(a, g.getString("creat_userid"));
        assertEquals(List.of(a), server.store.groupMembers(g.getString("group_id")));
        await(() -> MyGroupDAO.getInstance().findById(g.getString("group_id")) != null); // the relay's 5 (created) refetches the list
        // Confirming the success dialog closes the create screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_msg_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void joinGroupSearchesByNameAndAsksTheOwner() {
        String gid = group(a, "周末徒步群");
        login(B);
        JoinGroupActivity screen = open(JoinGroupActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.group_join_seek_et)).setText("徒步");
        screen.findViewById(R.id.group_join_seek_btn).performClick();
        ListView list = list(screen, R.id.group_join_seek_list);
        await(() -> rows(list) == 1);
        assertEquals("周末徒步群", text(row(list, 0), R.id.group_join_item_name));
        row(list, 0).performClick();
        await(() -> "申请加入群组成功，请等候管理员确认".equals(message()));
        // The comma after 3 keeps the match from taking a larger subType such as 30.
        assertTrue(sysMsgTo(a).contains("\"subType\":3,"));
        assertFalse(server.store.groupMembers(gid).contains(b));
    }

    @Test
    public void ownerApprovesAJoinRequestFromSystemMessages() {
        String gid = group(a, "周末徒步群");
        // The request is sent through the backend before A logs in, so A receives it among the
        // queued messages.
        call("activity", "joinGroupAuth", "groupId", gid, "userId", b, "msg", "带我一个");
        login(A);
        await(() -> MySysMsgDAO.getInstance().findAll().size() == 2 && MyGroupDAO.getInstance().findById(gid) != null);
        ListView list = list(centre(0, SysMsgListActivity.class), R.id.sysmsg_msglist);
        View request = null;
        // The row is found by its text, since two system messages arrive and their order is not
        // asserted; request stays null if none matches.
        for (int i = 0; i < rows(list); i++) {
            View r = row(list, i);
            if ("用户[Bob]申请加入群组 [周末徒步群]".equals(text(r, R.id.sysmsglist_item_explain))) request = r;
        }
        assertNotNull(request);
        assertEquals("带我一个", text(request, R.id.sysmsglist_item_msg));
        TextView agree = request.findViewById(R.id.sysmsglist_item_operation);
        assertEquals("同意", agree.getText().toString());
        agree.performClick();
        // contentEquals because getText returns a CharSequence, not a String.
        await(() -> "已同意".contentEquals(agree.getText()));
        assertTrue(server.store.groupMembers(gid).contains(b));
        // the new member is told by a group system message, both members by a Join tip
        assertTrue(im(b).contains("TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE"));
        // A is online: the relay may already have handed A's tip over to A's local history
        await(() -> (im(a) + history(a)).contains("\"tips\":\"Join\""));
    }

    @Test
    public void organiserApprovesASignUpFromSystemMessages() {
        // addActivity answers with the new line's act_id in the first resultList entry.
        String act = call("hwq", "addActivity", "createrId", a, "createrType", 2, "title", "秦岭穿越", "permission", 1, "stdate", "2030-05-01")
                .getJSONArray("resultList").getJSONObject(0).getString("act_id");
        call("hwq", "signUpAuth", "actId", act, "userId", b);
        login(A);
        await(() -> MySysMsgDAO.getInstance().findAll().size() == 1);
        View r = row(list(centre(0, SysMsgListActivity.class), R.id.sysmsg_msglist), 0);
        assertEquals("用户[Bob]申请参加线路[秦岭穿越]", text(r, R.id.sysmsglist_item_explain));
        TextView agree = r.findViewById(R.id.sysmsglist_item_operation);
        agree.performClick();
        await(() -> "已同意".contentEquals(agree.getText()));
        assertNotNull(server.store.find("signups", "act_id", act, "user_id", b));
        // The line's group is read from the stored line, then checked for B.
        assertTrue(server.store.groupMembers(server.store.find("acts", "act_id", act).getString("group_id")).contains(b));
    }

    @Test
    public void groupTextReachesTheOtherMember() {
        String gid = group(a, "周末徒步群", b);
        login(A);
        // the relay's queued Join tip arrives first, so it cannot come after my message
        await(() -> MyGroupDAO.getInstance().findById(gid) != null && MySysMsgDAO.getInstance().findAll().size() == 1);
        GroupChatActivity chat = open(GroupChatActivity.class, new Intent().putExtra("groupID", gid));
        assertEquals("周末徒步群", text(chat.getWindow().getDecorView(), R.id.group_chat_title));
        ((EditText) chat.findViewById(R.id.group_chat_input_msg)).setText("装备清单发群里了");
        chat.findViewById(R.id.group_chat_send_btn).performClick();
        ListView list = list(chat, R.id.group_chat_msglist);
        // The newest row is checked, because the list may hold a Join tip as well as the message.
        await(() -> rows(list) > 0 && entity(list, rows(list) - 1).bSelf && entity(list, rows(list) - 1).status == TIMMessageStatus.SendSucc);
        logout();

        login(B);
        ListView got = list(open(GroupChatActivity.class, new Intent().putExtra("groupID", gid)), R.id.group_chat_msglist);
        // B's newest row must come from A; rows of other kinds may come before it.
        await(() -> rows(got) > 0 && a.equals(entity(got, rows(got) - 1).sendid));
        assertEquals("装备清单发群里了", text(row(got, rows(got) - 1), R.id.chat_item_content_tv));
    }

    @Test
    public void ownersNewGroupAvatarReachesAMember() {
        String gid = group(a, "周末徒步群", b);
        login(B);
        await(() -> MyGroupDAO.getInstance().findById(gid) != null && MySysMsgDAO.getInstance().findAll().size() == 1);
        Screens.settle(); // the invitation's group refresh is done before the avatar changes
        // The call is made through the backend directly, with the same parameters the settings
        // screen sends.
        call("activity", "updateGroup", "groupId", gid, "groupAvatar", "g1.jpg"); // as Alice's chat settings do
        await(() -> "g1.jpg".equals(MyGroupDAO.getInstance().findById(gid).group_avatar));
    }

    @Test
    public void memberQuitsAndOwnerDissolvesFromChatSettings() {
        String gid = group(a, "周末徒步群", b);
        login(B);
        ChatSettingActivity screen = settings(gid);
        assertEquals("退出群组", text(screen.getWindow().getDecorView(), R.id.del_or_out));
        confirmLeave(screen);
        // After the quit only A is a member in the store.
        assertEquals(List.of(a), server.store.groupMembers(gid));
        assertNull(MyGroupDAO.getInstance().findById(gid));
        assertTrue(im(a).contains("\"tips\":\"Quit\""));
        logout();

        // B is invited again so that dissolving the group has a member to notify.
        call("activity", "inviteMember", "groupId", gid, "userIds", b, "status", 0);
        login(A);
        confirmLeave(settings(gid));
        // Dissolving removes the group from the store, not only A's membership.
        assertNull(server.store.find("groups", "group_id", gid));
        assertNull(MyGroupDAO.getInstance().findById(gid));
        assertTrue(im(b).contains("TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE"));
    }

    /** group/ChatSettingActivity as group/GroupChatActivity opens it, once the login has fetched my groups and the relay's
     *  queued messages (one system message here) with the group list they fetch again, fetched before the group was left. */
    private ChatSettingActivity settings(String gid) {
        // Waiting for both the local group and the one system message lets the group list
        // refetched after it finish before the screen opens.
        await(() -> MyGroupDAO.getInstance().findById(gid) != null && MySysMsgDAO.getInstance().findAll().size() == 1);
        Screens.settle();
        // The group's creator is passed as a long, as the extra is put.
        return open(ChatSettingActivity.class, new Intent().putExtra("groupId", gid).putExtra("creat_userid", Long.parseLong(a)));
    }

    /** 退出群组 / 解散群组, confirmed: the app goes back to MainActivity. */
    private static void confirmLeave(Activity screen) {
        // The button's label changes with the user's role, but the same view id is clicked for
        // quit and for dissolve.
        screen.findViewById(R.id.dismiss_or_quit_group).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_confirm_ok_btn).performClick();
        // Leaving sends the app back to MainActivity, whose start is awaited before it is
        // asserted.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), Screens.started(screen).getComponent().getClassName());
    }

    @Test
    public void noticeOfAPraiseListsAndOpensTheLine() {
        // func_sub2103 creates the line and answers with its act_id.
        long line = call("qhw2001", "func_sub2103", "user_id", a, "act_title", "秦岭穿越", "city_id", 269, "act_cost", 80).getJSONArray("resultList").getJSONObject(0).getLongValue("act_id");
        call("discAndPraise", "addPraise", "userId", b, "itemId", line, "type", 1);
        login(A);
        await(() -> MySysNoticeDAO.getInstance().getSystemMsgs().size() == 1);
        SysNoticeListActivity screen = centre(1, SysNoticeListActivity.class);
        ListView list = list(screen, R.id.sysnotice_msglist);
        assertEquals(1, rows(list));
        View r = row(list, 0);
        assertEquals("Bob 赞了你的线路<秦岭穿越>", text(r, R.id.sysnotice_content));
        // performItemClick goes through the list's item listener, which handles the tap here.
        list.performItemClick(r, 0, 0);
        Intent next = Screens.started(screen);
        assertEquals(ActDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail intent carries the praising user's id as a long.
        assertEquals(Long.parseLong(b), next.getLongExtra("userId", 0));
        assertTrue(MySysNoticeDAO.getInstance().getSystemMsgs().get(0).isReaded);
        open(ActDetailActivity.class, next);
        await(() -> server.store.find("acts", "act_id", line).getIntValue("view_count") == 1);
        // Tasks the detail screen queued run before the test ends.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void friendRequestFromAProfileIsAcceptedInSystemMessages() {
        login(A);
        // main/QKFragment's people rows open the profile with darenUserid
        PeopleDetailedActivity profile = open(PeopleDetailedActivity.class, new Intent().putExtra("darenUserid", Long.parseLong(b)));
        // The profile loads asynchronously; waiting for the nick name means the screen has B's
        // data before its menu is used.
        await(() -> "Bob".equals(text(profile.getWindow().getDecorView(), R.id.nick_name)));
        profile.findViewById(R.id.setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(0xFFFFFF01).performClick(); // 互粉请求
        await(() -> "互粉请求发送成功".equals(message()));
        logout();

        login(B);
        await(() -> MySysMsgDAO.getInstance().findAll().size() == 1);
        ListView list = list(centre(0, SysMsgListActivity.class), R.id.sysmsg_msglist);
        View r = row(list, 0);
        assertEquals("[Alice]请求你关注他/她", text(r, R.id.sysmsglist_item_explain));
        TextView agree = r.findViewById(R.id.sysmsglist_item_operation);
        agree.performClick();
        await(() -> "已同意".contentEquals(agree.getText()));
        // Both sides now list each other as friends, and a fans entry records B following A.
        assertEquals(List.of(a), server.store.friends(b));
        assertEquals(List.of(b), server.store.friends(a));
        assertNotNull(server.store.find("fans", "user_id", b, "cared_id", a));
        assertTrue(sysMsgTo(a).contains("\"subType\":1,"));
    }

    @Test
    public void deviceScreenFindsAndConnectsTheRadio() {
        login(A); // Userfragment opens it only for a logged-in user
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        DeviceActivity screen = open(DeviceActivity.class, new Intent());
        ListView list = list(screen, R.id.device_listview);
        assertEquals(0, rows(list));

        // the radio advertises, answers the connection and offers its send/receive/name/power services
        BluetoothDevice radio = bt.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(radio).setName("伴侣-01");
        // Every scan callback the screen registered is fed the radio, with a signal strength of
        // -40 and an empty scan record.
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(bt).getLeScanCallbacks()) cb.onLeScan(radio, -40, new byte[0]);
        await(() -> rows(list) == 1);
        list.performItemClick(row(list, 0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        BluetoothGatt gatt = shadowOf(radio).getBluetoothGatts().get(0);
        // Each inner array holds a service's short id followed by the short ids of its
        // characteristics.
        String[][] services = {{"ffe5", "ffe9"}, {"ffe0", "ffe4"}, {"ff90", "ff91", "ff93"}};
        for (String[] sv : services) {
            BluetoothGattService service = new BluetoothGattService(uuid(sv[0]), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (int i = 1; i < sv.length; i++) service.addCharacteristic(new BluetoothGattCharacteristic(uuid(sv[i]), 0x1e, 0x11));
            // The services are added before the connection change, so discovery after connecting
            // finds them.
            shadowOf(gatt).addDiscoverableService(service);
        }
        shadowOf(radio).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // The connection counts as done when AutoBLE reports the radio connected and the backend
        // has a usage record for A.
        await(() -> AutoBLE.Instance().getConnectedDevice() == radio && server.store.find("deviceUsage", "user_id", a) != null);
        assertEquals("伴侣-01", text(screen.getWindow().getDecorView(), R.id.device_tv_edit));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.device_tv_channel).getVisibility());
        assertEquals("1", SharedPreferencesUtil.find(screen, "Connect_Bluetooth"));
        // The screen sets RESULT_OK once a radio connects.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("0", server.store.find("deviceUsage", "user_id", a).getString("type"));

        // tapping the connected radio disconnects it
        list.performItemClick(row(list, 0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        // Disconnecting adds a second usage record rather than changing the first.
        await(() -> AutoBLE.Instance().getConnectedDevice() == null && server.store.all("deviceUsage", "user_id", a).size() == 2);
        assertEquals("0", SharedPreferencesUtil.find(screen, "Connect_Bluetooth"));
        assertEquals(View.GONE, screen.findViewById(R.id.device_tv_channel).getVisibility());
        // The second record, at index 1, is the disconnect and has type "1"; the first, from
        // connecting, had "0".
        assertEquals("1", server.store.all("deviceUsage", "user_id", a).get(1).getString("type"));
    }

    /** 我 → 消息 opens the message centre (wzkj_m_1); its row i opens this list. */
    private <T extends Activity> T centre(int i, Class<T> c) {
        // MainActivity is opened and the mine tab shown; idling lets that tab's views be ready
        // before its message entry is clicked.
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.main_mine_btn).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.usercenter_msg).performClick();
        Intent next = Screens.started(main);
        while (!wzkj_m_1.class.getName().equals(next.getComponent().getClassName())) next = Screens.started(main);
        wzkj_m_1 centre = open(wzkj_m_1.class, next);
        // Row i of the centre's list starts the wanted screen, which is checked by class and then
        // opened.
        row(list(centre, R.id.main_hwt_msg_msglist), i).performClick();
        next = Screens.started(centre);
        assertEquals(c.getName(), next.getComponent().getClassName());
        return open(c, next);
    }

    private static UUID uuid(String s) {
        // Builds a full 128-bit UUID from a 16-bit id with the Bluetooth base UUID: "ffe5" gives
        // 0000ffe5-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + s + "-0000-1000-8000-00805f9b34fb");
    }

    private void login(String mobile) {
        // Filled by the callback with "ok" or the error message, so a failed login shows its
        // message in the assertion.
        String[] r = {null};
        LoginHelper.instance().login(mobile, wzkj_mm.MD5("pw"), "", new LoginHelper.LoginCallBack() {
            public void onSuccess() {
                r[0] = "ok";
            }

            public void onError(int code, String msg) {
                r[0] = msg;
            }
        });
        await(() -> r[0] != null);
        assertEquals("ok", r[0]);
    }

    private static void logout() {
        // Only success sets the flag; an error leaves it false, and await then fails after its
        // last round.
        boolean[] done = {false};
        LoginHelper.instance().loginOut(null, null, new LoginHelper.LoginCallBack() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onError(int code, String msg) {
            }
        });
        await(() -> done[0]);
    }

    /** A group of the owner's with these members, made through the backend. */
    private String group(String owner, String name, String... members) {
        // addGroup answers with the new group's id; members are then invited one by one, so with
        // no members the owner is alone.
        String gid = call("activity", "addGroup", "userId", owner, "groupNoteName", name).getJSONArray("resultList").getJSONObject(0).getString("group_id");
        for (String m : members) call("activity", "inviteMember", "groupId", gid, "userIds", m, "status", 0);
        return gid;
    }

    private static JSONObject call(String cls, String method, Object... kv) {
        Map<String, Object> p = new HashMap<>();
        // Arguments alternate key and value: call("c", "m", "userId", x) sends {userId=x}; an odd
        // count throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        // The web service's answer is parsed as JSON so callers can read resultList.
        return JSON.parseObject(WebServiceUtil.getDatasWithParm(cls, method, p, 5000, false).getMsg());
    }

    /** The system centre messages (MySysMsg JSON) the backend posted to a user. */
    private String sysMsgTo(String user) {
        StringBuilder s = new StringBuilder();
        // The data fields are joined into one string that tests search with contains.
        for (JSONObject m : server.store.all("messages", "to", user, "desc", "系统中心消息")) s.append(m.getString("data"));
        return s.toString();
    }

    /** What the IM relay holds for a user. */
    private String im(String user) {
        // The stored relay entries for the user, serialised so tests can search them as text.
        return JSON.toJSONString(server.store.all("im", "to", user));
    }

    /** A user's local IM history, as TIMManager keeps it. */
    private static String history(String user) {
        try {
            // The file is read on each call, so await sees new entries as they are written.
            return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tim_" + user + ".json").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing file gives an empty string, so checks on it stay false and await keeps
            // waiting.
            return "";
        }
    }

    private <T extends Activity> T open(Class<T> c, Intent i) {
        // setup runs the activity through create, start and resume, then the controller is
        // recorded for stop().
        ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
        opened.add(a);
        return a.get();
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    private static ListAdapter adapter(ListView l) {
        ListAdapter a = l.getAdapter();
        // Unwrapping drops header and footer views, so indexes and counts refer to data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int rows(ListView l) {
        return adapter(l).getCount();
    }

    private static View row(ListView l, int i) {
        // With a null convert view the adapter builds a fresh row, with the texts and listeners
        // getView sets on it.
        return adapter(l).getView(i, null, l);
    }

    private static ChatEntity entity(ListView l, int i) {
        // Only chat lists have ChatEntity items; on other lists the cast fails.
        return (ChatEntity) adapter(l).getItem(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of the message dialog shown last, if any. */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one has no message text view.
        TextView t = d == null ? null : d.findViewById(R.id.base_msg_content);
        return t == null ? null : t.getText().toString();
    }

    /** Idles until the condition holds, judged once per round: a group list being refreshed is briefly empty, so a second look could differ. */
    private static void await(BooleanSupplier c) {
        // Checked before the first idle, so a condition already true returns at once; otherwise up
        // to 1000 rounds of idling and 20 ms sleeps, at least 20 seconds.
        boolean held = c.getAsBoolean();
        for (int i = 0; i < 1000 && !held; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            held = c.getAsBoolean();
        }
        // The last value read decides, not a fresh look at the condition.
        assertTrue(held);
    }
}
