// Stand-in for the IM SDK's TIMMessage: a message of a conversation, as kept in the local history file and carried by the IM relay.
package com.tencent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    String id, sender;
    long time;
    boolean self, read;
    TIMMessageStatus status = TIMMessageStatus.SendSucc;
    final List<TIMElem> elems = new ArrayList<>();
    TIMConversation conv;

    /**
     * Always returns 0 and accepts any element, while the IM SDK's addElement returns a nonzero
     * code when an element cannot be added.
     */
    public int addElement(TIMElem e) {
        elems.add(e);
        return 0;
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public TIMConversation getConversation() {
        return conv;
    }

    public String getSender() {
        return sender;
    }

    public long timestamp() {
        return time;
    }

    public String getMsgId() {
        return id;
    }

    public boolean isSelf() {
        return self;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public void remove() {
        status = TIMMessageStatus.HasDeleted;
        TIMManager.getInstance().save();
    }

    JSONObject json() {
        JSONArray a = new JSONArray();
        for (TIMElem e : elems) a.add(e.j);
        JSONObject j = new JSONObject();
        j.put("id", id);
        j.put("from", sender);
        j.put("time", time);
        j.put("self", self);
        j.put("read", read);
        j.put("status", status);
        j.put("elems", a);
        return j;
    }

    static TIMMessage of(JSONObject j, TIMConversation c) {
        TIMMessage m = new TIMMessage();
        m.id = j.getString("id");
        m.sender = j.getString("from");
        m.time = j.getLongValue("time");
        m.self = j.getBooleanValue("self");
        m.read = m.self || j.getBooleanValue("read");
        if (j.containsKey("status")) m.status = TIMMessageStatus.valueOf(j.getString("status"));
        for (Object e : j.getJSONArray("elems")) m.elems.add(TIMElem.of((JSONObject) e));
        m.conv = c;
        return m;
    }
}
