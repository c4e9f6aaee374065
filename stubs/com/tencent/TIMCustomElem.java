// Stand-in for the IM SDK's TIMCustomElem.
package com.tencent;

public class TIMCustomElem extends TIMElem {
    public TIMCustomElem() {
        super("Custom");
    }

    public void setDesc(String desc) {
        j.put("desc", desc);
    }

    public String getDesc() {
        return j.getString("desc");
    }

    public void setData(byte[] data) {
        j.put("data", data);
    }

    public byte[] getData() {
        return j.getBytes("data");
    }
}
