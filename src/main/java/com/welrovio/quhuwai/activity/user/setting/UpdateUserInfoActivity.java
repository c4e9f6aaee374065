/*
 * Edits one text field of the cached user, either nickname or signature, chosen by the "type"
 * extra from UpdateUserActivity. onCreate sets the title, hint, shown limit and starting text for
 * that type and closes for any other value. Tapping 完成 sends the text to setMemberInfo with sType
 * equal to the type. On server resultCode "0" it writes the text into AppConfig's user and closes,
 * and UpdateUserActivity redraws it in onStart.
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.navisdk.util.common.StringUtils;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserInfoActivity extends BaseActivity implements android.view.View.OnClickListener {
    private int type;
    private TextView actionbar_title;
    private EditText update_text_et;
    private TextView update_text_tv_limite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_info);
        TextView actionbar_right = (TextView) findViewById(R.id.actionbar_right);
        actionbar_right.setText("完成");
        actionbar_right.setVisibility(View.VISIBLE);
        actionbar_right.setOnClickListener(this);
        update_text_tv_limite = (TextView) findViewById(R.id.update_text_tv_limite);
        update_text_et = (EditText) findViewById(R.id.update_text_et);
        actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        // The default -1 stands for a missing extra and falls to the default branch, which
        // finishes.
        type = getIntent().getIntExtra("type", -1);
        switch (type) {
            case UpdateUserActivity.UPDATE_NAME:
                actionbar_title.setText("昵称");
                update_text_tv_limite.setText("10");
                update_text_et.setHint("请输入昵称");
                // The nickname is capped at 8 characters by a LengthFilter. The signature case
                // installs no filter, so its 50 is only displayed.
                update_text_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
                update_text_et.setText(AppConfig.getUserInfo().getNickname());
                break;
            case UpdateUserActivity.UPDATE_PERSONAL:
                actionbar_title.setText("签名");
                update_text_tv_limite.setText("50");
                update_text_et.setHint("请输入签名");
                update_text_et.setHeight(DensityConstant.getInstance().getDp120(this));
                update_text_et.setText(AppConfig.getUserInfo().getIntro());
                break;

            default:
                finish();
                break;
        }
        // Puts the cursor after the prefilled text so typing appends to it.
        update_text_et.setSelection(update_text_et.getText().length());
    }

    @Override
    public void onClick(View v) {
        final String str = update_text_et.getText().toString();
        // Empty input shows a per-type prompt and sends no request.
        if (StringUtils.isEmpty(str)) {
            switch (type) {
                case UpdateUserActivity.UPDATE_NAME:
                    T.showShort(UpdateUserInfoActivity.this, "请输入昵称");
                    break;
                case UpdateUserActivity.UPDATE_PERSONAL:
                    T.showShort(UpdateUserInfoActivity.this, "请输入签名");
                    break;
                default:
                    break;
            }
        } else {
            showProgressDialog("请稍等...");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", AppConfig.getUserInfo().getUser_id());
            params.put("inputValue", str);
            // The type code doubles as sType: 0 for nickname, 3 for signature.
            params.put("sType", type);
            getResultByWebServiceNoCache("userManage",
                    "setMemberInfo", params, new WebServiceCallBack() {
                        @Override
                        public void callBack(Result result) {
                            if (result.getCode() == 0) {
                                BaseJsonObj jsonObj = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                                T.showShort(UpdateUserInfoActivity.this, jsonObj.getMessage());
                                // Only resultCode "0" updates the cache and closes the screen.
                                // Otherwise the server message is toasted and the editor stays
                                // open with the text, ready for another try.
                                if ("0".equals(jsonObj.getResultCode())){
                                    UserInfo userInfo = AppConfig.getUserInfo();
                                    switch (type) {
                                        case UpdateUserActivity.UPDATE_NAME:
                                            userInfo.setNickname(str);
                                            break;
                                        case UpdateUserActivity.UPDATE_PERSONAL:
                                            userInfo.setIntro(str);
                                            break;
                                        default:
                                            break;
                                    }
                                    AppConfig.setUserInfo(userInfo);
                                    finish();
                                }
                            }else{
                                T.showShort(UpdateUserInfoActivity.this, result.getMsg());
                            }
                            // The dialog closes on every branch, including transport failure.
                            closeAlertDialog();
                        }
                    });
        }
    }
}
