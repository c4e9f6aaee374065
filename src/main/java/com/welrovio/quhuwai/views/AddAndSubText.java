/*
 * A TextView that works as a quantity stepper, with a minus icon drawn on the left and a plus icon
 * on the right. A touch-down inside either icon band changes the shown number by one, kept within
 * 0 to 99. The count is parsed back from the text on every touch, so text set from outside also
 * sets the value. Steps only happen while a listener is set, and the listener is told after the
 * text changes.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welrovio.quhuwai.R;

/**
 * 增加减少器 控件
 */
public class AddAndSubText extends TextView{

    private Drawable addDrawable,subDrawable,mSUB_UNABLE;
    private AddOrSubListener addorsublistener;//增加/减少监听
    private int num;//记录当前个数

    /**
     * Only the two-argument constructor calls init, so a view built with this one has no icons and
     * no starting text.
     */
    public AddAndSubText(Context context) {
        super(context);
    }
    public AddAndSubText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addDrawable =getResources().getDrawable(R.drawable.increase);
        // Compound drawables need explicit bounds. Here the icon is drawn at half its minimum
        // size, so a 40x40 image shows as 20x20.
        addDrawable.setBounds(0, 0, addDrawable.getMinimumWidth()/2, addDrawable.getMinimumHeight()/2);
        subDrawable =getResources().getDrawable(R.drawable.reduce);
        // The minus icon takes the plus icon's size, so both icons always match.
        subDrawable.setBounds(0, 0, addDrawable.getMinimumWidth()/2, addDrawable.getMinimumHeight()/2);
        setCompoundDrawables(subDrawable , null ,addDrawable, null);
        setTextSize(12);
        mSUB_UNABLE=getResources().getDrawable(R.drawable.reduce);
        mSUB_UNABLE.setBounds(0, 0, addDrawable.getMinimumWidth()/2, addDrawable.getMinimumHeight()/2);
        setText("0");
        setCheckadle(num);
    }
    public boolean onTouchEvent(MotionEvent event) {


        float X = event.getX();
        // The band between the plain left padding and the total left padding (padding plus icon)
        // is the minus hit area.
        float sub_right = getTotalPaddingLeft();
        float sub_left = getPaddingLeft();
        float add_right = getWidth() - getPaddingRight();
        // This mirrors the minus band on the right side for the plus icon.
        float add_left = getWidth()-getTotalPaddingRight();
        //获取下单位号数


        if (TextUtils.isEmpty(getText().toString())) {
            num = 1;
        } else {
            num = Integer.parseInt(getText().toString());
        }


        // Only ACTION_DOWN steps the count, so one tap gives exactly one step, whatever moves or
        // lifts follow.
        boolean isDown = event.getActionMasked() == MotionEvent.ACTION_DOWN;
        if (isDown && (X > sub_left) && (X < sub_right)) {//减号
            if(addorsublistener != null) {
                // At 0 a minus tap does nothing and fires no callback.
                if(num > 0) {
                    --num;
                    setCheckadle(num);
                    setText("" + num);
                    addorsublistener.onSub();
                }

            }
        } else if(isDown && (X > add_left) && (X < add_right)){
            //加号
            if(addorsublistener != null) {
                // The count stops at 99. A tap at 98 gives 99, and later plus taps are ignored.
                if(num < 99) {
                    ++num;
                    setCheckadle(num);
                    setText("" + num);
                    addorsublistener.onAdd();
                }

            }

        }
        // Super still gets every event, so normal TextView touch handling goes on.
        return super.onTouchEvent(event);
    }

    private void setCheckadle(int num) {
        if (num == 0) {
            setCompoundDrawables(subDrawable , null ,addDrawable, null);
        } else if (num == 99) {
            setCompoundDrawables(subDrawable , null ,addDrawable, null);
        } else  {
            setCompoundDrawables(subDrawable , null ,addDrawable, null);
        }
    }
    //设置监听
    public void setAddOrSubListener(AddOrSubListener addorsublistener) {
        this.addorsublistener = addorsublistener;
    }
    //设置接口回调
    public interface AddOrSubListener {
        void onAdd();
        void onSub();
    }
}
