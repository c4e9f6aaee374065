/*
 * Drives the app's 户外圈 tab end to end against a local test backend and checks what both the
 * screens and the backend's store end up holding. Each test seeds three users, logs in as `me` and
 * makes `me` follow `other`. It then either calls the web service directly to seed posts or works
 * the real screens by clicks, fed camera or gallery results. Background answers from the backend
 * land on the main looper, so every check goes through `await`, which steps the paused
 * Choreographer one 16 ms frame at a time. `page`, `feed`, `texts` and `next` find the pager's
 * pages, their rows and the screens each step started.
 */
package com.welrovio.quhuwai.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.Screens;
import com.welrovio.quhuwai.TestBackend;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.publish.HwqDetailVideoFragment;
import com.welrovio.quhuwai.activity.publish.OutdoorFeedFragment;
import com.welrovio.quhuwai.activity.publish.OutdoorsFeedFragment;
import com.welrovio.quhuwai.activity.publish.PublishVideoActivity;
import com.welrovio.quhuwai.activity.publish.PyqDetailActivity;
import com.welrovio.quhuwai.activity.wzkj_h.wzkj_h_10;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.helper.LocationHelper;
import com.welrovio.quhuwai.helper.UserInfoHelper;
import com.welrovio.quhuwai.net.WebServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Tab 3 户外圈 of MainActivity: its three feeds, liking and commenting a post, publishing posts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FeedJobsTest {
    /**
     * `me` is the logged-in user, `other` is the one `me` follows, and `third` is a stranger, so a
     * post's author decides which feeds it may appear in.
     */
    private BackendServer server;
    private long me, other, third;

    @Before
    public void setUp() {
        // feed rows re-measure their text before every frame (OnPreDrawListener): frames come every 16 ms of clock
        ShadowChoreographer.setPaused(true);
        // With frames paused, a frame runs only when the main looper is idled past its 16 ms slot,
        // which is what `await` does on each step.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        server = TestBackend.start();
        // `newUser` returns the stored row as JSON; only its `user_id` is kept for building
        // requests and querying the store.
        me = server.store.newUser("13900000011", "", "x", "山野", 1).getLongValue("user_id");
        other = server.store.newUser("13900000012", "", "x", "行者", 2).getLongValue("user_id");
        third = server.store.newUser("13900000013", "", "x", "路人", 2).getLongValue("user_id");
        // Login must come before the follow call so that `MainActivity` starts already logged in.
        login();
        // Makes `me` a fan of `other`, so the followed feed holds `other`'s posts and not
        // `third`'s.
        call("friends", "addOrDelFans", "userId", me, "caredId", other);
    }

    @After
    public void tearDown() {
        // Answers still queued for the main thread are landed before the backend stops, so none
        // arrives after teardown.
        try {
            Screens.landPendingAnswers();
        } finally {
            // The `finally` stops the server and clears the static login even when landing answers
            // fails, so no state carries into the next test.
            server.stop();
            AppConfig.userInfo = null;
        }
    }

    /**
     * Hot shows both posts newest first: `third`'s type-2 post was made second, so it heads the
     * list. Followed shows only `other`'s post, and the third page shows only the type-2 post.
     */
    @Test
    public void tabShowsHotFollowedAndCompanionFeeds() {
        post(other, "雪山日出", 1);
        post(third, "周末约伴去四姑娘山", 2);
        MainActivity main = openTab();
        await(() -> texts(feed(main, OutdoorsFeedFragment.class)).equals(List.of("周末约伴去四姑娘山", "雪山日出")));
        // Switching pages makes the pager create that page's fragment, which `feed` waits for
        // through `await`.
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewpager);
        pager.setCurrentItem(1);
        await(() -> texts(feed(main, OutdoorFeedFragment.class)).equals(List.of("雪山日出")));
        pager.setCurrentItem(2);
        await(() -> texts(feed(main, HwqDetailVideoFragment.class)).equals(List.of("周末约伴去四姑娘山")));
    }

    /**
     * Both posts are seeded with a `city_id`. Only the one matching the fix's city may remain
     * after the located city is picked in the drawer.
     */
    @Test
    public void locatedCityInTheDrawerShowsOnlyThatCitysPosts() throws Exception {
        // a fresh process: the location helper bound to this application; a fix near Kunming (昆明市, 299)
        Field single = LocationHelper.class.getDeclaredField("single");
        // The helper is a static singleton, so clearing it lets `init` bind a new one to this
        // test's application and its location manager.
        single.setAccessible(true);
        single.set(null, null);
        LocationHelper.init(RuntimeEnvironment.getApplication());
        try {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(25.04);
            fix.setLongitude(102.71);
            // The shadow location manager hands this fix to registered listeners, and the helper
            // turns it into the city name shown in `tv_showcity`.
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            call("qhw3001", "func_sub3001", "user_id", other, "out_type", 1, "out_content", "滇池骑行", "imgJsonStr", "", "city_id", 299);
            call("qhw3001", "func_sub3001", "user_id", third, "out_type", 1, "out_content", "南澳岛看海", "imgJsonStr", "", "city_id", 233); // 汕头市
            MainActivity main = openTab();
            TextView located = (TextView) main.findViewById(R.id.tv_showcity);
            await(() -> "昆明市".contentEquals(located.getText()));
            // The drawer is opened first, and the located-city label inside it is the control that
            // applies the filter.
            main.findViewById(R.id.city).performClick();
            located.performClick();
            await(() -> texts(feed(main, OutdoorsFeedFragment.class)).equals(List.of("滇池骑行")));
        } finally {
            single.set(null, null); // the fix stays with this application: the next test's application binds its own helper
        }
    }

    /**
     * A click on the row's praise text sends the like. The test then checks the stored `praises`
     * row and the count the row shows, which goes from empty to "1".
     */
    @Test
    public void likeInTheFeedIsStoredAndCounted() {
        long id = post(other, "雪山日出", 1);
        MainActivity main = openTab();
        RecyclerView hot = feed(main, OutdoorsFeedFragment.class);
        // `texts` counts only rows that have content text, so size 1 means the single post has
        // been bound.
        await(() -> texts(hot).size() == 1);
        hot.getChildAt(0).findViewById(R.id.praise_tx).performClick();
        await(() -> server.store.find("praises", "item_id", id, "user_id", me) != null);
        await(() -> "1".equals(text(hot.getChildAt(0), R.id.praise_tx)));
    }

    /**
     * The detail screen reports its counts back to the feed through its activity result, code 9,
     * carrying `dzsize` for likes and `plsize` for comments.
     */
    @Test
    public void commentAndLikeInPostDetailComeBackToTheFeed() {
        long id = post(other, "雪山日出", 1);
        MainActivity main = openTab();
        RecyclerView hot = feed(main, OutdoorsFeedFragment.class);
        await(() -> texts(hot).size() == 1);
        // Clicking the row body starts the detail screen for result. Its extras carry the feed
        // kind (`type` 1 here) and the row's index.
        hot.getChildAt(0).findViewById(R.id.item_id).performClick();
        Intent open = next(main, PyqDetailActivity.class);
        assertEquals(1, open.getIntExtra("type", -1));
        assertEquals(0, open.getIntExtra("position", -1));

        // The detail screen is built from the intent the feed started, because Robolectric does
        // not launch the started activity itself.
        PyqDetailActivity detail = Robolectric.buildActivity(PyqDetailActivity.class, open).setup().get();
        // Sending a comment before this first load finishes could let the load's answer overwrite
        // the comment list.
        await(() -> shadowOf(detail).getResultCode() == 9); // its own load of comments and likes is back (it sets the result)
        ((EditText) detail.findViewById(R.id.share_pinglun_et_input)).setText("真美，求路线");
        detail.findViewById(R.id.share_pinglun_btn_send).performClick();
        await(() -> server.store.find("discuss", "item_id", id, "user_id", me, "discuss_content", "真美，求路线") != null);
        detail.findViewById(R.id.praise_image_id).performClick();
        await(() -> server.store.find("praises", "item_id", id, "user_id", me) != null);
        // Both counts are read from the latest result intent. The detail screen refreshes it after
        // each action, so the check waits until it shows 1 and 1.
        await(() -> shadowOf(detail).getResultCode() == 9 && shadowOf(detail).getResultIntent().getIntExtra("dzsize", 0) == 1
                && shadowOf(detail).getResultIntent().getIntExtra("plsize", 0) == 1);

        // The result is delivered back by hand as the framework would on return, using the same
        // intent so the request code matches.
        shadowOf(main).receiveResult(open, 9, shadowOf(detail).getResultIntent());
        await(() -> "1".equals(text(hot.getChildAt(0), R.id.praise_tx)) && "1".equals(text(hot.getChildAt(0), R.id.bigcomment_grey_tx)));
    }

    /**
     * Logged out, a like in hot must open login and store nothing. The followed page must show its
     * login prompt, and after logging in and broadcasting a refresh, it must show `other`'s post
     * and hide the prompt.
     */
    @Test
    public void loggedOutFollowedTabAsksToLogInThenShowsFollowedPosts() {
        post(other, "雪山日出", 1);
        // Saving null user info logs the app out before `MainActivity` is built.
        UserInfoHelper.instance().saveUserInfo(RuntimeEnvironment.getApplication(), null);
        MainActivity main = openTab();
        RecyclerView hot = feed(main, OutdoorsFeedFragment.class);
        await(() -> texts(hot).size() == 1);
        View followed = page(main, OutdoorFeedFragment.class);
        // The followed page is built next to hot as the pager's neighbour, and `no_data` turning
        // GONE marks its first load as answered.
        await(() -> followed.findViewById(R.id.no_data).getVisibility() == View.GONE); // its first (logged-out) load is back
        // The observer is registered before any action so it catches the reload the page runs when
        // it is shown.
        AtomicBoolean reloaded = new AtomicBoolean();
        ((RecyclerView) followed.findViewById(R.id.hwq_list_id)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded.set(true);
            }
        });
        hot.getChildAt(0).findViewById(R.id.praise_tx).performClick();
        next(main, LoginActivity.class);
        // Nothing may be stored for `me`, because the click only opened login.
        assertNull(server.store.find("praises", "user_id", me));

        ((ViewPager) main.findViewById(R.id.id_viewpager)).setCurrentItem(1);
        await(() -> page(main, OutdoorFeedFragment.class) != null);
        View noLogin = page(main, OutdoorFeedFragment.class).findViewById(R.id.no_login);
        // `no_login` is the page's prompt shown to logged-out users.
        await(() -> noLogin.getVisibility() == View.VISIBLE);
        noLogin.findViewById(R.id.login_text).performClick();
        next(main, LoginActivity.class);

        // The logged-out reload has to land before logging in; landing after it, its empty answer
        // could replace the logged-in list the broadcast brings.
        await(reloaded::get); // the page's logged-out reload on being shown comes back before the login
        login();
        // The broadcast with `type` "1" tells the followed page to reload, now as `me`.
        main.sendBroadcast(new Intent("android.refresh.data").putExtra("type", "1"));
        await(() -> texts(feed(main, OutdoorFeedFragment.class)).equals(List.of("雪山日出")));
        assertEquals(View.GONE, noLogin.getVisibility());
    }

    @Test
    public void postWithoutTextOrPictureIsRefused() {
        wzkj_h_10 screen = Robolectric.buildActivity(wzkj_h_10.class).setup().get();
        screen.findViewById(R.id.actionbar_right).performClick();
        // The toast is posted, not shown at once, so the looper is idled before it is read.
        // `toast_content` is the text view inside the app's own toast layout.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("请添加文字或则图片！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString());
        assertTrue(server.store.all("outdoors").isEmpty());
    }

    /**
     * The last child of `main_faqi_btn` opens the publish menu, and `fabcamera` in it starts the
     * camera. Its photo goes to `wzkj_h_10`, is uploaded with the text, and then shows in the hot
     * feed.
     */
    @Test
    public void photoPostFromTheCameraIsUploadedAndShownInTheFeed() throws Exception {
        MainActivity main = openTab();
        ViewGroup menu = (ViewGroup) main.findViewById(R.id.main_faqi_btn);
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        main.findViewById(R.id.fabcamera).performClick();
        Intent camera = Screens.started(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the `EXTRA_OUTPUT` URI, so the result data below is null, as camera
        // apps return with that extra set.
        try (FileOutputStream out = output(camera)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Intent publish = next(main, wzkj_h_10.class);
        // Type 1 marks a photo post, matching the `out_type` the feed sorts posts by.
        assertEquals(1, publish.getIntExtra("type", 0));

        wzkj_h_10 screen = Robolectric.buildActivity(wzkj_h_10.class, publish).setup().get();
        ((EditText) screen.findViewById(R.id.tv_content)).setText("今天登顶");
        screen.findViewById(R.id.actionbar_right).performClick();
        await(screen::isFinishing);
        JSONObject post = server.store.find("outdoors", "user_id", me);
        assertEquals("今天登顶", post.getString("out_content"));
        assertEquals(1, post.getJSONArray("imgs").size());
        // The stored image path must point to a non-empty uploaded file, which shows the upload
        // really happened.
        assertTrue(server.store.file(post.getJSONArray("imgs").getJSONObject(0).getString("img_url")).length > 0);

        ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewpager);
        pager.setCurrentItem(1);
        // Leaving the hot page and coming back makes it reload, which brings in the new post.
        pager.setCurrentItem(0);
        await(() -> texts(feed(main, OutdoorsFeedFragment.class)).equals(List.of("今天登顶")));
    }

    /**
     * The same file is added twice through the gallery choice, and both copies must be uploaded,
     * so a repeated path is kept and not merged.
     */
    @Test
    public void pictureAddedTwiceIsPostedWithBothCopies() throws Exception {
        wzkj_h_10 screen = Robolectric.buildActivity(wzkj_h_10.class).setup().get();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "peak.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        GridView grid = (GridView) screen.findViewById(R.id.noScrollgridview);
        // After each picture the add cell moves one place right. It sits at position 0 on the
        // first pass and position 1 on the second, so `i` is the add cell's position each time.
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(null, i, 0); // the add cell, then 相册
            ShadowDialog.getLatestDialog().findViewById(0xFFFFFF00 + 1).performClick();
            // The result intent is built as the picker returns it, a `paths` string list, and is
            // answered to whichever intent the screen just started.
            shadowOf(screen).receiveResult(Screens.started(screen), Activity.RESULT_OK,
                    new Intent().putExtra("paths", new ArrayList<>(List.of(photo.getAbsolutePath()))));
        }
        ((EditText) screen.findViewById(R.id.tv_content)).setText("同一张");
        screen.findViewById(R.id.actionbar_right).performClick();
        await(screen::isFinishing);
        assertEquals(2, server.store.find("outdoors", "user_id", me).getJSONArray("imgs").size());
    }

    /**
     * The post screen is destroyed while the camera runs, with its state saved. A new screen
     * restored from that state must still take the camera's answer and show the picture.
     */
    @Test
    public void cameraPhotoReachesThePostScreenRecreatedWhileTheCameraRan() throws Exception {
        ActivityController<wzkj_h_10> c = Robolectric.buildActivity(wzkj_h_10.class).setup();
        shadowOf((GridView) c.get().findViewById(R.id.noScrollgridview)).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(0xFFFFFF00).performClick(); // 拍照
        ShadowActivity.IntentForResult camera = shadowOf(c.get()).getNextStartedActivityForResult();
        try (FileOutputStream out = output(camera.intent)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Bundle state = new Bundle(); // the system closed the screen behind the camera
        // The state must be saved before `destroy`, because it is the only thing the new instance
        // gets from the old one.
        c.pause().stop().saveInstanceState(state).destroy();
        wzkj_h_10 again = Robolectric.buildActivity(wzkj_h_10.class).setup(state).get();
        // The new instance never started the camera itself, so its result is delivered directly
        // with the old request code.
        shadowOf(again).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // A count of 2 is the picture plus the add cell.
        assertEquals(2, ((GridView) again.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
    }

    /**
     * The video post screen uploads the clip and a PNG cover. `checked2` sets the post type to 2.
     */
    @Test
    public void videoPostUploadsVideoAndCover() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File clip = new File(dir, "clip.mp4");
        // The clip is just 8 bytes, so the stored video's length of 8 below proves the bytes were
        // uploaded unchanged.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The cover is written next to the clip with the same base name. The test expects this
        // file uploaded as `out_img1`.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "clip.png"))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class).putExtra("localpath", clip.getPath());
        PublishVideoActivity screen = Robolectric.buildActivity(PublishVideoActivity.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.content_tx)).setText("溯溪");
        screen.findViewById(R.id.checked2).performClick();
        screen.findViewById(R.id.actionbar_right).performClick();
        await(screen::isFinishing);
        JSONObject post = server.store.find("outdoors", "user_id", me);
        assertEquals("溯溪", post.getString("out_content"));
        assertEquals("2", post.getString("out_type"));
        assertEquals(8, server.store.file(post.getString("out_video")).length);
        assertTrue(server.store.file(post.getString("out_img1")).length > 0);
    }

    /**
     * The saved user info is what the screens read as the login; only the id and nickname are set.
     */
    private void login() {
        UserInfo u = new UserInfo();
        u.setUser_id(me);
        u.setNickname("山野");
        UserInfoHelper.instance().saveUserInfo(RuntimeEnvironment.getApplication(), u);
    }

    /**
     * The tab button shows 户外圈. The helper returns once the hot page's fragment has a view, and
     * its rows may still be loading.
     */
    private MainActivity openTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_hwq_btn).performClick();
        await(() -> page(main, OutdoorsFeedFragment.class) != null);
        return main;
    }

    private static RecyclerView feed(MainActivity main, Class<? extends Fragment> kind) {
        View page = page(main, kind);
        // Failing here gives a clear message instead of a NullPointerException inside an `await`
        // condition.
        if (page == null) throw new AssertionError("no " + kind.getSimpleName());
        return page.findViewById(R.id.hwq_list_id);
    }

    /** The view of a page of the tab's pager. */
    private static View page(MainActivity main, Class<? extends Fragment> kind) {
        // The pager's pages are child fragments of a top-level fragment, so each added top
        // fragment is searched. A page not created yet, or whose view is gone, gives null.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.isAdded()) for (Fragment c : f.getChildFragmentManager().getFragments())
                if (kind.isInstance(c) && c.getView() != null) return c.getView();
        return null;
    }

    /** The texts of the rows shown. */
    private static List<String> texts(RecyclerView list) {
        // Only rows that are laid out count, in screen order, so the order is the feed's order.
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String t = text(list.getChildAt(i), R.id.content_text_id);
            if (t != null) r.add(t);
        }
        return r;
    }

    private static String text(View row, int id) {
        // Null in, null out: a missing row or view gives null, so `await` conditions can test
        // while rows are still being bound.
        TextView t = row == null ? null : row.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Drains the activities started from `from` until one matches `kind`. Unmatched intents are
     * consumed and lost, so a later call sees only what was started afterwards.
     */
    private static Intent next(Activity from, Class<?> kind) {
        for (Intent i = Screens.started(from); i != null; i = Screens.started(from))
            if (i.getComponent() != null && kind.getName().equals(i.getComponent().getClassName())) return i;
        throw new AssertionError(kind.getSimpleName() + " not started");
    }

    /**
     * Posts through the web service and returns the new post's id, taken from the last row of
     * `outdoors`, which assumes the store appends rows in order.
     */
    private long post(long user, String text, int type) {
        call("qhw3001", "func_sub3001", "user_id", user, "out_type", type, "out_content", text, "imgJsonStr", "");
        List<JSONObject> all = server.store.all("outdoors");
        return all.get(all.size() - 1).getLongValue("out_id");
    }

    /**
     * `kv` holds key and value pairs in turn. The call is synchronous with a 3000 ms timeout and
     * must answer code 0.
     */
    private static void call(String cls, String method, Object... kv) {
        Map<String, Object> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        assertEquals(0, WebServiceUtil.getDatasWithParm(cls, method, p, 3000, false).getCode());
    }

    /**
     * Waits at most 1000 frames, which is 16 s of clock, then asserts the condition, so a timeout
     * fails the test at its caller's line.
     */
    private static void await(BooleanSupplier done) {
        await(done, 1000);
        assertTrue(done.getAsBoolean());
    }

    /** Runs up to the given number of frames (16 ms of clock each) until done. */
    private static void await(BooleanSupplier done, int frames) {
        // Each step idles one frame of main-looper clock and then sleeps 10 ms of real time, which
        // gives the backend's threads a chance to answer.
        for (int i = 0; i < frames && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void cameraOfThePostScreenMayBeOpenedOnAndroid7AndLater() throws Exception {
        wzkj_h_10 screen = Robolectric.buildActivity(wzkj_h_10.class).setup().get();
        shadowOf((GridView) screen.findViewById(R.id.noScrollgridview)).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(0xFFFFFF00).performClick(); // 拍照
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        StrictMode.enableDeathOnFileUriExposure(); // as Android does for an app targeting 7.0 or later
        try {
            camera.intent.prepareToLeaveProcess(screen); // the intent goes to the camera app
        } finally {
            // Turned off in `finally` so the setting never carries into other tests.
            StrictMode.disableDeathOnFileUriExposure();
        }
        try (FileOutputStream out = output(camera.intent)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(2, ((GridView) screen.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
    }

    /** The camera's output (EXTRA_OUTPUT), opened for writing as the camera app opens it. */
    private static FileOutputStream output(Intent camera) throws Exception {
        // Opened through the content resolver in "w" mode, as an outside camera app would open it,
        // which needs the URI to be one the app's provider grants.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return new FileOutputStream(RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(out, "w").getFileDescriptor());
    }

    /**
     * Logged out, the followed page has nothing to load. A pull-down must still start the spinner
     * and then stop it once the answer returns.
     */
    @Test
    public void pullDownOnTheLoggedOutFollowedTabStopsTheSpinner() {
        UserInfoHelper.instance().saveUserInfo(RuntimeEnvironment.getApplication(), null);
        MainActivity main = openTab();
        ((ViewPager) main.findViewById(R.id.id_viewpager)).setCurrentItem(1);
        await(() -> page(main, OutdoorFeedFragment.class) != null
                && page(main, OutdoorFeedFragment.class).findViewById(R.id.no_data).getVisibility() == View.GONE); // its first load is back
        SwipeRefreshLayout pull = page(main, OutdoorFeedFragment.class).findViewById(R.id.swipe_refresh_widget);
        long t = SystemClock.uptimeMillis();
        // A downward drag from y 10 to 600 in 30-pixel steps, with event times 30 ms apart, goes
        // well past the layout's trigger distance.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30)
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // The spinner must be running right after the gesture, so the later stop comes from the
        // load's answer and not from a pull that never triggered.
        assertTrue(pull.isRefreshing());
        await(() -> !pull.isRefreshing());
    }
}
