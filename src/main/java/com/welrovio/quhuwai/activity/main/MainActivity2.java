/*
 * Runs the app's main screen: a launch ad overlay that fades out after a delay or on skip, a
 * four-tab bottom navigation built on FragmentTabHost, and a version check that can start a
 * download service. onCreate creates the shared location objects, fills the ad from a cached JSON
 * string, starts the update check, arms the fade timer, and refreshes the ad cache before building
 * the tabs. The fields isclick and currenttab are shared across callbacks: isclick stops the timed
 * fade once the user has tapped the ad or skip, and currenttab is the tab that onResume restores.
 */
package com.welrovio.quhuwai.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lansosdk.videoeditor.LanSoEditor;
import com.video.JCVideoPlayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.BaseCallBack;
import com.welrovio.quhuwai.activity.WzDownloadCallBack;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
import com.welrovio.quhuwai.activity.publish.wzkj_h_1;
import com.welrovio.quhuwai.activity.actdetail.wzkj_k_3;
import com.welrovio.quhuwai.activity.scene.wzkj_w_1;
import com.welrovio.quhuwai.bean.Version;
import com.welrovio.quhuwai.bean.jsonObj.VersionJson;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.UpdateService;
import com.welrovio.quhuwai.util.SPUtil;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.views.callback.OnMDialogClickListener;

import java.util.HashMap;
import java.util.Map;

public class MainActivity2 extends BaseActivity implements View.OnClickListener, OnMDialogClickListener {

    private FragmentTabHost tabhost;
    private  Context mContext;
    private MyLocation loc;
    private MyLocation locationCity;
    private AlphaAnimation alphaAnimation;
    private ImageView iv_ad;
    private ImageView tv_jump;
    private String wap_url="";
    private String img_url="";
    private String title;
    private String content;
    private String filename;
    private boolean isclick=false;
    private int currenttab=0;
    /**
     * Fires once, from the delayed message posted in initanimation; if the user has not yet tapped
     * the ad or skip, it starts the same fade on both overlay views.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(!isclick){
                iv_ad.startAnimation(alphaAnimation);
                tv_jump.startAnimation(alphaAnimation);
            }
        };
    };
    /**
     * Order matters here: onInitView must run before initanimation and click handling, because
     * they use iv_ad and tv_jump, which it looks up.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LanSoEditor.initSo(getApplicationContext(), "chengdu_quhuwai.key");
        mContext = this;
        loc = new MyLocation();
        // The new location objects are published through static AppKey fields so other screens
        // share the same instances.
        AppKey.loc = loc;
        locationCity = new MyLocation();
        AppKey.locationCity = locationCity;
        DensityConstant.getInstance().init(this);
        // onInitView reads the cached ad before initdata fetches a fresh one, so the ad shown on
        // this launch comes from the previous download.
        onInitView();
        examineNewVersion();
        initanimation();
        initdata();
        /**
         * 底部导航栏
         */
        tabhost = (FragmentTabHost) findViewById(R.id.tabhost);
        // Fragments for each tab are placed into the realcontent container through the support
        // fragment manager.
        tabhost.setup(this, getSupportFragmentManager(), R.id.realcontent);
        tabhost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        // The titles act as the tab tags; onTabChanged compares the tag with title[3] to find the
        // last tab.
        final String title[] = {"趣玩", "趣客", "户外圈", "我"};
        int imgIds[] = new int[]{R.drawable.homepage, R.drawable.tab_icon_qk, R.drawable.tab_icon_hwq, R.drawable.tab_icon_me};
        // Each index of title, imgIds and clses describes one tab, so the three arrays must stay
        // the same length and order.
        Class clses[] = new Class[]{wzkj_w_1.class, wzkj_k_3.class, wzkj_h_1.class, MineFragment.class};
        for (int i = 0; i < title.length; i++) {
            TabHost.TabSpec newTabSpec = tabhost.newTabSpec(title[i]);
            ImageView tab_iv = (ImageView) View.inflate(this, R.layout.activity_main_tabitem, null);
            getResources().getDrawable(imgIds[i]);
            tab_iv.setImageResource(imgIds[i]);
            newTabSpec.setIndicator(tab_iv);
            tabhost.addTab(newTabSpec, clses[i], null);
            tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					// currenttab still holds the tab being left here, so videos are released only
					// when leaving index 2, before the field is updated to the new tab.
					if(currenttab==2){
                        JCVideoPlayer.releaseAllVideos();
                    }
					currenttab=tabhost.getCurrentTab();
					// Choosing the last tab with no stored user info opens the login screen; the
					// tab switch itself still happens.
					if(tabId.equals(title[3])){
						if(AppConfig.getUserInfo()==null){
							startActivity(new Intent(mContext, LoginActivity.class));
						}
					}
				}
			});
            tabhost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getTag();
                }
            });
        }
        //设置默认显示的界面
        tabhost.setCurrentTab(currenttab);

    }
    @Override
    public void onResume() {
        super.onResume();
        // When AppConstant.sourse is 1 the first tab is always shown; otherwise the saved tab is
        // restored, except that tab 3 falls back to 0, so returning from login does not land on
        // the last tab.
        if (AppConstant.sourse == 1) {
        	tabhost.setCurrentTab(0);
        }  else {
        	if(currenttab==3){
        		tabhost.setCurrentTab(0);
        	}else{
        		tabhost.setCurrentTab(currenttab);
        	}
        }
    }
    private void onInitView(){
        tv_jump=(ImageView) findViewById(R.id.tv_jump);
        tv_jump.setOnClickListener(this);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        iv_ad.setOnClickListener(this);
        // The cache is a JSON object with pic_url, promotion_url, promotion_title and
        // share_content; an empty string means nothing is cached, and the bundled default image is
        // shown instead.
        String data=(String) SPUtil.getData(mContext, "ad", "");
        if(!"".equals(data)){
            JSONObject object= JSON.parseObject(data);
            img_url=(String) object.get("pic_url");
            wap_url=(String) object.get("promotion_url");
            title=(String) object.get("promotion_title");
            content=(String) object.get("share_content");
            // Only the cached path is turned into a full address through MyURL.getImageUrl; white
            // is shown while it loads.
            Glide.with(mContext).load(MyURL.getImageUrl(img_url)).placeholder(R.color.white).into(iv_ad);
        }else{
            Glide.with(mContext).load(R.drawable.ad_default).placeholder(R.color.white).into(iv_ad);
        }
    }

    private void initdata() {
        // On success, the string passed to the callback is stored under the "ad" key that
        // onInitView parses on a later launch; an empty result leaves the old cache in place, and
        // failures are ignored.
        OSSHelper.instance().initSlideData("quhuwaiwap", "appjson/ad.json", true, new WzDownloadCallBack() {
            @Override
            public void onSuccess(String fileName) {
                if (StringUtil.isEmpty(fileName))
                    return;
                filename = fileName;
                SPUtil.saveData(mContext, "ad", filename);
            }
            @Override
            public void onFailure(String errorMsg) {}
        });
    }
    private void initanimation() {
        final Message m=new Message();
        m.what=0;
        // The message is only a trigger: after 3000 ms the handler starts the fade unless isclick
        // is already true.
        handler.sendMessageDelayed(m, 3000);
        // Fades from fully opaque to transparent over 500 ms; when it ends, both overlay views are
        // set to GONE so they no longer cover the tabs.
        alphaAnimation=new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                iv_ad.setVisibility(View.GONE);
                iv_ad.clearAnimation();
                tv_jump.setVisibility(View.GONE);
                tv_jump.clearAnimation();
            }
        });
    }
    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_ad:
                // With no promotion URL, which is the case when no ad was cached, tapping the ad
                // does nothing and the timed fade still runs.
                if(!"".equals(wap_url)){
                    // Setting isclick stops the delayed fade from starting while the web page is
                    // open.
                    isclick=true;
                    Intent mIntent = new Intent(mContext, WebViewActivity.class);
                    mIntent.putExtra("wapurl", wap_url);
                    mIntent.putExtra("inter_title",title);
                    mIntent.putExtra("inter_cover",img_url);
                    mIntent.putExtra("content",content);
                    mIntent.putExtra("source",4);
                    startActivity(mIntent);
                }
                break;
            case R.id.tv_jump:
                // Skip shows the fragment area and bottom navigation right away, then fades the
                // overlay; isclick keeps the timer from starting the fade a second time.
                isclick=true;
                findViewById(R.id.main_fgmanager).setVisibility(View.VISIBLE);
                findViewById(R.id.main_bottom_nav).setVisibility(View.VISIBLE);
                iv_ad.startAnimation(alphaAnimation);
                tv_jump.startAnimation(alphaAnimation);
                break;
        }
    }
    @Override
    public void onClick(View view) {
    }

    /**
     * 获取新版本
     */
    private void examineNewVersion() {
        Map<String, Object> params = new HashMap<String, Object>();
        getResultByWebService("appVersion", "getAPPVersion", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
            @Override
            public void callBack(Result result) {
                // Only a result code of 0 is parsed; within it, resultCode "0" or "1" counts as
                // success.
                if (result.getCode() == 0) {
                    try {
                        final VersionJson versionJson = JSON.parseObject(result.getMsg(), VersionJson.class);
                        if ("0".equals(versionJson.getResultCode()) || "1".equals(versionJson.getResultCode())) {
                            // The first entry of the result list is the latest version; an empty
                            // list throws and falls into the catch below, as does a failed package
                            // lookup.
                            final Version version = (Version) versionJson.getResultList().get(0);
                            PackageManager packageManager = getPackageManager();
                            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                            int verCode = packageInfo.versionCode;
                            // An update is offered only when the server's app_id is strictly
                            // greater than the installed versionCode; for example, 12 against
                            // installed 11 prompts, while 11 against 11 does not.
                            if (version.app_id > verCode) {
                                showConfirmDialog("提示", "发现新版本了，确定更新！", new BaseCallBack() {
                                    @Override
                                    public void callBack() {
                                        Toast.makeText(MainActivity2.this, "开始下载", Toast.LENGTH_LONG).show();
                                        // UpdateService receives the display name and download URL
                                        // as extras; the dialog is closed once the service has
                                        // been started.
                                        Intent mintent = new Intent(MainActivity2.this, UpdateService.class);
                                        mintent.putExtra("Key_App_Name", "趣户外");
                                        mintent.putExtra("Key_Down_Url", version.app_url);
                                        startService(mintent);
                                        closeDialog();
                                    }
                                });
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
    public void onBackPressed() {
        // Back never leaves directly; the activity finishes only after the user confirms the
        // dialog.
        showConfirmDialog("趣户外", "真的要离开吗？", new BaseCallBack() {
            @Override
            public void callBack() {
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After the ad opened the web page, the main area and bottom navigation are shown and the
        // overlay is hidden, so returning to this screen skips the ad.
        if(isclick){
            findViewById(R.id.main_fgmanager).setVisibility(View.VISIBLE);
            findViewById(R.id.main_bottom_nav).setVisibility(View.VISIBLE);
            tv_jump.setVisibility(View.GONE);
            iv_ad.setVisibility(View.GONE);
        }
        // Cancelling stops a fade that is still running when the activity leaves the screen.
        alphaAnimation.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every video player is released whenever the activity pauses, no matter which tab is
        // showing.
        JCVideoPlayer.releaseAllVideos();
    }
}
