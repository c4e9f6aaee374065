/*
 * PullToRefreshListView that reads its own height changes as soft keyboard state, reporting
 * through an OnHeightListener half a second after each size change.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.util.DensityUtils;

public class MyKeyListView extends PullToRefreshListView{
	
	private OnHeightListener onKeyOpenListener;
	//误差的范围
	private int changHeight = DensityUtils.dp2px(getContext(), 5);
	private int keyHeight = DensityUtils.dp2px(getContext(), 100);
	Handler handler = new Handler();

	public MyKeyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		//显示键盘有延时的效果
		new Thread(){
			public void run() {
				// Waits 500 ms on a worker thread, then posts the comparison to handler, which
				// runs on the thread that built the view.
				SystemClock.sleep(500);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if (onKeyOpenListener != null) {
							// Checked in order: growth above keyHeight means closed, a shrink
							// above keyHeight means opened, a smaller shrink above changHeight
							// means changed; e.g. keyHeight 300 and a drop from 1800 to 1000 calls
							// onOpen.
							if (h - oldh > keyHeight) {
								onKeyOpenListener.onCluse();
							}else if (oldh - h > keyHeight) {
								onKeyOpenListener.onOpen();
							}else if (oldh - h > changHeight) {
								onKeyOpenListener.onChang();
							}
						}
					}
				});
			};
		}.start();
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * 设置键盘监听
	 * @param onKeyOpenListener
	 */
	public void setOnHeightListener(OnHeightListener onKeyOpenListener){
		this.onKeyOpenListener = onKeyOpenListener;
	}
	
	/**
	 * 键盘监听
	 */
	public interface OnHeightListener{
		/**弹出  */
		void onOpen();
		/**关闭 */
		void onCluse();
		/**改变 */
		void onChang();
	}

}
