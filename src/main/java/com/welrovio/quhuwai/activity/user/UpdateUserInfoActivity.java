/*
 * Edits one of three profile text fields (nickname, signature or intro), picked by the "type"
 * intent extra: 0, 3 or 4. onCreate fills the field from the cached AppConfig user info and sets
 * its character limit, and a TextWatcher keeps the remaining-character counter in step as the user
 * types. onClick sends the text to the web service. Only when the server accepts it is the value
 * written into the cached UserInfo, saved through AppConfig, and the screen closed. Any other type
 * closes the screen at once.
 */
package com.welrovio.quhuwai.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称，签名，简介
 */
public class UpdateUserInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The single editable field. Its length cap, hint and height depend on type.
	 */
	private EditText update_text_et;
	/** 剩余字数 */
	private TextView update_text_tv_limite;
	/** 修改的类型，0：昵称 3：签名，4：简介 */
	private int type;
	private TextView actionbar_title;
	/**
	 * Character limit for the current type: 10, 30 or 1000. Both the counter and the watcher
	 * compute remaining characters as this value minus the text length.
	 */
	private int contentNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_user_info_activity);

		TextView actionbar_right = (TextView) findViewById(R.id.actionbar_right);
		actionbar_right.setText("提交");
		actionbar_right.setVisibility(View.VISIBLE);
		actionbar_right.setOnClickListener(this);

		update_text_tv_limite = (TextView) findViewById(R.id.update_text_tv_limite);
		update_text_et = (EditText) findViewById(R.id.update_text_et);
		actionbar_title = (TextView) findViewById(R.id.actionbar_title);

		// A missing extra gives -1, which falls through to default and finishes the screen.
		type = getIntent().getIntExtra("type", -1);
		switch (type) {
		case 0:
			// 昵称
			update_text_et.setText(AppConfig.getUserInfo().getNickname());
			actionbar_title.setText("昵称");
			update_text_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					10) });
			update_text_et.setHint("请输入昵称");
			// The counter never shows a negative value for the prefilled text. A 4-character
			// nickname shows 6, and a cached value longer than 10 shows 0.
			if ((10 - update_text_et.getText().toString().length()) <= 0) {
				update_text_tv_limite.setText("0");
			} else {
				update_text_tv_limite.setText(""
						+ (10 - update_text_et.getText().toString().length()));
			}
			update_text_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					10) });
			contentNum = 10;
			break;
		case 3:
			update_text_et.setText(AppConfig.getUserInfo().getIntro());

			actionbar_title.setText("签名");
			if ((30 - update_text_et.getText().toString().length()) <= 0) {
				update_text_tv_limite.setText("0");
			} else {
				update_text_tv_limite.setText(""
						+ (30 - update_text_et.getText().toString().length()));
			}
			update_text_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					30) });
			update_text_et.setHint("请输入签名");
			// Signature and intro allow multi-line text, so the field is made taller than the
			// nickname field.
			update_text_et.setHeight(DensityConstant.getInstance().getDp120(
					UpdateUserInfoActivity.this));
			contentNum = 30;
			break;
		case 4:
			update_text_et.setText(AppConfig.getUserInfo().getDescription());
			actionbar_title.setText("个人简介");
			if ((1000 - update_text_et.getText().toString().length()) <= 0) {
				update_text_tv_limite.setText("0");
			} else {
				update_text_tv_limite
						.setText(""
								+ (1000 - update_text_et.getText().toString()
										.length()));
			}
			update_text_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					1000) });
			update_text_et.setHint("请输入简介");
			update_text_et.setHeight(DensityConstant.getInstance().getDp120(
					UpdateUserInfoActivity.this));
			contentNum = 1000;
			break;
		default:
			// finish() does not stop onCreate, so the watcher below is still attached with
			// contentNum left at 0.
			finish();
			break;
		}

		update_text_et.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			private int addedCount;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Stores the whole new text and the number of inserted characters so
				// afterTextChanged can tell an insertion that overflows the limit from a deletion.
				temp = s;
				addedCount = count;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// For example, with a limit of 30 and 25 characters typed, the counter shows 5.
				int number = contentNum - s.length();

				update_text_tv_limite.setText("" + number);
				selectionStart = update_text_et.getSelectionStart();
				selectionEnd = update_text_et.getSelectionEnd();
				// If an insertion leaves the text over the limit, the character just before the
				// cursor is removed and the cursor is put back.
				if (temp.length() > contentNum && addedCount > 0 && selectionStart > 0) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					// setText fires this watcher again with the shortened text, so the counter is
					// recomputed.
					update_text_et.setText(s);
					// Puts the cursor back at the position it had before the character was
					// removed.
					update_text_et.setSelection(tempSelection);
				}
			}
		});
		// Places the cursor after the prefilled text so typing appends to it.
		update_text_et.setSelection(update_text_et.getText().length());
	}

	@Override
	public void onClick(View v) {
		// Captured as final so the callback stores exactly the text that was submitted, even if
		// the field changes while the request runs.
		final String str = update_text_et.getText().toString();
		boolean isUpdate = true;
		// Only an empty nickname is rejected. Signature and intro may be submitted empty.
		if (type == 0) {
			if (TextUtils.isEmpty(str)) {
				T.showShort(this, "请输入昵称");
				isUpdate = false;
			}
		}
		if (isUpdate) {
			showProgressDialog("请稍等...");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", AppConfig.getUserInfo().getUser_id());
			params.put("inputValue", str);
			// sType sends the same 0/3/4 code the screen was opened with, which tells the server
			// which field to change.
			params.put("sType", type);
			getResultByWebServiceNoCache("qhw0101", "func_sub0106", params,
					10000, new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							// There are two checks. A code of 0 means the call itself returned a
							// body. The body's resultCode "0" means the update was accepted. The
							// server message is shown in both cases.
							if (result.getCode() == 0) {
								BaseJsonObj jsonObj = JSON.parseObject(
										result.getMsg(), BaseJsonObj.class);
								T.showShort(
										UpdateUserInfoActivity.this,
										jsonObj.getMessage());
								if ("0".equals(jsonObj.getResultCode())) {
									UserInfo info = AppConfig.getUserInfo();
									switch (type) {
									case 0:
										info.setNickname(str);
										break;
									case 3:
										info.setIntro(str);
										break;
									case 4:
										info.setDescription(str);
										break;

									default:
										break;
									}
									// Saving through AppConfig is what lets
									// UserCenterActivity.onResume show the new nickname or intro
									// when this screen closes.
									AppConfig
											.setUserInfo(
													UpdateUserInfoActivity.this
															.getApplicationContext(),
													info);
									finish();
								}
							} else {
								T.showShort(
										UpdateUserInfoActivity.this,
										result.getMsg());
							}
							// Runs on every path of the callback, so the progress dialog is always
							// dismissed.
							closeDialog();
						}
					});
		}
	}
}
