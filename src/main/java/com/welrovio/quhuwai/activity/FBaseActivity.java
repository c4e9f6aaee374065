/*
 * Gives FragmentActivity subclasses dialog and threading helpers. There are three custom-layout
 * dialogs that replace one another, a two-thread pool for background work and a main-thread
 * Handler. Wrappers run a web-service call on the pool and pass its Result to a callback. Every
 * show method calls closeDialog first, so at most one dialog is visible, and the pool lives from
 * onCreate to onDestroy.
 */
package com.welrovio.quhuwai.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.net.WebserviceParam;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FBaseActivity extends FragmentActivity {
    /**
     * Each show method rebuilds its dialog after closeDialog, so these fields refer to the most
     * recently built dialog and its views.
     */
    private AlertDialog progressDialog, msgDialog, confirmDialog;
    private TextView confirmDialogTitle, confirmDialogContent,
            msgDialogTitle, msgDialogContent, progressDialogtitle;
    private Button confirmDialogOkBtn, confirmDialogCancelBtn,
            msgDialogBtn;
    private ExecutorService executorService;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built during construction on the main thread, so doInForeground runs its runnables on the UI
     * thread.
     */
    protected Handler ForegroundHd = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pool is created after super.onCreate, so executorService is null until that returns.
        // A doInBackgroud call in between hits a NullPointerException that its catch prints, and
        // the task never runs.
        executorService = Executors.newFixedThreadPool(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts running tasks and discards queued ones; later submissions are rejected and
        // only printed by doInBackgroud.
        executorService.shutdownNow();
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Runs back(null) so a subclass override of back also handles the back key; the default
        // back just calls finish again.
        back(null);
    }

    /**
     * 显示提示框
     */
    protected void showProgressDialog(String msg) {
        try {
            // closeDialog nulls progressDialog if it was showing, so the branch below is entered
            // and a new dialog is built on every call.
            closeDialog();
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new AlertDialog.Builder(this).create();
                progressDialog.setCanceledOnTouchOutside(false);
                // show() precedes setContentView so the custom layout replaces what the
                // AlertDialog sets up when first shown.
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
                // dialog is not undone by this click.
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
     */
    protected void showConfirmDialog(String title, String msg,
                                     final BaseCallBack baseCallBack) {
        try {
            closeDialog();
            if (confirmDialog == null || !confirmDialog.isShowing()) {
                confirmDialog = new AlertDialog.Builder(this).create();
                // Touching outside does not close it; only the two buttons or the back key do.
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
                confirmDialogCancelBtn
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Cancel dismisses without calling the callback.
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
     * Dismisses and nulls only dialogs currently showing. A reference to one closed another way
     * stays, and the next show call replaces it since isShowing is false.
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
     * Only submission failures are caught here; exceptions inside the runnable happen on the pool
     * thread and never reach this catch.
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
     * time is the number of milliseconds slept on a pool thread before run is posted to the main
     * thread; delayedExecute(500, r) holds one of the two threads for half a second. The sleep is
     * not cut short by shutdownNow, so run can still be posted after onDestroy.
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
                // true is the flag getResultByWebServiceNoCache sets to false. The call runs on
                // the pool thread, and the Result reaches wcb on the main thread or is dropped if
                // wcb is null.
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
                // wcb runs on the pool thread here, unlike the other two wrappers, so it must post
                // any view work to the main thread itself, for example through doInForeground.
                final Result result = WebServiceUtil.getDatasWithParm(wp);
                if (wcb != null) {
                    wcb.callBack(result);
                }
            }

        });
    }
}
