/*
 * Drives the 趣客 and 趣讯 tabs end to end under Robolectric, against an in-process BackendServer
 * started fresh for every test. Each test seeds data in one of two ways: straight into
 * server.store, or through direct WebServiceUtil calls in club and act. It sets the acting user
 * with login, builds each next activity from the intent Screens.started reports, and waits on list
 * counts with Screens.await. Result intents are handed back to their opener with receiveResult.
 * Assertions check both the views and the rows the backend stored, such as fans and clubs.
 */
package com.welrovio.quhuwai.quke;

import static com.welrovio.quhuwai.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.Screens;
import com.welrovio.quhuwai.TestBackend;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.quke.ClupHomeActivity;
import com.welrovio.quhuwai.activity.quke.FansListActivity;
import com.welrovio.quhuwai.activity.quke.PeopleDetailedActivity;
import com.welrovio.quhuwai.activity.quke.RankingListActivity;
import com.welrovio.quhuwai.activity.quke.UpdateClubActivity;
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import com.welrovio.quhuwai.activity.quxun.ThemeActAcity;
import com.welrovio.quhuwai.activity.user.MyClubActivity;
import com.welrovio.quhuwai.adapter.ClubGridAdapter;
import com.welrovio.quhuwai.adapter.DarensGridAdapter;
import com.welrovio.quhuwai.bean.ClubBean2;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.bean.jsonObj.RankingBeanRes2;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.DataBaseManager;
import com.welrovio.quhuwai.helper.UserInfoHelper;
import com.welrovio.quhuwai.net.WebServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** Tab 1 趣客 (experts, clubs, rankings, their pages) and tab 2 趣讯 (topics). */
@RunWith(RobolectricTestRunner.class)
public class ClubJobsTest {
    private BackendServer server;
    /**
     * User ids of the two users made in start. The club made by club() gets leader's id as its
     * club_id, as the later lookups by club_id and the clubId extra show.
     */
    private long leader, me;

    @Before
    public void start() {
        server = TestBackend.start();
        // Clears the static logged-in user so each test runs as a guest until it calls login.
        AppConfig.userInfo = null;
        // newUser returns the stored user as JSON and only its user_id is kept. The nicknames 山野
        // and 行者 are the names the assertions later look for.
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
    public void expertsTabFollowsAnExpertAndOpensHisPage() {
        long act = act("青城后山徒步");
        login(me);
        MainActivity main = tab(R.id.main_quke_btn);
        ListView experts = page(main, R.id.quke_vp, 0, R.id.pull_refresh_grid);
        // Two users exist, so the count of 3 is their two rows plus one footer row from the
        // wrapping HeaderViewListAdapter. Position 0 is a user row, as the item click below shows.
        await(() -> experts.getAdapter().getCount() == 3);
        // Reads the bean behind row 0 from the wrapped adapter, so the follow can be watched on
        // the very object the list holds. Leader comes first.
        DarensBean first = ((DarensGridAdapter) ((HeaderViewListAdapter) experts.getAdapter()).getWrappedAdapter()).getListDarens().get(0);
        assertEquals(leader, first.user_id);
        // The follow button is clicked on a freshly built row 0. The await below proves the click
        // updates the shared bean, not only that view.
        experts.getAdapter().getView(0, null, experts).findViewById(R.id.caredFlg).performClick();
        await(() -> first.caredFlg == 1);
        assertNotNull(server.store.find("fans", "user_id", me, "cared_id", leader));

        // The item click opens the expert's page, and the darenUserid extra carries his user id.
        shadowOf(experts).performItemClick(0);
        Intent open = Screens.started(main);
        assertEquals(PeopleDetailedActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(leader, open.getLongExtra("darenUserid", 0));
        PeopleDetailedActivity p = Robolectric.buildActivity(PeopleDetailedActivity.class, open).setup().get();
        ListView acts = (ListView) p.findViewById(R.id.pull_refresh_list);
        // Row 0 of the page's list is its header. The view is kept and clicked again later, after
        // the acting user has switched.
        View head = acts.getAdapter().getView(0, null, acts);
        TextView name = (TextView) head.findViewById(R.id.nick_name);
        // Three rows means the header, the one activity made at the start and one more row. The
        // name check makes sure the header has been filled, not just inflated.
        await(() -> acts.getAdapter().getCount() == 3 && "山野".equals(name.getText().toString()));
        // The only fans row at this point is me following leader, and this counter shows 1.
        assertEquals("1", ((TextView) head.findViewById(R.id.popople_gz_number)).getText().toString());
        // his fans list, seen by him, offers to follow his fan back
        login(leader);
        // The user switched to leader just above, so the fans list is seen by its owner. Its one
        // fan, me, is not followed back, so that row's follow button must be visible.
        head.findViewById(R.id.fx_rel).performClick();
        FansListActivity f = Robolectric.buildActivity(FansListActivity.class, Screens.started(p)).setup().get();
        ListView fans = (ListView) f.findViewById(R.id.registation_list_view);
        // Adding the footer count keeps the check to exactly one fan row, however many footers the
        // list has.
        await(() -> fans.getAdapter().getCount() == 1 + fans.getFooterViewsCount());
        assertEquals(View.VISIBLE, fans.getAdapter().getView(0, null, fans).findViewById(R.id.caredFlg).getVisibility());
        login(me);
        // Back as me, position 1 is the first row after the header: the activity made at the
        // start.
        shadowOf(acts).performItemClick(1);
        assertEquals(act, Screens.started(p).getLongExtra("act_id", 0));

        // unfollowing on his page is told back to the list
        head.findViewById(R.id.caredFlg).performClick();
        // The unfollow makes the page set result code 7. Waiting for it also covers the backend
        // call, after which the fans row is gone.
        await(() -> shadowOf(p).getResultCode() == 7);
        assertNull(server.store.find("fans", "user_id", me, "cared_id", leader));
        // The page's result goes to MainActivity as if the page had closed. That resets caredFlg
        // on the same bean read at the start, from 1 to 0.
        shadowOf(main).receiveResult(open, 7, shadowOf(p).getResultIntent());
        assertEquals(0, first.caredFlg);
    }

    @Test
    public void clubsTabOpensAClubWithItsActivities() {
        club();
        long act = act("四姑娘山大峰");
        login(me);
        MainActivity main = tab(R.id.main_quke_btn);
        ((ViewPager) main.findViewById(R.id.quke_vp)).setCurrentItem(1);
        // setCurrentItem above selects page 1, the clubs grid, before page() waits for the pager
        // to hold that child.
        ListView clubs = page(main, R.id.quke_vp, 1, R.id.pull_refresh_grid);
        // One club plus one footer gives 2, and row 0 is the leader's club.
        await(() -> clubs.getAdapter().getCount() == 2);
        shadowOf(clubs).performItemClick(0);
        Intent open = Screens.started(main);
        assertEquals(ClupHomeActivity.class.getName(), open.getComponent().getClassName());
        // The club travels as a serialized ClubBean2 whose user_id is its owner.
        assertEquals(leader, ((ClubBean2) open.getSerializableExtra("clubBean")).getUser_id());

        ClupHomeActivity c = Robolectric.buildActivity(ClupHomeActivity.class, open).setup().get();
        ListView acts = (ListView) c.findViewById(R.id.clup_home_list_view);
        // Three rows with one activity, and position 1 is that activity, so a header row comes
        // first.
        await(() -> acts.getAdapter().getCount() == 3);
        assertEquals("山野户外", ((TextView) c.findViewById(R.id.clubname)).getText().toString());
        shadowOf(acts).performItemClick(1);
        Intent detail = Screens.started(c);
        assertEquals(QuWanDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(act, detail.getLongExtra("act_id", 0));

        // Following the club sets result code 6 and stores a fans row from me to the club's owner,
        // leader. The result's types extra is 1 for a follow.
        c.findViewById(R.id.add_or_del_my_fans).performClick();
        await(() -> shadowOf(c).getResultCode() == 6);
        assertNotNull(server.store.find("fans", "user_id", me, "cared_id", leader));
        assertEquals("1", shadowOf(c).getResultIntent().getStringExtra("types"));
        shadowOf(main).receiveResult(open, 6, shadowOf(c).getResultIntent());
        // Once the result is fed back to MainActivity, the first club in the grid's adapter must
        // have caredFlg 1.
        assertEquals(1, ((ClubGridAdapter) ((HeaderViewListAdapter) clubs.getAdapter()).getWrappedAdapter()).getListShare().get(0).getCaredFlg());
    }

    @Test
    public void rankingTabOpensAFullRanking() {
        club();
        // No one is logged in yet, so the ranking tab loads as a guest. login(me) comes only
        // before the full ranking, where following happens.
        MainActivity main = tab(R.id.main_quke_btn);
        ((ViewPager) main.findViewById(R.id.quke_vp)).setCurrentItem(2);
        ListView ranks = page(main, R.id.quke_vp, 2, R.id.pull_refresh_list);
        await(() -> ranks.getAdapter().getCount() == 3);
        // Row 1 is the club ranking; row 0 is the people ranking used by the next test.
        shadowOf(ranks).performItemClick(1);
        Intent open = Screens.started(main);
        assertEquals(RankingListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("俱乐部人气榜", open.getStringExtra("rank_name"));
        assertEquals("1", open.getStringExtra("member_type"));
        login(me);
        RankingListActivity r = Robolectric.buildActivity(RankingListActivity.class, open).setup().get();
        ListView rows = (ListView) r.findViewById(R.id.registation_list_view);
        // The one club plus one more row. Row 0 is the club, opened by a clubId equal to leader's
        // user id.
        await(() -> rows.getAdapter().getCount() == 2);
        shadowOf(rows).performItemClick(0);
        Intent club = Screens.started(r);
        assertEquals(ClupHomeActivity.class.getName(), club.getComponent().getClassName());
        assertEquals(leader, club.getLongExtra("clubId", 0));
        // following the club on its page is told back to the ranking
        ClupHomeActivity c = Robolectric.buildActivity(ClupHomeActivity.class, club).setup().get();
        await(() -> "山野户外".equals(((TextView) c.findViewById(R.id.clubname)).getText().toString()));
        c.findViewById(R.id.add_or_del_my_fans).performClick();
        await(() -> shadowOf(c).getResultCode() == 6);
        // This time the club page's result goes to RankingListActivity, which must mark row 0 as
        // followed. getItemAtPosition reads the bean behind that row.
        shadowOf(r).receiveResult(club, 6, shadowOf(c).getResultIntent());
        assertEquals(1, ((RankingBeanRes2.ResBean) rows.getItemAtPosition(0)).caredFlg);
    }

    @Test
    public void rankingTabNamesBothPeopleOfATwoPersonRanking() {
        MainActivity main = tab(R.id.main_quke_btn);
        ((ViewPager) main.findViewById(R.id.quke_vp)).setCurrentItem(2);
        ListView ranks = page(main, R.id.quke_vp, 2, R.id.pull_refresh_list);
        await(() -> ranks.getAdapter().getCount() == 3);
        // 达人人气榜 holds just the two of us
        View people = ranks.getAdapter().getView(0, null, ranks);
        assertEquals("山野", ((TextView) people.findViewById(R.id.name1_id)).getText().toString());
        assertEquals("行者", ((TextView) people.findViewById(R.id.name2_id)).getText().toString());
    }

    @Test
    public void infoTabListsTopicsAndOpensThem() {
        long act = act("中秋登山");
        // Two topics: 601 (type 2, keyword 登山, no web page) and 602 (type 1, with a wapurl). The
        // list shows 602 at row 0 and 601 at row 1, as the clicks below expect.
        server.store.add("interActs", JSONObject.parseObject("{\"inter_id\":601,\"inter_title\":\"秋季登山\",\"inter_type\":2,"
                + "\"inter_keyword\":\"登山\",\"inter_priority\":1,\"inter_img\":\"\",\"wapurl\":\"\"}"));
        server.store.add("interActs", JSONObject.parseObject("{\"inter_id\":602,\"inter_title\":\"装备指南\",\"inter_type\":1,"
                + "\"wapurl\":\"http://127.0.0.1/wap/602.html\"}"));
        MainActivity main = tab(R.id.main_qux_btn);
        ListView topics = page(main, R.id.my_quxun_fragement, 0, R.id.act_list_view);
        await(() -> topics.getAdapter().getCount() == 5);
        // Row 0 is topic 602, a type 1 topic with a wapurl, which opens WebViewActivity with its
        // url and title.
        shadowOf(topics).performItemClick(0);
        Intent web = Screens.started(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/wap/602.html", web.getStringExtra("wapurl"));
        assertEquals("装备指南", web.getStringExtra("inter_title"));

        // Row 1 is topic 601. It opens ThemeActAcity, whose list holds the activity made above at
        // row 0 of 2.
        shadowOf(topics).performItemClick(1);
        Intent theme = Screens.started(main);
        assertEquals(ThemeActAcity.class.getName(), theme.getComponent().getClassName());
        ThemeActAcity t = Robolectric.buildActivity(ThemeActAcity.class, theme).setup().get();
        ListView acts = (ListView) t.findViewById(R.id.theme_act_list);
        await(() -> acts.getAdapter().getCount() == 2);
        shadowOf(acts).performItemClick(0);
        assertEquals(act, Screens.started(t).getLongExtra("act_id", 0));
    }

    @Test
    public void infoTopicsLoadTheirNextPageAtTheEnd() {
        // Ten topics, ids 610 to 619, give 10 rows plus the footer, 11 in all.
        for (int i = 0; i < 10; i++)
            server.store.add("interActs", JSONObject.parseObject("{\"inter_id\":" + (610 + i) + ",\"inter_title\":\"专题" + i + "\",\"inter_type\":2}"));
        MainActivity main = tab(R.id.main_qux_btn);
        ListView topics = page(main, R.id.my_quxun_fragement, 0, R.id.act_list_view);
        await(() -> topics.getAdapter().getCount() == 11);
        // laid out on a phone's screen, then swiped up: the list stops with its last row (the footer) in sight
        topics.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        topics.layout(0, 0, 1080, 1920);
        long t = SystemClock.uptimeMillis();
        // Four touches 50 ms apart at x 540: down at y 500, moves to 300 and 100, up at 100, a 400
        // px swipe upward. t += 50 inside each obtain call advances the event clock.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 500}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}})
            topics.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, e[0], 540, e[1], 0));
        // Lets the main looper run a second's worth of queued work, so the scroll settles at the
        // end and the next page is asked for.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The next load brings the count from 11 to 13.
        await(() -> topics.getAdapter().getCount() == 13);
    }

    @Test
    public void ownersEditOfHisClubKeepsHisOwnAvatar() {
        club();
        // The avatar goes into the store before login, because login copies the stored user into
        // the app's user info.
        server.store.user(leader).put("avatar", "u1.jpg");
        login(leader);
        UpdateClubActivity u = editClub();
        ((EditText) u.findViewById(R.id.club_content)).setText("每周末成都周边徒步");
        u.findViewById(R.id.club_shenqing_tv_commit).performClick();
        await(u::isFinishing);
        assertEquals("每周末成都周边徒步", server.store.find("clubs", "club_id", leader).getString("club_profile"));
        // Saving the club must leave the logged-in user's avatar as it was.
        assertEquals("u1.jpg", AppConfig.getUserInfo().getAvatar());
    }

    @Test
    public void ownerPutsALogoFromTheAlbumOnHisClub() throws IOException {
        club();
        login(leader);
        UpdateClubActivity u = editClub();
        // A real 64 x 48 JPEG written to the cache dir is the file handed back as the album's
        // choice.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The logo control opens a choice dialog whose items have ids counting up from 0xFFFFFF00,
        // so + 1 is the second item.
        u.findViewById(R.id.create_club_aptityde_item_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(0xFFFFFF00 + 1).performClick(); // 相册
        // Screens.started(u) is the intent the album choice started. Answering it with RESULT_OK
        // and a one-path paths list is how the photo reaches the screen.
        shadowOf(u).receiveResult(Screens.started(u), Activity.RESULT_OK,
                new Intent().putExtra("paths", new ArrayList<>(List.of(photo.getAbsolutePath()))));
        ((EditText) u.findViewById(R.id.club_content)).setText("每周末成都周边徒步");
        u.findViewById(R.id.club_shenqing_tv_commit).performClick();
        await(u::isFinishing);
        String logo = server.store.find("clubs", "club_id", leader).getString("club_logo");
        // club_logo must name a stored file with bytes in it, which shows the upload took place.
        assertTrue(server.store.file(logo) != null && server.store.file(logo).length > 0);
    }

    /** The club owner's 修改俱乐部, from his club's page opened in 我 > 我的俱乐部. */
    private UpdateClubActivity editClub() {
        MainActivity main = tab(R.id.main_mine_btn);
        // Waits until the 我 tab shows 山野, so the user center has loaded as leader before its
        // button is used.
        await(() -> "山野".contentEquals(((TextView) main.findViewById(R.id.usercenter_tv_nickname)).getText()));
        main.findViewById(R.id.usercenter_pinglun).performClick();
        Intent mine = Screens.started(main);
        assertEquals(MyClubActivity.class.getName(), mine.getComponent().getClassName());
        MyClubActivity clubs = Robolectric.buildActivity(MyClubActivity.class, mine).setup().get();
        // The list is the refreshable view inside the PullToRefreshListView. With one club it
        // holds 2 rows, and the club sits at position 1.
        ListView list = ((PullToRefreshListView) clubs.findViewById(R.id.club_list_view)).getRefreshableView();
        await(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        ClupHomeActivity c = Robolectric.buildActivity(ClupHomeActivity.class, Screens.started(clubs)).setup().get();
        // The wait covers the club page's load, after which the action bar image is visible to the
        // owner.
        await(() -> c.findViewById(R.id.actionbar_right_img).getVisibility() == View.VISIBLE);
        c.findViewById(R.id.actionbar_right_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(0xFFFFFF00).performClick(); // 修改俱乐部
        Intent edit = Screens.started(c);
        assertEquals(UpdateClubActivity.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateClubActivity.class, edit).setup().get();
    }

    /** MainActivity showing the given bottom tab. */
    private static MainActivity tab(int button) {
        // setup takes the activity through create, start and resume. The tab button click then
        // switches the bottom tab, and idling the main looper runs what that click queued.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The list of page i of a tab's ViewPager. */
    private static ListView page(MainActivity main, int pager, int i, int list) {
        ViewPager vp = (ViewPager) main.findViewById(pager);
        // The pager adds its page views later. Waiting until it has more than i children means
        // getChildAt(i) returns a view.
        await(() -> vp.getChildCount() > i);
        return (ListView) vp.getChildAt(i).findViewById(list);
    }

    /** The leader's club, made through the backend's club/createClub. */
    private void club() {
        // Parameters for the backend's club/createClub, called directly with no screen: a club
        // named 山野户外, owned by leader.
        Map<String, Object> c = new HashMap<>();
        c.put("userId", leader);
        c.put("clubName", "山野户外");
        c.put("type", 8);
        WebServiceUtil.getDatasWithParm("club", "createClub", c, 3000, false);
    }

    /** An activity of the leader made through the backend's hwq/addActivity; its id. */
    private long act(String title) {
        Map<String, Object> a = new HashMap<>();
        a.put("createrId", leader);
        a.put("createrType", 2);
        a.put("title", title);
        a.put("cityId", 269);
        a.put("stdate", "2030-05-01");
        // getMsg holds the backend's JSON reply. The new activity's id is the act_id of the first
        // entry in resultList.
        JSONObject r = JSON.parseObject(WebServiceUtil.getDatasWithParm("hwq", "addActivity", a, 3000, false).getMsg());
        return r.getJSONArray("resultList").getJSONObject(0).getLongValue("act_id");
    }

    /** Logs the user in as LoginHelper does on success: the user store and the user's databases. */
    private void login(long id) {
        // Round-trips the stored user through JSON into UserInfo, saves it, then inits
        // DataBaseManager. Tests call it again midway to switch users, as the experts test does
        // from me to leader and back.
        UserInfo u = JSON.parseObject(server.store.user(id).toJSONString(), UserInfo.class);
        UserInfoHelper.instance().saveUserInfo(RuntimeEnvironment.getApplication(), u);
        DataBaseManager.init(RuntimeEnvironment.getApplication());
    }
}
