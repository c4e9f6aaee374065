/*
 * Plays one video full screen in landscape. onCreate hides the title, status and navigation bars,
 * keeps the screen on, reads the "videopath" extra and passes the URL built from it to the player
 * view, which is marked as fullscreen. Playback starts by itself only when AppKey.isWifi is true,
 * through mHandler2 half a second later. Each onPause schedules a release of all players through
 * mHandler.
 */
package com.video;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.net.MyURL;

public class MJCFullScreenActivity extends BaseActivity {


    public static String URL;
    static int CURRENT_STATE = -1;
    static boolean DIRECT_FULLSCREEN = false;
    static Object[] OBJECTS;
    private MJCVideoPlayerStandard mJcVideoPlayer;
    private String video_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView a few lines below, because the
        // platform throws if a window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // CURRENT_STATE and DIRECT_FULLSCREEN are static, so each launch resets them here instead
        // of inheriting values from an earlier instance.
        CURRENT_STATE = JCVideoPlayer.CURRENT_STATE_PLAYING;
        DIRECT_FULLSCREEN = false;
        setContentView(R.layout.activity_my_full_screenl_video);
        video_path = getIntent().getStringExtra("videopath");
        mJcVideoPlayer = (MJCVideoPlayerStandard) findViewById(R.id.videoplayer);
        mJcVideoPlayer.mIfCurrentIsFullscreen = true;
        JCVideoPlayer.IF_RELEASE_WHEN_ON_PAUSE = true;
        mJcVideoPlayer.mIfFullscreenIsDirectly = DIRECT_FULLSCREEN;
        mJcVideoPlayer.setUp(MyURL.getVideoUrl(video_path), "");
        mJcVideoPlayer.setStateAndUi(CURRENT_STATE);
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        // This code only ever sets AppKey.isWifi to true, so a true value left from elsewhere
        // still triggers autoplay on a non-Wi-Fi network.
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            AppKey.isWifi = true;
        }
        if (AppKey.isWifi) {
            // mHandler2 is built with the no-argument Handler on the main thread, so
            // startPlayLocic runs there about 500 ms later, whatever the message's what value is.
            mHandler2.sendEmptyMessageDelayed(1, 500);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mJcVideoPlayer.startPlayLocic();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    JCVideoPlayer.releaseAllVideos();
                    break;
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // The release runs about 500 ms after onPause and stops every player, not only this one;
        // message 1 is the only case mHandler acts on.
        mHandler.sendEmptyMessageDelayed(1, 500);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
