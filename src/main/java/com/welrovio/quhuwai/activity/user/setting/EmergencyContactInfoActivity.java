/*
 * A form to add or edit one emergency contact. A contact passed in the "contact" extra turns on
 * edit mode and prefills the fields. The action-bar "完成" item checks that both fields are filled
 * and that the mobile matches AppConstant.pattern. It finishes at once when nothing changed.
 * Otherwise it saves locally, where a new contact is refused once three exist, queues a SyncInfo
 * record, and sends "addOrUpdEmergContact".
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.tools.SyncInfo;
import com.welrovio.quhuwai.bean.EmergencyContact;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.db.EmergencyContactDAO;
import com.welrovio.quhuwai.db.SyncInfoDAO;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class EmergencyContactInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText contact_name_et;
	private EditText contact_phone_et;
	private EmergencyContact contact;
	/**
	 * Fixed in onCreate by whether a contact was passed in. It stays false for a new contact even
	 * after onClick assigns `contact`.
	 */
	private boolean isEdit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_contact_info);
		contact = (EmergencyContact) getIntent().getSerializableExtra("contact");
		if(contact!=null){
			isEdit = true;
		}
		TextView right_tv = (TextView) findViewById(R.id.actionbar_right);
		right_tv.setText("完成");
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(this);
		contact_name_et = (EditText) findViewById(R.id.contact_name_et);
		contact_phone_et = (EditText) findViewById(R.id.contact_phone_et);
		if(contact==null){
			((TextView)findViewById(R.id.actionbar_title)).setText("添加");
		}else{
			((TextView)findViewById(R.id.actionbar_title)).setText("编辑");
			contact_name_et.setText(contact.contact_name);
			contact_phone_et.setText(contact.mobile);
		}
		
	}

	@Override
	public void back(View view) {
		finish();
	}
	
	/**
	 * The only listener registered in this class is the action-bar item, so every call here is the
	 * save action. Checks run in order: name, mobile, then mobile format.
	 */
	@Override
	public void onClick(View v) {
		Map<String, Object> params = new HashMap<String, Object>();
		
		final String contactName = contact_name_et.getText().toString();
		final String mobile = contact_phone_et.getText().toString();
		if(TextUtils.isEmpty(contactName)){
			T.showShort(this, "请输入联系人姓名");
		}else if(TextUtils.isEmpty(mobile)){
			T.showShort(this, "请输入联系人电话");
		}else{
			Matcher m = AppConstant.pattern.matcher(mobile);
			if(!m.matches()){
				T.showShort(this, "请输入正确的电话号码");
			}else{
				// Unchanged fields finish without saving or any request. After an earlier tap has
				// built a new contact, `contact` is no longer null, so tapping again with the same
				// text also just finishes.
				if(contact!=null&&contactName.equals(contact.contact_name)&&mobile.equals(contact.mobile)){
					finish();
				}else{
					// An edit keeps the server's emg_id, while a new contact is sent with id 0.
					if(isEdit){
						params.put("emgId", contact.emg_id);
					}else{
						params.put("emgId", 0);
						contact = new EmergencyContact();
						contact.emg_id = 0L; // a new contact is sent with id 0
					}
					params.put("userId", AppConfig.getUserInfo().getUser_id());
					params.put("contactName", contactName);
					params.put("mobile", mobile);
					contact.contact_name = contactName;
					contact.mobile = mobile;
					contact.updata_time = System.currentTimeMillis();
					// A refused local save only shows a message, and the request is still sent to
					// the server.
					if(!saveNative(contact)){
						T.showShort(this, "本地保存失败,已经有三个紧急联系人");
					}
					
					showProgressDialog("正在添加...");
					getResultByWebServiceNoCache("userManage", "addOrUpdEmergContact", params,
							   new WebServiceCallBack() {
								@Override
								public void callBack(Result result) {
									// On resultCode "0" the screen shows a success message and
									// finishes. In both reply cases the server message is then
									// shown. With no reply the screen finishes, keeping the copy
									// already saved locally.
									if(result.getCode()==0){
										BaseJsonObj parseObject = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
										if("0".equals(parseObject.getResultCode())){
											if(isEdit){
												T.showShort(EmergencyContactInfoActivity.this, "修改成功");
											}else{
												T.showShort(EmergencyContactInfoActivity.this, "添加成功");
											}
											finish();
										}
										T.showShort(EmergencyContactInfoActivity.this, parseObject.getMessage());
									}else{
										finish();
									}
									closeAlertDialog();
								}
							});
				}
			}
			
		}
	}
	
	/**
	 * Returns false without saving when findStatus gives null or more than three rows. Example:
	 * with 2 stored a new contact is saved, with 3 stored a new contact returns false, and with 3
	 * stored an edit is saved.
	 */
	private boolean saveNative(EmergencyContact contact){
		boolean isSave = false;
		if(EmergencyContactDAO.getInstance().findStatus()!=null&&EmergencyContactDAO.getInstance().findStatus().size()<=3){
			// at most three contacts; a new one is refused once three exist
			if(EmergencyContactDAO.getInstance().findStatus().size()==3&&!isEdit){
				return isSave;
			}
			EmergencyContactDAO.getInstance().saveOrUpdate(contact);
			SyncInfo friend = new SyncInfo();
			friend.content = JSON.toJSONString(contact);
			friend.remoteTableName = "emgContact";
			friend.userId = AppConfig.getUserInfo().getUser_id();
			SyncInfoDAO.getInstance().saveOrUpdate(friend);
			isSave = true;
		}
		return isSave;
	}
	
	/**
	 * Updates the current contact, or builds a new one into a local variable that leaves the field
	 * null. When sync is needed it queues status 2 for an existing contact and status 0 for a new
	 * one.
	 */
	private void saveNative(String contactName, String mobile, boolean isNeedSync){
		if(contact!=null){
			contact.contact_name = contactName;
			contact.mobile = mobile;
			contact.updata_time = System.currentTimeMillis();
			EmergencyContactDAO.getInstance().saveOrUpdate(contact);
			if(isNeedSync){
				saveSyncInfo(contact, 2);
			}
		}else{
			EmergencyContact contact = new EmergencyContact(contactName, mobile);
			EmergencyContactDAO.getInstance().saveOrUpdate(contact);
			if(isNeedSync){
				saveSyncInfo(contact, 0);
			}
		}
	}
	
	/**
	 * Stores the contact as JSON in a SyncInfo row for "emgContact" under the current user id,
	 * with the given status.
	 */
	private void saveSyncInfo(EmergencyContact contact, int status){
		SyncInfo friend = new SyncInfo();
		friend.content = JSON.toJSONString(contact);
		friend.remoteTableName = "emgContact";
		friend.status = status;
		friend.userId = AppConfig.getUserInfo().getUser_id();
		SyncInfoDAO.getInstance().saveOrUpdate(friend);
	}
	
}
