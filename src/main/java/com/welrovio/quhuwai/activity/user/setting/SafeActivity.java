/*
 * Shows the account-security menu: the cached email and mobile from AppConfig, or a bind prompt
 * when either is empty, plus entries that open the phone, email and password screens. The labels
 * are filled once in initView and again on every onResume, so a value saved by a child screen,
 * such as BindPhoneActivity after a bind, appears on return.
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.constant.AppConfig;

public class SafeActivity extends BaseActivity {
    /**
     * Each shows either the stored value or a bind prompt; both are assigned in initView before
     * onResume first reads them.
     */
    private TextView mailtext,phonetext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        ((TextView) findViewById(R.id.actionbar_title)).setText("账号安全");
        initView();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Also runs after onCreate, so on first display these labels are set twice with the same
        // values; the repeat only matters when returning from another screen.
        if(TextUtils.isEmpty(AppConfig.getUserInfo().getEmail())){
            mailtext.setText("绑定邮箱");
        }else{
            mailtext.setText(AppConfig.getUserInfo().getEmail());
        }
        if(TextUtils.isEmpty(AppConfig.getUserInfo().getMobile())){
            phonetext.setText("绑定手机");
        }else{
            phonetext.setText(AppConfig.getUserInfo().getMobile());
        }
        
        
    }

    private void initView() {
        mailtext=(TextView) findViewById(R.id.mailtext);
        phonetext=(TextView) findViewById(R.id.phonetext);
        //邮箱
        if(TextUtils.isEmpty(AppConfig.getUserInfo().getEmail())){
            mailtext.setText("绑定邮箱");
        }else{
            mailtext.setText(AppConfig.getUserInfo().getEmail());
        }
        if(TextUtils.isEmpty(AppConfig.getUserInfo().getMobile())){
            phonetext.setText("绑定手机");
        }else{
            phonetext.setText(AppConfig.getUserInfo().getMobile());
        }
        
    }

    public void click(View v){
        switch (v.getId()) {
        //手机
            case R.id.phonelayout:
             // An empty or missing number opens binding; any other value opens the
             // change screen with that value as the "phone" extra.
             if(TextUtils.isEmpty(AppConfig.getUserInfo().getMobile())){
                 startActivity(new Intent(SafeActivity.this, BindPhoneActivity.class));
             }else{
                 startActivity(new Intent(SafeActivity.this, UpdatePhoneActivity.class).putExtra("phone", AppConfig.getUserInfo().getMobile()));
             }
                break;
            //邮箱
            case R.id.maillayout:
                // Both branches open BindMailActivity; "isbind" is true when the email is empty or
                // missing.
                if(TextUtils.isEmpty(AppConfig.getUserInfo().getEmail())){
                    startActivity(new Intent(SafeActivity.this, BindMailActivity.class).putExtra("isbind", true));
                }else{
                    Intent phoneintent=new Intent(SafeActivity.this, BindMailActivity.class).putExtra("isbind", false);
                    startActivity(phoneintent);
                }
                break;
            //修改密码
            case R.id.updatepsdlayout:
                // The password screen opens without extras, whether or not a phone or email is
                // bound.
                startActivity(new Intent(SafeActivity.this, UpdatePwdActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void back(View v) {
        finish();
    }
}
