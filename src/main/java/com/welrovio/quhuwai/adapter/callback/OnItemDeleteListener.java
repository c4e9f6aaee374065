package com.welrovio.quhuwai.adapter.callback;

// 条目删除回调
public interface OnItemDeleteListener {
	// 条目删除
	public void onItemDelete(int index);

}
