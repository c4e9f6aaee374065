/*
 * Callback a list adapter invokes with the tapped item's view and its position.
 */
package com.welrovio.quhuwai.myListener;

import android.view.View;

/**
 * 列表点击回调
 * */
public interface RecycleItemClickListener {
    public void onItemClick(View view, int position);
}
