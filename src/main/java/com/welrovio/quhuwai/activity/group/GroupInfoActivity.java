/*
 * Shows a QR code for a group that must already be stored locally. The group id and isCreate flag
 * come from the intent; the group is loaded from MyGroupDAO, and the screen closes if none is
 * found. isCreate picks one of two header layouts, and only the non-create header has a back
 * button. Group fields are encoded by ParseHttpUrl.coding, rendered as a 480-pixel QR code and
 * overlaid with the app logo.
 */
package com.welrovio.quhuwai.activity.group;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.bean.MyGroup;
import com.welrovio.quhuwai.db.MyGroupDAO;
import com.welrovio.quhuwai.util.ParseHttpUrl;
import com.welrovio.zxing.encoding.EncodingHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 群二维码界面
 *
 */
public class GroupInfoActivity extends BaseActivity {
	private ImageView group_info_back;
	private TextView group_info_title,group_info_title2;
	private ImageView group_info_two_dimensional_code;
	private MyGroup userGroup;
	private String groupId;
	private RelativeLayout group_info_layout,group_info_layout2;
	/**
	 * Defaults to false when the intent lacks the extra, which selects the header with the back
	 * button.
	 */
	private boolean isCreate=false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info);
		isCreate=getIntent().getBooleanExtra("isCreate", false);
		groupId = getIntent().getStringExtra("groupId");
		// A missing or empty id, or a group not stored locally, leaves nothing to show.
		if(groupId != null && !"".equals(groupId)){
			userGroup = MyGroupDAO.getInstance().findById(""+groupId);
		}
		if(userGroup == null){
			finish();
			return;
		}
		initView();
	}

	private void initView() {
		group_info_layout2=(RelativeLayout)findViewById(R.id.group_info_layout2);
		group_info_layout=(RelativeLayout)findViewById(R.id.group_info_layout);
		if(isCreate){
			group_info_layout2.setVisibility(View.GONE);
			group_info_layout.setVisibility(View.VISIBLE);
			group_info_title = (TextView) findViewById(R.id.group_info_title);
			group_info_title.setText(userGroup.group_notename);
		}else{
			group_info_back=(ImageView)findViewById(R.id.group_info_back);
			group_info_title2 = (TextView) findViewById(R.id.group_info_title2);
			group_info_title2.setText(userGroup.group_notename);
			group_info_back.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();
				}
				
			});
		}

		group_info_two_dimensional_code = (ImageView) findViewById(R.id.group_info_two_dimensional_code);

		Map<String, String> map = new HashMap<String, String>();
		// The creator id, group id and name go into the encoded string, along with the fixed
		// values opr=2 and fq=0.
		map.put("uid", "" + userGroup.creat_userid);
		map.put("opr", "2");
		map.put("gid", ""+groupId );
		map.put("gn", userGroup.group_notename);
		map.put("fq", "0");
		String str = ParseHttpUrl.coding(map);

		try {
			Bitmap mBitmap = EncodingHandler.createQRCode(str, 480);
			Bitmap mLogo = BitmapFactory.decodeResource(getResources(), R.drawable.two_dimension_logo);
			Bitmap qrCodeWithLogo = EncodingHandler.addLogo_QRCode(mBitmap, mLogo);
			group_info_two_dimensional_code.setImageBitmap(qrCodeWithLogo);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
