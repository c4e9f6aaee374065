// Stand-in for the IM SDK's TIMConversation: local history (oldest first), sending through the IM relay.
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMConversation {
    final TIMConversationType type;
    final String peer;
    final List<TIMMessage> msgs = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager m = TIMManager.getInstance();
        synchronized (m) {
            if (!msgs.contains(msg)) {
                msg.conv = this;
                msg.sender = m.me;
                msg.self = msg.read = true;
                msg.time = System.currentTimeMillis() / 1000;
                msg.id = UUID.randomUUID().toString();
                msgs.add(msg);
            }
            msg.status = TIMMessageStatus.Sending;
        }
        m.save();
        String token = m.token;
        new Thread(() -> {
            String err = token == null ? "not logged in" : m.send(this, msg, token);
            m.post(() -> {
                msg.status = err == null ? TIMMessageStatus.SendSucc : TIMMessageStatus.SendFail;
                m.save();
                if (err == null) {
                    cb.onSuccess(msg);
                } else {
                    // Any failure, a relay error included, reports 6014, the code the SDK keeps
                    // for not being logged in.
                    cb.onError(6014, err);
                }
            });
        }).start();
    }

    /** Up to count messages before last (or the newest), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> l = new ArrayList<>();
        synchronized (TIMManager.getInstance()) {
            int i = last == null ? msgs.size() : msgs.indexOf(last);
            while (--i >= 0 && l.size() < count) l.add(msgs.get(i));
        }
        TIMManager.getInstance().post(() -> cb.onSuccess(l));
    }

    public void setReadMessage(TIMMessage msg) {
        synchronized (TIMManager.getInstance()) {
            for (int i = 0; i <= msgs.indexOf(msg); i++) msgs.get(i).read = true;
        }
        TIMManager.getInstance().save();
    }

    public long getUnreadMessageNum() {
        long n = 0;
        synchronized (TIMManager.getInstance()) {
            for (TIMMessage m : msgs) if (!m.read && m.status != TIMMessageStatus.HasDeleted) n++;
        }
        return n;
    }
}
