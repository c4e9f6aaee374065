/*
 * Shows the signed-in user's round avatar, nickname and a personal QR code, all read from
 * AppConfig.getUserInfo(). onCreate first resizes the QR container from the screen size and only
 * then calls initView to fill the views. The QR payload is the user id, nickname and an "opr"
 * value of "1", joined into one string by ParseHttpUrl.coding, rendered at 480 pixels by
 * EncodingHandler and overlaid with the app logo.
 */
package com.welrovio.quhuwai.activity.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.Glides;
import com.welrovio.quhuwai.util.ParseHttpUrl;
import com.welrovio.zxing.encoding.EncodingHandler;

import java.util.HashMap;
import java.util.Map;

public class MyQrCodeActivity extends BaseActivity {

	private ImageView my_qr_code_imgs;
	private RelativeLayout my_qr_code_re;
	private ImageView friend_item_head;
	private TextView my_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_qr_code);
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		my_qr_code_re = (RelativeLayout) findViewById(R.id.my_qr_code_re);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) my_qr_code_re
				.getLayoutParams();
		this.px2dip(MyQrCodeActivity.this, width);
		this.px2dip(MyQrCodeActivity.this, height);
		// Size and position the QR code area relative to the screen
		linearParams.setMargins(0, (int) (height * 0.2), 0, 0);
		// The sizes are raw pixels taken from the screen: a 1080 x 1920 screen gives a 384 px top
		// margin and a box 768 px tall and 648 px wide.
		linearParams.height = (int) (height * 0.4);
		linearParams.width = (int) (width * 0.6);
		my_qr_code_re.setLayoutParams(linearParams);
		initView();
	}

	/**
	 * Divides pixels by the display density, and the added 0.5 makes the int cast round positive
	 * values to nearest; for example, 1080 px at density 3.0 gives 360.5, cast to 360.
	 */
	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public void initView() {
		friend_item_head = (ImageView) findViewById(R.id.friend_item_head);
		Glides.instance
				.loadCircle(this,
						MyURL.getImageUrl(AppConfig.getUserInfo().getAvatar()),
						friend_item_head);
		my_name = (TextView) findViewById(R.id.my_name);
		my_name.setText(AppConfig.getUserInfo().getNickname());
		my_qr_code_imgs = (ImageView) findViewById(R.id.my_qr_code_imgs);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", ""
				+ AppConfig.getUserInfo().getUser_id());
		map.put("unn", AppConfig.getUserInfo().getNickname());
		map.put("opr", "1");
		String s = ParseHttpUrl.coding(map);
		try {
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(s, 480);
			Bitmap logo = BitmapFactory.decodeResource(getResources(),
					R.drawable.two_dimension_logo);
			// addLogo_QRCode returns the combined bitmap, which replaces the logo reference and is
			// what gets displayed.
			logo = EncodingHandler.addLogo_QRCode(qrCodeBitmap, logo);
			my_qr_code_imgs.setImageBitmap(logo);
		} catch (WriterException e) {
			// On a WriterException only the stack trace is printed, and the image view gets no QR
			// bitmap.
			e.printStackTrace();
		}

	}

	@Override
	public void back(View view) {
		finish();
	}
}
