/*
 * Receives the talking group's id as a string when UserGroupAdapter's stop button is clicked.
 */
package com.welrovio.quhuwai.adapter.callback;

/**
 * 当前说话回调接口
 */
public interface OnCurrentTalkbackStop {

	public void onStopTalkback(String group_id);

}
