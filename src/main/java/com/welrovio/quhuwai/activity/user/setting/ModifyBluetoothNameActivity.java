/*
 * Lets the user rename the connected Bluetooth device. The current name arrives as the
 * "bluetooth_name" intent extra and prefills the edit box. On confirm, the trimmed text goes to
 * AutoBLE.setDeviceName. A successful write posts a notice carrying BLUETOOTH_NAME_MODIFY_SUCCES
 * under "BLE_CONNECT_BROADCAST" so listeners elsewhere can react. The activity finishes right
 * after starting the write and does not wait for the callback.
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welrovio.libMedia.AutoBLE;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.util.T;

public class ModifyBluetoothNameActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton modify_bluetooth_title_back;
	private EditText modify_bluetooth_et_name;
	private Button modify_bluetooth_btn_name;
	private String bluetooth_name;
	/**
	 * Code sent with the success notice, for receivers to compare against.
	 */
	public final static int BLUETOOTH_NAME_MODIFY_SUCCES = 0x3621;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_bluetooth_name);
		bluetooth_name = getIntent().getStringExtra("bluetooth_name");
		init();
	}

	private void init() {
		modify_bluetooth_btn_name = (Button) findViewById(R.id.modify_bluetooth_btn_name);
		modify_bluetooth_title_back = (ImageButton) findViewById(R.id.modify_bluetooth_title_back);
		modify_bluetooth_et_name = (EditText) findViewById(R.id.modify_bluetooth_et_name);
		modify_bluetooth_et_name.setText(bluetooth_name);
		// Places the cursor after the prefilled name so typing appends to it.
		modify_bluetooth_et_name.setSelection(modify_bluetooth_et_name.getText().length());
		modify_bluetooth_btn_name.setOnClickListener(this);
		modify_bluetooth_title_back.setOnClickListener(this);
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		/* 返回 */
		case R.id.modify_bluetooth_title_back:
			finish();
			break;
			/* 修改设备名称*/ 
		case R.id.modify_bluetooth_btn_name:
			// Trimming makes a name of only spaces count as empty; for example "   " becomes "",
			// shows the warning and writes nothing.
			final String name =modify_bluetooth_et_name.getText().toString().trim();
			if(name.isEmpty()){
				T.showShort(ModifyBluetoothNameActivity.this, "输入的设备名为空!");
				break ; 
			}
			AutoBLE.Instance().getConnectedDevice() ;
			AutoBLE.Instance().setDeviceName(name, new AutoBLE.BleWriteCallBack() {
				@Override
				public void OnWriteComplete(boolean success) {
					// A failed write posts no notice and shows no message.
					if(success){ 
						NoticeCenter.Instance().PostNotice("BLE_CONNECT_BROADCAST", BLUETOOTH_NAME_MODIFY_SUCCES);
						T.showShort(ModifyBluetoothNameActivity.this, "修改设备名成功!"); 
					}   
				}
			});
			finish() ; 
			break;
		default:
			break;
		}
	} 
}
