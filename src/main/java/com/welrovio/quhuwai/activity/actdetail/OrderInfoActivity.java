/*
 * Order form in which the number of traveler entry rows follows an AddAndSubText counter. initview
 * sets the counter to 1 and inflates that many rows into ll_container. onAdd slides a new row in
 * at the top. onSub slides the top row out and removes it only when the animation ends. During
 * either animation the counter's listener is detached, so taps cannot start a second change, and
 * it is reattached afterwards.
 */
package com.welrovio.quhuwai.activity.actdetail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.AddAndSubText;

public class OrderInfoActivity extends BaseActivity implements View.OnClickListener,AddAndSubText.AddOrSubListener {
	private LinearLayout ll_container;
	private Button btn_confirm;
	private AddAndSubText samrtText;
	/**
	 * Starting row count, read back from the counter after it is set to "1".
	 */
	private int num;
	private TranslateAnimation animation1;
	private TranslateAnimation animation2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wz_qk_orderinfo);
		setanimation();
		initview();
	}

	private void initview() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		samrtText = (AddAndSubText) findViewById(R.id.samrtText);
		samrtText.setText("1");
		num = Integer.parseInt(samrtText.getText().toString());
		samrtText.setAddOrSubListener(this);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		// Builds num rows, each inserted at index 0, so with num = 1 a single row is added.
		for (int i = num; i > 0; i--) {
			View view = LayoutInflater.from(this).inflate(R.layout.wz_qk_orderinfo_item, null, false);
			EditText edit = (EditText) view.findViewById(R.id.et_idnumber);
			ll_container.addView(view, 0);
		}
	}
	/**
	 * 设置动画
	 */
	public void setanimation(){
		// Slides a view from its place to one full width to the right, used for removal; fillAfter
		// keeps it at the end position.
		animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation1.setDuration(500);
		animation1.setFillAfter(true);
		// The reverse motion, from one width to the right back into place, used when a row is
		// added.
		animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation2.setDuration(500);
		animation2.setFillAfter(true);
	}
	
	/**
	 * For type 2, shows a toast on every text change while the length is neither 15 nor 18, so it
	 * also fires while the user is still typing. Any other type only logs.
	 */
	public void setEdittextWatcher(final EditText edit ,final int type){
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (type == 2 && edit.getText().toString().length() != 18 && edit.getText().toString().length() != 15) {
					T.showShort(OrderInfoActivity.this, "请输入正确的身份证号码");
				} else {
					Log.e("change", "###########################");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			
			
			// 获取联系人列表
			int childCount = ll_container.getChildCount();
			for(int i = 0;i <childCount ;i++){
				// The cast assumes each row's root view is a LinearLayout.
				LinearLayout childView = (LinearLayout) ll_container.getChildAt(i);
				EditText editText = (EditText) childView.findViewById(R.id.et_name);
				EditText editText2= (EditText) childView.findViewById(R.id.et_idnumber);
			}
			
			
			break;

		default:
			break;
		}

	}
	
	@Override
	public void onAdd() {
		Log.e("add", "+++++++++++++++++++++++++");
		final View view = LayoutInflater.from(this).inflate(R.layout.wz_qk_orderinfo_item, null, false);
		// animation2 is one shared object, so each call replaces its listener. The view is added
		// at the top, as in initview.
		view.startAnimation(animation2);
		ll_container.addView(view,0);
		animation2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Detaching the listener blocks further add or subtract callbacks until this slide
				// finishes.
				samrtText.setAddOrSubListener(null);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				samrtText.setAddOrSubListener(OrderInfoActivity.this);
			}
		});
	}

	@Override
	public void onSub() {
		Log.e("sub", "------------------------");
		// Always the top row, the one most recently added.
		ll_container.getChildAt(0).startAnimation(animation1);
		animation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				samrtText.setAddOrSubListener(null);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The row is removed only after the slide-out finishes, so the animation stays
				// visible; the listener is then restored.
				ll_container.removeViewAt(0);
				samrtText.setAddOrSubListener(OrderInfoActivity.this);
			}
		});

	}

}
