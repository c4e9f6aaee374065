/*
 * Base activity that gives subclasses swipe-back support, one-at-a-time custom dialogs and a
 * worker-to-UI threading pattern for web service calls. onCreate builds a two-thread pool and the
 * swipe-back helper, onPostCreate finishes the helper setup, and onDestroy shuts the pool down, so
 * the background helpers only work between those calls. doInBackgroud runs work on the pool, and
 * doInForeground posts to a Handler made on the UI thread. All getResultByWebService variants
 * except getResultByWebServiceBack chain the two, so their callbacks reach the UI thread. The
 * progress, message and confirm dialogs share closeDialog, which dismisses whichever is showing
 * before another opens.
 */
package com.welrovio.quhuwai.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.video.JCVideoPlayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.views.swipeback.SwipeBackActivityBase;
import com.welrovio.quhuwai.views.swipeback.SwipeBackActivityHelper;
import com.welrovio.quhuwai.views.swipeback.SwipeBackLayout;
import com.welrovio.quhuwai.views.swipeback.Utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseActivity extends AppCompatActivity implements
        SwipeBackActivityBase {
    /**
     * Set in onCreate from getLayoutInflater(); null before that.
     */
    public LayoutInflater inflater;// 用于生成布局对象
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Created in onCreate; getSwipeBackLayout and the swipe methods dereference it, so they must
     * not be called before onCreate.
     */
    private SwipeBackActivityHelper mHelper;
    // 异步请求框
    private AlertDialog progressDialog;
    /**
     * Title view inside the current progress dialog; it is looked up again each time a dialog is
     * built, so it always points into the latest one.
     */
    private TextView progressDialogtitle;
    // 消息提示框
    private AlertDialog msgDialog;
    private TextView msgDialogTitle;
    private TextView msgDialogContent;
    private Button msgDialogBtn;
    // 确认框
    private AlertDialog confirmDialog;
    private TextView confirmDialogTitle;
    private TextView confirmDialogContent;
    private Button confirmDialogOkBtn;
    private Button confirmDialogCancelBtn;

    /**
     * Created when the activity object is constructed on the main thread, so runnables posted to
     * it run on the UI thread.
     */
    protected Handler ForegroundHd = new Handler();// 前台Handler
    /**
     * Fixed at two threads: with two long requests in flight, a third task waits in the queue
     * until one of them finishes.
     */
    private ExecutorService executorService;// 线程池

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        executorService = Executors.newFixedThreadPool(2);
        super.onCreate(savedInstanceState);
        // Only this online config update depends on the switch; the MobclickAgent resume and pause
        // reports below run either way.
        if (AppKey.youmeng_switch) MobclickAgent.updateOnlineConfig(this);
        inflater = this.getLayoutInflater();// 初始化布局
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        // The swipe-back gesture starts disabled; a subclass turns it on with
        // setSwipeBackEnable(true).
        getSwipeBackLayout().setEnableGesture(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        // Looks in the activity's own content first and asks the swipe-back helper only on a miss;
        // the mHelper check covers lookups made before onCreate has built it.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts running tasks and refuses new ones; a later doInBackgroud call
        // hits a RejectedExecutionException, which it catches and prints, so that task is dropped.
        executorService.shutdownNow();// 关闭线程池
    }

    /**
     * 后退
     *
     * @param v
     */
    public void back(View v) {
        // The View parameter fits an XML onClick handler; v is never read, so null is accepted, as
        // onBackPressed passes.
        finish();
    }

    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) return;
        finish();
        back(null);
    }

    // =========================消息窗口=======================================

    /**
     * 显示进度对话框
     *
     * @param msg
     */
    protected void showProgressDialog(String msg) {
        try {
            closeDialog();
            // closeDialog has just dismissed and nulled any showing dialog, so this check is
            // always true and each call builds a fresh dialog; only one of the three kinds is on
            // screen at a time.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new AlertDialog.Builder(this).create();
                progressDialog.setCanceledOnTouchOutside(false);
                // show() comes before setContentView on the window, because show() installs the
                // AlertDialog's own layout, which would otherwise replace the custom one.
                progressDialog.show();

                Window window = progressDialog.getWindow();
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);// 透明
                window.setContentView(R.layout.base_progressdialog);

                progressDialogtitle = (TextView) window
                        .findViewById(R.id.base_progress_title);
            }
            progressDialogtitle.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-button message dialog. Tapping the button closes every dialog and then runs
     * baseCallBack, which may be null. Each call builds a new dialog and binds a new listener, so
     * the callback that runs is always the one from the latest call.
     */
    protected void showMsgDialog(String title, String msg, final BaseCallBack baseCallBack) {
        try {
            closeDialog();
            if (msgDialog == null || !msgDialog.isShowing()) {
                msgDialog = new AlertDialog.Builder(this).create();
                msgDialog.setCanceledOnTouchOutside(false);
                msgDialog.show();

                Window window = msgDialog.getWindow();
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);// 透明
                window.setContentView(R.layout.base_msg_dialog);

                msgDialogTitle = (TextView) window
                        .findViewById(R.id.base_msg_title);
                msgDialogContent = (TextView) window
                        .findViewById(R.id.base_msg_content);
                msgDialogBtn = (Button) window.findViewById(R.id.base_msg_btn);
                msgDialogBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDialog();
                        if (baseCallBack != null) baseCallBack.callBack();
                    }
                });
            }

            msgDialogTitle.setText(title);
            msgDialogContent.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示选择框
     *
     * @param title
     * @param msg
     */
    protected void showConfirmDialog(String title, String msg, final BaseCallBack baseCallBack) {
        try {
            closeDialog();
            if (confirmDialog == null || !confirmDialog.isShowing()) {
                confirmDialog = new AlertDialog.Builder(this).create();
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.show();

                Window window = confirmDialog.getWindow();
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);// 透明
                window.setContentView(R.layout.base_confirm_dialog);

                confirmDialogTitle = (TextView) window
                        .findViewById(R.id.base_confirm_title);
                confirmDialogContent = (TextView) window
                        .findViewById(R.id.base_confirm_content);
                confirmDialogOkBtn = (Button) window
                        .findViewById(R.id.base_confirm_ok_btn);
                confirmDialogCancelBtn = (Button) window
                        .findViewById(R.id.base_confirm_cancel_btn);

                // OK closes the dialogs first and then runs baseCallBack if it is not null.
                confirmDialogOkBtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        closeDialog();
                        if (baseCallBack != null) baseCallBack.callBack();
                    }

                });
                // Cancel only closes, so baseCallBack never runs on cancel.
                confirmDialogCancelBtn
                        .setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                closeDialog();
                            }
                        });
            }
            confirmDialogTitle.setText(title);
            confirmDialogContent.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭弹出窗口
     */
    protected void closeDialog() {
        // Each showing dialog is dismissed and its reference cleared; a dialog that is not showing
        // keeps its reference, but the next show call rebuilds it anyway. Nothing happens when
        // none is showing.
        if (msgDialog != null && msgDialog.isShowing()) {
            msgDialog.dismiss();
            msgDialog = null;
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // =========================线程方法=======================================
    /**
     * 后台线程
     *
     * @param runnable
     */
    protected void doInBackgroud(Runnable runnable) {
        try {
            // Runs the runnable on one of the pool's two threads; errors from execute never reach
            // the caller.
            executorService.execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 前台线程
     *
     * @param runnable
     */
    protected void doInForeground(Runnable runnable) {
        try {
            // Queues the runnable on the UI thread; it runs later, even when this is called from
            // the UI thread itself.
            ForegroundHd.post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 延迟时间
     *
     * @param time 毫秒
     * @param run  线程
     */
    protected void delayedExecute(final int time, final Runnable run) {
        // The sleep holds one of the two pool threads for the whole delay. Two
        // delayedExecute(3000, r) calls made together occupy both threads, so a web request queued
        // right after them starts about 3000 ms later. SystemClock.sleep ignores interrupts, so
        // shutdownNow does not cut the delay short, and run is still posted to ForegroundHd.
        doInBackgroud(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(time);
                doInForeground(run);
            }
        });
    }

    // ===========================webservice======================================
    // 传递时间，获取数据
    protected void getResultByWebService(final String className, final String methodName, final Map<String, Object> params, final int timeOut, final WebServiceCallBack wcb) {
        // The request runs on a pool thread and the Result is handed to wcb on the UI thread. With
        // a null wcb the request still runs but nobody is notified. This passes true as the last
        // argument; getResultByWebServiceNoCache differs only in passing false.
        doInBackgroud(new Runnable() {
            @Override
            public void run() {
                final Result result = WebServiceUtil.getDatasWithParm(className, methodName, params, timeOut, true);
                doInForeground(new Runnable() {
                    @Override
                    public void run() {
                        if (wcb != null) wcb.callBack(result);
                    }
                });
            }
        });
    }

    /**
     * Same threading as getResultByWebService, but calls getDatasWithParm2.
     */
    protected void getResultByWebService2(final String className, final String methodName, final Map<String, Object> params, final int timeOut, final WebServiceCallBack wcb) {
        doInBackgroud(new Runnable() {
            @Override
            public void run() {
                final Result result = WebServiceUtil.getDatasWithParm2(className, methodName, params, timeOut, true);
                doInForeground(new Runnable() {
                    @Override
                    public void run() {
                        if (wcb != null) wcb.callBack(result);
                    }
                });
            }
        });
    }

    // 传递时间，获取数据
    protected void getResultByWebServiceNoCache(final String className, final String methodName, final Map<String, Object> params, final int timeOut, final WebServiceCallBack wcb) {
        doInBackgroud(new Runnable() {
            @Override
            public void run() {
                final Result result = WebServiceUtil.getDatasWithParm(className, methodName, params, timeOut, false);
                doInForeground(new Runnable() {
                    @Override
                    public void run() {
                        if (wcb != null) wcb.callBack(result);
                    }
                });
            }
        });
    }

    // 后台线程获取数据
    protected void getResultByWebServiceBack(final WebserviceParam wp, final WebServiceCallBack wcb) {
        // Unlike the other variants, wcb is called on the pool thread, so it must not touch views
        // directly; it can hand work to doInForeground instead.
        doInBackgroud(new Runnable() {
            @Override
            public void run() {
                final Result result = WebServiceUtil.getDatasWithParm(wp);
                if (wcb != null) wcb.callBack(result);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every activity that extends this class reports resume and pause to MobclickAgent.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /*
     * 判断是不是在前台运行
     */
    public boolean isRunningForeground() {
        // Returns true only when some process at IMPORTANCE_FOREGROUND has the same process name
        // as getApplicationInfo(). For example, with another app in front, this app's process has
        // a lower importance, so the loop ends and the method returns false.
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        // 枚举进程
        for (RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
