/*
 * ScrollView that stretches a header ImageView when pulled down at its top, then shrinks it back
 * on release. onOverScrolled sets isTop, onTouchEvent turns the drag after the first MOVE into
 * extra image height, and startBack steps the height down from a worker thread through handler.
 * setUsercenter_iv_bg must be called before the first touch, and the image's layout params must be
 * RelativeLayout.LayoutParams.
 */
package com.welrovio.quhuwai.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * 用户主页 有下拉反弹效果scrollview
 */
public class MyScrollView extends ScrollView {

	ImageView usercenter_iv_bg;

	int imgHeight;
	int maximgHeight;

	boolean isTop = false;
	float startY;
	float dY;
	float y;
	
	private int dh;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			toScroll(msg.arg1);
		};
	};

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {

		/** clampedY = true 代表边界值 **/
		if (clampedY && scrollY <= 0) {
			isTop = true;
		} else {
			isTop = false;
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The resting height is captured on the first touch; e.g. 500 gives a cap of 700.
		if(imgHeight == 0){
			imgHeight = usercenter_iv_bg.getHeight();
			maximgHeight = (int) (imgHeight * 1.4 + 0.5);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:

			if (isTop && startY <= 0) {
				// 头部按下
				startY = ev.getY();
			}
			if (isTop && startY > 0) {
				// 移动
				dY = ev.getY() - startY;

				onTopScroll(dY);
			}

			break;
		case MotionEvent.ACTION_UP:
			startY = 0;

			// 开始回弹
			startBack();
			break;

		default:
			break;
		}
		// Consumes the event while the last pull went downward, so the content does not scroll
		// then.
		return dY > 0 ? true : super.onTouchEvent(ev);
	}

	private void startBack() {
		dh = usercenter_iv_bg.getHeight();
		
		new Thread() {
			public void run() {
				// Shrinks 2 px every 5 ms: from 700 toward 500 the loop posts 502 last, then the
				// final message sets exactly imgHeight.
				while (dh - 2 > imgHeight) {
					// 回弹
					Message msg = new Message();
					dh -= 2;
					msg.arg1 = dh;
					handler.sendMessage(msg);
					SystemClock.sleep(5);
				}
				Message msg = new Message();
				msg.arg1 = imgHeight;
				handler.sendMessage(msg);
			};
		}.start();
	}

	private void onTopScroll(float dy) {
		// y holds the previous dY, so only the change since the last MOVE applies, at a third of
		// its size; dY going from 30 to 60 adds 10 px.
		float last = dy - y;

		int imgH = (int) (usercenter_iv_bg.getHeight() + getDy(last) + 0.5);

		// Heights outside the range are skipped rather than clamped.
		if (imgH <= maximgHeight && imgH >= imgHeight)
			toScroll(imgH);

		y = dy;
	}

	private void toScroll(int imgH) {
		/** 修改背景图高度 */
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) usercenter_iv_bg
				.getLayoutParams();
		layoutParams.height = imgH;
		usercenter_iv_bg.setLayoutParams(layoutParams);
	}

	private float getDy(float dy) {
		return dy / 3;
	}
	
	public void setUsercenter_iv_bg(ImageView usercenter_iv_bg) {
		this.usercenter_iv_bg = usercenter_iv_bg;
	}
}
