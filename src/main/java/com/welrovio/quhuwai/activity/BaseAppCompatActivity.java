/*
 * Gives subclasses a set of helpers. There are three custom-layout dialogs that replace one
 * another, a two-thread pool for background work and a main-thread Handler for returning results.
 * Wrappers run a web-service call on the pool and deliver its Result to a callback. Every show
 * method calls closeDialog first, so at most one of the dialogs is visible. Analytics sessions are
 * reported on each resume and pause.
 */
package com.welrovio.quhuwai.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.net.WebserviceParam;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * The TextView and Button fields point into whichever dialog of each kind was built last.
     */
    private AlertDialog progressDialog, msgDialog, confirmDialog;
    private TextView confirmDialogTitle, confirmDialogContent, msgDialogTitle, msgDialogContent,
            progressDialogtitle;
    private Button confirmDialogOkBtn, confirmDialogCancelBtn, msgDialogBtn;
    private ExecutorService executorService;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The field is initialized while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper and everything passed to doInForeground runs on
     * the UI thread.
     */
    protected Handler ForegroundHd = new Handler();
    public LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pool exists before super.onCreate, so doInBackgroud already works while the
        // superclass's onCreate runs. With two threads, a third task waits in the queue until one
        // of them finishes.
        executorService = Executors.newFixedThreadPool(2);
        super.onCreate(savedInstanceState);

        if (AppKey.youmeng_switch) {
            //取出友盟云端保存的参数
            MobclickAgent.updateOnlineConfig(this);
        }
        inflater = this.getLayoutInflater();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts running tasks and drops queued ones. Any later doInBackgroud call
        // is rejected, and that exception is caught and printed there.
        executorService.shutdownNow();
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // back(null) lets a subclass's override of back run on the back key; with the default
        // back, finish is simply called a second time.
        finish();
        back(null);
    }


    /**
     * 显示提示框
     *
     * @param msg 显示的内容
     */
    protected void showProgressDialog(String msg) {
        try {
            // closeDialog nulls progressDialog if it was showing, so by the next check it is null
            // or not showing, and a fresh dialog is built on every call.
            closeDialog();
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new AlertDialog.Builder(this).create();
                progressDialog.setCanceledOnTouchOutside(false);
                // show() comes before the window's setContentView so the custom layout replaces
                // the content the AlertDialog installs when first shown; the title view is looked
                // up only after that.
                progressDialog.show();
                Window window = progressDialog.getWindow();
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
     * 显示弹窗
     *
     * @param title 显示的标题
     * @param msg   显示的内容
     */
    protected void showMsgDialog(String title, String msg,
                                 final BaseCallBack baseCallBack) {
        try {
            closeDialog();
            if (msgDialog == null || !msgDialog.isShowing()) {
                msgDialog = new AlertDialog.Builder(this).create();
                msgDialog.setCanceledOnTouchOutside(false);
                msgDialog.show();
                Window window = msgDialog.getWindow();
                window.setContentView(R.layout.base_msg_dialog);
                msgDialogTitle = (TextView) window
                        .findViewById(R.id.base_msg_title);
                msgDialogContent = (TextView) window
                        .findViewById(R.id.base_msg_content);
                msgDialogBtn = (Button) window.findViewById(R.id.base_msg_btn);
                // The dialog is closed before the callback runs, so a callback that opens another
                // dialog is not undone by this click; a null callback just closes it.
                msgDialogBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        closeDialog();
                        if (baseCallBack != null) {
                            baseCallBack.callBack();
                        }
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
     * 显示确认框
     *
     * @param title 显示的标题
     * @param msg   显示的内容
     */
    protected void showConfirmDialog(String title, String msg,
                                     final BaseCallBack baseCallBack) {
        try {
            closeDialog();
            if (confirmDialog == null || !confirmDialog.isShowing()) {
                confirmDialog = new AlertDialog.Builder(this).create();
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.show();
                Window window = confirmDialog.getWindow();
                window.setContentView(R.layout.base_confirm_dialog);
                confirmDialogTitle = (TextView) window
                        .findViewById(R.id.base_confirm_title);
                confirmDialogContent = (TextView) window
                        .findViewById(R.id.base_confirm_content);
                confirmDialogOkBtn = (Button) window
                        .findViewById(R.id.base_confirm_ok_btn);
                confirmDialogCancelBtn = (Button) window
                        .findViewById(R.id.base_confirm_cancel_btn);
                confirmDialogOkBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        closeDialog();
                        if (baseCallBack != null) {
                            baseCallBack.callBack();
                        }
                    }
                });
                // Cancel only closes the dialog and never calls the callback.
                confirmDialogCancelBtn
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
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
     * Only dialogs that are showing are dismissed and nulled. One already closed by other means,
     * such as the back key, keeps its reference, and the show methods rebuild it because isShowing
     * is false.
     */
    protected void closeDialog() {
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

    /**
     * Only a failure to submit is caught here; an exception thrown inside the task happens on the
     * pool thread and never reaches this catch.
     */
    protected void doInBackgroud(Runnable runnable) {
        try {
            executorService.execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void doInForeground(Runnable runnable) {
        try {
            ForegroundHd.post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * time is in milliseconds. The sleep holds a pool thread for the whole delay, then run is
     * posted to the main thread. For example, delayedExecute(2000, r) runs r on the UI thread
     * about two seconds later, with only one thread free for other work meanwhile.
     * SystemClock.sleep does not end early on interrupt, so a delay in progress at onDestroy still
     * posts run.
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

    /**
     * 调用WebService
     */
    protected void getResultByWebService(final String className,
                                         final String methodName,
                                         final Map<String, Object> params,
                                         final int timeOut,
                                         final WebServiceCallBack wcb) {
        doInBackgroud(new Runnable() {

            @Override
            public void run() {
                // The last argument is true, where getResultByWebServiceNoCache passes false. The
                // Result is built on the pool thread and handed to wcb on the main thread; a null
                // wcb discards it.
                final Result result = WebServiceUtil.getDatasWithParm(
                        className, methodName, params, timeOut, true);
                doInForeground(new Runnable() {

                    @Override
                    public void run() {
                        if (wcb != null) {
                            wcb.callBack(result);
                        }
                    }

                });
            }

        });
    }

    /**
     * 调用WebService
     */
    protected void getResultByWebService2(final String className,
                                          final String methodName,
                                          final Map<String, Object> params,
                                          final int timeOut,
                                          final WebServiceCallBack wcb) {
        doInBackgroud(new Runnable() {

            @Override
            public void run() {
                // Same flow as getResultByWebService, but through
                // WebServiceUtil.getDatasWithParm2.
                final Result result = WebServiceUtil.getDatasWithParm2(
                        className, methodName, params, timeOut, true);
                doInForeground(new Runnable() {

                    @Override
                    public void run() {
                        if (wcb != null) {
                            wcb.callBack(result);
                        }
                    }

                });
            }

        });
    }

    /**
     * 调用WebService(不打开缓存)
     */
    protected void getResultByWebServiceNoCache(final String className,
                                                final String methodName,
                                                final Map<String, Object> params,
                                                final int timeOut,
                                                final WebServiceCallBack wcb) {
        doInBackgroud(new Runnable() {

            @Override
            public void run() {
                // Passes false as the last flag; otherwise identical to getResultByWebService.
                final Result result = WebServiceUtil.getDatasWithParm(
                        className, methodName, params, timeOut, false);
                doInForeground(new Runnable() {

                    @Override
                    public void run() {
                        if (wcb != null) {
                            wcb.callBack(result);
                        }
                    }

                });
            }

        });
    }

    protected void getResultByWebServiceBack(
            final WebserviceParam wp,
            final WebServiceCallBack wcb) {
        doInBackgroud(new Runnable() {

            @Override
            public void run() {
                final Result result = WebServiceUtil.getDatasWithParm(wp);
                // Unlike the other wrappers, wcb is called on the pool thread, not posted to the
                // main thread, so a callback that touches views must switch threads itself.
                if (wcb != null) {
                    wcb.callBack(result);
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Session reporting runs on every resume and pause whether or not AppKey.youmeng_switch is
        // set; that switch only gates the online-config update in onCreate.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
