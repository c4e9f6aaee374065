/*
 * Hosts the settings screen: location refresh frequency, offline maps, account binding, account
 * security, about, cache clearing and logout. Taps on most rows go to onClick, which either starts
 * another activity or shows a ConfirmDialog whose confirm handler does the work. The chosen
 * refresh frequency is stored through SPUtil under FREQUENCY and read back in initView, so the
 * label persists. Logout goes through LoginHelper and, on success, resets AppConstant.sourse and
 * broadcasts a user-info change before closing.
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.user.MapOfflineActivity;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.helper.LoginHelper;
import com.welrovio.quhuwai.util.SPUtil;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    /**设置位置刷新频率文本*/
	private TextView setting_frequency_tv;
	/**
	 * Key under which SPUtil stores the chosen frequency string; setFrequency writes it, and
	 * initView reads it with "" as the default.
	 */
	public static final String FREQUENCY = "frequency";

	private RelativeLayout clear_cache,   //清除缓存
        clear_userinfo;
	private RelativeLayout guanyu_id;//关于
	ConfirmDialog confirmDialog;
    private RelativeLayout account_bind;  //账号绑定
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		((TextView)findViewById(R.id.actionbar_title)).setText("设置");
		initView();

	}

	private void initView() {
	    findViewById(R.id.usercenter_lixian).setOnClickListener(this);
	    
	    account_bind = (RelativeLayout) findViewById(R.id.account_bind);
	    account_bind.setOnClickListener(this);
	    
	    setting_frequency_tv = (TextView) findViewById(R.id.setting_frequency_tv);
	    // With no saved value, the default "" leaves the layout's own text in place. Otherwise the
	    // stored item is shown with "/次" appended, matching what setFrequency writes.
	    String frequency = (String) SPUtil.getData(this, FREQUENCY, "");
	    if(!TextUtils.isEmpty(frequency))
	        setting_frequency_tv.setText(frequency + "/次");

	    // 点击清除缓存
	    clear_cache = (RelativeLayout) findViewById(R.id.clear_cache);
	    clear_cache.setOnClickListener(this);
	    clear_userinfo = (RelativeLayout) findViewById(R.id.clear_userinfo);
	    clear_userinfo.setOnClickListener(this);
	    // 加载关于页面
	    guanyu_id = (RelativeLayout) findViewById(R.id.guanyu_id);
	    guanyu_id.setOnClickListener(this);
	}

	@Override
	public void back(View v) {
		finish();
	}
	
	/**
	 * Offers AppKey.frequencyList as the choices. The selected index picks one string that is both
	 * shown and saved, so the label and the stored value match.
	 */
	public void setFrequency(View view){
		SelectDialog dialog  = new SelectDialog(this);
		dialog.setTitle("位置刷新频率");
		dialog.setItem(AppKey.frequencyList);
		dialog.setOnDialogClickListener(new OnDialogItemClickListener() {

			@Override
			public void click(int item) {
				setting_frequency_tv.setText(AppKey.frequencyList[item] + "/次");
				SPUtil.saveData(SettingActivity.this, FREQUENCY, AppKey.frequencyList[item]);
			}
		});
	}
	
	public void usersafe(View v) {
		startActivity(new Intent(SettingActivity.this, SafeActivity.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//进入离线地图
		case R.id.usercenter_lixian:
			startActivity(new Intent(SettingActivity.this, MapOfflineActivity.class));
			break;
		//账号绑定
		case R.id.account_bind:
		    Intent intent=new Intent(SettingActivity.this , AccountBindActivity.class);
		    startActivity(intent);
		    break;
		//加载关于页面
		case R.id.guanyu_id:
			Intent gyIntent = new Intent(SettingActivity.this,
					AboutActivity.class);
			startActivity(gyIntent);
			break;
		// 点击清除缓存
		case R.id.clear_cache:
			final ConfirmDialog cacheDialog = new ConfirmDialog(this);
			cacheDialog.setContent("确定要清除缓存吗？");
			cacheDialog.setButtonText("确定", "取消");
			cacheDialog.show();
			cacheDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
				@Override
				public void onConfirm() {
					// 清除缓存
					Glide.get(SettingActivity.this.getApplicationContext()).clearMemory();
					doInBackgroud(new Runnable() {
						
						@Override
						public void run() {
							Glide.get(SettingActivity.this.getApplicationContext()).clearDiskCache();
						}
					});
				}

				@Override
				public void onCancel() {
				}
			});
			break;
		// 点击清除用户信息
		case R.id.clear_userinfo:
			ConfirmDialog confirmDialog = new ConfirmDialog(SettingActivity.this);
			confirmDialog.setContent("是否退出当前账号?");// 设置主题提示
			confirmDialog.setButtonText("确认", "取消");// 设置提交和取消按钮
			confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

				@Override
				public void onConfirm() {
					// 登录退出功能
					LoginHelper.instance().loginOut(
							"", "", new LoginHelper.LoginCallBack() {

								@Override
								public void onSuccess() {
									// After logout: set AppConstant.sourse to 1, reopen
									// MainActivity, broadcast "qhw_data_change" with DATA_CHANGE_USERINFO_CHANGE, then
									// close this screen with RESULT_OK.
									AppConstant.sourse = 1;
                                    Intent mainIntent = new Intent(SettingActivity.this, MainActivity.class);
                                    startActivity(mainIntent);
									Intent intent = new Intent();
									intent.setAction("qhw_data_change");
									intent.putExtra("qhw_data_change",AppKey.DATA_CHANGE_USERINFO_CHANGE);
									sendBroadcast(intent);
	                				setResult(RESULT_OK);
	        						finish();
								}

								@Override
								public void onError(int code, String desc) {
									showMsgDialog("趣户外", "数据异常、请再试一次！", null);
								}
							});
				}

				@Override
				public void onCancel() {
				}
			});
			confirmDialog.show();
			break;

			default:
				break;
	    }
	}

}
