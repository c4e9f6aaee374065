/*
 * Sets up the process-wide application object. It stores itself as a static singleton, starts the
 * map, image-loading, location, storage, database, foreground, push and login helpers, and
 * configures the IM SDK before the saved user is read. The IM connection listener drives the login
 * state: on connect it signs in with the cached user's id and signature, and on disconnect it
 * turns a logged-in session into an offline-logged-in one, posting a "LOGIN_STATUE_CHANGE" notice
 * each time. A forced-offline event clears the saved user and flags and reopens MainActivity. The
 * Flg flags and AppConfig.userInfo are static state shared with the rest of the app.
 */
package com.welrovio.quhuwai;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.TIMBaseApplication;
import com.tencent.TIMConnListener;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMUserStatusListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.Flg;
import com.welrovio.quhuwai.db.DataBaseManager;
import com.welrovio.quhuwai.helper.LocationHelper;
import com.welrovio.quhuwai.helper.LoginHelper;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.helper.UserInfoHelper;
import com.welrovio.quhuwai.im.IMMsgManager;
import com.welrovio.quhuwai.im.PushUtil;
import com.welrovio.quhuwai.util.Foreground;
import com.welrovio.quhuwai.util.SPUtil;
import com.welrovio.quhuwai.util.T;

import java.util.List;

/**
 * 全局的Application
 */
public class MyApplication extends TIMBaseApplication {

    /**
     * Set only in onCreate, so getInstance and getContext return null until the application has
     * been created.
     */
    private static MyApplication instance = null;

    private static String IMAGE_CACHE_PATH = "quhuwai/image/cache";

    /** Walkie-talkie chat on screen, and the group whose meeting point this user set last. */
    public static long currentChat, gatherSetGroupId;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Each call builds a new IWXAPI object; nothing is cached between calls.
     */
    public IWXAPI getWxapi() {
        return WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the helper inits below, so any of them that reach getInstance or
        // getContext get this object rather than null.
        instance = this;
        SDKInitializer.initialize(getApplicationContext());//初始化百度地图
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        LocationHelper.init(getApplicationContext());
        OSSHelper.init(getApplicationContext());
        // Runs before the automatic login further down, so the connection, message and status
        // listeners are already registered when that login starts.
        InitTIMSDK();
        // Null when no user is stored locally; the check below then skips the automatic login and
        // the app starts logged out.
        AppConfig.userInfo = UserInfoHelper.instance().getUserInfo(getApplicationContext());
        DataBaseManager.init(getApplicationContext());
        Foreground.init(this);
        PushUtil.init(getApplicationContext());
        LoginHelper.init(getApplicationContext());
        if(AppConfig.userInfo != null){
            //如果本地有用户登录信息，则自动登录
            //自动登录IM系统
            LoginHelper.instance().loginDisconnected(String.valueOf(AppConfig.userInfo.getUser_id()),AppConfig.userInfo.getUserSign(),null);

        }
        ShareSDK.initSDK(this);
    }

    //初始化IMSDK
    public void InitTIMSDK() {
        //SDK log开启
        boolean enable = (boolean) SPUtil.getData(this, "LOG_PRINT_EANABLE",  true);
        // Logging stays on unless "LOG_PRINT_EANABLE" was saved as false; the stored default is
        // true.
        if (enable) {
            TIMManager.getInstance().setLogPrintEanble(true);
            //SDK log等级开启,此处开发者请按实际情况开发
            int logLevel = (int) SPUtil.getData(this, "LOG_LEVEL", AppKey.LOG_ERROR);
            // INFO is the fallback when the stored level matches none of the AppKey constants;
            // with nothing stored the default AppKey.LOG_ERROR maps to ERROR.
            TIMLogLevel log = TIMLogLevel.INFO;
            if (logLevel == AppKey.LOG_OFF) {
                log = TIMLogLevel.OFF;
            } else if (logLevel == AppKey.LOG_ERROR) {
                log = TIMLogLevel.ERROR;
            } else if (logLevel == AppKey.LOG_WARN) {
                log = TIMLogLevel.WARN;
            } else if (logLevel == AppKey.LOG_INFO) {
                log = TIMLogLevel.INFO;
            }else if (logLevel == AppKey.LOG_DEBUG ){
                log = TIMLogLevel.DEBUG;
            }

            TIMManager.getInstance().setLogLevel(log);
        }
        //设置环境
        TIMManager.getInstance().setEnv(0);
        TIMManager.getInstance().init(this, 0, "YOUR_ACCOUNT_TYPE");
        // The connection listener is registered right after init, ahead of any login attempt.
        SetConnCallBack();

        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {

                // Every incoming batch goes to IMMsgManager, which handles messages received while
                // online.
                IMMsgManager.Instance().onLineNewMessages(list);
                return true;
            }
        });

        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener(){
            @Override
            public void onForceOffline() {
                //被其他终端踢下线
                T.showLong(getApplicationContext(),
                        "你的账号在其他终端登录了");

                SPUtil.removeData(getApplicationContext(), "UserInfo");//清空用户信息
                // Clearing both login flags and the in-memory user also makes onConnected skip its
                // sign-in on later reconnects, because it requires userInfo to be non-null.
                Flg.LOGIN_OFFLINE_SUCCESS = false;
                Flg.LOGIN_SUCCESS = false;
                AppConfig.userInfo = null;
                AppConstant.sourse = 1;
                // The activity start is posted to the main looper, so it runs on the UI thread
                // whichever thread delivered the callback.
                Handler mainHandler = new Handler(getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on
                        // the application context, not on an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    //设置IM系统的连接回调
    private void SetConnCallBack() {
        TIMManager.getInstance().setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                // Every reconnect signs in again with the cached id and signature; with no cached
                // user nothing is attempted and no notice is posted.
                if(AppConfig.userInfo != null) {
                    LoginHelper.instance().loginBySign(AppConfig.userInfo.getUser_id(),AppConfig.userInfo.getUserSign(),
                            "0", new LoginHelper.LoginCallBack() {
                                @Override
                                public void onSuccess() {
                                    NoticeCenter.Instance().PostNotice("LOGIN_STATUE_CHANGE",null);
                                    // A successful sign-in marks the session fully online, clears
                                    // the offline flag and raises HWT_GROUP_NEED_UPDATE and
                                    // IS_SYNCHRONOUS_MYGROUP for code that reads them.
                                    Flg.LOGIN_SUCCESS = true;
                                    Flg.LOGIN_OFFLINE_SUCCESS = false;
                                    Flg.HWT_GROUP_NEED_UPDATE = true;
                                    Flg.IS_SYNCHRONOUS_MYGROUP = true;
                                }

                                @Override
                                public void onError(int i, String s) {
                                    NoticeCenter.Instance().PostNotice("LOGIN_STATUE_CHANGE",null);
                                    Flg.LOGIN_SUCCESS = false;
                                }
                            });
                }

            }

            @Override
            public void onDisconnected(int code, String desc) {
                //错误码code含义请参见错误码表
                Log.e(desc, "disconnected");
                // Only a logged-in session changes: LOGIN_SUCCESS true becomes false and
                // LOGIN_OFFLINE_SUCCESS becomes true, which the next successful onConnected
                // reverses; when already logged out both flags stay as they are.
                if(Flg.LOGIN_SUCCESS){
                    //已登录时断线，标记为离线登录状态
                    Flg.LOGIN_OFFLINE_SUCCESS = true;
                    Flg.LOGIN_SUCCESS = false;
                }
                // Posted on every disconnect, whether or not the flags changed.
                NoticeCenter.Instance().PostNotice("LOGIN_STATUE_CHANGE",null);
            }

            @Override
            public void onWifiNeedAuth(String name) {
                Log.e(name, "disconnected");

            }
        });

    }

    /**
     * 返回应用的上下文
     */
    public static Context getContext() {
        // Returns the same object as getInstance, typed as Context, and is null before onCreate.
        return instance;
    }

}
