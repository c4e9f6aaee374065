package com.welrovio.quhuwai.views.dialog;

import android.widget.PopupWindow;

/**
 * 发布菜单弹窗 (发布线路/视频/拍照/照片). The screens only close it; none opens it.
 */
public class MoreWindow extends PopupWindow {
}
