/*
 * Shows a screen for reporting an activity. onCreate reads the current user id and, from the
 * launching intent, the activity's id, avatar, title, item type and nickname; initView then binds
 * the views, fills in the header and marks every option unchecked. The six option TextViews act as
 * one single-choice group: onClick keeps at most one of six Boolean flags true and stores its
 * number, 1 to 6, in reportType, with 0 meaning none. Pressing btn calls repotr only when
 * reportType is nonzero; repotr sends the ids, the types and the trimmed reason text to the
 * "report" web service method, then either closes the screen or shows the returned message in a
 * dialog.
 */
package com.welrovio.quhuwai.activity.quwan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.Glides;
import com.welrovio.quhuwai.util.T;

import java.util.HashMap;
import java.util.Map;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView iv_user;
    private ImageView img_border_id;
    private TextView tv_username;
    private TextView quwanname;
    private EditText et_reason;
    private Button btn;
    private TextView tv;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    /**
     * Set to 0 in onCreate when AppConfig.getUserInfo() returns null, and a report is still sent
     * with userId 0 in that case.
     */
    private long user_id;
    private long act_id;
    private String avatar;
    /**
     * Defaults to -1 when the intent has no "itemType" extra; repotr passes it to the service
     * unchanged.
     */
    private int itemType;
    /**
     * 0 means no option is selected, and 1 to 6 map to tv through tv6; btn will not submit while
     * this is 0.
     */
    private int reportType;
    private String reportReason;
    private String title;
    private String niakName;
    /**
     * Each flag mirrors the drawable shown on its option; onClick keeps at most one flag true, and
     * that one matches reportType.
     */
    private Boolean tvIsChecked = false;
    private Boolean tv2IsChecked = false;
    private Boolean tv3IsChecked = false;
    private Boolean tv4IsChecked = false;
    private Boolean tv5IsChecked = false;
    private Boolean tv6IsChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportuser);
        // The application context is used for image loading and for the success toast, which is
        // shown right before finish().
        mContext = getApplicationContext();
        if (AppConfig.getUserInfo() == null) {
            user_id = 0;
        } else {
            user_id = AppConfig.getUserInfo().getUser_id();
        }
        // Defaults to 0 when the intent has no "actId" extra.
        act_id = getIntent().getLongExtra("actId", 0);
        avatar = getIntent().getStringExtra("avatar");
        title = getIntent().getStringExtra("act_title");
        itemType = getIntent().getIntExtra("itemType", -1);
        niakName = getIntent().getStringExtra("act_nickname");
        initView();
    }

    private void initView() {
        iv_user = (ImageView) findViewById(R.id.iv_user);
        img_border_id = (ImageView) findViewById(R.id.img_border_id);
        tv_username = (TextView) findViewById(R.id.tv_username);
        quwanname = (TextView) findViewById(R.id.quwanname);
        et_reason = (EditText) findViewById(R.id.et_reason);
        btn = (Button) findViewById(R.id.btn);
        tv = (TextView) findViewById(R.id.tv);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);

        // Every option starts unchecked, so the drawables agree with the false flags and with
        // reportType 0.
        changeToUnchecked(tv);
        changeToUnchecked(tv2);
        changeToUnchecked(tv3);
        changeToUnchecked(tv4);
        changeToUnchecked(tv5);
        changeToUnchecked(tv6);

        tv.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        tv6.setOnClickListener(this);
        btn.setOnClickListener(this);
        // repotr reads the field again at submit time, so the text that is sent is whatever the
        // user typed afterwards, not this initial value.
        reportReason = et_reason.getText().toString().trim();
        // The avatar value from the intent goes through MyURL.getImageUrl before it is loaded into
        // iv_user.
        Glides.instance.loadCircle(mContext, MyURL.getImageUrl(avatar), iv_user);
        img_border_id.setImageResource(R.drawable.head_border);
        tv_username.setText(niakName);
        quwanname.setText(title);
    }

    /**
     * Puts the check drawable to the left of the text at half its minimum size, so a 48x48 minimum
     * becomes 24x24. setCompoundDrawables draws with the bounds already set on the drawable, so
     * setBounds must come first.
     */
    public void changeToChecked(TextView tv) {
        Drawable drawable = getResources().getDrawable(R.drawable.check);
        drawable.setBounds(0, 0, drawable.getMinimumWidth() / 2, drawable.getMinimumHeight() / 2);
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Same sizing and placement as changeToChecked, but with the check_c drawable that marks an
     * unchecked option.
     */
    public void changeToUnchecked(TextView tv) {
        Drawable drawable = getResources().getDrawable(R.drawable.check_c);
        drawable.setBounds(0, 0, drawable.getMinimumWidth() / 2, drawable.getMinimumHeight() / 2);
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onClick(View v) {
        // Every option case follows one pattern. For example, tapping tv3 while tv is checked:
        // tv3IsChecked is false, so reportType becomes 3, tv3 shows check, the other five show
        // check_c with their flags cleared, and tv3IsChecked flips to true. Tapping tv3 again
        // shows check_c, sets reportType to 0 and flips the flag back to false.
        switch (v.getId()) {
            case R.id.tv:
                if (tvIsChecked) {
                    changeToUnchecked(tv);
                    reportType = 0;
                } else {
                    reportType = 1;
                    changeToChecked(tv);
                    changeToUnchecked(tv2);
                    changeToUnchecked(tv3);
                    changeToUnchecked(tv4);
                    changeToUnchecked(tv5);
                    changeToUnchecked(tv6);
                    tv2IsChecked = false;
                    tv3IsChecked = false;
                    tv4IsChecked = false;
                    tv5IsChecked = false;
                    tv6IsChecked = false;
                }
                // The flip happens after the if, so the branch above sees the flag's old value.
                // Every other case ends the same way.
                tvIsChecked = tvIsChecked ? false : true;
                break;
            case R.id.tv2:
                if (tv2IsChecked) {
                    changeToUnchecked(tv2);
                    reportType = 0;
                } else {
                    reportType = 2;
                    changeToChecked(tv2);
                    changeToUnchecked(tv);
                    changeToUnchecked(tv3);
                    changeToUnchecked(tv4);
                    changeToUnchecked(tv5);
                    changeToUnchecked(tv6);
                    tvIsChecked = false;
                    tv3IsChecked = false;
                    tv4IsChecked = false;
                    tv5IsChecked = false;
                    tv6IsChecked = false;
                }
                tv2IsChecked = tv2IsChecked ? false : true;
                break;
            case R.id.tv3:
                if (tv3IsChecked) {
                    changeToUnchecked(tv3);
                    reportType = 0;
                } else {
                    reportType = 3;
                    changeToChecked(tv3);
                    changeToUnchecked(tv2);
                    changeToUnchecked(tv);
                    changeToUnchecked(tv4);
                    changeToUnchecked(tv5);
                    changeToUnchecked(tv6);
                    tv2IsChecked = false;
                    tvIsChecked = false;
                    tv4IsChecked = false;
                    tv5IsChecked = false;
                    tv6IsChecked = false;
                }
                tv3IsChecked = tv3IsChecked ? false : true;
                break;
            case R.id.tv4:
                if (tv4IsChecked) {
                    changeToUnchecked(tv4);
                    reportType = 0;
                } else {
                    reportType = 4;
                    changeToChecked(tv4);
                    changeToUnchecked(tv2);
                    changeToUnchecked(tv3);
                    changeToUnchecked(tv);
                    changeToUnchecked(tv5);
                    changeToUnchecked(tv6);
                    tv2IsChecked = false;
                    tv3IsChecked = false;
                    tvIsChecked = false;
                    tv5IsChecked = false;
                    tv6IsChecked = false;
                }
                tv4IsChecked = tv4IsChecked ? false : true;
                break;
            case R.id.tv5:
                if (tv5IsChecked) {
                    changeToUnchecked(tv5);
                    reportType = 0;
                } else {
                    reportType = 5;
                    changeToChecked(tv5);
                    changeToUnchecked(tv2);
                    changeToUnchecked(tv3);
                    changeToUnchecked(tv4);
                    changeToUnchecked(tv);
                    changeToUnchecked(tv6);
                    tv2IsChecked = false;
                    tv3IsChecked = false;
                    tv4IsChecked = false;
                    tvIsChecked = false;
                    tv6IsChecked = false;

                }
                tv5IsChecked = tv5IsChecked ? false : true;
                break;
            case R.id.tv6:
                if (tv6IsChecked) {
                    changeToUnchecked(tv6);
                    reportType = 0;
                } else {
                    reportType = 6;
                    changeToChecked(tv6);
                    changeToUnchecked(tv2);
                    changeToUnchecked(tv3);
                    changeToUnchecked(tv4);
                    changeToUnchecked(tv5);
                    changeToUnchecked(tv);
                    tv2IsChecked = false;
                    tv3IsChecked = false;
                    tv4IsChecked = false;
                    tv5IsChecked = false;
                    tvIsChecked = false;
                }
                tv6IsChecked = tv6IsChecked ? false : true;
                break;
            case R.id.btn:
                // Only the choice of a type is required here; the reason text may be empty.
                if (reportType == 0) {
                    showMsgDialog("趣户外", "请选择举报类型", null);
                } else {
                    repotr();
                }
            default:
                break;
        }
    }

    /**
     * 举报
     */
    public void repotr() {
        // The text is read again at submit time. Trimming removes leading and trailing whitespace,
        // so a reason of only spaces is sent as "".
        reportReason = et_reason.getText().toString().trim();

        // The map keys are the field names the report call sends. reportReason is sent even when
        // it is empty.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("actId", act_id);
        params.put("userId", user_id);
        params.put("itemType", itemType);
        params.put("reportType", reportType);
        params.put("reportReason", reportReason);
        // getResultByWebService is inherited from BaseActivity; it is called with the "hwq" name,
        // the "report" method, these params and AppConfig.SUBMIT_TIME_OUT, and it delivers its
        // outcome to the callback.
        getResultByWebService("hwq",
                "report", params, AppConfig.SUBMIT_TIME_OUT,
                new WebServiceCallBack() {

                    @Override
                    public void callBack(Result result) {
                        // When getCode() is 0, the message text is parsed as a JSON object with
                        // "message" and "resultCode" fields. Any other code shows the raw message
                        // text in a dialog.
                        if (result.getCode() == 0) {
                            JSONObject jsonObject = JSON.parseObject(result.getMsg());
                            String message = jsonObject.getString("message");
                            String resultCode = jsonObject.getString("resultCode");

                            // Only a resultCode equal to the string "0" counts as success: it
                            // shows a toast and closes the activity. A missing resultCode makes
                            // "0".equals return false, so that case shows the dialog.
                            if ("0".equals(resultCode)) {
                                T.showShort(mContext, "举报发送成功");
                                finish();
                            } else {
                                showMsgDialog("趣户外", message, null);
                            }
                            // Both values are printed to standard output in either branch, after
                            // the toast or the dialog.
                            System.out.println(message);
                            System.out.println(resultCode);
                        } else {
                            showMsgDialog("趣户外", result.getMsg(), null);
                        }

                    }
                });
    }

}
