/*
 * Exercises the 趣发现 screens against the test backend: the list of finds, a find's detail with
 * comments, praise, collect and the more-comments screen, adding a find, and adding a travel-note
 * highlight. Each test stores the logged-in user `me` and the author `other`, seeds finds or acts
 * with direct web-service calls, then drives the screens and checks the store's rows and files. It
 * waits with `Screens.await`. Camera answers are faked by `shoot`, which writes a JPEG to the
 * camera intent's output URI. Teardown clears the static login and the location service's statics
 * so each test starts from nothing.
 */
package com.welrovio.quhuwai.qufaxian;

import static com.welrovio.quhuwai.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.Screens;
import com.welrovio.quhuwai.TestBackend;
import com.welrovio.quhuwai.activity.discover.PublishFindActivity;
import com.welrovio.quhuwai.activity.qufaxian.AddFindActivity;
import com.welrovio.quhuwai.activity.qufaxian.DiscussActivity;
import com.welrovio.quhuwai.activity.qufaxian.FindInfoActivity;
import com.welrovio.quhuwai.activity.qufaxian.FindListActivity;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.helper.UserInfoHelper;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.service.QHWservice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** 趣发现: the list of finds, a find's detail with comments, praise and collect, adding a find; a travel note's highlight. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DiscoveryJobsTest {
    /**
     * `me` acts on the screens, and `other` authors the seeded finds, so replies and contacts
     * point to `other`.
     */
    private BackendServer server;
    private long me, other;

    @Before
    public void setUp() {
        server = TestBackend.start();
        me = server.store.newUser("13900000021", "", "x", "山野", 1).getLongValue("user_id");
        other = server.store.newUser("13900000022", "", "x", "行者", 2).getLongValue("user_id");
        UserInfo u = new UserInfo();
        u.setUser_id(me);
        u.setNickname("山野");
        UserInfoHelper.instance().saveUserInfo(RuntimeEnvironment.getApplication(), u);
    }

    @After
    public void tearDown() {
        try {
            // Queued answers are landed first, and the `finally` still stops the server and resets
            // the statics even if that throws.
            Screens.landPendingAnswers();
        } finally {
            server.stop();
            AppConfig.userInfo = null;
            // `QHWservice` keeps the current city and fix in static fields, which one test sets
            // directly, so they are cleared here.
            QHWservice.currentCity = null;
            QHWservice.currentLatitude = QHWservice.currentLongitude = 0;
        }
    }

    /**
     * The list must show the seeded find, and a click must open its detail with the find's id as
     * `findId`.
     */
    @Test
    public void findListOpensTheFindDetail() {
        long id = find(other, "千年银杏");
        FindListActivity list = Robolectric.buildActivity(FindListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.find_list_lv)).getRefreshableView();
        // Two children means the find's row is bound, with one child ahead of it in the list view,
        // so the find sits at child and position 1.
        await(() -> rows.getChildCount() == 2);
        assertEquals("千年银杏", ((TextView) rows.getChildAt(1).findViewById(R.id.find_item_title_tv)).getText().toString());
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        Intent open = Screens.started(list);
        assertEquals(id, open.getLongExtra("findId", 0));

        FindInfoActivity info = Robolectric.buildActivity(FindInfoActivity.class, open).setup().get();
        // The detail loads on its own, so its title is awaited before the other fields are read.
        await(() -> "千年银杏".equals(text(info, R.id.find_detail_title_tv)));
        assertEquals("秋天满树金黄", text(info, R.id.find_detail_content_tv));
        assertEquals("行者", text(info, R.id.find_detail_username_tv));
    }

    /**
     * A comment must be stored as a reply to the find's author and counted. A praise must be
     * stored and counted.
     */
    @Test
    public void commentAndPraiseOnAFindAreStored() {
        long id = find(other, "千年银杏");
        FindInfoActivity info = openFind(id);
        ((EditText) info.findViewById(R.id.find_discuss_input_msg_et)).setText("明天就去");
        info.findViewById(R.id.find_discuss_send_btn).performClick();
        // The comment count going to "1" marks the send as answered before the stored row is
        // checked.
        await(() -> "1".equals(text(info, R.id.find_detail_pinglun_tv)));
        JSONObject c = server.store.find("discuss", "item_id", id, "user_id", me);
        assertEquals("明天就去", c.getString("discuss_content"));
        assertEquals(other, c.getLongValue("discuss_replyto"));
        assertEquals(1, ((ListView) info.findViewById(R.id.find_detail_pinglun_lv)).getAdapter().getCount());

        info.findViewById(R.id.find_detail_appreciate_btn).performClick();
        await(() -> "1".equals(text(info, R.id.find_detail_zhan_tv)));
        assertNotNull(server.store.find("praises", "item_id", id, "user_id", me));
    }

    /**
     * The contact panel starts shifted off to the left. Tapping it before collecting only shows a
     * toast; after collecting, a tap slides it in and shows the find's contact number.
     */
    @Test
    public void collectingAFindRevealsItsContactPhone() {
        long id = find(other, "千年银杏");
        FindInfoActivity info = openFind(id);
        View phone = info.findViewById(R.id.find_info_phone_ll);
        assertTrue(phone.getTranslationX() < 0);
        info.findViewById(R.id.find_info_phone_btn).performClick();
        assertEquals("收藏之后才可以查看联系电话哦~", toast());
        info.findViewById(R.id.find_detail_collect_btn).performClick();
        await(() -> "已收藏".equals(toast()));
        assertNotNull(server.store.find("collects", "item_id", id, "user_id", me));
        info.findViewById(R.id.find_info_phone_btn).performClick();
        // One second of looper time lets the slide animation finish before its final position is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, phone.getTranslationX(), 0);
        assertEquals("13800001111", text(info, R.id.find_info_phonenum_btn));
    }

    /**
     * Title is checked before photos, so the second toast only appears once a title is set.
     * Neither refusal may store a row.
     */
    @Test
    public void addFindRefusesAMissingTitleOrPhoto() {
        AddFindActivity add = Robolectric.buildActivity(AddFindActivity.class).setup().get();
        add.findViewById(R.id.actionbar_right).performClick();
        assertEquals("请输入标题", toast());
        ((EditText) add.findViewById(R.id.add_find_title_et)).setText("野生猕猴");
        add.findViewById(R.id.actionbar_right).performClick();
        assertEquals("请添加至少一张图片", toast());
        assertTrue(server.store.all("discoveries").isEmpty());
    }

    @Test
    public void moreCommentsScreenListsAndAddsComments() {
        long id = find(other, "千年银杏");
        // Seeds one comment by `other`, so `me`'s comment makes two and the more-comments list's
        // adapter goes from 2 to 3 rows.
        call("discAndPraise", "addDiscuss", "itemId", id, "type", "0", "content", "去年去过", "replyto", other, "userId", other);
        FindInfoActivity info = openFind(id);
        info.findViewById(R.id.find_detail_gengduo_tv).performClick();
        Intent more = Screens.started(info);
        DiscussActivity discuss = Robolectric.buildActivity(DiscussActivity.class, more).setup().get();
        ListView rows = ((PullToRefreshListView) discuss.findViewById(R.id.find_discuss_list_lv)).getRefreshableView();
        await(() -> rows.getAdapter().getCount() == 2);
        ((EditText) discuss.findViewById(R.id.find_discuss_input_msg_et)).setText("几点集合？");
        discuss.findViewById(R.id.find_discuss_send_btn).performClick();
        await(() -> rows.getAdapter().getCount() == 3);
        assertNotNull(server.store.find("discuss", "item_id", id, "user_id", me, "discuss_content", "几点集合？"));
        // The comments screen sets RESULT_OK after a send, and the detail screen reloads its count
        // when given that result.
        assertEquals(Activity.RESULT_OK, shadowOf(discuss).getResultCode());

        shadowOf(info).receiveResult(more, Activity.RESULT_OK, null);
        await(() -> "2".equals(text(info, R.id.find_detail_pinglun_tv)));
    }

    /**
     * The location fix is put straight into `QHWservice`'s statics. The find must be stored with
     * that city's `dist_id` as `city_id`, with the type chosen in the dialog, and with an uploaded
     * photo.
     */
    @Test
    public void addFindUploadsThePhotoAndPublishes() throws Exception {
        // the fix the location service (QHWservice) keeps
        MyLocation city = new MyLocation();
        city.setCity("成都");
        city.setDist_id(269);
        QHWservice.currentCity = city;
        QHWservice.currentLatitude = 30.67;
        QHWservice.currentLongitude = 104.06;
        AddFindActivity add = Robolectric.buildActivity(AddFindActivity.class).setup().get();
        // The add button opens the photo choice dialog that `shoot` answers.
        add.findViewById(R.id.create_club_add_btn).performClick();
        shoot(add);
        ((EditText) add.findViewById(R.id.add_find_title_et)).setText("野生猕猴");
        ((EditText) add.findViewById(R.id.add_find_reason_et)).setText("峨眉山半山腰");
        ((EditText) add.findViewById(R.id.add_find_phone_et)).setText("13800002222");
        add.findViewById(R.id.add_find_type).performClick();
        // The item at base id plus two in the type dialog; it is stored as `dc_content_type` "3".
        ShadowDialog.getLatestDialog().findViewById(0xFFFFFF00 + 2).performClick();
        add.findViewById(R.id.actionbar_right).performClick();
        await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JSONObject d = server.store.find("discoveries", "user_id", me);
        assertEquals("野生猕猴", d.getString("dc_title"));
        assertEquals("3", d.getString("dc_content_type"));
        assertEquals("峨眉山半山腰", d.getString("dc_reason"));
        assertEquals(269, d.getIntValue("city_id"));
        assertTrue(server.store.file(d.getString("imgUrls")).length > 0);
    }

    /**
     * The photo is loaded into its cell asynchronously, so the check waits until the bitmap is the
     * 64-pixel-wide picture `shoot` wrote.
     */
    @Test
    public void addFindShowsThePickedPhotoInTheGrid() throws Exception {
        AddFindActivity add = Robolectric.buildActivity(AddFindActivity.class).setup().get();
        add.findViewById(R.id.create_club_add_btn).performClick();
        shoot(add);
        GridView grid = (GridView) add.findViewById(R.id.quhuwai_image_gv);
        ImageView photo = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.create_club_aptityde_item_img);
        await(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void highlightWithPhotoIsAddedToMyTravelNote() throws Exception {
        // Creates an act owned by `me` for the highlight to join; its id is read back from the
        // `acts` row.
        call("qhw2001", "func_sub2203", "user_id", me, "act_title", "川西环线", "act_stdate", "2030-05-01", "act_days", 5, "act_type", 3);
        long act = server.store.find("acts", "user_id", me).getLongValue("act_id");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishFindActivity.class).putExtra("actid", act);
        PublishFindActivity add = Robolectric.buildActivity(PublishFindActivity.class, open).setup().get();
        add.findViewById(R.id.create_item_img).performClick();
        shoot(add);
        ((EditText) add.findViewById(R.id.et_text)).setText("新都桥的光影");
        add.findViewById(R.id.actionbar_right).performClick();
        await(add::isFinishing);
        JSONObject f = server.store.find("shares", "act_id", act);
        assertEquals("新都桥的光影", f.getString("fp_content"));
        assertEquals(me, f.getLongValue("user_id"));
        assertTrue(server.store.file(f.getString("fp_img")).length > 0);
    }

    /** Picks 拍照 in the open SelectDialog and answers the camera with a picture. */
    private static void shoot(Activity a) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(0xFFFFFF00).performClick();
        Intent camera = Screens.started(a);
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the camera app writes through the content URI
        try (FileOutputStream out = new FileOutputStream(a.getContentResolver().openFileDescriptor(shot, "w").getFileDescriptor())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Opens the detail and waits for the title, so it only fits finds titled 千年银杏, which every
     * caller seeds.
     */
    private FindInfoActivity openFind(long id) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FindInfoActivity.class).putExtra("findId", id);
        FindInfoActivity info = Robolectric.buildActivity(FindInfoActivity.class, open).setup().get();
        await(() -> "千年银杏".equals(text(info, R.id.find_detail_title_tv)));
        return info;
    }

    /**
     * Seeds a find through the web service and returns its id, taken from the last row of
     * `discoveries`. The `contact` value is the number collecting later reveals.
     */
    private long find(long user, String title) {
        call("discovery", "addDiscovery", "userId", user, "title", title, "type", 1, "reason", "秋天满树金黄", "voiceUrl", "",
                "imgUrls", "", "description", "秋天满树金黄", "longi", 104.06, "lati", 30.67, "cityId", 0, "contact", "13800001111");
        List<JSONObject> all = server.store.all("discoveries");
        return all.get(all.size() - 1).getLongValue("dc_id");
    }

    /** The text of the last toast (T shows it in its own view). */
    private static String toast() {
        // Null when no toast has been shown yet.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_content)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same pairing as in the feed tests: keys and values alternate, and the service must answer
     * code 0 within 3000 ms.
     */
    private static void call(String cls, String method, Object... kv) {
        Map<String, Object> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        assertEquals(0, WebServiceUtil.getDatasWithParm(cls, method, p, 3000, false).getCode());
    }
}
