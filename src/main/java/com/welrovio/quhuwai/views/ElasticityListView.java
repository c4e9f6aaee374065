/*
 * Gives a ListView a rubber-band pull at either end: when the list already rests at its top or
 * bottom, a vertical drag shifts the whole view by half the finger travel, and on release a
 * ValueAnimator eases the offset back to zero. onScroll keeps isTop and isBottom current,
 * onInterceptTouchEvent takes drags from child rows, and onTouchEvent turns them into scrollTo
 * calls. The view registers itself as its own scroll listener and forwards events to any listener
 * set from outside.
 */
package com.welrovio.quhuwai.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welrovio.quhuwai.util.DensityUtils;

/** 
 * 重写ListView实现滚动回退功能
 */
public class ElasticityListView extends ListView implements AbsListView.OnScrollListener{

	/** 滚动状态监听 */
	private OnScrollListener osl;
	/** 滚动回弹监听 */
	private OnElasticityListener oel;
	
	/** 当前列表是否顶部 */
	boolean isTop = false;
	/** 当前列表是否到底部 */
	boolean isBottom = false;
	/** 按下时Y坐标 */
	float downY = 0;
	/** 判断滑动与点击最小距离误差 */
	float errorY = 5;
	
	/** 按下时Y坐标 */
	private float idownY;
	/** 缩小到原有尺寸 */
	private ValueAnimator va;
	
	/**
	 * Last value of the bounce animator, 0 once it settles; onTouchEvent subtracts it so a drag
	 * that interrupts the bounce continues from the offset reached.
	 */
	int dy;
	
	/** 滚动到底部监听 */
	private OnOverScorllListener oosl;
	
	boolean isend;
	
	public ElasticityListView(Context context) { 
		 super(context); 
		 init();
	 } 
	
	public ElasticityListView(Context context,AttributeSet attrs) { 
		 super(context,attrs); 
		 init();
	 } 
	
	public ElasticityListView(Context context,AttributeSet attrs, int defStyle) { 
		 super(context,attrs,defStyle); 
		 init();
	 }
	
	private void init(){
		// Replaces the default tolerance of 5 with DensityUtils.dp2px of 3, so a move only counts
		// as a drag beyond that distance.
		errorY = DensityUtils.dp2px(getContext(), 3);
		// Registers through super because the setOnScrollListener override below only stores the
		// outer listener.
		super.setOnScrollListener(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// downY is only armed at an edge; 0 means no elastic drag is in progress, which the
			// MOVE and UP branches test.
			if(isTop || isBottom){
				downY = ev.getY(0);
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			if(downY > 0){
				// This local dy is the pointer Y and shadows the field; this.dy below is the
				// animator's last offset.
				float dy = ev.getY(0);
				if(Math.abs(dy - downY) > errorY){
					//向下滑动
					if(dy>downY){
						// Example with this.dy 0: pressed at 100 and now at 160 gives
						// scrollTo(-60), which scrollTo halves to an offset of -30, moving content
						// down 30 px.
						if(isTop){
							//下拉
							scrollTo((int) -(dy - downY + 0.5 - this.dy));
							
							// A touch during the bounce stops it, and this.dy keeps the value it
							// stopped at.
							animationStop();							
						}else{
							//没有到顶部 取消事件
							downY = 0;
							// Not at the top, so the elastic drag is dropped and the list scrolls
							// normally.
							return super.onTouchEvent(ev);
						}
						return true;
					}else {
						if(isBottom){
							//上拉
							scrollTo((int) -(dy - downY + 0.5 - this.dy));
							
							animationStop();
							
							return true;
						}else {
							//没有到底 取消事件
							downY = 0;
						}
					}
				}
			}
			
			break;
		case MotionEvent.ACTION_UP:
			if(downY != 0){
				float dy = ev.getY(0);
				// Offset to undo in the units scrollTo takes: in the example, 100 - 160 + 0 = -60,
				// which the animator runs back to 0.
				int dif = (int) (downY - dy + this.dy);
				
				//开始回弹动画
				elasticityBack(dif);
				
				downY = 0;
			}
			
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	/** 滑动距离调整控制器 */
	public void scrollTo(int dy){
		//滑动距离
		int d = dy/2;
		ElasticityListView.super.scrollTo(0, d);
		
		// Listeners get the offset with its sign flipped, positive while pulled down from the top.
		if(oel != null) oel.scroll(-d);
	
	}
	
	/** 动画停止 */
	@SuppressLint("NewApi")
	private void animationStop(){
		if(va != null && va.isRunning()){
			va.cancel();
		}
	}
	
	/** 动画回弹*/
	@SuppressLint("NewApi")
	private void elasticityBack(int dif){

		// One animator is built lazily and reused; later calls only reset its start value.
		if(va == null){
			va = ValueAnimator.ofInt(dif,0); 
			
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Integer value = (Integer) animation.getAnimatedValue();
					scrollTo(value);
					
					// Stored after each frame so an interrupting touch knows the current offset; a
					// completed run leaves it at 0.
					ElasticityListView.this.dy = value;
				}
			}); 
		 
			va.setDuration(350); 
			
			va.setInterpolator(new DecelerateInterpolator());
		}else{
			va.setIntValues(dif, 0);
		}
		
		isend = true;
		va.start();
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
	        case MotionEvent.ACTION_DOWN:
	        	idownY = ev.getY(0);
	        	// A child may consume DOWN, so the edge press is also recorded here for
	        	// onTouchEvent.
	        	if(isTop || isBottom){
	        		downY = ev.getY(0);
				}
	        	
	            break;
	        case MotionEvent.ACTION_MOVE:
	        	//得出最近这一次移动和第一次按下的距离
	            float dy = ev.getY(0);
	            float length = Math.abs(dy - idownY);
	            // Any vertical move beyond 3 raw pixels from the press is taken from the children
	            // so onTouchEvent handles it.
	            if(length > 3){
	            	return true;
	            }

	            break;

	        case MotionEvent.ACTION_UP:
	        	idownY = 0;
	            break;

	    }
		
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(osl != null){
			osl.onScrollStateChanged(view, scrollState);
		}
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		View firstChild = this.getChildAt(0);
		// With no children laid out, both edge flags keep their previous values.
		if (firstChild != null) {// 第一个view不为null

			// isTop
			if (firstVisibleItem == 0
					&& firstChild.getTop() >= 0) {
				isTop = true;
			} else
				isTop = false;

			// 获取最后一个可见的子View  
		    View view_1 = getChildAt(visibleItemCount - 1);  
		    
			// 判断最后一个子view是否完全显示出来，  
					// 如果已经显示出来则判断是否到底了  
			if (firstVisibleItem + visibleItemCount == totalItemCount) {

				// The last row is fully shown when its top is at most the view height minus its
				// own height; e.g. height 800 and a 100-high row at top 700 counts as bottom.
				int count = this.getHeight() - view_1.getHeight();

				if (view_1.getTop() <= count) {// 已到底部
					isBottom = true;

					// Called on every onScroll while at the bottom, so it can fire repeatedly.
					if (oosl != null)
						oosl.scrollOver();

				} else // 这样 只要没到底 就是false 了
					isBottom = false;
			} else {
				isBottom = false;
			}
		}

		if(osl != null){
			osl.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the outer listener; the framework keeps calling this view, which forwards in
		// onScrollStateChanged and onScroll.
		osl = l;
    }
	
	/**
	 * 设置滚动回弹监听
	 * @param oel
	 */
	public void setOnElasticityListener(OnElasticityListener oel){
		this.oel = oel;
	}
	
	/**
	 * 设置滚动到底部监听
	 * @param oosl
	 */
	public void setonOverScorllListener(OnOverScorllListener oosl){
		this.oosl = oosl;
	}
	
	public interface OnElasticityListener{
		/**
		 * 滚动位置
		 * @param dy 滚动位置
		 */
		void scroll(int dy);
	}
	
	public interface OnOverScorllListener {
		/**
		 * 滚动到底部
		 */
		void scrollOver();
	}

}
