/*
 * Carries one conversation-list entry: the latest message, its sender id, a title, the
 * conversation, text, avatar, unread count, SDK conversation type and an app-level type number.
 */
package com.welrovio.quhuwai.im;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

public class HWTMsg {
	public TIMMessage message = null;
	public String fromid = null;
	public String title = null;
	public TIMConversation conversation = null;
	public String content = null;
	public String faceUrl = null;
	public long unReadCount = 0;
	public TIMConversationType imType;
    public int myType;
}
