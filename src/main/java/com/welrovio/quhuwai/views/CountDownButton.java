/*
 * A Button that, on each click, first forwards to the caller's listener and then, if the start
 * flag is set, runs a once-per-second countdown. A Timer thread lowers the count and posts
 * messages to a Handler. The Handler shows start+seconds+end and disables the button, then
 * restores the original text and re-enables it at zero. setStart(true) must be called before the
 * click for the countdown to run, and setCountDownOver stops it early.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownButton extends Button implements View.OnClickListener {
    public static final int TIME_OVER = 100;
    public static final int TIME_START = 101;
    private OnClickListener listener;
    private String btnText;
    private String start = "";
    private String end = "秒后重试";
    /**
     * time is the value the count resets to, and currentTime is the running count that the timer
     * thread lowers.
     */
    private int time = 120;
    private int currentTime = 120;
    private TimerTask task;
    private Timer timer;
    private boolean isStart = false;
    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering through super keeps the countdown hook in place, because the overridden
        // setOnClickListener only stores the caller's listener.
        super.setOnClickListener(this);
        // The text from inflation is captured once, and it is what every reset restores.
        btnText=this.getText().toString();
    }
    @Override
    public void onClick(View v) {
        if(listener!=null)
        {
            listener.onClick(v);
        }
        if(isStart){
            startCountDown();
        }
        
    }
    /**
     * Posting to this Handler moves view updates off the Timer thread onto the thread that built
     * the button.
     */
    Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) { 
            switch (msg.what) {
			case TIME_OVER:
				setText(btnText);
                if(!isEnabled()){
                    setEnabled(true);
                }
				break;
			case TIME_START:
				 setText(start + currentTime + end);
	                if(isEnabled()){
	                    setEnabled(false);
	                }
				break;

			default:
				break;
			}
        }
    };
 
    /**
     * Any earlier timer is cancelled, so repeated clicks restart the ticking instead of doubling
     * it. currentTime is not reset here, so a restart goes on from the remaining count.
     */
    private void startCountDown() {
        if(task!=null){
            task.cancel();
        }
        if(timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // The first run comes with zero delay. With time 120 the button shows 119 at once,
                // then 1 after 118 s, and re-enables at 119 s.
                currentTime--;
                if(currentTime <= 0){
                    task.cancel();
                    timer.cancel();
                    task=null;
                    timer=null;
                    handler.sendEmptyMessage(TIME_OVER);
                    currentTime=time;
                }else{
                    handler.sendEmptyMessage(TIME_START);                    
                }
            }
        };
        timer.schedule(task, 0, 1000);
    }
    public void setCountDownOver(){
        if(task!=null){
            task.cancel();
        }
        if(timer!=null){
            timer.cancel();
        }
        task=null;
        timer=null;
        setText(btnText);
        setEnabled(true);
        currentTime=time;
    }
    
    /**
     * currentTime is untouched here, so a new time takes effect only after the next reset.
     */
    public void setCountDownString(String start,String end,int time){
        this.start=start;
        this.end=end;
        this.time=time;
    }
    
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.listener=listener;
    }

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}    
    
    
}
