/*
 * Runs the 趣玩 tab and the screens it leads to under Robolectric, against an in-process
 * BackendServer started for each test. It covers the hot, category, city and follow lists, search,
 * and the activity detail with praise, comments, reports and sign-up. It also covers photo
 * sharing, follow lists, and launching activities and lines. Tests seed activities and follows
 * through direct WebServiceUtil calls (act, call), set the acting user with login, and build each
 * next screen from the intent Screens.started reports. Results go back with receiveResult where
 * the real opener would get them, and checks read views, backend rows in server.store and the
 * local MyActivityDAO.
 */
package com.welrovio.quhuwai.quwan;

import static com.welrovio.quhuwai.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.Screens;
import com.welrovio.quhuwai.TestBackend;
import com.welrovio.quhuwai.activity.actdetail.CreateLineActivity;
import com.welrovio.quhuwai.activity.actdetail.PeopleDetailActivity;
import com.welrovio.quhuwai.activity.fx.FxImgActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.main.QWFragment;
import com.welrovio.quhuwai.activity.quke.ClupHomeActivity;
import com.welrovio.quhuwai.activity.quke.PeopleDetailedActivity;
import com.welrovio.quhuwai.activity.quwan.CommentListActivity;
import com.welrovio.quhuwai.activity.quwan.InitiatingActivity;
import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import com.welrovio.quhuwai.activity.quwan.RegistrationListActivity;
import com.welrovio.quhuwai.activity.quwan.ReportActivity;
import com.welrovio.quhuwai.activity.quwan.SearchActivity;
import com.welrovio.quhuwai.activity.user.MyGuanzhuActivity;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson.Clubbeans;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.db.DataBaseManager;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.MyActivityDAO;
import com.welrovio.quhuwai.helper.UserInfoHelper;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.tools.SelectLocationActivity;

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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Tab 0 趣玩: activity lists, detail, sign-up, launching an activity, search, city. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
    private BackendServer server;
    /**
     * The two users made in start, under the nicknames 山野 and 行者 that name assertions look for.
     */
    private long leader, me;

    @Before
    public void start() {
        server = TestBackend.start();
        // Clears the static logged-in user so each test begins as a guest until it calls login.
        AppConfig.userInfo = null;
        AppKey.isRefreshQw = false; // a publish in an earlier test sets it: each detail would load twice
        leader = server.store.newUser("13900000001", "", "", "山野", 1).getLongValue("user_id");
        me = server.store.newUser("13900000002", "", "", "行者", 2).getLongValue("user_id");
    }

    @After
    public void stop() {
        try {
            // Runs before the server stops. The finally still stops the server when this call
            // throws.
            Screens.landPendingAnswers();
        } finally {
            server.stop();
        }
    }

    @Test
    public void hotListShowsActivitiesAndOpensOne() {
        long near = act(leader, "青城后山徒步", 269, 0, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // list(main, 0) is the 热门 page, and settle lets its first load finish. The header plus the
        // one activity gives 2, with the activity at position 1.
        ListView hot = list(main, 0);
        Screens.settle();
        assertEquals(2, hot.getAdapter().getCount());
        assertEquals(near, ((Clubbeans) hot.getItemAtPosition(1)).getAct_id());
        shadowOf(hot).performItemClick(1);
        Intent next = Screens.started(main);
        assertEquals(QuWanDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(near, next.getLongExtra("act_id", 0));
    }

    @Test
    public void categoryAndFollowTabsFilterTheList() {
        // Three activities: two by leader (types 8 and 4) and one by me (type 7).
        act(leader, "青城后山徒步", 269, 0, 8);
        long photo = act(leader, "稻城摄影", 269, 0, 4);
        act(me, "龙泉山骑行", 269, 0, 7);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        ListView hot = list(main, 0);
        Screens.settle();
        // Header plus three activities gives 4.
        assertEquals(4, hot.getAdapter().getCount());
        main.findViewById(R.id.down_category).performClick();
        GridView types = (GridView) main.findViewById(R.id.categrory_list);
        // Grid item 3 sets the label to 摄影 and leaves one row after the header: the 稻城摄影 activity.
        shadowOf(types).performItemClick(3);
        assertEquals("摄影", ((TextView) main.findViewById(R.id.fl_text_id)).getText().toString());
        await(() -> hot.getAdapter().getCount() == 2 && ((Clubbeans) hot.getItemAtPosition(1)).getAct_id() == photo);

        // the 关注 tab asks a guest to log in, then lists the followed leader's activities
        shadowOf(types).performItemClick(0);
        ViewPager vp = (ViewPager) main.findViewById(R.id.vp_quwan);
        // Page 4 is 关注, and as a guest it shows no_login instead of its list.
        vp.setCurrentItem(4);
        View followed = vp.getChildAt(4);
        ListView list = list(main, 4);
        await(() -> followed.findViewById(R.id.quwan_list_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, followed.findViewById(R.id.no_login).getVisibility());
        // me follows leader directly through friends/addOrDelFans. The pause and resume that
        // follow are what make the page list the follows for the now logged-in user.
        login(me);
        Map<String, Object> f = new HashMap<>();
        f.put("userId", me);
        f.put("caredId", leader);
        WebServiceUtil.getDatasWithParm("friends", "addOrDelFans", f, 3000, false);
        c.pause().resume();
        // The header plus leader's two activities gives 3; me's own 龙泉山骑行 is left out.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, followed.findViewById(R.id.no_login).getVisibility());
        assertEquals("山野", ((Clubbeans) list.getItemAtPosition(1)).getCreater().getNickname());

        // a logout while another tab shows: back on 关注, the login prompt replaces the follows
        vp.setCurrentItem(0);
        // Setting the static user to null is the logout here. The resume happens while page 0
        // shows, and page 4 must still switch to the prompt when shown again.
        AppConfig.userInfo = null;
        c.pause().resume();
        vp.setCurrentItem(4);
        await(() -> followed.findViewById(R.id.no_login).getVisibility() == View.VISIBLE);
    }

    @Test
    public void choosingACityListsThatCitysActivities() {
        act(leader, "青城后山徒步", 269, 0, 0);
        // The second activity is in city 35, the first in 269.
        long beijing = act(leader, "长城野穿", 35, 0, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView hot = list(main, 0);
        Screens.settle();
        main.findViewById(R.id.hwq_city).performClick();
        Intent choose = Screens.started(main);
        assertEquals(SelectLocationActivity.class.getName(), choose.getComponent().getClassName());
        SelectLocationActivity cities = Robolectric.buildActivity(SelectLocationActivity.class, choose).setup().get();
        ((EditText) cities.findViewById(R.id.seek_et)).setText("北京");
        ListView found = (ListView) cities.findViewById(R.id.location_listview_search);
        assertEquals(1, found.getAdapter().getCount());
        shadowOf(found).performItemClick(0);
        // Picking a city asks for confirmation. Confirming finishes the screen with its result,
        // which is handed to MainActivity by hand.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        assertTrue(cities.isFinishing());
        shadowOf(main).receiveResult(choose, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("北京市", ((TextView) main.findViewById(R.id.hwq_city)).getText().toString());
        Screens.settle();
        // After the city change the hot list reloads: the header plus the one activity in that
        // city.
        assertEquals(2, hot.getAdapter().getCount());
        assertEquals(beijing, ((Clubbeans) hot.getItemAtPosition(1)).getAct_id());
    }

    @Test
    public void searchFindsActivitiesAndPeople() {
        long id = act(leader, "青城后山徒步", 269, 0, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cearch_id).performClick();
        Intent open = Screens.started(main);
        // searchFlg 0 is the value the 趣玩 tab sends when it opens search.
        assertEquals("0", open.getStringExtra("searchFlg"));
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        ListView found = (ListView) s.findViewById(R.id.auto_list);
        search(s, "青城");
        // The search list has no header: the single match sits at position 0.
        await(() -> found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);
        assertEquals(id, Screens.started(s).getLongExtra("act_id", 0));

        search(s, "黄山");
        // A search with no match shows no_data_display and hides the list.
        await(() -> s.findViewById(R.id.no_data_display).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, found.getVisibility());

        // quke_check turns the search to people. 山野 then finds leader, whose row opens
        // PeopleDetailedActivity with his id as darenUserid.
        s.findViewById(R.id.quke_check).performClick();
        search(s, "山野");
        await(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);
        Intent person = Screens.started(s);
        assertEquals(PeopleDetailedActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(leader, person.getLongExtra("darenUserid", 0));
    }

    private static void search(SearchActivity s, String key) {
        ((EditText) s.findViewById(R.id.input_edit)).setText(key);
        s.findViewById(R.id.search_id).performClick();
    }

    @Test
    public void detailShowsTheActivityAndPraisesAndFollowsItsLeader() {
        long id = act(leader, "青城后山徒步", 269, 0, 0);
        login(me);
        QuWanDetailsActivity d = detail(id);
        View h = header(d);
        // club_names holds the activity title. The content is 一起去 plus the title, as act() writes
        // it.
        assertEquals("青城后山徒步", text(h, R.id.club_names));
        assertEquals("山野", text(h, R.id.creater_name));
        assertEquals("成都市", text(h, R.id.club_address));
        assertEquals("一起去青城后山徒步", text(h, R.id.content_text_id));
        d.findViewById(R.id.dianzan_btn_re_id).performClick();
        // The praise counter sits outside the header, so it is read from the window's decor view.
        // It reaches 1 once the backend call returns.
        await(() -> "1".equals(text(d.getWindow().getDecorView(), R.id.dianzan_tx_id)));
        assertNotNull(server.store.find("praises", "item_id", id, "user_id", me));
        // An ispraise of 1 in the result intent tells the opening list about the praise.
        assertEquals("1", shadowOf(d).getResultIntent().getStringExtra("ispraise"));
        // The header's follow button follows the activity's creator, leader.
        h.findViewById(R.id.caredFlg).performClick();
        await(() -> server.store.find("fans", "user_id", me, "cared_id", leader) != null);
    }

    @Test
    public void commentingOnTheActivityAndDeletingTheComment() {
        long id = act(leader, "青城后山徒步", 269, 0, 0);
        login(me);
        QuWanDetailsActivity d = detail(id);
        header(d);
        d.findViewById(R.id.pl_btn_re_id).performClick();
        Intent open = Screens.started(d);
        assertEquals(CommentListActivity.class.getName(), open.getComponent().getClassName());
        CommentListActivity c = Robolectric.buildActivity(CommentListActivity.class, open).setup().get();
        Screens.drain(c); // the first page is in before the new comment goes out
        ListView comments = (ListView) c.findViewById(R.id.comment_list_view);
        ((EditText) c.findViewById(R.id.share_pinglun_et_input)).setText("周六同去");
        c.findViewById(R.id.share_pinglun_btn_send).performClick();
        // The child count check makes sure rows are laid out, since the long-click below passes
        // getChildAt(0).
        await(() -> comments.getAdapter().getCount() == 2 && comments.getChildCount() > 1);
        assertNotNull(server.store.find("discuss", "item_id", id, "user_id", me, "discuss_content", "周六同去"));
        // Returning RESULT_OK to the detail makes its comment counter show 1.
        shadowOf(d).receiveResult(open, Activity.RESULT_OK, null);
        await(() -> "1".equals(text(d.getWindow().getDecorView(), R.id.pinglun_tx_id)));

        // The long-click listener is called directly with row 0 and position 0. Its confirm dialog
        // deletes the comment.
        comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        await(() -> comments.getAdapter().getCount() == 1);
        // No discuss row is left for the activity, and the list screen has set RESULT_OK for its
        // opener.
        assertNull(server.store.find("discuss", "item_id", id));
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
    }

    @Test
    public void reportingTheActivityNeedsATypeAndReachesTheBackend() {
        long id = act(leader, "青城后山徒步", 269, 0, 0);
        login(me);
        QuWanDetailsActivity d = detail(id);
        header(d);
        d.findViewById(R.id.report).performClick();
        Intent open = Screens.started(d);
        assertEquals(ReportActivity.class.getName(), open.getComponent().getClassName());
        ReportActivity r = Robolectric.buildActivity(ReportActivity.class, open).setup().get();
        // Submitting without a type only shows the 请选择举报类型 message and sends nothing.
        r.findViewById(R.id.btn).performClick();
        assertEquals("请选择举报类型", message());
        // tv3 chooses the type that is stored as the string 3 in report_type.
        r.findViewById(R.id.tv3).performClick();
        ((EditText) r.findViewById(R.id.et_reason)).setText("虚假活动");
        r.findViewById(R.id.btn).performClick();
        // The screen finishes once the report is sent. The stored row then carries user, type and
        // reason.
        await(r::isFinishing);
        JSONObject report = server.store.find("reports", "item_id", id);
        assertEquals(me, report.getLongValue("user_id"));
        assertEquals("3", report.getString("report_type"));
        assertEquals("虚假活动", report.getString("reason"));
    }

    @Test
    public void deletedActivityTellsSoAndCloses() {
        // 4242 is an id no test creates, so the backend has no such activity.
        QuWanDetailsActivity d = detail(4242);
        // The latest dialog is checked for confirm_dialog_content because another dialog may be
        // the latest one first, and only the message dialog has that view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该活动已被删除", text(dialog.getWindow().getDecorView(), R.id.confirm_dialog_content));
        dialog.findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void joiningFromTheDetailSignsUpAndCancellingLeaves() {
        long id = act(leader, "青城后山徒步", 269, 0, 0);
        login(me);
        QuWanDetailsActivity d = detail(id);
        header(d); // the click does nothing until the activity has loaded
        // bm_lin_id opens the sign-up list for this activity.
        d.findViewById(R.id.bm_lin_id).performClick();
        Intent open = Screens.started(d);
        assertEquals(RegistrationListActivity.class.getName(), open.getComponent().getClassName());
        RegistrationListActivity r = Robolectric.buildActivity(RegistrationListActivity.class, open).setup().get();
        ListView members = (ListView) r.findViewById(R.id.registation_list_view);
        // One row before joining; a second one appears after the sign-up.
        await(() -> members.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, r.findViewById(R.id.wybm_lin_id).getVisibility());
        // Joining asks for confirmation, and confirm() presses its OK button.
        r.findViewById(R.id.wybm_btn_id).performClick();
        confirm();
        await(() -> members.getAdapter().getCount() == 2);
        assertNotNull(server.store.find("signups", "act_id", id, "user_id", me));
        // The sign-up is kept locally as well: MyActivityDAO holds one activity.
        assertEquals(1, MyActivityDAO.getInstance().findAll().size());
        assertEquals(View.VISIBLE, r.findViewById(R.id.ybm_re_id).getVisibility());
        // The sign-up list sets result code 262. Passed to the detail, that result raises the
        // sign-up counter to 1.
        assertEquals(262, shadowOf(r).getResultCode());
        shadowOf(d).receiveResult(open, 262, shadowOf(r).getResultIntent());
        assertEquals("1", text(d.getWindow().getDecorView(), R.id.baoming_tx_id));

        // Cancelling also asks for confirmation. It then removes the backend row and the local
        // row, and sets isupflg to 0 in the result intent.
        r.findViewById(R.id.cancel_btn_id).performClick();
        confirm();
        await(() -> members.getAdapter().getCount() == 1);
        assertNull(server.store.find("signups", "act_id", id, "user_id", me));
        assertEquals(0, MyActivityDAO.getInstance().findAll().size());
        assertEquals("0", shadowOf(r).getResultIntent().getStringExtra("isupflg"));
    }

    @Test
    public void joiningAnActivityNeedingApprovalSendsARequest() {
        // With permission 1, joining becomes a request to leader rather than a sign-up.
        long id = act(leader, "四姑娘山大峰", 269, 1, 0);
        login(me);
        QuWanDetailsActivity d = detail(id);
        header(d); // the click does nothing until the activity has loaded
        d.findViewById(R.id.bm_lin_id).performClick();
        RegistrationListActivity r = Robolectric.buildActivity(RegistrationListActivity.class, Screens.started(d)).setup().get();
        r.findViewById(R.id.wybm_btn_id).performClick();
        confirm();
        // The confirmation is followed by a message dialog, so the wait checks that the latest
        // dialog has base_msg_content.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.base_msg_content) != null);
        assertEquals("活动申请发送成功，请等待管理员确认。", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.base_msg_content));
        // No signups row is written, but a message to leader is.
        assertNull(server.store.find("signups", "act_id", id, "user_id", me));
        assertNotNull(server.store.find("messages", "to", leader));
    }

    @Test
    public void takingAPhotoForTheJoinedActivityOpensThePublishingScreen() throws Exception {
        long id = act(leader, "青城后山徒步", 269, 0, 0);
        // me is signed up directly through hwq/signUp, so the detail treats him as a member and
        // offers the photo action.
        call("hwq", "signUp", "actId", id, "userId", me);
        login(me);
        QuWanDetailsActivity d = detail(id);
        header(d);
        // add_fx opens a choice dialog, and item 1 starts the camera.
        d.findViewById(R.id.add_fx).performClick();
        pick(1);
        Intent camera = Screens.started(d);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the camera app writes through the content URI
        // A 64 x 48 JPEG is written through a file descriptor the content resolver opens on that
        // URI.
        try (FileOutputStream out = new FileOutputStream(d.getContentResolver().openFileDescriptor(shot, "w").getFileDescriptor())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera answers RESULT_OK with no data intent, so the picture is found through the
        // output URI. The detail then starts FxImgActivity for the same act_id.
        shadowOf(d).receiveResult(camera, Activity.RESULT_OK, null);
        Intent publish = Screens.started(d);
        assertEquals(FxImgActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(id, publish.getLongExtra("act_id", 0));
        FxImgActivity fx = Robolectric.buildActivity(FxImgActivity.class, publish).setup().get();
        ((EditText) fx.findViewById(R.id.content_tx)).setText("山顶看日出");
        // actionbar_right publishes. The screen finishes after the upload, leaving a shares row
        // with the text.
        fx.findViewById(R.id.actionbar_right).performClick();
        await(fx::isFinishing);
        assertEquals("山顶看日出", server.store.find("shares", "act_id", id, "user_id", me).getString("fp_content"));
    }

    @Test
    public void sharingTheActivityToWeChatReportsTheFailure() {
        // Runs as a guest, and the share controls are used only after the header has loaded.
        QuWanDetailsActivity d = detail(act(leader, "青城后山徒步", 269, 0, 0));
        header(d);
        d.findViewById(R.id.actionbar_right).performClick();
        d.findViewById(R.id.weixing_share).performClick();
        // The failure shows as a custom-view toast whose toast_content reads 分享失败.
        await(() -> ShadowToast.getLatestToast() != null
                && "分享失败".equals(text(ShadowToast.getLatestToast().getView(), R.id.toast_content)));
    }

    @Test
    public void aFollowedUsersPageOpensTheUsersTheyFollow() {
        // Three users: me follows leader, and leader follows other, 溪客.
        long other = server.store.newUser("13900000003", "", "", "溪客", 2).getLongValue("user_id");
        call("friends", "addOrDelFans", "userId", me, "caredId", leader);
        call("friends", "addOrDelFans", "userId", leader, "caredId", other);
        login(me);
        MyGuanzhuActivity mine = Robolectric.buildActivity(MyGuanzhuActivity.class).setup().get();
        ListView follows = (ListView) mine.findViewById(R.id.pull_refresh_grid);
        // me's follow list holds leader's row plus the footer.
        await(() -> follows.getAdapter().getCount() == 2);
        // Row 0 opens leader's page, which is PeopleDetailActivity rather than
        // PeopleDetailedActivity. care_rel there opens leader's own follow list.
        shadowOf(follows).performItemClick(0);
        PeopleDetailActivity page = Robolectric.buildActivity(PeopleDetailActivity.class, Screens.started(mine)).setup().get();
        page.findViewById(R.id.care_rel).performClick();
        MyGuanzhuActivity theirs = Robolectric.buildActivity(MyGuanzhuActivity.class, Screens.started(page)).setup().get();
        ListView list = (ListView) theirs.findViewById(R.id.pull_refresh_grid);
        await(() -> list.getAdapter().getCount() == 2);
        // Row 0 of leader's follow list is 溪客, not one of the logged-in user's follows.
        assertEquals("溪客", text(list.getAdapter().getView(0, null, list), R.id.darens_name));
    }

    @Test
    public void followingFromAFollowListAfterLoggingInFollowsAsTheLoggedInUser() {
        long other = server.store.newUser("13900000003", "", "", "溪客", 2).getLongValue("user_id");
        call("friends", "addOrDelFans", "userId", leader, "caredId", other);
        // A guest opens leader's page through the userid extra.
        PeopleDetailActivity page = Robolectric.buildActivity(PeopleDetailActivity.class,
                new Intent().putExtra("userid", leader)).setup().get();
        page.findViewById(R.id.care_rel).performClick();
        MyGuanzhuActivity theirs = Robolectric.buildActivity(MyGuanzhuActivity.class, Screens.started(page)).setup().get();
        ListView list = (ListView) theirs.findViewById(R.id.pull_refresh_grid);
        await(() -> list.getAdapter().getCount() == 2); // the row and the list's footer
        View row = list.getAdapter().getView(0, null, list);
        // As a guest, the follow click starts LoginActivity instead of following.
        row.findViewById(R.id.caredFlg).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.started(theirs).getComponent().getClassName());
        login(me); // logged in on the login screen, back to the list
        // The same row view is clicked again after login, and the follow goes out as me. This
        // shows the click reads the login state at click time, not when the row was built.
        row.findViewById(R.id.caredFlg).performClick();
        await(() -> server.store.find("fans", "user_id", me, "cared_id", other) != null);
    }

    @Test
    public void clubOwnerLaunchesAnActivityFromTheClubMenu() throws Exception {
        // The club is created directly through club/createClub, so its id is leader's user id,
        // which is passed as clubId below.
        Map<String, Object> c = new HashMap<>();
        c.put("userId", leader);
        c.put("clubName", "山野户外");
        c.put("type", 8);
        WebServiceUtil.getDatasWithParm("club", "createClub", c, 3000, false);
        login(leader);
        ClupHomeActivity club = Robolectric.buildActivity(ClupHomeActivity.class,
                new Intent().putExtra("clubId", leader)).setup().get();
        // The menu image appears once the club page has loaded for its owner. pick(1) then opens
        // InitiatingActivity.
        await(() -> club.findViewById(R.id.actionbar_right_img).getVisibility() == View.VISIBLE);
        club.findViewById(R.id.actionbar_right_img).performClick();
        pick(1);
        Intent open = Screens.started(club);
        assertEquals(InitiatingActivity.class.getName(), open.getComponent().getClassName());
        InitiatingActivity a = Robolectric.buildActivity(InitiatingActivity.class, open).setup().get();

        // Submitting with nothing filled in stops at the first check, the title.
        a.findViewById(R.id.actionbar_right).performClick();
        assertEquals("请输入活动标题!", message());
        ((EditText) a.findViewById(R.id.hd_title_tx)).setText("周末穿越");
        ((EditText) a.findViewById(R.id.content_tx)).setText("两天一夜");
        // The start date is set three days from today through the date dialog. Idling the looper
        // lets the dialog's callback fill the field.
        a.findViewById(R.id.start_date_id).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.jihedi).performClick();
        Intent city = Screens.started(a);
        assertEquals(SelectLocationActivity.class.getName(), city.getComponent().getClassName());
        // The city comes back as the object LocationDAO.findByCityName returns for 成都市.
        shadowOf(a).receiveResult(city, Activity.RESULT_OK,
                new Intent().putExtra("city", LocationDAO.findByCityName(a, "成都市")));
        // Each of these rows opens a dialog whose fl_dialog_title_next button accepts its current
        // choice.
        for (int row : new int[]{R.id.hdts_title, R.id.hdqx_re_id, R.id.hdfl_re_id}) {
            a.findViewById(row).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.fl_dialog_title_next).performClick();
        }
        a.findViewById(R.id.actionbar_right).performClick();
        // With every field set but no image, the next check asks for a picture.
        assertEquals("请选择上传图片！", message());

        GridView images = (GridView) a.findViewById(R.id.quhuwai_image_gv);
        // Cell 0 of the image grid holds the add button.
        images.getAdapter().getView(0, null, images).findViewById(R.id.create_club_add_btn).performClick();
        pick(1);
        Intent album = Screens.started(a);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trail.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra("paths", new ArrayList<>(List.of(photo.getAbsolutePath()))));
        a.findViewById(R.id.actionbar_right).performClick();
        ShadowDialog.getLatestDialog().onBackPressed(); // leaves the progress dialog and submits again
        a.findViewById(R.id.actionbar_right).performClick();
        await(a::isFinishing);
        // drain runs the finished screen's queued work, including starting the detail that is
        // checked below.
        Screens.drain(a);
        // Two submits produce one activity: the store holds exactly one with this title.
        assertEquals(1, server.store.all("acts", "act_title", "周末穿越").size());

        JSONObject made = server.store.find("acts", "act_title", "周末穿越");
        assertEquals(leader, made.getLongValue("user_id"));
        assertEquals(269, made.getLongValue("city_id"));
        // act_type, act_permission and act_day are stored as 2, 0 and 1 from the choices above.
        assertEquals(2, made.getIntValue("act_type"));
        assertEquals(0, made.getIntValue("act_permission"));
        assertEquals(1, made.getIntValue("act_day"));
        assertEquals("两天一夜", made.getString("act_content"));
        // The cover must name a file the backend stored.
        assertNotNull(server.store.file(made.getString("act_cover")));
        // After publishing, the screen opens the new activity's detail and records it in
        // MyActivityDAO.
        Intent shown = Screens.started(a);
        assertEquals(QuWanDetailsActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(made.getLongValue("act_id"), shown.getLongExtra("act_id", 0));
        assertEquals(made.getLongValue("act_id"), MyActivityDAO.getInstance().findAll().get(0).act_id);
    }

    @Test
    public void expertPublishesALineWithItsCityAsNumberAndPhoneAsText() throws Exception {
        login(me); // MainActivity's 发布线路 opens this screen for an authenticated user
        CreateLineActivity a = Robolectric.buildActivity(CreateLineActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.hd_title_tx)).setText("贡嘎环线");
        ((EditText) a.findViewById(R.id.price)).setText("1280");
        ((EditText) a.findViewById(R.id.contact_information)).setText("13966660002");
        // i = 0 sets the start date 3 days ahead, and i = 1 sets the end date 3 - 2 = 1 day ahead.
        for (int i = 0; i < 2; i++) {
            a.findViewById(i == 0 ? R.id.start_date_id : R.id.end_date_id).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, 3 - 2 * i);
            date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        a.findViewById(R.id.jihedi).performClick();
        // The city choice is answered as in the club test, with the city object LocationDAO finds.
        shadowOf(a).receiveResult(Screens.started(a), Activity.RESULT_OK,
                new Intent().putExtra("city", LocationDAO.findByCityName(a, "成都市")));
        for (int row : new int[]{R.id.hdts_title, R.id.hdfl_re_id}) {
            a.findViewById(row).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.fl_dialog_title_next).performClick();
        }
        View people = a.findViewById(R.id.samrtText); // its "+" raises the limit to 1
        // Only ACTION_DOWN is sent here, at x = width - paddingRight - 1, the last pixel before
        // the right padding.
        people.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, people.getWidth() - people.getPaddingRight() - 1, 1, 0));
        // Clicking the image grid opens the choice dialog. Item 1 leads to the album, which is
        // answered with one JPEG path.
        a.findViewById(R.id.quhuwai_image_gv).performClick();
        pick(1);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gongga.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(Screens.started(a), Activity.RESULT_OK,
                new Intent().putExtra("paths", new ArrayList<>(List.of(photo.getAbsolutePath()))));
        a.findViewById(R.id.actionbar_right).performClick();
        await(a::isFinishing);

        JSONObject made = server.store.find("acts", "act_title", "贡嘎环线");
        // made.get returns the raw JSON value. 269L and 1280L therefore check that city and price
        // went out as numbers, and the String check that the phone went out as text.
        assertEquals(269L, made.get("city_id"));
        assertEquals(1280L, made.get("act_cost"));
        assertEquals("13966660002", made.get("act_contact"));
        // The local copy keeps the same city id.
        assertEquals(269, MyActivityDAO.getInstance().findAll().get(0).city_id);
    }

    @Test
    public void oneTapOnThePeoplePlusRaisesTheLimitByOne() {
        login(me);
        CreateLineActivity a = Robolectric.buildActivity(CreateLineActivity.class).setup().get();
        TextView people = (TextView) a.findViewById(R.id.samrtText);
        // x = width - paddingRight - 1; a 200 px view with 10 px right padding gives 189, just
        // inside the content edge where the + sits.
        float plus = people.getWidth() - people.getPaddingRight() - 1;
        people.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, plus, 1, 0));
        // Down, then up 80 ms later, make a single tap, and the count must read exactly 1, not 2.
        people.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, plus, 1, 0));
        assertEquals("1", people.getText().toString()); // sent as act_toplimit
    }

    @Test
    public void pullingUpTheHotListLoadsItsNextPage() {
        // Twelve activities against a first page of ten: header plus 10 gives 11, and the pull-up
        // adds the last 2 for 13.
        for (int i = 0; i < 12; i++) act(leader, "徒步" + i, 269, 0, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView hot = list(main, 0);
        Screens.settle();
        assertEquals(11, hot.getAdapter().getCount());
        assertTrue(((PullToRefreshListView) hot.getParent()).pullToRefresh(false));
        Screens.settle();
        assertEquals(13, hot.getAdapter().getCount());

        // the 精选 tab pages on its own: its first pull-up loads its own second page
        ((ViewPager) main.findViewById(R.id.vp_quwan)).setCurrentItem(1);
        ListView selection = list(main, 1);
        Screens.settle();
        assertEquals(11, selection.getAdapter().getCount());
        assertTrue(((PullToRefreshListView) selection.getParent()).pullToRefresh(false));
        Screens.settle();
        assertEquals(13, selection.getAdapter().getCount());
    }

    /** The detail of an activity as the lists open it, loaded. */
    private static QuWanDetailsActivity detail(long id) {
        // An explicit intent carrying only act_id, as the lists send it. Idling the looper runs
        // the work queued by setup.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), QuWanDetailsActivity.class).putExtra("act_id", id);
        QuWanDetailsActivity d = Robolectric.buildActivity(QuWanDetailsActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        return d;
    }

    /** The detail's header (title, leader, content), once the activity has loaded. */
    private static View header(QuWanDetailsActivity d) {
        RecyclerView rv = (RecyclerView) d.findViewById(R.id.fxhd_list_id);
        // Child 0 of the RecyclerView is the header. Waiting for non-empty club_names covers the
        // time before the activity's data arrives.
        await(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.club_names) != null
                && text(rv.getChildAt(0), R.id.club_names).length() > 0);
        return rv.getChildAt(0);
    }

    /** Picks item i of the SelectDialog shown last. */
    private static void pick(int i) {
        // Dialog items have ids counting up from 0xFFFFFF00, so i is the item's index.
        ShadowDialog.getLatestDialog().findViewById(0xFFFFFF00 + i).performClick();
    }

    /** The text of the message dialog shown last (BaseActivity.showMsgDialog). */
    private static String message() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.base_msg_content);
    }

    private static void confirm() {
        // Presses OK on the confirm dialog shown last.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_confirm_ok_btn).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list of page i (0 热门 .. 4 关注) of the 趣玩 tab. */
    private static ListView list(MainActivity main, int page) {
        QWFragment qw = null;
        // Scans every fragment and keeps the last QWFragment found. The ViewPager is looked up
        // inside that fragment's view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof QWFragment) qw = (QWFragment) f;
        ViewPager vp = qw.getView().findViewById(R.id.vp_quwan);
        View p = vp.getChildAt(page);
        // Each page wraps its ListView in a PullToRefreshListView. The inner refreshable view is
        // the one holding the adapter.
        return ((PullToRefreshListView) p.findViewById(R.id.quwan_list_view)).getRefreshableView();
    }

    /** An activity created through the backend's hwq/addActivity; its id. */
    private long act(long creater, String title, long city, int permission, int type) {
        Map<String, Object> a = new HashMap<>();
        a.put("createrId", creater);
        a.put("createrType", 2);
        a.put("title", title);
        a.put("cityId", city);
        a.put("provinceId", 23);
        a.put("permission", permission);
        a.put("type", type);
        a.put("stdate", "2030-05-01");
        a.put("actDday", 2);
        // The content is 一起去 plus the title, which the detail test reads back. Province 23 and a
        // two-day length are sent with every activity.
        a.put("content", "一起去" + title);
        // getMsg holds the JSON reply, and the new id is the act_id of resultList's first entry.
        JSONObject r = JSON.parseObject(WebServiceUtil.getDatasWithParm("hwq", "addActivity", a, 3000, false).getMsg());
        return r.getJSONArray("resultList").getJSONObject(0).getLongValue("act_id");
    }

    private static void call(String cls, String method, Object... kv) {
        Map<String, Object> p = new HashMap<>();
        // kv alternates a String key and its value, read two at a time, so it must hold an even
        // number of entries.
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        WebServiceUtil.getDatasWithParm(cls, method, p, 3000, false);
    }

    /** Logs the user in as LoginHelper does on success: the user store and the user's databases. */
    private void login(long id) {
        // Same as in the clubs tests: the stored user goes through JSON into UserInfo and is
        // saved, then DataBaseManager is initialised.
        UserInfo u = JSON.parseObject(server.store.user(id).toJSONString(), UserInfo.class);
        UserInfoHelper.instance().saveUserInfo(RuntimeEnvironment.getApplication(), u);
        DataBaseManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void hotListRowShowsTheCoverAndTheLeadersHead() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // One JPEG's bytes are stored under two names, one for the activity cover and one for
        // leader's avatar.
        server.store.putFile("qingcheng.jpg", jpeg.toByteArray());
        server.store.putFile("shanye.jpg", jpeg.toByteArray());
        server.store.user(leader).put("avatar", "shanye.jpg");
        // coverImg names the stored cover file, and the avatar was set on leader before the list
        // loads.
        call("hwq", "addActivity", "createrId", leader, "createrType", 2, "title", "青城后山徒步", "cityId", 269, "provinceId", 23,
                "permission", 0, "type", 0, "stdate", "2030-05-01", "actDday", 2, "coverImg", "qingcheng.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView hot = list(main, 0);
        Screens.settle();
        View row = hot.getAdapter().getView(1, null, hot);
        ImageView cover = (ImageView) row.findViewById(R.id.img_id), head = (ImageView) row.findViewById(R.id.find_detail_head_iv);
        // Both images count as shown once their drawables are
        // RoundedBitmapDisplayer.RoundedDrawable, the type the image loader's rounded display
        // sets.
        await(() -> cover.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable
                && head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }
}
