/*
 * Abstract fragment base that stores an "open" flag and an OnOpenUserViewListener; this class only
 * keeps both values and never calls onOpen itself.
 */
package com.welrovio.quhuwai.activity.base;

public abstract class BaseHomeFragment extends BaseFragment {
	protected boolean open;// 是否开带用户页面

	// 用户数据关闭开启.
	protected OnOpenUserViewListener onOpenUserViewListener;

	public void setOnStartUserViewListener(
			OnOpenUserViewListener onOpenUserViewListener) {
		this.onOpenUserViewListener = onOpenUserViewListener;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public interface OnOpenUserViewListener {
		public void onOpen(boolean opened, BaseHomeFragment fragment);
	}
}
