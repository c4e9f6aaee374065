// Stand-in for the IM SDK's TIMGroupSystemElem: pushed by the backend (backend.ImRelay.groupSystem).
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    TIMGroupSystemElem() {
        super("GroupSystem");
    }

    public TIMGroupSystemElemType getSubtype() {
        return TIMGroupSystemElemType.valueOf(j.getString("sub"));
    }

    public String getGroupId() {
        return j.getString("group");
    }
}
