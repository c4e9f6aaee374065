package com.welrovio.quhuwai.views.dateview.wheelview;

/**
 * 滚轮Adapter接口
 */
public interface WheelAdapter {
    /**
     * 获取Item的内容
     * @param index 索引
     * @return item 的内容
     */
    String getItem(int index);

    /**
     * Adapter的Item个数
     */
    int getItemsCount();

    /**
     * Get maximum length of text item.
     * It is used to make the width of wheel optimal.
     * For example, if items are {"3", "11", "100" }, result should be 3.
     * @return maximum length of text item
     */
    int getMaximumLength();
    
    /**
     * Indexed like getItem, but returns an id string for that item rather than its displayed
     * content.
     */
    String getCurrentId(int index);
}
