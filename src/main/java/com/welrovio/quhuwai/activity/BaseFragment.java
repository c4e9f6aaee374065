/*
 * Fragment base that mirrors the activity's dialog and threading helpers with different wiring.
 * Dialogs use the host activity as context, so the fragment must be attached. Button actions go to
 * the overridable hooks MsgDialogOkAfter and ConfirmDialogOkAfter rather than callback objects.
 * Background work goes to the shared ThreadPool instance instead of a per-fragment pool, and
 * results come back through a Handler made on the UI thread. The web service helpers here call
 * their callbacks without a null check, so those callbacks must be non-null.
 */
package com.welrovio.quhuwai.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.util.ThreadPool;

import java.util.Map;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment {
    // 异步请求框
    private AlertDialog progressDialog;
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
     * Created with the fragment on the main thread, so posted runnables run on the UI thread.
     */
    protected Handler ForegroundHd = new Handler();// 前台Handler



    // =========================消息窗口=======================================

    /**
     * 显示进度对话框
     *
     * @param msg
     */
    protected void showProgressDialog(String msg) {

        try {
            closeDialog();
            // closeDialog has just cleared any showing dialog, so this is always true and each
            // call builds a fresh dialog.
            if (progressDialog == null || !progressDialog.isShowing()) {
                // This is the framework android.app.AlertDialog, not the support one BaseActivity
                // uses, and it is built on getActivity().
                progressDialog = new AlertDialog.Builder(getActivity()).create();
                progressDialog.setCanceledOnTouchOutside(false);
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
     * 消息提示框
     *
     * @param title
     * @param msg
     */
    protected void showMsgDialog(String title, String msg) {
        try {
            closeDialog();
            if (msgDialog == null || !msgDialog.isShowing()) {
                msgDialog = new AlertDialog.Builder(getActivity()).create();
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
                // The button closes all dialogs and then calls MsgDialogOkAfter; the default hook
                // does nothing, so a subclass overrides it to react.
                msgDialogBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDialog();
                        MsgDialogOkAfter();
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
    protected void showConfirmDialog(String title, String msg) {
        try {
            closeDialog();
            if (confirmDialog == null || !confirmDialog.isShowing()) {
                confirmDialog = new AlertDialog.Builder(getActivity()).create();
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

                // OK closes the dialogs and then calls ConfirmDialogOkAfter.
                confirmDialogOkBtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        closeDialog();
                        ConfirmDialogOkAfter();
                    }

                });
                // Cancel only closes, so the hook never runs on cancel.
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
        // Each showing dialog is dismissed and its reference cleared; nothing happens when none is
        // showing.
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

    // 弹出消息框确认方法
    protected void MsgDialogOkAfter() {

    }

    // 弹出确认框确认方法
    protected void ConfirmDialogOkAfter() {

    }

    // =========================线程方法=======================================
    /**
     * 后台线程
     *
     * @param runnable
     */
    protected void doInBackgroud(Runnable runnable) {
        // There is no try/catch here, unlike BaseActivity, so an exception from post reaches the
        // caller.
        ThreadPool.Instance().post(runnable);
    }

    /**
     * 前台线程
     *
     * @param runnable
     */
    protected void doInForeground(Runnable runnable) {
        // Also unguarded; the runnable runs later on the UI thread.
        ForegroundHd.post(runnable);
    }

    /**
     * 延迟时间
     *
     * @param time 毫秒
     * @param run  线程
     */
    protected void delayedExecute(final int time, final Runnable run) {
        // The delay is spent sleeping on a ThreadPool thread before run is posted to the UI
        // thread. With time 500, run starts no earlier than about 500 ms after the call.
        doInBackgroud(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(time);
                doInForeground(run);
            }
        });
    }

    // ===========================webservice======================================
    protected void getResultByWebService(final WebserviceParam wp,
                                         final WebServiceCallBack wcb) {
        // The request runs on ThreadPool and the result is delivered on the UI thread. wcb is
        // called without a null check, so it must not be null.
        doInBackgroud(new Runnable() {
            @Override
            public void run() {
                final Result result = WebServiceUtil.getDatasWithParm(wp);
                doInForeground(new Runnable() {
                    @Override
                    public void run() {
                        wcb.callBack(result);
                    }
                });
            }
        });
    }

    protected void getResultByWebServiceBack(final WebserviceParam wp,
                                             final WebServiceCallBack wcb) {
        // Here wcb runs on the background thread, not the UI thread, and it must not be null.
        doInBackgroud(new Runnable() {
            @Override
            public void run() {
                final Result result = WebServiceUtil.getDatasWithParm(wp);
                wcb.callBack(result);
            }
        });
    }

    // 传递时间，获取数据
    protected void getResultByWebService(final String className,
                                         final String methodName,
                                         final Map<String, Object> params, final int timeOut,
                                         final boolean isCache, final WebServiceCallBack wcb) {
        // isCache goes straight through as the last argument to getDatasWithParm, where
        // BaseActivity fixes that value per method.
        doInBackgroud(new Runnable() {
            @Override
            public void run() {
                final Result result = WebServiceUtil.getDatasWithParm(className,
                        methodName, params, timeOut, isCache);
                doInForeground(new Runnable() {
                    @Override
                    public void run() {
                        wcb.callBack(result);
                    }
                });
            }
        });
    }



}
