/*
 * Robolectric tests drive the screens behind the 我 tab's menu against a BackendServer running in
 * the test, and check both the views and the server's store. start() boots the server, clears the
 * app's static login state, creates two users and logs in as the first, waiting for the whole
 * login. Each test builds MainActivity, clicks a menu item through menu(), then opens the screen
 * that was started with next(). await() runs the main looper while answers arrive off the main
 * thread. Data is put straight into server.store or made through call(), which goes through the
 * app's own WebServiceUtil, so the same client code is exercised.
 */
package com.welrovio.quhuwai.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.Screens;
import com.welrovio.quhuwai.TestBackend;
import com.welrovio.quhuwai.activity.Userfragment;
import com.welrovio.quhuwai.activity.customview.MyImagePagerActivity;
import com.welrovio.quhuwai.activity.fx.FxImgActivity;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.quke.ClupHomeActivity;
import com.welrovio.quhuwai.activity.quke.UpdateClubActivity;
import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import com.welrovio.quhuwai.activity.sysNotice.SysNoticeListActivity;
import com.welrovio.quhuwai.activity.user.AuthenticationActivity;
import com.welrovio.quhuwai.activity.user.CreateClubActivity;
import com.welrovio.quhuwai.activity.user.IndividualAuthentActivity;
import com.welrovio.quhuwai.activity.user.MyClubActivity;
import com.welrovio.quhuwai.activity.user.MyClubShareActivity;
import com.welrovio.quhuwai.activity.user.UserCenterClubActivity;
import com.welrovio.quhuwai.activity.user.setting.MyIntegralActivity;
import com.welrovio.quhuwai.activity.wzkj_m.wzkj_m_1;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.Flg;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.MyNativeFindDAO;
import com.welrovio.quhuwai.db.MySysNoticeDAO;
import com.welrovio.quhuwai.helper.LoginHelper;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.wzkj_mm;
import com.welrovio.quhuwai.views.RefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The jobs of the 我 tab's menu: my activities, my shares and drafts, my clubs, messages, points; authentication. */
@RunWith(RobolectricTestRunner.class)
public class MineMenuJobsTest {
    /**
     * The backend for the current test; loadMoreFailingOnceThenAgain replaces it with a new server
     * on the same port and store, so stop() always stops whichever one is current.
     */
    private BackendServer server;
    /**
     * me is the logged-in user whose screens are tested; other is a second user who launches
     * activities for me to join, or signs up for me's activity so that a notice is raised.
     */
    private long me, other;

    @Before
    public void start() {
        // Each test gets a fresh server; the users and data below go into its store.
        server = TestBackend.start();
        // Clearing the static login state keeps an earlier test's login from satisfying the await
        // at the end of start() before this login has finished.
        AppConfig.userInfo = null;
        Flg.LOGIN_SUCCESS = false;
        QHWservice.currentCity = null; // a city left by an earlier class would stand in for the fix the clubs test makes
        // The stored password is the same MD5 hash that the login below sends, so the login
        // matches; other gets an empty password and never logs in.
        me = server.store.newUser("13900000011", "", wzkj_mm.MD5("pass1234"), "山野", 1).getLongValue("user_id");
        other = server.store.newUser("13900000012", "", "", "溪客", 2).getLongValue("user_id");
        // the user is set before the login opens the user's databases (the DAOs): wait for the whole login
        boolean[] in = {false};
        // onError is left empty, so a failed login only shows as the await below running out and
        // failing its assertion.
        LoginHelper.instance().login("13900000011", wzkj_mm.MD5("pass1234"), "", new LoginHelper.LoginCallBack() {
            public void onSuccess() {
                in[0] = true;
            }

            public void onError(int code, String msg) {
            }
        });
        // Both conditions are needed: the callback can fire before AppConfig.userInfo is filled,
        // and the DAOs used later depend on that user.
        await(() -> in[0] && AppConfig.userInfo != null);
    }

    @After
    public void stop() {
        // The finally block makes sure the server is stopped and the city is cleared even when
        // landing the pending answers throws.
        try {
            Screens.landPendingAnswers();
        } finally {
            server.stop();
            // The clubs test starts QHWservice, which sets the city; clearing it here keeps that
            // city out of the next test.
            QHWservice.currentCity = null;
        }
    }

    @Test
    public void myActivitiesListLaunchedAndJoinedOnesAndDeleteALaunchedOne() {
        // mine is launched by me; joined is launched by other and then signed up for by me, so
        // each list holds one activity.
        long mine = act(me, "青城后山徒步"), joined = act(other, "峨眉夜爬");
        call("hwq", "signUp", "actId", joined, "userId", me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launched list is the tab that shows first; a count of 2 is one row and the footer.
        UserCenterClubActivity acts = next(menu(main, R.id.usercenter_zhuji), UserCenterClubActivity.class);
        ListView launched = (ListView) acts.findViewById(R.id.quwan_list_view);
        await(() -> launched.getAdapter().getCount() == 2);
        assertEquals("青城后山徒步", text(launched.getAdapter().getView(0, null, launched), R.id.title_id));
        // Clicking row 0 opens the details of that row's activity, carrying its id as act_id.
        shadowOf(launched).performItemClick(0);
        assertEquals(mine, next(acts, QuWanDetailsActivity.class).getIntent().getLongExtra("act_id", 0));

        // Switching tabs reloads the same ListView id, so the list is looked up again after each
        // switch.
        acts.findViewById(R.id.part_act).performClick();
        ShadowLooper.idleMainLooper();
        ListView in = (ListView) acts.findViewById(R.id.quwan_list_view);
        await(() -> in.getAdapter().getCount() == 2);
        assertEquals("峨眉夜爬", text(in.getAdapter().getView(0, null, in), R.id.title_id));

        acts.findViewById(R.id.launch_act).performClick();
        ShadowLooper.idleMainLooper();
        ListView again = (ListView) acts.findViewById(R.id.quwan_list_view);
        // The loading dialog of the switch back is captured so that the await cannot pass on
        // counts that were left over from before the reload.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing() && again.getAdapter().getCount() == 2);
        // The right action-bar button opens a SelectDialog; its item 1 makes the delete icon on
        // the row usable.
        acts.findViewById(R.id.actionbar_right).performClick();
        pick(1);
        again.getAdapter().getView(0, null, again).findViewById(R.id.delete_item_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        // One row fewer: only the footer remains, and the backend no longer holds the activity.
        await(() -> again.getAdapter().getCount() == 1);
        assertNull(server.store.find("acts", "act_id", mine));
    }

    @Test
    public void mySharesListTheBackendsSharesOpenOneAndDeleteOne() {
        long a = act(me, "青城后山徒步");
        long first = share(a, "山顶云海"), second = share(a, "溪边午餐");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyClubShareActivity s = next(menu(main, R.id.usercenter_club_share), MyClubShareActivity.class);
        ListView list = (ListView) s.findViewById(R.id.sharen_list_view);
        // Two shares and the footer.
        await(() -> list.getAdapter().getCount() == 3);
        // Newest first: the second share is at row 0 and the first share at row 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("山顶云海", text(row, R.id.text_type_id));
        assertEquals("青城后山徒步", text(row, R.id.act_title));
        shadowOf(list).performItemClick(1);
        Intent open = Screens.started(s);
        assertEquals(MyImagePagerActivity.class.getName(), open.getComponent().getClassName());
        // The pager receives the clicked share's id and, in datas, the list of both shares.
        assertEquals(first, open.getLongExtra("fp_id", 0));
        assertEquals(2, ((List<?>) open.getSerializableExtra("datas")).size());

        // getChildAt needs rows that have been laid out, unlike getAdapter().getView, which builds
        // a detached row; the button is clicked on row 0, the second share.
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.detele_btn).performClick();
        assertEquals("确定删除该精彩发现!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm_dialog_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        await(() -> list.getAdapter().getCount() == 2);
        assertNull(server.store.find("shares", "fp_id", second));
        // Once the second share is deleted, the first share moves up to row 0.
        assertEquals("山顶云海", text(list.getAdapter().getView(0, null, list), R.id.text_type_id));
    }

    @Test
    public void aDraftSavedWhileSharingIsPublishedFromTheDraftBox() throws Exception {
        long a = act(me, "青城后山徒步");
        // The title carries a _#hdsource suffix; the draft row below shows the title without it.
        Intent share = new Intent(RuntimeEnvironment.getApplication(), FxImgActivity.class).putExtra("imagePath", photo("lake.jpg").getAbsolutePath())
                .putExtra("act_id", a).putExtra("act_title", "青城后山徒步_#hdsource").putExtra("tagid", "0").putExtra("isgroup", "0");
        FxImgActivity fx = Robolectric.buildActivity(FxImgActivity.class, share).setup().get();
        type(fx, R.id.content_tx, "湖边扎营");
        // Saving to the draft box asks for confirmation and then finishes the sharing screen.
        fx.findViewById(R.id.draft_box).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        assertTrue(fx.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyClubShareActivity s = next(menu(main, R.id.usercenter_club_share), MyClubShareActivity.class);
        // The draft tab needs no await: its rows come from the local MyNativeFindDAO rather than
        // from the backend.
        s.findViewById(R.id.my_darft_box).performClick();
        ShadowLooper.idleMainLooper();
        ListView drafts = (ListView) s.findViewById(R.id.sharen_list_view);
        assertEquals(1, drafts.getAdapter().getCount());
        View row = drafts.getAdapter().getView(0, null, drafts);
        assertEquals("湖边扎营", text(row, R.id.text_type_id));
        assertEquals("青城后山徒步", text(row, R.id.act_title));
        row.findViewById(R.id.resend_btn).performClick();
        // The request intent is peeked before next() takes it, because receiveResult later needs
        // that same intent.
        Intent edit = shadowOf(s).peekNextStartedActivityForResult().intent;
        FxImgActivity again = next(s, FxImgActivity.class);
        // The action-bar button publishes the draft; the share lands in the store with its act_id
        // and the uploaded image.
        again.findViewById(R.id.actionbar_right).performClick();
        await(again::isFinishing);
        JSONObject posted = server.store.find("shares", "fp_content", "湖边扎营");
        assertEquals(a, posted.getLongValue("act_id"));
        assertTrue(server.store.file(posted.getString("fp_img")) != null);
        // finish() hands the activity's result over at once: 2, a published draft
        shadowOf(s).receiveResult(edit, 2, null);
        // After result 2 the draft is gone from both the list and the local database.
        assertEquals(0, drafts.getAdapter().getCount());
        assertEquals(0, MyNativeFindDAO.getInstance().findAllBytime().size());
    }

    @Test
    public void myClubsCreatesAClubWithItsLogoAndOpensItsHome() throws Exception {
        // a fix near Chengdu: the location service MainActivity starts finds the city
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.66);
        fix.setLongitude(104.06);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The service is created and started so that it reads the simulated fix and sets the city
        // the club is created in.
        Robolectric.buildService(QHWservice.class).create().startCommand(0, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyClubActivity clubs = next(menu(main, R.id.usercenter_pinglun), MyClubActivity.class);
        // 暂无数据 shows from the start: the answer (no club) also hides the list
        await(() -> clubs.findViewById(R.id.no_data_display).getVisibility() == View.VISIBLE
                && clubs.findViewById(R.id.club_list_view).getVisibility() == View.GONE);
        clubs.findViewById(R.id.actionbar_right).performClick();
        // Item 0 of the action-bar menu starts club creation; the request intent is kept for the
        // result that is handed back later.
        pick(0);
        Intent create = shadowOf(clubs).peekNextStartedActivityForResult().intent;
        CreateClubActivity c = next(clubs, CreateClubActivity.class);
        // Validation runs in order: the name is checked first, then the type and the logo.
        c.findViewById(R.id.club_shenqing_tv_commit).performClick();
        assertEquals("俱乐部名称不能为空!", confirmText());
        type(c, R.id.club_tiele, "山野户外");
        type(c, R.id.club_content, "成都周边徒步");
        c.findViewById(R.id.club_type).performClick();
        // The type dialog's next button picks a type; the store records it as club_type "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_dialog_title_next).performClick();
        c.findViewById(R.id.club_shenqing_tv_commit).performClick();
        assertEquals("请选择俱乐部头像!", confirmText());
        c.findViewById(R.id.create_club_add_btn).performClick();
        // Item 1 of the logo menu picks from the album; the result hands back the file's Uri as
        // its data.
        pick(1);
        shadowOf(c).receiveResult(Screens.started(c), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("logo.jpg"))));
        c.findViewById(R.id.club_shenqing_tv_commit).performClick();
        await(c::isFinishing);
        // The club is found by club_id equal to me, the creating user's id.
        JSONObject club = server.store.find("clubs", "club_id", me);
        assertEquals("山野户外", club.getString("club_name"));
        assertEquals("1", club.getString("club_type"));
        // 269 is the same city id that act() uses.
        assertEquals(269, club.getLongValue("city_id"));
        assertTrue(server.store.file(club.getString("club_logo")) != null);

        // Passing the creator's result code back makes the club list load again.
        shadowOf(clubs).receiveResult(create, shadowOf(c).getResultCode(), null);
        ListView list = ((PullToRefreshListView) clubs.findViewById(R.id.club_list_view)).getRefreshableView();
        // The list holds one entry besides the club, and the club sits at position 1; clicking it
        // opens the club home with the club id.
        await(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        Intent home = Screens.started(clubs);
        assertEquals(ClupHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(me, home.getLongExtra("clubId", 0));
        // Building the home screen checks that it opens from that intent.
        Robolectric.buildActivity(ClupHomeActivity.class, home).setup();
    }

    @Test
    public void clubOwnerEditsTheProfileFromTheClubHomesMenu() {
        // The club is created through the backend with type 2, which the edit must leave
        // unchanged.
        call("club", "createClub", "userId", me, "clubName", "山野户外", "type", 2, "profile", "徒步");
        ClupHomeActivity home = Robolectric.buildActivity(ClupHomeActivity.class, new Intent().putExtra("clubId", me)).setup().get();
        // The menu icon appears only once the club's answer is in, so the test waits for it before
        // clicking.
        await(() -> home.findViewById(R.id.actionbar_right_img).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.actionbar_right_img).performClick();
        pick(0);
        // Item 0 opens the edit screen; its intent is kept for handing back the result.
        Intent open = shadowOf(home).peekNextStartedActivityForResult().intent;
        UpdateClubActivity u = next(home, UpdateClubActivity.class);
        // The edit screen starts filled with the club's current name.
        assertEquals("山野户外", text(u.getWindow().getDecorView(), R.id.club_tiele));
        type(u, R.id.club_content, "每周末成都周边徒步");
        u.findViewById(R.id.club_shenqing_tv_commit).performClick();
        await(u::isFinishing);
        assertEquals("每周末成都周边徒步", server.store.find("clubs", "club_id", me).getString("club_profile"));
        assertEquals("2", server.store.find("clubs", "club_id", me).getString("club_type"));
        // Handing the result back makes the home screen reload and show the new profile.
        shadowOf(home).receiveResult(open, shadowOf(u).getResultCode(), null);
        await(() -> "每周末成都周边徒步".equals(text(home.getWindow().getDecorView(), R.id.context)));
    }

    @Test
    public void messagesShowTheReceivedNoticesInTheMessageCentreAndCanBeDeleted() {
        long a = act(me, "青城后山徒步");
        // other signs up for me's activity; the backend's notice reaches the local MySysNoticeDAO,
        // which is awaited before any screen opens.
        call("hwq", "signUp", "actId", a, "userId", other);
        await(() -> MySysNoticeDAO.getInstance().getSystemMsgs().size() == 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        wzkj_m_1 centre = next(menu(main, R.id.usercenter_msg), wzkj_m_1.class);
        ListView rows = (ListView) centre.findViewById(R.id.main_hwt_msg_msglist);
        // Row 1 of the message centre is the system-notice row; it shows the notice text and an
        // unread count of 1.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("溪客 报名参加了你发起的线路<青城后山徒步>", text(row, R.id.main_hwt_msg_item_content));
        assertEquals("1", text(row, R.id.main_hwt_msg_item_new_msg_icon));
        row.performClick();
        SysNoticeListActivity notices = next(centre, SysNoticeListActivity.class);
        ListView list = (ListView) notices.findViewById(R.id.sysnotice_msglist);
        assertEquals(1, list.getAdapter().getCount());

        // The edit button reveals a delete button on each notice row.
        notices.findViewById(R.id.sysnotice_edit_btn).performClick();
        await(() -> list.getChildAt(0).findViewById(R.id.sysnotice_item_delete_btn).getVisibility() == View.VISIBLE);
        list.getChildAt(0).findViewById(R.id.sysnotice_item_delete_btn).performClick();
        await(() -> list.getAdapter().getCount() == 0);
        // Deleting removes the notice from the local database as well as from the list.
        assertEquals(0, MySysNoticeDAO.getInstance().getSystemMsgs().size());
    }

    @Test
    public void pointsShowTheTotalAndTheBackendsDetails() {
        // The total shown comes from the user's score field, not from summing the details; here it
        // is 15, the same as 20 + (-5).
        server.store.user(me).put("score", 15);
        server.store.add("scores", JSON.parseObject("{\"id\":1,\"user_id\":" + me + ",\"content\":\"注册奖励\",\"create_time\":\"2016-05-01\",\"score\":20}"));
        server.store.add("scores", JSON.parseObject("{\"id\":2,\"user_id\":" + me + ",\"content\":\"活动被删除\",\"create_time\":\"2016-05-02\",\"score\":-5}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyIntegralActivity points = next(menu(main, R.id.usercenter_iv_verify), MyIntegralActivity.class);
        assertEquals("15", text(points.getWindow().getDecorView(), R.id.my_integral_tv));
        ListView list = (ListView) points.findViewById(R.id.my_integral_detail_lv);
        await(() -> list.getAdapter().getCount() == 2);
        // Details are listed newest first: id 2 at row 0 with -5, and id 1 at row 1 with +20,
        // which gets a plus sign.
        assertEquals("-5", text(list.getAdapter().getView(0, null, list), R.id.integral_detail_item_count));
        assertEquals("注册奖励", text(list.getAdapter().getView(1, null, list), R.id.integral_detail_item_title));
        assertEquals("+20", text(list.getAdapter().getView(1, null, list), R.id.integral_detail_item_count));
    }

    @Test
    public void individualAuthenticationUploadsTheIdPhotosAndStaysPending() throws Exception {
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        auth.findViewById(R.id.individual).performClick();
        IndividualAuthentActivity a = next(auth, IndividualAuthentActivity.class);
        type(a, R.id.rz_username_tx, "李山");
        // A 14-digit number is rejected in a base message dialog; the 18-digit number entered next
        // is accepted.
        type(a, R.id.rz_number_tx, "51010119900101");
        a.findViewById(R.id.actionbar_right).performClick();
        assertEquals("请输入正确的身份证号码!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.base_msg_content));
        type(a, R.id.rz_number_tx, "510101199001011234");
        // Three photo slots; each click opens a chooser, item 1 is picked, and the result hands
        // back a single path in paths.
        int[] slots = {R.id.sfz_zm_img, R.id.sfz_fm_img, R.id.shouci_sfz_img};
        for (int i = 0; i < 3; i++) {
            a.findViewById(slots[i]).performClick();
            pick(1);
            shadowOf(a).receiveResult(Screens.started(a), Activity.RESULT_OK,
                    new Intent().putExtra("paths", new ArrayList<>(List.of(photo("id" + i + ".jpg").getAbsolutePath()))));
        }
        a.findViewById(R.id.actionbar_right).performClick();
        // is_auth turns to "1" on the server once the upload finishes.
        await(() -> "1".equals(server.store.user(me).getString("is_auth")));
        JSONObject u = server.store.user(me);
        assertEquals("李山", u.getString("realname"));
        assertEquals("510101199001011234", u.getString("credential_no"));
        // credential_pic holds the uploaded files' keys joined by commas, and each key must be in
        // the store.
        for (String key : u.getString("credential_pic").split(",")) assertTrue(server.store.file(key) != null);
        await(() -> "已提交申请，请等待系统审核！".equals(confirmText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        // Confirming the dialog returns to MainActivity; a new authentication screen then shows
        // the individual mark.
        next(a, MainActivity.class);
        AuthenticationActivity again = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.individualimg).getVisibility());
    }

    /** Clicks an item of the 我 tab's menu; the activity that starts its screen. */
    private static Activity menu(MainActivity main, int id) {
        // The 我 button shows the user fragment; the looper is idled so the fragment transaction
        // runs.
        main.findViewById(R.id.main_mine_btn).performClick();
        ShadowLooper.idleMainLooper();
        Fragment mine = null;
        // The last fragment that is not hidden is taken as the visible tab.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (!f.isHidden()) mine = f;
        assertTrue(mine instanceof Userfragment);
        View v = mine.getView();
        // Waiting for the nickname makes sure the fragment has loaded the logged-in user before
        // its menu is used.
        await(() -> "山野".contentEquals(((TextView) v.findViewById(R.id.usercenter_tv_nickname)).getText()));
        v.findViewById(id).performClick();
        // The menu item's screen is started from MainActivity itself, so main is what next() must
        // read.
        return main;
    }

    /** A share of my activity, made through the backend's hwq/saveShare; its id. */
    private long share(long act, String content) {
        // The image url is only a key that is stored with the share; the share is public.
        JSONObject r = call("hwq", "saveShare", "userId", me, "actId", act, "content", content, "imgUrl", "a.jpg", "isPublic", 1);
        // The new id is read from the first element of resultList.
        return r.getJSONArray("resultList").getJSONObject(0).getLongValue("fp_id");
    }

    /** A picture as the camera or the album leaves it. */
    private static File photo(String name) throws Exception {
        // The file sits in the app's cache directory and is overwritten if it already exists.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 64x48 bitmap saved as JPEG at quality 90 is enough for the app to read as a
            // picture.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** The text of the ConfirmDialog shown last. */
    private static String confirmText() {
        // Null when the last dialog has no confirm content view, such as the base message dialog.
        TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_content);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** An activity of a user, made through the backend's hwq/addActivity; its id. */
    private long act(long creater, String title) {
        // Every activity uses createrType 2, city 269 and province 23; the content is the title
        // prefixed.
        JSONObject r = call("hwq", "addActivity", "createrId", creater, "createrType", 2, "title", title, "cityId", 269,
                "provinceId", 23, "stdate", "2030-05-01", "actDday", 2, "content", "一起去" + title);
        // The id comes from the first element of resultList.
        return r.getJSONArray("resultList").getJSONObject(0).getLongValue("act_id");
    }

    /**
     * Posts to the backend through the app's client and parses the answer's message as JSON.
     */
    private static JSONObject call(String cls, String method, Object... kv) {
        Map<String, Object> p = new HashMap<>();
        // kv holds alternating names and values, so its length must be even; an odd length throws
        // at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        return JSON.parseObject(WebServiceUtil.getDatasWithParm(cls, method, p, 3000, false).getMsg());
    }

    /** Picks item i of the SelectDialog shown last. */
    private static void pick(int i) {
        // Finds the option by an id that is the fixed base plus i: option 1 is the base plus 1.
        ShadowDialog.getLatestDialog().findViewById(0xFFFFFF00 + i).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Starts the next screen the activity opened of this class, with its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes started intents in order until one targets cls; the non-matching intents are used
        // up.
        Intent i = Screens.started(from);
        while (i != null && !cls.getName().equals(i.getComponent().getClassName())) i = Screens.started(from);
        // The message names the class that was never started.
        assertTrue(cls.getSimpleName(), i != null);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Waits for the backend's answers, the app's clock running on. */
    private static void await(BooleanSupplier done) {
        // Up to 1000 rounds, each advancing the app's clock 10 ms and sleeping 10 ms of real time
        // so the server's threads can answer.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition that is still false fails here without
        // a message.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void myActivitiesClosesTheLoadingDialogWhenTheJoinedListCannotBeFetched() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserCenterClubActivity acts = next(menu(main, R.id.usercenter_zhuji), UserCenterClubActivity.class);
        ShadowLooper.idleMainLooper();
        // The first loading dialog is captured and awaited so the one shown after the tab switch
        // can be told apart from it.
        Dialog first = ShadowDialog.getLatestDialog();
        await(() -> !first.isShowing());
        // With the server stopped, the joined list's request fails.
        server.stop(); // the network is gone
        acts.findViewById(R.id.part_act).performClick();
        ShadowLooper.idleMainLooper();
        Dialog loading = ShadowDialog.getLatestDialog();
        // A new dialog must appear, and it must close even though the fetch fails.
        assertTrue(loading != first);
        await(() -> !loading.isShowing());
    }

    @Test
    public void myActivitiesShowNoDataWhenNoneWereLaunched() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserCenterClubActivity acts = next(menu(main, R.id.usercenter_zhuji), UserCenterClubActivity.class);
        // With nothing launched, the no-data view shows and the list is hidden.
        await(() -> acts.findViewById(R.id.no_data_display).getVisibility() == View.VISIBLE
                && acts.findViewById(R.id.quwan_list_view).getVisibility() == View.GONE);
    }

    @Test
    public void myLaunchedActivitiesLoadThePageAFailedLoadMoreMissed() {
        // 25 activities give two full pages of 10 and a third page of 5.
        for (int i = 1; i <= 25; i++) act(me, "线路" + i);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserCenterClubActivity acts = next(menu(main, R.id.usercenter_zhuji), UserCenterClubActivity.class);
        RefreshListView launched = (RefreshListView) acts.findViewById(R.id.quwan_list_view);
        await(() -> launched.getAdapter().getCount() == 11); // a page of 10 and the footer
        // After the failed load-more and the one that follows it, 21 means 20 rows and the footer:
        // page 2 arrives, not page 3, so the failed page is not skipped.
        loadMoreFailingOnceThenAgain(launched);
        await(() -> launched.getAdapter().getCount() == 21);
    }

    @Test
    public void myJoinedActivitiesLoadThePageAFailedLoadMoreMissed() {
        // The same 25, this time launched by other and each one joined by me.
        for (int i = 1; i <= 25; i++) call("hwq", "signUp", "actId", act(other, "线路" + i), "userId", me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserCenterClubActivity acts = next(menu(main, R.id.usercenter_zhuji), UserCenterClubActivity.class);
        acts.findViewById(R.id.part_act).performClick();
        ShadowLooper.idleMainLooper();
        RefreshListView joined = (RefreshListView) acts.findViewById(R.id.quwan_list_view);
        await(() -> joined.getAdapter().getCount() == 11);
        loadMoreFailingOnceThenAgain(joined);
        await(() -> joined.getAdapter().getCount() == 21);
    }

    /** Scrolls to the end while the network is gone, then again once it is back. */
    private void loadMoreFailingOnceThenAgain(RefreshListView list) {
        // The port and the toast count are recorded before stopping, so the new server can listen
        // on the same port and the failure toast can be detected.
        int port = server.port(), toasts = ShadowToast.shownToastCount();
        server.stop();
        scrollToEnd(list);
        await(() -> ShadowToast.shownToastCount() > toasts); // the failure is shown
        // The new server reuses the old store, so every activity is still there.
        server = BackendServer.start(port, server.store);
        scrollToEnd(list);
    }

    private static void scrollToEnd(RefreshListView list) {
        // The last adapter position is the footer; selecting it puts the list at its end.
        list.setSelection(list.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The scroll listener is called directly with SCROLL_STATE_IDLE so that the list runs its
        // end-of-list check and loads more.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
