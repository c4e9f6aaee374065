/*
 * Runs the app's main screen: a bottom bar of five tabs, a splash ad over the content that fades
 * after three seconds or on a tap, and a floating menu that starts the video, camera or album
 * flows. onCreate sets up the views, starts a background service, checks the server for a newer
 * version and refreshes the stored ad data. Tab changes go through changeContent, changeFrament
 * and setIconBG. current_fragment is the record those three share of which tab is showing. Camera
 * and album picks are kept in imageFiles. onActivityResult hands them to addAccredit, which writes
 * a scaled, rotated copy and opens wzkj_h_10.
 */
package com.welrovio.quhuwai.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.lansosdk.videoeditor.LanSoEditor;
import com.video.JCMediaManager;
import com.video.JCVideoPlayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.BaseCallBack;
import com.welrovio.quhuwai.activity.LocationCallBack;
import com.welrovio.quhuwai.activity.WzDownloadCallBack;
import com.welrovio.quhuwai.activity.Userfragment;
import com.welrovio.quhuwai.activity.wzkj_h.wzkj_h_1;
import com.welrovio.quhuwai.activity.wzkj_h.wzkj_h_10;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.actdetail.CreateLineActivity;
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
import com.welrovio.quhuwai.activity.quwan.sp.VideoNewActivity;
import com.welrovio.quhuwai.activity.user.AuthenticationActivity;
import com.welrovio.quhuwai.bean.Version;
import com.welrovio.quhuwai.bean.hwq.Praises;
import com.welrovio.quhuwai.bean.jsonObj.VersionJson;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.helper.LocationHelper;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.service.UpdateService;
import com.welrovio.quhuwai.util.BMapUtil;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.SPUtil;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.album.ImageBucketChooseActivity;
import com.welrovio.quhuwai.views.callback.OnMDialogClickListener;
import com.welrovio.quhuwai.views.dialog.MoreWindow;
import com.welrovio.quhuwai.views.floatingactionbutton.FloatingActionButton;
import com.welrovio.quhuwai.views.floatingactionbutton.FloatingActionMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        OnMDialogClickListener {
    /**
     * -1 means no tab is shown yet, so the first changeContent call always passes the tag check in
     * changeFrament. After that it holds 0 to 4, and it changes only once a transaction has been
     * committed without throwing.
     */
    private int current_fragment = -1;// 当前切换的位置

    private FragmentManager fgManager;

    private Context mContext;

    /**
     * Each tab fragment is created on first use in changeContent and then kept. A null field means
     * that tab has never been opened, and changeFrament checks for that before hiding it.
     */
    private QWFragment qwFragment;

    private QKFragment qkFragment;

    private QXFragment qxFragment;

    private wzkj_h_1 hwqFragment;

    private Userfragment mineFragment;

    /**
     * setIconBG swaps the images of these bottom bar icons to mark the selected tab.
     */
    private ImageView main_btn_qw_icon;

    private ImageView main_btn_qk_icon;

    private ImageView main_btn_hwq_icon;

    private ImageView main_btn_mine_icon;

    private ImageView main_btn_qux_icon;

    private ImageView main_qux_btn;

    /**
     * Static so hiddenBtn can reach it without an instance. It holds a view only once onInitView
     * has run.
     */
    private static FloatingActionMenu main_faqi_btn;

    private FloatingActionButton fabvideo, fabcamera, fabphoto;

    /**
     * onCreate puts loc and locationCity into AppKey, so the same objects are shared there. lo()
     * fills locationCity in place, which makes its update visible through AppKey.locationCity as
     * well.
     */
    private MyLocation loc;

    private MyLocation locationCity;
    /**
     * It is checked for null before onActivityResult dismisses it. click() dismisses it after the
     * line, video and album actions.
     */
    private MoreWindow mMoreWindow;
    /**
     * 从相册选择图片标识
     */
    public static final int SELECT_ALBUM = 165;
    /**
     * Request code for the camera capture. onActivityResult matches it to send the result to
     * addAccredit.
     */
    public static final int SELECT_CAMERA = 126;
    /**
     * Holds the files of the latest camera or album action. The camera path fills it before
     * launching, so the result handler knows where the photo was meant to be saved.
     */
    public ArrayList<File> imageFiles;
    /**
     * Sent under two extras to the album chooser, from both onClick and click.
     */
    private int FX_MAX_IMAGE_SIZE = 9;
    /**
     * Splash ad image and skip control laid over the tab content. Both end up GONE once
     * alphaAnimation finishes.
     */
    private ImageView iv_ad, tv_jump;
    /**
     * Both start empty, so tapping the ad does nothing until stored ad JSON supplies
     * promotion_url.
     */
    private String wap_url = "", img_url = "";
    private String title, content;
    private String filename;
    /**
     * Set once the user taps the ad or skip. After that, the delayed message in handler does
     * nothing, and onStop hides the overlay at once.
     */
    private boolean isclick = false;
    private AlphaAnimation alphaAnimation;//渐变动画
    /**
     * onStop records whether isRunningForeground() reported true. onStart sets AppKey.isupdate
     * when the previous stop found it false.
     */
    private boolean isCurrentRunningForeground = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before onInitView looks up views by id.
        setContentView(R.layout.main_activity);
        // Starts the video editing library, passing the key file name.
        LanSoEditor.initSo(getApplicationContext(), "chengdu_quhuwai.key");
        // Resets the flag that onResume reads. Any value other than 1 lets onResume restore
        // current_fragment.
        AppConstant.sourse = 0;
        mContext = this;
        loc = new MyLocation();
        AppKey.loc = loc;
        locationCity = new MyLocation();
        AppKey.locationCity = locationCity;
        getSwipeBackLayout().setEnableGesture(false);// 关闭左滑返回上一级
        // 初始化设备参数标准
        DensityConstant.getInstance().init(this);
        onInitView();
        //开启后台同步数据服务
        Intent serverIntent = new Intent(this, QHWservice.class);
        this.startService(serverIntent);

        // 检测新版本
        examineNewVersion();
        // Schedules the three-second fade and creates alphaAnimation, which onStop cancels. It
        // therefore has to run during onCreate.
        initanimation();
        // Fetches ad data in the background. The result only reaches the screen on a later
        // onCreate, because onInitView has already read the stored value.
        initdata();
    }

    /**
     * 获取sd卡的根目录
     *
     * @return null表示没有SD卡或不可读取
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private void initdata() {
        // The string passed to onSuccess is stored under the "ad" key unchanged, and onInitView
        // later parses that same value as JSON. A failure or an empty result leaves the earlier
        // stored value in place.
        OSSHelper.instance().initSlideData("quhuwaiwap", "appjson/ad.json", true, new WzDownloadCallBack() {
            @Override
            public void onSuccess(String fileName) {
                if (!StringUtil.isEmpty(fileName)) {
                    filename = fileName;
                    SPUtil.saveData(mContext, "ad", filename);
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * 定位城市
     */
    public void lo() {
        // Only the success path writes. On failure locationCity keeps its earlier values, which
        // after onCreate are those of a fresh MyLocation.
        LocationHelper.instance().getLocation(new LocationCallBack() {

            @Override
            public void onSuccess(BDLocation location) {
                locationCity.setCity(location.getCity());
                locationCity.setLatitude(location.getLatitude());
                locationCity.setLongitude(location.getLongitude());
                locationCity.setAddress(location.getAddrStr());
            }

            @Override
            public void onFail(int code) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // With sourse equal to 1 the first tab is forced. Otherwise current_fragment is applied
        // again; on the first resume its -1 falls through changeContent's else branch to the first
        // tab. Applying the tab already shown makes changeFrament return false, so no transaction
        // runs and the icons stay as they are.
        if (AppConstant.sourse == 1) {
            changeContent(0);
        } else {
            changeContent(current_fragment);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // AppKey.isupdate is raised only on a return after a stop that found the app not in the
        // foreground. The flag is not cleared here.
        if (!isCurrentRunningForeground) {
            AppKey.isupdate = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the ad was tapped and another screen opened, the overlay is removed without animation
        // so it is already gone on return.
        if (isclick) {
            findViewById(R.id.main_fgmanager).setVisibility(View.VISIBLE);
            findViewById(R.id.main_bottom_nav).setVisibility(View.VISIBLE);
            tv_jump.setVisibility(View.GONE);
            iv_ad.setVisibility(View.GONE);
        }
        // Stops any fade still running when the activity leaves the screen.
        alphaAnimation.cancel();
        if (isRunningForeground()) {
            isCurrentRunningForeground = true;
        } else {
            isCurrentRunningForeground = false;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isclick) {
                findViewById(R.id.main_fgmanager).setVisibility(View.VISIBLE);
                findViewById(R.id.main_bottom_nav).setVisibility(View.VISIBLE);
                iv_ad.startAnimation(alphaAnimation);
                tv_jump.startAnimation(alphaAnimation);
            }
        }

    };

    private void initanimation() {
        Message m = new Message();
        m.what = 0;
        // 3000 ms is how long the ad stays fully visible. The message is posted before
        // alphaAnimation is assigned. It still works, because the message is handled on the main
        // thread only after onCreate has returned.
        handler.sendMessageDelayed(m, 3000);

        // Fades from opaque to transparent over 500 ms. Both ad views share this single animation
        // instance.
        alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An AlphaAnimation without fillAfter snaps the view back to opaque when it ends.
                // That is why the views are set GONE and their animation cleared here.
                iv_ad.setVisibility(View.GONE);
                iv_ad.clearAnimation();
                tv_jump.setVisibility(View.GONE);
                tv_jump.clearAnimation();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void onInitView() {
        tv_jump = (ImageView) findViewById(R.id.tv_jump);
        tv_jump.setOnClickListener(this);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        iv_ad.setOnClickListener(this);

        // Ad JSON stored by initdata. An empty value falls back to the bundled default image and
        // leaves wap_url empty, so the ad cannot be tapped through.
        String data = (String) SPUtil.getData(mContext, "ad", "");
        if (!"".equals(data)) {
            JSONObject object = JSON.parseObject(data);
            // pic_url, promotion_url, promotion_title and share_content supply the image and the
            // WebViewActivity extras sent when the ad is tapped.
            img_url = (String) object.get("pic_url");
            wap_url = (String) object.get("promotion_url");
            title = (String) object.get("promotion_title");
            content = (String) object.get("share_content");
            Glide.with(mContext).load(MyURL.getImageUrl(img_url)).placeholder(R.color.white).into(iv_ad);

        } else {
            Glide.with(mContext).load(R.drawable.ad_default).placeholder(R.color.white).into(iv_ad);
        }
        main_btn_qw_icon = (ImageView) findViewById(R.id.main_quwan_btn);
        main_btn_qk_icon = (ImageView) findViewById(R.id.main_quke_btn);
        main_btn_hwq_icon = (ImageView) findViewById(R.id.main_hwq_btn);
        main_btn_mine_icon = (ImageView) findViewById(R.id.main_mine_btn);
        main_btn_qux_icon = (ImageView) findViewById(R.id.main_qux_btn);
        main_faqi_btn = (FloatingActionMenu) findViewById(R.id.main_faqi_btn);
        main_faqi_btn.setClosedOnTouchOutside(true);
        // Opening the menu needs a logged-in user. Otherwise the tap opens LoginActivity and the
        // menu stays closed.
        main_faqi_btn.setOnMenuButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppConfig.getUserInfo() == null) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    main_faqi_btn.toggle(true);
                }
            }
        });
        fabvideo = (FloatingActionButton) findViewById(R.id.fabvideo);
        fabcamera = (FloatingActionButton) findViewById(R.id.fabcamera);
        fabphoto = (FloatingActionButton) findViewById(R.id.fabphoto);
        // All three actions are routed through onClick by view id.
        fabvideo.setOnClickListener(this);
        fabcamera.setOnClickListener(this);
        fabphoto.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause happens both when the app goes to the background and when any child screen
        // opens, so tab video playback ends in either case.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_ad:
                // Opens the promotion page only when stored ad data gave a non-empty URL. isclick
                // then makes onStop hide the overlay.
                if (!"".equals(wap_url)) {
                    isclick = true;
                    Intent mIntent = new Intent(mContext, WebViewActivity.class);
                    mIntent.putExtra("wapurl", wap_url);
                    mIntent.putExtra("inter_title", title);
                    mIntent.putExtra("inter_cover", img_url);
                    mIntent.putExtra("content", content);
                    mIntent.putExtra("source", 4);
                    startActivity(mIntent);
                }
                break;
            case R.id.tv_jump:
                // Skip marks the splash as handled so the delayed handler message is ignored. It
                // then shows the content and starts the fade now.
                isclick = true;
                findViewById(R.id.main_fgmanager).setVisibility(View.VISIBLE);
                findViewById(R.id.main_bottom_nav).setVisibility(View.VISIBLE);
                iv_ad.startAnimation(alphaAnimation);
                tv_jump.startAnimation(alphaAnimation);
                break;
            case R.id.main_quwan_btn:
                // Any tab tap while tab 3 is showing, including a tap on tab 3 itself, releases
                // its videos before switching.
                if (current_fragment == 3) {
                    JCVideoPlayer.releaseAllVideos();
                }
                changeContent(0);
                break;
            case R.id.main_quke_btn:
                if (current_fragment == 3) {
                    JCVideoPlayer.releaseAllVideos();
                }
                changeContent(1);
                break;
            case R.id.main_qux_btn:
                if (current_fragment == 3) {
                    JCVideoPlayer.releaseAllVideos();
                }
                changeContent(2);
                break;
            case R.id.main_hwq_btn:
                if (current_fragment == 3) {
                    JCVideoPlayer.releaseAllVideos();
                }
                changeContent(3);
                break;
            case R.id.main_mine_btn:
                if (current_fragment == 3) {
                    JCVideoPlayer.releaseAllVideos();
                }
                // The mine tab needs a logged-in user. Otherwise the current tab stays and
                // LoginActivity opens.
                if (AppConfig.getUserInfo() != null) {
                    changeContent(4);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.fabvideo:// 视频
                Intent mintent = new Intent(this, VideoNewActivity.class);
                mintent.putExtra("source", "3");
                startActivity(mintent);
                // Each FAB case flips the open menu closed after starting its action.
                main_faqi_btn.toggle(false);
                break;
            case R.id.fabcamera:// 拍照
                Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The name joins the formatted date and the current milliseconds, as
                // huq_<date>_<millis>.jpg, under AppConfig.getSd_img().
                File imageFile = new File(AppConfig.getSd_img(), "/huq_"
                        + AppConstant.sdf.format(new Date())
                        + "_" + System.currentTimeMillis() + ".jpg");
                // The list is replaced before launch so that onActivityResult and addAccredit find
                // the planned file, since the capture result carries no path.
                imageFiles = new ArrayList<>();
                imageFiles.add(imageFile);
                // The authority must equal the package name plus .fileprovider to match a declared
                // provider, or getUriForFile throws IllegalArgumentException.
                Uri imguri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
                intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
                startActivityForResult(intents, SELECT_CAMERA);
                main_faqi_btn.toggle(false);
                break;
            case R.id.fabphoto:
                Intent xcintent = new Intent(this,
                        ImageBucketChooseActivity.class);
                xcintent.putExtra("can_add_image_size", FX_MAX_IMAGE_SIZE);
                xcintent.putExtra("numbe", FX_MAX_IMAGE_SIZE);
                startActivityForResult(xcintent, SELECT_ALBUM);
                main_faqi_btn.toggle(false);
                break;
            default:
                break;
        }
    }

    /**
     * Every call sets AppConstant.sourse to 2, so a later onResume applies current_fragment again
     * instead of forcing tab 0. Tags 0 to 3 map to their fragments, and tag 4 is used only when a
     * user is logged in. Any other value, such as -1, shows the first tab. Icons change only when
     * changeFrament reports a real switch. Example: changeContent(-1) on the first resume creates
     * QWFragment, changeFrament(qwFragment, 0) returns true, and setIconBG(-1) highlights the home
     * icon through its else branch.
     */
    private void changeContent(int tagId) {
        AppConstant.sourse = 2;
        if (tagId == 0) {// 趣玩
            if (qwFragment == null) {
                qwFragment = new QWFragment();
            }
            if (changeFrament(qwFragment, 0)) {
                setIconBG(tagId);
            }
        } else if (tagId == 1) {// 趣壳
            if (qkFragment == null) {
                qkFragment = new QKFragment();
            }
            if (changeFrament(qkFragment, 1)) {
                setIconBG(tagId);
            }
        } else if (tagId == 2) {
            if (qxFragment == null) {
                qxFragment = new QXFragment();
            }
            if (changeFrament(qxFragment, 2)) {
                setIconBG(tagId);
            }
        } else if (tagId == 3) {
            if (hwqFragment == null) {
                hwqFragment = new wzkj_h_1();
            }
            if (changeFrament(hwqFragment, 3)) {
                setIconBG(tagId);
            }
        } else if (tagId == 4 && AppConfig.getUserInfo() != null) {
            if (mineFragment == null) {
                mineFragment = new Userfragment();
            }
            if (changeFrament(mineFragment, 4)) {
                setIconBG(tagId);
            }
        } else {
            if (qwFragment == null) {
                qwFragment = new QWFragment();
            }
            if (changeFrament(qwFragment, 0)) {
                setIconBG(tagId);
            }
        }
    }

    /**
     * 设置底部图标
     *
     * @param tagId
     */
    private void setIconBG(int tagId) {
        // All five icons are first reset to their normal images so that only one stays
        // highlighted. Tags outside 0 to 4 highlight the home icon.
        main_btn_qw_icon.setImageResource(R.drawable.homepage);
        main_btn_qk_icon.setImageResource(R.drawable.main_btn_qk);
        main_btn_hwq_icon.setImageResource(R.drawable.main_btn_hwq);
        main_btn_mine_icon.setImageResource(R.drawable.main_btn_mine);
        main_btn_qux_icon.setImageResource(R.drawable.main_btn_qx);

        if (tagId == 0) {
            main_btn_qw_icon.setImageResource(R.drawable.homepage_c);
        } else if (tagId == 1) {
            main_btn_qk_icon.setImageResource(R.drawable.main_btn_qk_c);
        } else if (tagId == 2) {
            main_btn_qux_icon.setImageResource(R.drawable.main_btn_qx_c);
        } else if (tagId == 3) {
            main_btn_hwq_icon.setImageResource(R.drawable.main_btn_hwq_c);
        } else if (tagId == 4) {
            main_btn_mine_icon.setImageResource(R.drawable.main_btn_mine_c);
        } else {
            main_btn_qw_icon.setImageResource(R.drawable.homepage_c);
        }
    }

    /**
     * 切换Fragment
     */
    private boolean changeFrament(Fragment fragment, int tag) {
        boolean isChange = false;
        // The floating menu shows only on tab 3, and only while JCMediaManager's player is not
        // playing; every other tab hides it. This runs even when no switch follows.
        if (tag == 3) {// ＨＷＱ
            if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                main_faqi_btn.setVisibility(View.GONE);
            } else {
                main_faqi_btn.setVisibility(View.VISIBLE);
            }
        } else {
            main_faqi_btn.setVisibility(View.GONE);
        }
        try {
            // 当前fragment和点击的fragment不是同一个则进行切换
            if (current_fragment != tag) {
                fgManager = getSupportFragmentManager();
                FragmentTransaction ft = fgManager.beginTransaction();

                // Every other fragment that exists and is visible is hidden in the same
                // transaction, so afterwards only the target tab's fragment stays visible.
                if (qwFragment != null && tag != 0 && !qwFragment.isHidden()) {
                    ft.hide(qwFragment);
                }
                if (qkFragment != null && 1 != tag && !qkFragment.isHidden()) {
                    ft.hide(qkFragment);
                }
                if (qxFragment != null && 2 != tag && !qxFragment.isHidden()) {
                    ft.hide(qxFragment);
                }
                if (hwqFragment != null && 3 != tag && !hwqFragment.isHidden()) {
                    ft.hide(hwqFragment);
                }
                if (mineFragment != null && 4 != tag
                        && !mineFragment.isHidden()) {
                    ft.hide(mineFragment);
                }

                // A fragment already in the manager is shown again with its state kept. A
                // first-time fragment is added to the main_fgmanager container.
                if (fragment.isAdded()) {
                    ft.show(fragment).commit();
                } else {
                    ft.add(R.id.main_fgmanager, fragment).commit();
                }
                // Reached only after commit() returns without throwing. An exception leaves
                // current_fragment unchanged and the result false, so no icon is redrawn.
                current_fragment = tag;
                isChange = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isChange;
    }

    @Override
    public void onBackPressed() {
        // JCVideoPlayer.backPress() gets the first chance to handle the press. Only when it
        // returns false does the exit prompt appear, and only confirming it finishes the activity.
        if (!JCVideoPlayer.backPress()) {
            showConfirmDialog("趣户外", "真的要离开吗？", new BaseCallBack() {

                @Override
                public void callBack() {
                    MainActivity.this.finish();
                }
            });
        }
    }

    /**
     * 检测新版本
     */
    private void examineNewVersion() {
        Map<String, Object> params = new HashMap<String, Object>();
        // No parameters are sent. The call names the appVersion service's getAPPVersion method and
        // uses the submit timeout.
        getResultByWebService("appVersion", "getAPPVersion", params,
                AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
                    @Override
                    public void callBack(Result result) {
                        // Only result code 0 is handled. Other codes and parse errors end without
                        // any message.
                        if (result.getCode() == 0) {
                            try {
                                final VersionJson versionJson = JSON
                                        .parseObject(result.getMsg(),
                                                VersionJson.class);
                                // Result codes "0" and "1" both count as success. The first entry
                                // of resultList is taken, and an empty list throws into the outer
                                // catch.
                                if ("0".equals(versionJson.getResultCode())
                                        || "1".equals(versionJson
                                        .getResultCode())) {
                                    final Version version = versionJson
                                            .getResultList().get(0);

                                    // 最后的版本号大于当前的版本号则提示更新
                                    PackageManager packageManager = MainActivity.this
                                            .getPackageManager();
                                    try {
                                        PackageInfo packageInfo = packageManager
                                                .getPackageInfo(
                                                        getPackageName(), 0);
                                        // app_id is compared with the installed versionCode. For
                                        // example, 25 against 24 offers the update, while 24
                                        // against 24 does nothing.
                                        if (version.app_id > packageInfo.versionCode) {
                                            showConfirmDialog("提示", "发现新版本了，确定更新！",
                                                    new BaseCallBack() {

                                                        @Override
                                                        public void callBack() {
                                                            Toast.makeText(MainActivity.this, "开始下载", Toast.LENGTH_LONG).show();
                                                            // UpdateService gets the app name and download URL
                                                            // as extras, and the dialog is closed after the
                                                            // service starts.
                                                            Intent mintent = new Intent(MainActivity.this, UpdateService.class);
                                                            mintent.putExtra("Key_App_Name", "趣户外");
                                                            mintent.putExtra("Key_Down_Url", version.app_url);
                                                            startService(mintent);
                                                            closeDialog();
                                                        }
                                                    });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result closes the more window first, so the window left open by the camera action in
        // click() is also closed on return.
        if (mMoreWindow != null) {
            mMoreWindow.dismiss();
        }
        // The camera branch ignores resultCode and data and uses the file planned in imageFiles.
        // addAccredit does nothing for it if the capture never created the file.
        if (requestCode == SELECT_CAMERA) {
            addAccredit(SELECT_CAMERA);
        } else if (requestCode == SELECT_ALBUM && data != null) {
            // Paths come back under the "paths" extra. Null entries are skipped, and the new list
            // replaces any file left from an earlier camera action.
            ArrayList<String> list = (ArrayList<String>) data
                    .getSerializableExtra("paths");
            imageFiles = new ArrayList<File>();
            for (int i = 0; i < list.size(); i++) {
                String filePath = list.get(i);
                if (filePath != null) {
                    File imageF = new File(filePath);
                    imageFiles.add(imageF);
                }
            }
            addAccredit(SELECT_ALBUM);
        }
        // resultCode 9 is checked whatever the requestCode, and the returned position, type and
        // counts go to hwqFragment; missing int extras default to -1. The data is dropped if tab 3
        // was never opened.
        if (resultCode == 9 && data != null) {
            int position = data.getIntExtra("position", -1);
            int type = data.getIntExtra("type", -1);
            int plsize = data.getIntExtra("plsize", -1);
            int dzsize = data.getIntExtra("dzsize", -1);
            ArrayList<Praises> mpraises = (ArrayList<Praises>) data
                    .getSerializableExtra("mpraises");
            if (hwqFragment != null) {
                hwqFragment.setResultData(type, position, plsize, dzsize,
                        mpraises);
            }
        }
    }

    private void addAccredit(int source) {
        // Only the first file gets a scaled copy, named by prefixing small_ to its last path
        // segment under AppConfig.getSd_img_sys(). Example: .../huq_x_1.jpg becomes <sys
        // dir>/small_huq_x_1.jpg.
        if (imageFiles != null && imageFiles.size() > 0) {
            try {
                if (imageFiles.get(0).exists()) {
                    String[] split = imageFiles.get(0).getAbsolutePath()
                            .split("/");
                    String filename = split[split.length - 1];
                    String newFileName = AppConfig.getSd_img_sys()
                            .getAbsolutePath() + "/small_" + filename;
                    // The image is loaded through BitmapCompressor with 720 and 720 as bounds,
                    // rotated by the degree BMapUtil reads from the original file, and written as
                    // JPEG at quality 100.
                    Bitmap bitmap = BitmapCompressor
                            .compressBitmapFromFilePath(imageFiles.get(0)
                                    .getAbsolutePath(), 720, 720);
                    int degree = BMapUtil.readPictureDegree(imageFiles.get(0)
                            .getAbsolutePath());
                    bitmap = BMapUtil.rotaingImageView(degree, bitmap);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                            new FileOutputStream(newFileName));
                    // Camera results pass the scaled copy's path with type 1. Album results pass
                    // the whole original list with type 2, so the scaled copy is not sent in that
                    // case.
                    if (source == SELECT_CAMERA) {
                        Intent xcintent = new Intent(this,
                                wzkj_h_10.class);
                        xcintent.putExtra("type", 1);
                        xcintent.putExtra("imagePath", newFileName);
                        startActivity(xcintent);
                    } else if (source == SELECT_ALBUM) {
                        Intent xcintent = new Intent(this,
                                wzkj_h_10.class);
                        xcintent.putExtra("mimageFiles", imageFiles);
                        xcintent.putExtra("type", 2);
                        startActivity(xcintent);
                    }

                }
            } catch (Exception e) {
                // A failure while decoding or writing reaches T.showShort with a retry message. A
                // first file that does not exist leads to no message at all.
                e.printStackTrace();
                T.showShort(this, "图片获取失败、请再试一次");
            }
        } else {
            T.showShort(this, "图片获取失败");
        }
    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.more_window_qw://发布线路
                // is_auth is parsed as an int: 3 opens CreateLineActivity with request code 13,
                // and 1 shows a notice that review is pending. Any other value offers to open
                // AuthenticationActivity. A null is_auth skips all three and only closes the
                // window.
                if (AppConfig.getUserInfo().getIs_auth() != null) {
                    int types = Integer.parseInt(AppConfig.getUserInfo().getIs_auth());
                    if (types == 3) {
                        Intent intent = new Intent(this, CreateLineActivity.class);
                        startActivityForResult(intent, 13);
                    } else if (types == 1) {
                        showMsgDialog("温馨提示", "实名认证还在审核中，审核同过后再试", new BaseCallBack() {
                            @Override
                            public void callBack() {
                            }
                        });
                    } else {
                        showConfirmDialog("温馨提示", "未实名认证,认证后才能发布线路哦，是否去认证", new BaseCallBack() {
                            @Override
                            public void callBack() {
                                // 去认证
                                startActivity(new Intent(mContext, AuthenticationActivity.class));
                            }
                        });
                    }
                }
                mMoreWindow.dismiss();

                break;
            case R.id.more_window_video:// 视频
                Intent mintent = new Intent(this, VideoNewActivity.class);
                mintent.putExtra("source", "3");
                startActivity(mintent);
                mMoreWindow.dismiss();
                break;
            case R.id.more_window_pz:// 拍照
                // Same capture setup as fabcamera in onClick. The window is left open here and
                // closed in onActivityResult.
                Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File imageFile = new File(AppConfig.getSd_img(), "/huq_"
                        + AppConstant.sdf.format(new Date())
                        + "_" + System.currentTimeMillis() + ".jpg");
                imageFiles = new ArrayList<>();
                imageFiles.add(imageFile);
                Uri imguri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", imageFile);
                intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
                startActivityForResult(intents, SELECT_CAMERA);
                break;
            case R.id.more_window_zp:// 照片
                Intent xcintent = new Intent(this,
                        ImageBucketChooseActivity.class);
                xcintent.putExtra("can_add_image_size", FX_MAX_IMAGE_SIZE);
                xcintent.putExtra("numbe", FX_MAX_IMAGE_SIZE);
                startActivityForResult(xcintent, SELECT_ALBUM);
                mMoreWindow.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Both branches close an open menu with toggle(false) before changing visibility, so a hidden
     * menu is never left expanded. It needs onInitView to have set main_faqi_btn first.
     */
    public static void hiddenBtn(boolean isshow) {
        if (!isshow) {
            if (main_faqi_btn.isOpened()) {
                main_faqi_btn.toggle(false);
            }

            main_faqi_btn.setVisibility(View.GONE);
        } else {
            if (main_faqi_btn.isOpened()) {
                main_faqi_btn.toggle(false);
            }
            main_faqi_btn.setVisibility(View.VISIBLE);
        }
    }

}
