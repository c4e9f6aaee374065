/*
 * Holds one chat message for display: sender id, name and avatar, time, text, send status, its SDK
 * element, whether the current user sent it, the cached message and its conversation type.
 */
package com.welrovio.quhuwai.im;

import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

public class ChatEntity {
    public String sendid;
    public String sendName = null;
    public String faceUrl = null;
    public long time;
    public String content = null;
    public TIMMessageStatus status;
    public TIMElem elem;
    public boolean bSelf;
    public TIMMessage message; //加入消息的缓存，收到消息的时候可以直接拿到消息的对象
    public TIMConversationType type;//增加来源
}
