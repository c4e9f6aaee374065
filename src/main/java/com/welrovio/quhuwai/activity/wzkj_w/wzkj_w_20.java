/*
 * Shows one panorama image, given by the Intent extra "urls", in an MDVRLibrary view bound to
 * R.id.gl_view. The library asks for the bitmap through loadImage, which fetches it with Glide,
 * resizes the texture to the bitmap and hands it over. cancelBusy then swaps the progress view for
 * the mode button and, on a first viewing, a tip overlay. A stored "isFirst" preference drives
 * that overlay, and activity lifecycle and touch events are forwarded to the library.
 */
package com.welrovio.quhuwai.activity.wzkj_w;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.texture.MD360BitmapTexture;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.util.SPUtil;

public class wzkj_w_20 extends BaseActivity {
    private RelativeLayout titlebar;
    private ImageView switchs;
    private MDVRLibrary mVRLibrary;
    private Uri url;
    private ImageView tips;

    private RelativeLayout shade;
    /**
     * Title bar state toggled by a tap on the panorama; the first tap sets it visible.
     */
    private boolean istitleshow = false;
    /**
     * Tracks which of the two display modes the switch button set last; it flips after each
     * accepted tap.
     */
    private boolean isVr = false;
    /**
     * Preference value read once in onCreate; it decides whether cancelBusy shows the tip overlay.
     */
    private Boolean isFirst;
    /**
     * Set when the overlay has been shown, so onDestroy can clear the stored flag.
     */
    private boolean isShowed = false;

    protected static final int MOTION_WITH_TOUCH = 3;
    protected static final int MOTION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wzkj_k_20);
        if (getIntent().getStringExtra("urls") != null) {
            String urls = getIntent().getStringExtra("urls");
            url = Uri.parse(urls);
        }
        isFirst = (Boolean) SPUtil.getData(getApplicationContext(), "isFirst", false);
        mVRLibrary = createVRLibrary();
        switchs = (ImageView) findViewById(R.id.switchs);
        switchs.setBackgroundResource(R.drawable.vr3x);
        // Hidden until the image has loaded; cancelBusy shows it.
        switchs.setVisibility(View.GONE);
        switchs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the stored flag afresh on every tap, so taps do nothing while it is true,
                // that is until the tip is dismissed or the flag is saved as false.
                if (!(Boolean) SPUtil.getData(getApplicationContext(), "isFirst", false)) {

                    if (isVr) {
                        switchs.setBackgroundResource(R.drawable.vr3x);
                        // Both branches keep motion-plus-touch interaction and turn distortion
                        // correction off; only the icon and display mode differ, with 101 when
                        // leaving the isVr state and 102 when entering it.
                        mVRLibrary.switchInteractiveMode(wzkj_w_20.this, MOTION_WITH_TOUCH);
                        mVRLibrary.switchDisplayMode(wzkj_w_20.this, 101);
                        mVRLibrary.setAntiDistortionEnabled(false);
                    } else {
                        switchs.setBackgroundResource(R.drawable.fullview_big3x);
                        mVRLibrary.switchInteractiveMode(wzkj_w_20.this, MOTION_WITH_TOUCH);
                        mVRLibrary.switchDisplayMode(wzkj_w_20.this, 102);
                        mVRLibrary.setAntiDistortionEnabled(false);
                    }
                    isVr = !isVr;
                }
            }
        });
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);


        shade = (RelativeLayout) findViewById(R.id.shade);
        tips = (ImageView) findViewById(R.id.tips);
        tips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shade.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
                // Dismissing the tip stores false, so later launches skip the overlay and accept
                // switch taps.
                SPUtil.saveData(getApplicationContext(), "isFirst", false);
            }
        });
    }

    /**
     * Starts in display mode 101 with motion-plus-touch control and pinch zoom; the bitmap is
     * requested through the provider, and taps toggle the title bar.
     */
    public MDVRLibrary createVRLibrary() {
        return MDVRLibrary.with(this)
                .displayMode(101)
                .interactiveMode(MOTION_WITH_TOUCH)
                .asBitmap(new MDVRLibrary.IBitmapProvider() {
                    @Override
                    public void onProvideBitmap(final MD360BitmapTexture.Callback callback) {
                        loadImage(url, callback);
                    }
                })
                .gesture(new MDVRLibrary.IGestureListener() {

                    @Override
                    public void onClick(MotionEvent e) {
                        istitleshow = !istitleshow;
                        if (istitleshow == true) {
                            titlebar.setVisibility(View.VISIBLE);
                        } else {
                            titlebar.setVisibility(View.GONE);
                        }
                    }

                })
                .pinchEnabled(true)
                .build(R.id.gl_view);
    }

    public void loadImage(Uri url, final MD360BitmapTexture.Callback callback) {
        Glide.with(getApplicationContext())
                .load(url)
                .asBitmap().fitCenter()
                .into(new SimpleTarget<Bitmap>(3072, 2048) {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation glideAnimation) {
                        // The texture is resized to the bitmap before the bitmap is handed over,
                        // and the busy view is cleared in between.
                        mVRLibrary.onTextureResize(bitmap.getWidth(), bitmap.getHeight());
                        cancelBusy();
                        callback.texture(bitmap);
                    }
                });

    }

    public void cancelBusy() {
        findViewById(R.id.progress).setVisibility(View.GONE);
        switchs.setVisibility(View.VISIBLE);
        if (isFirst) {
            shade.setVisibility(View.VISIBLE);
            tips.setVisibility(View.VISIBLE);
            isShowed = true;
        } else {
            shade.setVisibility(View.GONE);
            tips.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The library gets the touch first; the default handler runs only if the library does not
        // consume it.
        return mVRLibrary.handleTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        mVRLibrary.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mVRLibrary.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVRLibrary.onDestroy();
        // Clears the stored flag when the overlay was shown but never tapped away, so the overlay
        // appears only once.
        if (isFirst && isShowed) {
            SPUtil.saveData(getApplicationContext(), "isFirst", false);

        }
    }
}
