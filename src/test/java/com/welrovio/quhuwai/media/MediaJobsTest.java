/*
 * Drives the app's media screens end to end under Robolectric, against a local test backend. Each
 * test seeds state first: the backend store, the in-memory media store, or the ShadowMediaPlayer
 * and ShadowMediaMetadataRetriever registries. It then clicks through activities and checks
 * started intents, player states, picture layout, toasts, dialogs and the rows the backend stored.
 * Screens are chained with next, which finds the intent an activity started, and open, which
 * builds the target activity with that intent. await idles the main looper and sleeps until
 * background work has landed.
 */
package com.welrovio.quhuwai.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.video.JCMediaManager;
import com.video.JCVideoPlayer;
import com.video.JCVideoPlayerManager;
import com.video.MyVideoPlayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.Screens;
import com.welrovio.quhuwai.TestBackend;
import com.welrovio.quhuwai.activity.c2c.C2CChatActivity;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.publish.OutdoorsFeedFragment;
import com.welrovio.quhuwai.activity.publish.PublishVideoActivity;
import com.welrovio.quhuwai.activity.quwan.sp.VideoActivity;
import com.welrovio.quhuwai.activity.quwan.sp.VideoNewActivity;
import com.welrovio.quhuwai.activity.quwan.sp.VideoShearActivity;
import com.welrovio.quhuwai.activity.user.MyQrCodeActivity;
import com.welrovio.quhuwai.activity.user.UpdateUserActivity;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;
import com.welrovio.quhuwai.activity.wzkj_h.wzkj_h_1;
import com.welrovio.quhuwai.activity.wzkj_h.wzkj_h_10;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.DataBaseManager;
import com.welrovio.quhuwai.helper.UserInfoHelper;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.util.ParseHttpUrl;
import com.welrovio.quhuwai.views.album.ImageBucketChooseActivity;
import com.welrovio.quhuwai.views.album.ImageChooseActivity;
import com.welrovio.quhuwai.views.vi.BucketVideoaAtivity;
import com.welrovio.quhuwai.views.vi.VideoGridActivity;
import com.welrovio.quhuwai.views.vi.VideoNewCutActivity;
import com.welrovio.quhuwai.zxing.activity.ClubCaptureActivity;
import com.welrovio.zxing.encoding.EncodingHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The media jobs: picture viewer, video player, album and video pickers into the publishing screens, QR code shown and scanned. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * Backend that the app's web calls reach during a test; its store is read back to check what
     * was posted, joined or befriended.
     */
    private BackendServer server;
    /**
     * user_id that the store gave the logged-in user; QR links, group membership and friend lists
     * are compared against it.
     */
    private long me;

    /**
     * Creates the user in the backend before saving it as the app's user, so posts, joins and
     * friend requests refer to a row that exists.
     */
    @Before
    public void logIn() {
        server = TestBackend.start();
        me = server.store.newUser("13900000005", "", "pw", "山野", 1).getLongValue("user_id");
        UserInfo u = new UserInfo();
        u.setUser_id(me);
        u.setUsername("13900000005");
        u.setNickname("山野");
        u.setAvatar("");
        UserInfoHelper.instance().saveUserInfo(RuntimeEnvironment.getApplication(), u);
        DataBaseManager.init(RuntimeEnvironment.getApplication());
        // Registering Media under MediaStore.AUTHORITY routes resolver queries and inserts on
        // MediaStore URIs to this test's tables. That lets picture and video add rows that the
        // album and video pickers then list.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
    }

    @After
    public void stop() {
        // The finally block runs even when landPendingAnswers throws, so playback, the static
        // userInfo and the server are always torn down before the next test.
        try {
            Screens.landPendingAnswers();
        } finally {
            // The player manager state is static and outlives the activity, so a video left
            // playing here would still be the current one in the next test.
            JCVideoPlayer.releaseAllVideos();
            AppConfig.userInfo = null;
            server.stop();
        }
    }

    @Test
    public void picturesOfAPostOpenFullScreenAndTurn() {
        post("[{\"img_url\":\"a.jpg\"},{\"img_url\":\"b.jpg\"},{\"img_url\":\"c.jpg\"}]", "");
        MainActivity main = main();
        ViewGroup grid = firstPost(main).findViewById(R.id.multiImagView);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        Intent i = next(main, ImagePagerActivity.class);
        assertEquals(MyURL.getImageUrl("c.jpg"), i.getStringArrayListExtra("image_urls").get(2));
        ImagePagerActivity pager = open(ImagePagerActivity.class, i);
        TextView indicator = pager.findViewById(R.id.indicator);
        assertEquals("2/3", indicator.getText().toString());
        ((android.support.v4.view.ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());
    }

    @Test
    public void videoOfAPostPlaysAndGoesFullScreen() {
        post("", "clip.mp4");
        // MediaInfo(60000, 0) is a 60-second clip that prepares with no delay, so 100 ms of idling
        // is enough to reach the playing state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MyURL.getVideoUrl("clip.mp4")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity main = main();
        MyVideoPlayer player = firstPost(main).findViewById(R.id.videoplayer);
        // Kept so the end of the test can check that full screen and back opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        player.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.mCurrentState);
        assertTrue(JCMediaManager.instance().mediaPlayer.isPlaying());
        // The picture only takes the video's shape once the size callback arrives; 320x180 gives a
        // ratio of 1.78.
        videoSize(320, 180);
        assertFits(player, 320, 180);

        // The player's last child acts as the full-screen control. The full-screen copy is
        // appended to the activity's content view, so it is that view's last child.
        player.getChildAt(player.getChildCount() - 1).performClick();
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        JCVideoPlayer full = (JCVideoPlayer) content.getChildAt(content.getChildCount() - 1);
        assertTrue(full.mIfCurrentIsFullscreen);
        // While full screen shows, the manager's listener is the full-screen copy; after back it
        // must be the inline player again.
        assertSame(full, JCVideoPlayerManager.listener());
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, full.mCurrentState);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFits(full, 320, 180);

        // Back must detach the full-screen copy, keep the same media player playing without a
        // restart, and show no dialog.
        main.onBackPressed();
        assertNull(full.getParent());
        assertSame(player, JCVideoPlayerManager.listener());
        assertTrue(JCMediaManager.instance().mediaPlayer.isPlaying());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void videoOfAPostOpenedFullScreenWhileLoadingKeepsItsShapeBackInThePost() {
        post("", "clip.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MyURL.getVideoUrl("clip.mp4")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity main = main();
        MyVideoPlayer player = firstPost(main).findViewById(R.id.videoplayer);
        player.performClick();
        // Checked right after the click with no idling, so the player is still preparing when full
        // screen is opened.
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.mCurrentState);

        player.getChildAt(player.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        JCVideoPlayer full = (JCVideoPlayer) content.getChildAt(content.getChildCount() - 1);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, full.mCurrentState);
        // 180x320 is portrait, a ratio of 0.5625. The inline player must keep that shape after
        // returning, although the size arrived while full screen was showing.
        videoSize(180, 320);
        assertFits(full, 180, 320);

        main.onBackPressed();
        assertSame(player, JCVideoPlayerManager.listener());
        assertFits(player, 180, 320);
    }

    @Test
    public void videoOfAPostThatCannotBeOpenedShowsTheError() {
        post("", "gone.mp4");
        // Setting this URL as the data source throws an IOException, so preparation never succeeds
        // and the player must reach its error state.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MyURL.getVideoUrl("gone.mp4")), new IOException("unreachable"));
        MainActivity main = main();
        MyVideoPlayer player = firstPost(main).findViewById(R.id.videoplayer);
        player.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(JCVideoPlayer.CURRENT_STATE_ERROR, player.mCurrentState);
    }

    @Test
    public void videoStillLoadingWhenFullScreenIsLeftStartsOnceReady() {
        post("", "clip.mp4");
        // The second MediaInfo argument is a 1000 ms preparation delay, so the clip is still
        // loading when full screen is left.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MyURL.getVideoUrl("clip.mp4")), new ShadowMediaPlayer.MediaInfo(60000, 1000));
        MainActivity main = main();
        MyVideoPlayer player = firstPost(main).findViewById(R.id.videoplayer);
        player.performClick();
        player.getChildAt(player.getChildCount() - 1).performClick();
        main.onBackPressed();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.mCurrentState);
        // A device's MediaPlayer fails a start() made before it is prepared.
        shadowOf(JCMediaManager.instance().mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // A second click during preparation, then 1500 ms of idling, which passes the 1000 ms
        // delay. With EMULATE set, a start issued before preparation ends would drive the shadow
        // into error instead of playing.
        player.performClick();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.mCurrentState);
        assertTrue(JCMediaManager.instance().mediaPlayer.isPlaying());
    }

    @Test
    public void videoThatFailsInFullScreenPlaysAgainAfterLeavingIt() {
        post("", "clip.mp4");
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // An I/O error is scheduled 5000 ms into playback; the 6000 ms idle below runs past it
        // while full screen is showing.
        info.scheduleErrorAtOffset(5000, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MyURL.getVideoUrl("clip.mp4")), info);
        MainActivity main = main();
        MyVideoPlayer player = firstPost(main).findViewById(R.id.videoplayer);
        player.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        player.getChildAt(player.getChildCount() - 1).performClick();
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        JCVideoPlayer full = (JCVideoPlayer) content.getChildAt(content.getChildCount() - 1);
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        assertEquals(JCVideoPlayer.CURRENT_STATE_ERROR, full.mCurrentState);

        // Clicking the full-screen copy's last child here closes full screen, which the detached
        // parent then confirms.
        full.getChildAt(full.getChildCount() - 1).performClick();
        assertNull(full.getParent());
        // From here, any call the shadow gets in a state a device's MediaPlayer refuses puts it
        // into error. The replay must therefore reach playing through calls made in valid states.
        shadowOf(JCMediaManager.instance().mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.mCurrentState);
        assertTrue(JCMediaManager.instance().mediaPlayer.isPlaying());
    }

    @Test
    public void albumPhotosGoToThePublishingScreenAndArePosted() throws IOException {
        // The last argument is DATE_ADDED and also tints each photo, so the three files differ in
        // bytes. Two Camera photos and one Screenshots photo make two albums.
        File older = picture("Camera", "IMG_1.jpg", 1), newer = picture("Camera", "IMG_2.jpg", 2);
        picture("Screenshots", "S_1.jpg", 3);
        MainActivity main = main();
        main.findViewById(R.id.fabphoto).performClick();
        Intent toAlbums = next(main, ImageBucketChooseActivity.class);
        ImageBucketChooseActivity albums = open(ImageBucketChooseActivity.class, toAlbums);
        AdapterView<?> list = albums.findViewById(R.id.bucket_list);
        assertEquals(2, list.getCount());
        // The photos posted below show that album 0 is the Camera album holding both IMG files.
        list.performItemClick(null, 0, 0);
        Intent toGrid = next(albums, ImageChooseActivity.class);
        ImageChooseActivity grid = open(ImageChooseActivity.class, toGrid);
        AdapterView<?> cells = grid.findViewById(R.id.gridview);
        cells.performItemClick(null, 1, 1);
        cells.performItemClick(null, 0, 0);
        TextView done = grid.findViewById(R.id.submit);
        // Two picks are counted against a limit of nine.
        assertEquals("完成(2/9)", done.getText().toString());
        done.performClick();
        // Activities built by Robolectric do not pass results to each other, so each result is
        // handed back by hand, innermost first. The grid's result goes to the album list, then the
        // album list's result goes to the main screen, which then starts publishing.
        shadowOf(albums).receiveResult(toGrid, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        shadowOf(main).receiveResult(toAlbums, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());

        wzkj_h_10 publish = open(wzkj_h_10.class, next(main, wzkj_h_10.class));
        ((TextView) publish.findViewById(R.id.tv_content)).setText("湖边的早晨");
        publish.findViewById(R.id.actionbar_right).performClick();
        // Publishing uploads off the main thread, so the test waits until the screen finishes
        // before reading the store.
        await(publish::isFinishing);
        JSONObject row = server.store.all("outdoors").get(0);
        assertEquals("湖边的早晨", row.getString("out_content"));
        JSONArray imgs = row.getJSONArray("imgs");
        assertEquals(2, imgs.size());
        // store.file returns the bytes stored under an uploaded name. Matching them to the files
        // on disk shows both photos went up unchanged, older first.
        assertArrayEquals(Files.readAllBytes(older.toPath()), server.store.file(imgs.getJSONObject(0).getString("img_url")));
        assertArrayEquals(Files.readAllBytes(newer.toPath()), server.store.file(imgs.getJSONObject(1).getString("img_url")));
    }

    @Test
    public void pickedVideoReachesThePublishingScreenAndIsPosted() throws IOException {
        // The third argument is DATE_TAKEN: the 3-second VID_1 is older than the 12-second VID_2.
        video("VID_1.mp4", 3000, 1);
        File clip = video("VID_2.mp4", 12000, 2);
        MainActivity main = main();
        main.findViewById(R.id.fabvideo).performClick();
        VideoNewActivity start = open(VideoNewActivity.class, next(main, VideoNewActivity.class));
        start.findViewById(R.id.video_new_local).performClick();
        BucketVideoaAtivity buckets = open(BucketVideoaAtivity.class, next(start, BucketVideoaAtivity.class));
        ((AdapterView<?>) buckets.findViewById(R.id.listViewFromMediaChooser)).performItemClick(null, 0, 0);
        VideoGridActivity grid = open(VideoGridActivity.class, next(buckets, VideoGridActivity.class));
        AdapterView<?> videos = grid.findViewById(R.id.gridViewFromMediaChooser);
        // Grid position 1 is the 3-second clip, and the toast shows it is refused for being too
        // short. Nothing is started, so Screens.started returns null.
        videos.performItemClick(null, 1, 1);
        assertEquals("视频太短,只支持大于于5秒钟的文件", toast());
        assertNull(Screens.started(grid));
        videos.performItemClick(null, 0, 0);
        VideoNewCutActivity cut = open(VideoNewCutActivity.class, next(grid, VideoNewCutActivity.class));
        cut.findViewById(R.id.video_new_txt_enter).performClick();
        Intent toShear = next(cut, VideoShearActivity.class);
        assertEquals(clip.getPath(), toShear.getStringExtra("path"));
        assertEquals("3", toShear.getStringExtra("source"));
        VideoShearActivity shear = open(VideoShearActivity.class, toShear);
        shear.findViewById(R.id.video_new_txt_enter).performClick();
        // The shear screen starts the preview only after work off the main thread, so the test
        // polls until some activity has been started.
        await(() -> shadowOf(shear).peekNextStartedActivity() != null);
        Intent toPreview = next(shear, VideoActivity.class);
        assertTrue(shear.isFinishing());
        String cutPath = toPreview.getStringExtra("path");
        assertTrue(cutPath, cutPath.startsWith("/sdcard/"));
        // "/sdcard" is the device's link to its external storage: the preview opens the cut copy there.
        File copy = new File(Environment.getExternalStorageDirectory(), cutPath.substring(8));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(copy.toPath()));
        // The copy is a new path, so its metadata and first frame must be registered before the
        // preview reads them.
        known(copy, 12000);
        // The preview is opened on the copy's resolved path, and that path is what the publishing
        // intent must carry on as localpath.
        VideoActivity preview = open(VideoActivity.class, toPreview.putExtra("path", copy.getPath()));
        preview.findViewById(R.id.title_right).performClick();
        Intent toPublish = next(preview, PublishVideoActivity.class);
        assertEquals(copy.getPath(), toPublish.getStringExtra("localpath"));
        PublishVideoActivity publish = open(PublishVideoActivity.class, toPublish);
        ((TextView) publish.findViewById(R.id.content_tx)).setText("瀑布");
        publish.findViewById(R.id.actionbar_right).performClick();
        await(publish::isFinishing);
        assertEquals("发布成功", toast());
        JSONObject row = server.store.all("outdoors").get(0);
        assertEquals("瀑布", row.getString("out_content"));
        assertEquals("1", row.getString("out_type"));
        assertArrayEquals(Files.readAllBytes(copy.toPath()), server.store.file(row.getString("out_video")));
        // The cover must have been uploaded as well; its frame comes from the one registered by
        // known.
        assertNotNull(server.store.file(row.getString("out_img1")));
    }

    @Test
    public void aVideoPickedInAPrivateChatGoesOnToTheFriend() throws IOException {
        video("VID_2.mp4", 12000, 2);
        // The chat is opened for user 42; that id must reach the shear screen as tagid.
        C2CChatActivity chat = open(C2CChatActivity.class, new Intent().putExtra("userid", "42"));
        chat.findViewById(R.id.c2c_chat_find_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(0xFFFFFF00).performClick(); // 精彩发现 → 小视频
        VideoNewActivity start = open(VideoNewActivity.class, next(chat, VideoNewActivity.class));
        start.findViewById(R.id.video_new_local).performClick();
        BucketVideoaAtivity buckets = open(BucketVideoaAtivity.class, next(start, BucketVideoaAtivity.class));
        ((AdapterView<?>) buckets.findViewById(R.id.listViewFromMediaChooser)).performItemClick(null, 0, 0);
        VideoGridActivity grid = open(VideoGridActivity.class, next(buckets, VideoGridActivity.class));
        ((AdapterView<?>) grid.findViewById(R.id.gridViewFromMediaChooser)).performItemClick(null, 0, 0);
        VideoNewCutActivity cut = open(VideoNewCutActivity.class, next(grid, VideoNewCutActivity.class));
        cut.findViewById(R.id.video_new_txt_enter).performClick();
        // the cut, preview and publishing screens hand these on; FxViedoActivity sends the share to tagid
        Intent toShear = next(cut, VideoShearActivity.class);
        // The chat's id travels through the start, album, grid and cut screens before it shows up
        // here, along with isgroup set to "1".
        assertEquals("42", toShear.getStringExtra("tagid"));
        assertEquals("1", toShear.getStringExtra("isgroup"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myQrCodeReadsBackAsMyAddFriendLink() {
        // The settings screen needs no intent; its QR button starts MyQrCodeActivity.
        UpdateUserActivity settings = Robolectric.buildActivity(UpdateUserActivity.class).setup().get();
        settings.findViewById(R.id.my_qr_code).performClick();
        MyQrCodeActivity qr = open(MyQrCodeActivity.class, next(settings, MyQrCodeActivity.class));
        // NATIVE graphics mode makes the drawn bitmap hold real pixels, which decode needs in
        // order to read the code back.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.my_qr_code_imgs)).getDrawable()).getBitmap();
        // ParseHttpUrl.parse turns the link into a key-value map; uid, unn and opr must describe
        // the logged-in user.
        Map<String, String> link = ParseHttpUrl.parse(decode(code));
        assertEquals(String.valueOf(me), link.get("uid"));
        assertEquals("山野", link.get("unn"));
        assertEquals("1", link.get("opr"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedGroupCodeJoinsTheGroup() throws IOException {
        long owner = server.store.newUser("13900000006", "", "pw", "老王", 1).getLongValue("user_id");
        Map<String, Object> g = new HashMap<>();
        g.put("userId", owner);
        g.put("groupNoteName", "周末骑行群");
        // The group is created through the same web call the app makes; its id is read from the
        // first row of resultList.
        String gid = JSON.parseObject(WebServiceUtil.getDatasWithParm("activity", "addGroup", g, 3000, false).getMsg())
                .getJSONArray("resultList").getJSONObject(0).getString("group_id");
        Map<String, String> link = new HashMap<>(); // as group/GroupInfoActivity draws it
        link.put("uid", "" + owner);
        link.put("opr", "2");
        link.put("gid", gid);
        link.put("gn", "周末骑行群");
        link.put("fq", "0");
        // The link is built with ParseHttpUrl.coding, drawn as a 480-pixel code and saved as a PNG
        // for the gallery result.
        File code = save(encode(ParseHttpUrl.coding(link)), "qr.png");
        // A photo without a code, used to check the failure toast before the real code is picked.
        File plain = picture("Camera", "IMG_1.jpg", 1);

        MainActivity main = main();
        main.findViewById(R.id.scanning_id).performClick();
        ClubCaptureActivity scan = open(ClubCaptureActivity.class, next(main, ClubCaptureActivity.class));
        pick(scan, plain);
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
        pick(scan, code);
        // Joining happens through a background call, so the test waits for the store to list the
        // user as a member before reading the dialog.
        await(() -> server.store.groupMembers(gid).contains(String.valueOf(me)));
        assertEquals("加入群组:周末骑行群 成功!", dialogText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedWebLinkIsOfferedToTheBrowser() throws IOException {
        ClubCaptureActivity scan = Robolectric.buildActivity(ClubCaptureActivity.class).setup().get();
        // A plain web address, not an app link, must lead to an offer to open it in a browser.
        pick(scan, save(encode("http://www.example.org/trail"), "web.png"));
        assertEquals("是否通过浏览器打开: http://www.example.org/trail", dialogText());
        // Confirming the dialog must start an ACTION_VIEW intent carrying the same address.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        Intent view = Screens.started(scan);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.org/trail", view.getDataString());
    }

    /** A post of mine (qhw3001/func_sub3001, as the publishing screens send it). */
    private void post(String imgJson, String video) {
        Map<String, Object> p = new HashMap<>();
        p.put("user_id", me);
        p.put("out_type", 1);
        p.put("out_content", "湖边");
        p.put("out_video", video);
        // A cover name is sent only with a video; a picture-only post sends an empty cover.
        p.put("out_img1", video.isEmpty() ? "" : "cover.png");
        p.put("imgJsonStr", imgJson);
        // Every post claims 640x360 media, whatever it actually holds.
        p.put("img_width", 640);
        p.put("img_height", 360);
        // resultCode "0" in the reply shows the backend accepted the post; any other value fails
        // the test.
        assertEquals("0", JSON.parseObject(WebServiceUtil.getDatasWithParm("qhw3001", "func_sub3001", p, 3000, false).getMsg()).getString("resultCode"));
    }

    /** The shared MediaPlayer learns its video is w x h and says so to its size listener, as a real one does once the stream is read. */
    private static void videoSize(int w, int h) {
        MediaPlayer mp = JCMediaManager.instance().mediaPlayer;
        // The shadow fields back getVideoWidth and getVideoHeight, so they must be set before the
        // listener reads them.
        ReflectionHelpers.setField(shadowOf(mp), "videoWidth", w);
        ReflectionHelpers.setField(shadowOf(mp), "videoHeight", h);
        ((MediaPlayer.OnVideoSizeChangedListener) ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener")).onVideoSizeChanged(mp, w, h);
    }

    /** The player's picture (its first child) fills it across or down and keeps the video's w:h. */
    private static void assertFits(JCVideoPlayer p, int w, int h) {
        // The picture's layout params, not its measured size, are compared with the player's size.
        ViewGroup.LayoutParams lp = p.getChildAt(0).getLayoutParams();
        assertTrue(p.getWidth() > 0 && p.getHeight() > 0);
        // One side must match the player exactly. For 180x320 in a 1080x608 player, the picture is
        // 342x608, which fills the height.
        assertTrue(lp.width + "x" + lp.height + " in " + p.getWidth() + "x" + p.getHeight(), lp.width == p.getWidth() || lp.height == p.getHeight());
        // Ratios are compared with a tolerance of 0.02, which absorbs rounding to whole pixels:
        // 342/608 is 0.5625, against 180/320, also 0.5625.
        assertEquals((float) w / h, (float) lp.width / lp.height, 0.02f);
    }

    private static MainActivity main() {
        // setup runs the full create, start and resume sequence, so the main screen's views and
        // first data requests exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The first row of the 户外圈 tab's 热门 feed, once loaded and laid out. */
    private static View firstPost(MainActivity main) {
        // Opens the outdoors tab; its feed fragment is created and filled by later looper tasks.
        main.findViewById(R.id.main_hwq_btn).performClick();
        RecyclerView feed = null;
        // Runs one main-looper task at a time, at most 10000, until a feed fragment nested inside
        // a wzkj_h_1 fragment has a view holding the list.
        for (int i = 0; feed == null && i < 10000; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof wzkj_h_1) for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (c instanceof OutdoorsFeedFragment && c.getView() != null) feed = c.getView().findViewById(R.id.hwq_list_id);
        }
        // Each row sets its line count again before every draw, which asks for the next frame: from
        // here frames come only as the clock moves on, so that idling ends.
        ShadowChoreographer.setPaused(true);
        // Copied into a local that never changes so the lambda below can capture it.
        RecyclerView list = feed;
        await(() -> {
            // The list is measured at exactly 1080x1920 and laid out on each poll, because rows
            // appear only after layout.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static File dir() {
        // Test files go into the app's own image folder, where its pickers and uploads read them.
        return AppConfig.getSd_img();
    }

    private static File save(Bitmap b, String name) throws IOException {
        File f = new File(dir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            // PNG or JPEG is chosen by file extension; the quality of 90 affects JPEG only, since
            // PNG is lossless.
            b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f;
    }

    /** A photo in the device's album (MediaStore images). */
    private static File picture(String bucket, String name, int added) throws IOException {
        // A 64x48 solid block whose red part is 40 times added, so added 1, 2 and 3 give red
        // levels of 40, 80 and 120.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(40 * added, 120, 200));
        File f = save(b, name);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getPath());
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        // DATE_ADDED, for the album screens to order photos by.
        v.put(MediaStore.Images.Media.DATE_ADDED, added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    /** A 640x360 video of the camera folder: in MediaStore when taken (> 0), its metadata and first frame known to Android's media classes. */
    private static File video(String name, int ms, int taken) throws IOException {
        File f = new File(dir(), name);
        // The file holds only text; the app learns its length and frame from known, not from its
        // contents.
        Files.write(f.toPath(), ("video " + name).getBytes(StandardCharsets.UTF_8));
        known(f, ms);
        // With taken at zero or below, the video exists only on disk and never appears in the
        // pickers.
        if (taken > 0) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Video.Media.DATA, f.getPath());
            // Every video is put in the same bucket 7, so the video picker shows a single Camera
            // bucket.
            v.put(MediaStore.Video.Media.BUCKET_ID, 7);
            v.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "Camera");
            v.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            v.put(MediaStore.Video.Media.DATE_TAKEN, taken);
            v.put(MediaStore.Video.Media.DURATION, ms);
            v.put(MediaStore.Video.Media.WIDTH, 640);
            v.put(MediaStore.Video.Media.HEIGHT, 360);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        }
        return f;
    }

    /** The metadata (640x360, ms long) and first frame of a video, as Android's media classes read them. */
    private static void known(File f, int ms) {
        // Registered by path, so only a file opened by this exact path gets these values.
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        // A 64x36 frame registered at time 1, which the app reads as the video's still picture.
        ShadowMediaMetadataRetriever.addFrame(f.getPath(), 1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
    }

    private static Bitmap encode(String text) {
        try {
            // 480 is the requested size of the code image in pixels.
            return EncodingHandler.createQRCode(text, 480);
        } catch (com.google.zxing.WriterException e) {
            // A failed encode fails the test at once, rather than leaving a checked exception for
            // callers to handle.
            throw new AssertionError(e);
        }
    }

    private static String decode(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Copies every pixel row by row, with the bitmap width as the stride, as
        // RGBLuminanceSource expects.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        try {
            // PURE_BARCODE tells ZXing the image is an unrotated code with only margin around it,
            // as EncodingHandler draws it.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        } catch (com.google.zxing.NotFoundException e) {
            // A bitmap that holds no readable code fails the test with a clear message.
            throw new AssertionError("no QR code", e);
        }
    }

    /** The scanner's album button, then the picture chosen in the gallery. */
    private static void pick(Activity scan, File picture) {
        scan.findViewById(R.id.capture_album).performClick();
        // The album button must start a gallery request of type GET_CONTENT; the file's URI is
        // then returned as its result.
        Intent gallery = Screens.started(scan);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(scan).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The text of the app's last toast (util.T shows its own view). */
    private static String toast() {
        // Reads the app's own toast_content view, since the toast carries a custom view.
        TextView t = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content);
        return t.getText().toString();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown yet.
        return d == null ? null : ((TextView) d.findViewById(R.id.confirm_dialog_content)).getText().toString();
    }

    private static Intent next(Activity from, Class<?> cls) {
        // Keeps calling Screens.started until it returns null or an intent whose component names
        // cls. Intents for other screens are passed over, and running out fails the test.
        for (Intent i; (i = Screens.started(from)) != null; )
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    private static <T extends Activity> T open(Class<T> cls, Intent i) {
        // The intent is given to the activity before setup, so onCreate already sees its extras.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void await(BooleanSupplier done) {
        // At most 1000 rounds. Each advances the main looper 10 ms and sleeps 10 ms of real time,
        // so background threads get about ten seconds.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition still false after the last round fails
        // the test.
        assertTrue(done.getAsBoolean());
    }

    /** The device's media store as the pickers query it: a table per kind (images, video) of content://media/external/<kind>/media. */
    public static class Media extends ContentProvider {
        /**
         * In-memory database, created anew for each registered provider, so no rows outlive a
         * test.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes SQLiteDatabase.create open a database in memory only.
            db = SQLiteDatabase.create(null);
            // One table for images and one for video, named after the second path segment of the
            // MediaStore content URIs.
            for (String t : new String[]{"images", "video"})
                db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _data, bucket_id INTEGER, bucket_display_name, date_added INTEGER,"
                        + " datetaken INTEGER, title, album, artist, _display_name, mime_type, duration INTEGER, _size INTEGER, width INTEGER, height INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The URI is returned with the new row id appended, for example .../images/media/1 for
            // the first row.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever deleted or updated; both calls report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedFriendCodeAddsTheFriend() throws IOException {
        // The new user's id is kept as a string, since the link and the friend list both hold ids
        // as strings.
        String other = server.store.newUser("13900000007", "", "pw", "老李", 1).getString("user_id");
        Map<String, String> link = new HashMap<>(); // as MyQrCodeActivity draws it
        link.put("uid", other);
        link.put("unn", "老李");
        link.put("opr", "1");
        // opr "1" marks a friend link, the same form MyQrCodeActivity draws and the earlier test
        // reads back.
        File code = save(encode(ParseHttpUrl.coding(link)), "friend.png");

        MainActivity main = main();
        main.findViewById(R.id.scanning_id).performClick();
        ClubCaptureActivity scan = open(ClubCaptureActivity.class, next(main, ClubCaptureActivity.class));
        pick(scan, code);
        // The success dialog is checked first; the friend row may reach the store later, so it is
        // awaited afterwards.
        assertEquals("添加好友:老李 成功!", dialogText());
        await(() -> server.store.friends(String.valueOf(me)).contains(other));
    }
}
