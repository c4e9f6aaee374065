// Stand-in for the IM SDK's TIMProfileSystemElem.
package com.tencent;

public class TIMProfileSystemElem extends TIMElem {
    TIMProfileSystemElem() {
        super("ProfileTips");
    }

    public String getNickName() {
        return j.getString("nick");
    }

    public String getFromUser() {
        return j.getString("from");
    }
}
