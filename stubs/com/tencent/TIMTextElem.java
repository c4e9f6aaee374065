// Stand-in for the IM SDK's TIMTextElem.
package com.tencent;

public class TIMTextElem extends TIMElem {
    public TIMTextElem() {
        super("Text");
    }

    public void setText(String text) {
        j.put("text", text);
    }

    public String getText() {
        return j.getString("text");
    }
}
