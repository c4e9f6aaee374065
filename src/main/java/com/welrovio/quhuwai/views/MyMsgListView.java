/*
 * A ListView that reports keyboard-like height changes. After each size change it waits half a
 * second on a background thread, then on the UI thread compares the old and new heights against
 * 100dp and 5dp thresholds and calls at most one listener method.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ListView;

import com.welrovio.quhuwai.util.DensityUtils;

public class MyMsgListView extends ListView {

    private OnHeightListener onKeyOpenListener;//监听变量
    
    /**
     * 高度减少超过5dp视为高度变化
     */
    private int changHeight = DensityUtils.dp2px(getContext(), 5);
    
    /**
     * 高度变化超过100dp视为键盘开关
     */
    private int keyHeight = DensityUtils.dp2px(getContext(), 100);
    /**
     * Created with the view, so the posted checks run on the view's thread and can touch the
     * listener safely there.
     */
    Handler handler = new Handler();

    public MyMsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // The sleep runs on its own thread so the UI is not blocked. It uses the captured h and
        // oldh from this change, not the height after the delay.
        new Thread(){
            public void run() {
                SystemClock.sleep(500);
                handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        // The listener is read when the post runs, so one set during the delay
                        // still gets the call.
                        if(onKeyOpenListener!=null){
                            // Growth over 100dp calls onClose, shrinking over 100dp calls onOpen,
                            // and shrinking of 5 to 100dp calls onChang. Example at density 3:
                            // 1800px to 1000px shrinks 800px, more than 300px, so onOpen.
                            if (h - oldh > keyHeight) {
                                onKeyOpenListener.onClose();
                            }else if (oldh - h > keyHeight){
                                onKeyOpenListener.onOpen();
                            }else if (oldh - h > changHeight){
                                onKeyOpenListener.onChang();
                            }
                        }
                    }
                });
            };
        }.start();
        
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    public void setOnHeightListener(OnHeightListener onKeyOpenListener){
        this.onKeyOpenListener=onKeyOpenListener;
    }
    
   public interface OnHeightListener{
        void onClose();
        void onOpen();
        void onChang();
    }
}
