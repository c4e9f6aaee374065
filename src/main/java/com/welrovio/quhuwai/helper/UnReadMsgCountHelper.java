/*
 * Sums unread counts by walking the IM SDK's conversation list by index on each call. Only
 * one-to-one conversations count, so group and system conversations never add to the total.
 */
package com.welrovio.quhuwai.helper;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

/**
 * 未读消息数
 */
public class UnReadMsgCountHelper {

	/** 私信未读总数（不含系统帐号 wz1960 的会话） */
	public static long getUnReadMsgCountForC2C() {
		long count = 0;
		long num = TIMManager.getInstance().getConversationCount();
		for (long i = 0; i < num; i++) {
			TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
			if (TIMConversationType.C2C == conversation.getType() && !"wz1960".equals(conversation.getPeer())) {
				count += conversation.getUnreadMessageNum();
			}
		}
		return count;
	}
}
