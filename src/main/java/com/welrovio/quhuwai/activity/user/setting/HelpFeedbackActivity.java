/*
 * Collects a feedback message and submits it, with the user's id, through the saveFeedback web
 * call, then shows the server's reply. The action-bar text is the only view given this listener,
 * so every onClick is a submit.
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.HashMap;
import java.util.Map;

public class HelpFeedbackActivity extends BaseActivity implements View.OnClickListener {
    
    private EditText feedback_et;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_feedback);
        
        ((TextView) findViewById(R.id.actionbar_title)).setText("建议与留言");
        TextView submit_tv = ((TextView) findViewById(R.id.actionbar_right));
        submit_tv.setText("提交");
        submit_tv.setVisibility(View.VISIBLE);
        submit_tv.setOnClickListener(this);
        
        feedback_et = (EditText) findViewById(R.id.feedback_et);
    }

    @Override
    public void onClick(View v) {
        // The text is checked only against the empty string, so content made only of whitespace is
        // still sent.
        String content = feedback_et.getText().toString();
        if("".equals(content))
            T.showShort(this, "请输入建议或留言");
        else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", AppConfig.getUserInfo().getUser_id());
            params.put("content", content);
            getResultByWebService("userManage", "saveFeedback", params, AppConfig.SUBMIT_TIME_OUT,
                    new WebServiceCallBack() {

                        @Override
                        public void callBack(Result result) {
                            // On code 0 the reply is parsed as BaseJsonObj and its message is
                            // shown before the screen closes. Otherwise the raw message from
                            // Result is shown and the screen stays open for another try.
                            if(result.getCode() == 0) {
                                BaseJsonObj jsonObj = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
                                T.showShort(HelpFeedbackActivity.this, jsonObj.getMessage());
                                finish();
                            } else
                                T.showShort(HelpFeedbackActivity.this, result.getMsg());
                        }
            });
        }
    }

}
