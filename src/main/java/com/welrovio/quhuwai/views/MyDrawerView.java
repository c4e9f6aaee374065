/*
 * Horizontal slide-out drawer: after the first layout it measures its content child and shifts
 * itself sideways by that width, and each tap on the handle child animates translationX between
 * that hidden offset and 0 over 350 ms. Only LEFT hides toward the negative side; any other
 * direction hides toward the positive side.
 */
package com.welrovio.quhuwai.views;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovio.quhuwai.R;

public class MyDrawerView extends LinearLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener{
	public final static int TOP = 0;
	public final static int BOTTOM = 1;
	public final static int LEFT = 2;
	public final static int RIGHT = 3;
	
	/**
	 * 把布局作为一个内容和手柄
	 */
	private TextView panelHandler;
	private View panelContent;
	/**
	 * 内容的宽高
	 */
	private int width, height;
	private boolean isOpen;
	private int direction;
	
	boolean isFirst = false;

	
	public MyDrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//获取方向
		TypedArray ta = context
				.obtainStyledAttributes(attrs, R.styleable.MyDrawer);
		// Reads the first attribute of the MyDrawer styleable, defaulting to 1, which equals
		// BOTTOM.
		direction = ta.getInteger(0, 1);
		
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	private void init(){
		//取得控件
		panelHandler = (TextView) findViewById(R.id.myHandle);
		panelContent = findViewById(R.id.myContent);
		panelHandler.setOnClickListener(this);
	}
	/**
	 * 点击手柄时用属性动画展开或收起抽屉
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		final int hiddenDis = direction==LEFT?-width:width;
		
		switch (v.getId()) {
		case R.id.myHandle:
			// isOpen starts false, so the first tap opens: with width 300 and direction RIGHT,
			// translationX runs from 300 to 0.
			isOpen = !isOpen;
			if (isOpen) {
				ObjectAnimator.ofFloat(this, "translationX", hiddenDis,0).setDuration(350).start();
			}else {
				ObjectAnimator.ofFloat(this, "translationX", 0,hiddenDis).setDuration(350).start();
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取控件的宽度和高度 
	 * 对于view的宽高只有在layout过程中才可以获取到
	 */
	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		// The listener stays registered, so this flag turns later layout passes into no-ops; the
		// children are looked up here because they are only present after inflation.
		if (!isFirst) {
			isFirst = true;
			init();
			width = panelContent.getWidth();
			height = panelContent.getHeight();
			setTranslationX(direction==LEFT?-width:width);
		}
	}
}
