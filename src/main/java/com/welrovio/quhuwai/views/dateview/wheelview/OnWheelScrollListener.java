package com.welrovio.quhuwai.views.dateview.wheelview;

/**
 * 滚轮滚动过程的监听接口
 */
public interface OnWheelScrollListener {
    /**
     * 滚轮滚动完成的回调接口
     * 
     * @param wheel 目前滚轮对象
     */
    void onScrollingFinished(WheelView wheel);

    /**
     * 滚轮滚动开始的回调接口
     * 
     * @param wheel 目前滚轮对象
     */
    void onScrollingStarted(WheelView wheel);
}
