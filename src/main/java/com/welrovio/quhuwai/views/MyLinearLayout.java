/*
 * LinearLayout with a pull-down rubber-band effect: downward drags shift its content by half the
 * finger travel, capped at MAX_SCROLL_HEIGHT, and on release a ValueAnimator eases the offset back
 * to 0. onInterceptTouchEvent hands a drag to onTouchEvent once it leaves a small tap radius, and
 * every offset change is reported to an ExceedScrollListening.
 */
package com.welrovio.quhuwai.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.welrovio.quhuwai.util.DensityUtils;

/**
 * 下拉弹回效果 （废弃）
 * 重写LinearLayout实现滚动回退功能
 */
@Deprecated
public class MyLinearLayout extends LinearLayout{
	/**移动参考值*/
	private int moveElement = 3;
	
	/**最大滑动距离 */
	public static int MAX_SCROLL_HEIGHT = 250;
	
	public static int MAX_CLICK_ERROR = 10; 

	public interface ExceedScrollListening{
		void overScroll(int dy);
	}
	
	ExceedScrollListening exceedScrollListening;
	
	public MyLinearLayout(Context context) {
		super(context);
		initMaxScroll(context);
	}
	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMaxScroll(context);
	}
	@SuppressLint("NewApi")
	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMaxScroll(context);
	}
	
	private void initMaxScroll(Context context){
		// These fields are static, so each constructed instance rewrites the limits shared by all
		// instances.
		MAX_SCROLL_HEIGHT = DensityUtils.dp2px(context, 130);
		moveElement = DensityUtils.dp2px(context, 5);
		MAX_CLICK_ERROR = DensityUtils.dp2px(context, 4);
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downx = event.getX();
			downy = event.getY();
			
			break;
		case MotionEvent.ACTION_MOVE:
			if(isOver(event.getX(), event.getY())){
				return true;
			}
			break;

		default:
			break;
		}
		
		return super.onInterceptTouchEvent(event);
	}
	
	private boolean isOver(float newx , float newy){
		float d = (downx  - newx) * (downx  - newx) + (downy - newy) * (downy - newy);
		// Compares squared distances, avoiding a square root; a move within MAX_CLICK_ERROR stays
		// with the children as a tap.
		return d > MAX_CLICK_ERROR * MAX_CLICK_ERROR;
	}

	float downy;
	float downx;
	
	float pully;
	
	private ValueAnimator va;
	
	 @SuppressLint("NewApi") 
	 @Override 
	 public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downy = event.getY();
			
			if(va != null && va.isRunning()){
				// A new press freezes a running bounce; the next release starts a fresh animator
				// from pully.
				va.pause();
			}
			
			break;
			
		case MotionEvent.ACTION_UP:
			animation();
			break;

		case MotionEvent.ACTION_MOVE:
			float dy = downy - event.getY();
			// Only downward pulls move the view. With MAX_SCROLL_HEIGHT 300, a 200 px pull scrolls
			// to -100 and sets pully to 100; past 600 px the offset stays at -300, where half the
			// pull reaches the cap.
			if(dy < 0 && -dy < MAX_SCROLL_HEIGHT * 2){
				myScrollTo(((int)dy)/2);
				pully = (event.getY() - downy)/(float)2.0;
			}else if(dy < 0){
				myScrollTo(-MAX_SCROLL_HEIGHT);
				pully = MAX_SCROLL_HEIGHT;
			}
			
			break;

		default:
			break;
		}
		
		// Always claims the event so the following MOVE and UP arrive here.
		return true;
	}
	 
	@SuppressLint("NewApi")
	private void animation(){
		 va = ValueAnimator.ofFloat(pully,0); 
		 va.setInterpolator(new DecelerateInterpolator());
		 va.setDuration(350).start(); 
         va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { 

             @Override 
             public void onAnimationUpdate(ValueAnimator animation) { 
                 Float animatedValue = (Float) animation.getAnimatedValue(); 
                 // Rounds the positive animated value and negates it, matching the negative scroll
                 // used while pulling.
                 int dy = - (int) (animatedValue + 0.5);
                 myScrollTo(dy);
                 
                 pully = animatedValue;

             } 
         }); 
	}
	
	private void myScrollTo(int dy){
		MyLinearLayout.super.scrollTo(0,dy);
		if (exceedScrollListening != null) {
			exceedScrollListening.overScroll(dy);
		}
	}
	
	public void setExceedScrollListening(ExceedScrollListening exceedScrollListening){
		this.exceedScrollListening = exceedScrollListening;
	}
	
}
