/*
 * Ties a MediaPlayer to the MDVRLibrary view. The library hands its Surface to the player, and the
 * player reports the video size back through onTextureResize. The paused and resumed flags make
 * sure playback starts only while the screen is in the foreground, whether preparing ends before
 * or after onResume. Touches go to the library first.
 */
package com.welrovio.quhuwai.activity.scene;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.asha.vrlib.MDVRLibrary;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;

import java.io.IOException;

/**
 * Plays the panoramic video of the "urls" extra in MDVRLibrary: the video twin of wzkj_w_20, with
 * the same switch between display modes 101 and 102 and the title bar toggled by a tap.
 */
public class VrVideoActivity extends BaseActivity {
    private MDVRLibrary mVRLibrary;
    /**
     * Created with the activity and released in onDestroy. It draws into the Surface that the
     * library passes to onSurfaceReady.
     */
    private final MediaPlayer mPlayer = new MediaPlayer();
    private ImageView switchs;
    private View titlebar;
    /**
     * false goes with mode 101 and the vr3x icon; each tap on switchs flips the icon and the mode
     * together.
     */
    private boolean isVr = false;
    /**
     * true means playback should start at the next onResume. This happens when preparing finished
     * in the background, or when onPause stopped a video that was playing.
     */
    private boolean paused = false;
    /**
     * true between onResume and onPause; it decides whether onPrepared may start playback at once.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wzkj_k_20);
        titlebar = findViewById(R.id.titlebar);
        switchs = (ImageView) findViewById(R.id.switchs);
        switchs.setBackgroundResource(R.drawable.vr3x);
        switchs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVr = !isVr;
                switchs.setBackgroundResource(isVr ? R.drawable.fullview_big3x : R.drawable.vr3x);
                mVRLibrary.switchDisplayMode(VrVideoActivity.this, isVr ? 102 : 101);
            }
        });
        mVRLibrary = MDVRLibrary.with(this)
                .displayMode(101)
                .interactiveMode(3)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        mPlayer.setSurface(surface);
                    }
                })
                .gesture(new MDVRLibrary.IGestureListener() {
                    @Override
                    public void onClick(MotionEvent e) {
                        titlebar.setVisibility(titlebar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                })
                .pinchEnabled(true)
                .build(R.id.gl_view);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                findViewById(R.id.progress).setVisibility(View.GONE);
                // Passes the video's own width and height to the library once they are known.
                mVRLibrary.onTextureResize(mp.getVideoWidth(), mp.getVideoHeight());
                // If preparing ends before the screen is resumed, the start is left to onResume
                // through paused.
                if (resumed) mp.start();
                else paused = true;
            }
        });
        try {
            mPlayer.setDataSource(getIntent().getStringExtra("urls"));
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The library sees each touch first; the activity handles it only when the library does
        // not consume it.
        return mVRLibrary.handleTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        mVRLibrary.onResume(this);
        resumed = true;
        // Resumes a video that was stopped by onPause or prepared in the background, then clears
        // the flag so it is not started twice.
        if (paused) mPlayer.start();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mVRLibrary.onPause(this);
        resumed = false;
        // Records whether the video was playing. A video still preparing gives false here, and
        // onPrepared then sets the flag itself.
        paused = mPlayer.isPlaying();
        if (paused) mPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVRLibrary.onDestroy();
        mPlayer.release();
    }
}
