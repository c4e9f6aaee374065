/*
 * Shows one shared post's media at full screen width: a video player sized from the post's media
 * dimensions when the post has a video, or the post's image with pinch-zoom otherwise. The post
 * arrives as a serializable argument built by newInstance and is read in onCreate, so onCreate
 * must run before onCreateView and onActivityCreated, which both read it. The image itself is
 * loaded through Universal Image Loader in onActivityCreated, once the activity exists. A click on
 * the download control leads to saveImg, which copies the cached image file into the download
 * folder. The remaining helpers run web-service calls on a thread pool and hand results back
 * through a Handler, and show or close a progress dialog.
 */
package com.welrovio.quhuwai.activity.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.video.JCVideoPlayerStandard;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanFound;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.util.ThreadPool;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

public class MyImageDetailFragment2 extends Fragment implements View.OnClickListener {

    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private ImageView mImageView;
    private String mImageUrl;
    protected ImageLoader imageLoader;



    /**
     * The post read from the arguments; every lifecycle step and saveImg reads it, so it must be
     * non-null after onCreate.
     */
    private ShareBeanFound shareBeanListFound;
    private JCVideoPlayerStandard videoplayer;
    /**
     * Display width in pixels, read once in onCreate; used as the video player's width and as the
     * cap on its height.
     */
    private int windowWidth;
    /**
     * Created only on the image branch of onCreateView, so it is null in video mode and is set to
     * null after a failed load.
     */
    private PhotoViewAttacher mAttacher;


    /**
     * Stores the post under the key "shareBeanListFound", the same key onCreate reads back, so the
     * two strings must change together.
     */
    public static MyImageDetailFragment2 newInstance(Context context, ShareBeanFound shareBeanListFound) {
        final MyImageDetailFragment2 fragment = new MyImageDetailFragment2();

        final Bundle args = new Bundle();
        args.putSerializable("shareBeanListFound", shareBeanListFound);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowWidth = wm.getDefaultDisplay().getWidth();
        shareBeanListFound = (ShareBeanFound) getArguments().getSerializable("shareBeanListFound");
        mImageUrl = shareBeanListFound.fp_img;

        if (!StringUtil.isEmpty(shareBeanListFound.fp_img)) {
            if (shareBeanListFound.fp_img.startsWith("/")) {
                mImageUrl = "file://" + mImageUrl;
            } else {
                mImageUrl = shareBeanListFound.fp_img;
            }
        }
    }


    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        videoplayer = (JCVideoPlayerStandard) v.findViewById(R.id.videoplayer);
        // A non-empty fp_video selects video mode, and the image view is hidden.
        if (!StringUtil.isEmpty(shareBeanListFound.fp_video)) {
            videoplayer.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = videoplayer.getLayoutParams();
            layoutParams.width = windowWidth;
            if (shareBeanListFound.media_width != 0 && shareBeanListFound.media_height != 0) {
                // Scales the media height to the screen width; with a width of 1080 and media of
                // 1920x1080, the result is 1080/1920*1080 = 607.5, truncated to 607.
                int newHeight = (int) (((double) windowWidth / (double) shareBeanListFound.media_width) * (double) shareBeanListFound.media_height);
                // A portrait clip such as 1080x1920 gives 1920, which is capped to a 1080x1080
                // square; a non-positive result also falls back to a square.
                if (newHeight > windowWidth) {
                    layoutParams.height = windowWidth;
                } else if (newHeight > 0) {
                    layoutParams.height = newHeight;
                } else {
                    layoutParams.height = windowWidth;
                }
            } else {
                // If either media dimension is zero, the ratio cannot be computed, so the player
                // is made square.
                layoutParams.width = windowWidth;
                layoutParams.height = windowWidth;
            }
            videoplayer.setLayoutParams(layoutParams);
            // Plays the URL built by MyURL.getVideoUrl, with an empty title.
            videoplayer.setUp(MyURL.getVideoUrl(shareBeanListFound.fp_video)
                    , "");

            //利用library中的glide框架
            Glide.with(getActivity()).load(MyURL.getImageUrl(shareBeanListFound.fp_img))
                    .into(videoplayer.thumbImageView);
        } else {
            mImageView.setVisibility(View.VISIBLE);
            videoplayer.setVisibility(View.GONE);
            // Adds zoom and pan to the image view; the tap listener does nothing.
            mAttacher = new PhotoViewAttacher(mImageView);
            mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                }
            });
        }

        StringUtil.isEmpty(shareBeanListFound.fp_video);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs in both modes, so in video mode the image is still loaded into the hidden image
        // view.
        if (!StringUtil.isEmpty(mImageUrl)) {
            ImageLoader.getInstance().displayImage(MyURL.getImageUrl(mImageUrl), mImageView,
                    DisplayImageOptionsConstant.getOptions(getActivity()), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Any failure shrinks the image view to a third of the screen height
                            WindowManager wm = (WindowManager) mImageView.getContext().getSystemService(Context.WINDOW_SERVICE);
                            int height = wm.getDefaultDisplay().getHeight();
                            mAttacher = null;
                            ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
                            // Example: on a display 1920 pixels high, the view becomes 640 pixels
                            // high.
                            layoutParams.height = height / 3;
                            mImageView.setLayoutParams(layoutParams);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The attacher exists only when there is no video, so this guard keeps
                            // update() from being called on null in video mode.
                            if (StringUtil.isEmpty(shareBeanListFound.fp_video)) {
                                mAttacher.update();
                            }
                        }
                    });

        } else {
            // With no image URL, a bundled placeholder is shown instead.
            mImageView.setImageResource(R.drawable.video_default_bg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Builds a one-item select dialog, and picking any item calls saveImg.
            case R.id.find_detail_img_download:
                final SelectDialog selectDialog = new SelectDialog(getActivity());
                selectDialog.setItem("保存至本地");
                selectDialog.setTitle("保存图片");
                selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {

                    @Override
                    public void click(int item) {
                        saveImg();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * 保存图片
     */
    private void saveImg() {
        ConfirmDialog confirmDialog=new ConfirmDialog(getActivity());
        confirmDialog.setButtonText("确定", null);
        // Looks up the file that Universal Image Loader cached on disk for the post's image URL,
        // so saving works only for an image that has already been downloaded.
        final DiscCacheAware discCacheAware = imageLoader.getDiscCache();
        File file = discCacheAware.get(MyURL.getImageUrl(shareBeanListFound.fp_img));
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            // Names the copy "QHW_" plus the current time in milliseconds, so saves made in
            // different milliseconds get different names.
            String fileName = "QHW_" + new Date().getTime() + ".jpg";
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(AppConfig.getSd_img_download(), fileName)));
            // Copies in 5 KB chunks until read returns -1 at end of stream, writing only the len
            // bytes that each read filled.
            byte[] bytes = new byte[5 * 1024];
            int len = 0;
            while ((len = bufferedInputStream.read(bytes)) != -1) {
                bufferedOutputStream.write(bytes, 0, len);
            }
            bufferedOutputStream.flush();
            // The path in this message is fixed text and is not derived from AppConfig.
            confirmDialog.setContent("保存成功!\n已保存至:\n/quhuwai/download/" + fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            confirmDialog.setContent("保存失败");
        } catch (IOException e) {
            e.printStackTrace();
            confirmDialog.setContent("保存失败");
        } finally {
            // Each stream is closed only if it was opened; a failed close is just logged, and the
            // result dialog is still shown.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached in every outcome, so the user always sees either the success text or the failure
        // text.
        confirmDialog.show();
    }

    /**
     * 通过web service 回去数据回调类
     *
     * @param className  类名
     * @param methodName 方法名称
     * @param parms      参数
     * @param timeOut    超时时间
     * @param isCache    是否缓存
     * @param wcb        回调
     */
    protected void getResultByWebService(final String className, final String methodName,
                                         final Map<String, Object> parms, final int timeOut, final boolean isCache,
                                         final WebServiceCallBack wcb) {
        // Runs the blocking WebServiceUtil call on a ThreadPool thread, then posts the result
        // through ForegroundHd, so wcb.callBack runs on the Handler's thread and not on the
        // worker.
        doInBackgroud(new Runnable() {

            @Override
            public void run() {
                final Result r = WebServiceUtil.getDatasWithParm(className, methodName, parms, timeOut, isCache);
                doInForeground(new Runnable() {

                    @Override
                    public void run() {
                        wcb.callBack(r);
                    }
                });
            }
        });
    }

    protected void doInBackgroud(final Runnable runnable) {
        ThreadPool.Instance().post(runnable);
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment.
     */
    protected Handler ForegroundHd = new Handler();

    protected void doInForeground(Runnable runnable) {
        ForegroundHd.post(runnable);
    }

    /**
     * Sleeps a pool thread for time milliseconds and then posts run to the foreground Handler; the
     * pool thread stays busy for the whole wait.
     */
    protected void delayedExecute(final int time, final Runnable run) {
        doInBackgroud(new Runnable() {

            @Override
            public void run() {
                SystemClock.sleep(time);
                doInForeground(run);
            }
        });
    }

    private AlertDialog progressDialog;
    private TextView progressDialogtitle;

    /**
     * 显示进度框
     */
    protected void showProgressDialog(final String msg) {
        try {
            // closeDialog leaves progressDialog either null or not showing, so the check below
            // always passes and each call builds a fresh dialog.
            closeDialog();
            if (null == progressDialog || !progressDialog.isShowing()) {
                progressDialog = new AlertDialog.Builder(getActivity()).create();
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                Window window = progressDialog.getWindow();
                // The content view is set after show(), once the dialog's window has been created,
                // and the title view is then looked up inside that layout.
                window.setContentView(R.layout.base_progressdialog);
                progressDialogtitle = (TextView) window.findViewById(R.id.base_progress_title);
            }
            progressDialogtitle.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭进度框
     */
    protected void closeDialog() {
        // Only a dialog that is showing is dismissed and cleared; one that is not showing stays
        // referenced.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
