package com.welrovio.quhuwai.views.dateview.wheelview;

/**
 * 滚轮改变的接口
 */
public interface OnWheelChangedListener {
    /**
     * 滚轮改变的回调接口
     * 
     * @param wheel 如果wheel.isScrolling()为false，则滚轮停止滚动
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
