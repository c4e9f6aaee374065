// Stand-in for the IM SDK's TIMGroupTipsElem: pushed by the backend (backend.ImRelay.groupTips).
package com.tencent;

import java.util.List;

public class TIMGroupTipsElem extends TIMElem {
    TIMGroupTipsElem() {
        super("GroupTips");
    }

    public String getGroupName() {
        return j.getString("groupName");
    }

    public List<String> getUserList() {
        return j.getJSONArray("users").toJavaList(String.class);
    }

    public TIMGroupTipsType getTipsType() {
        return TIMGroupTipsType.valueOf(j.getString("tips"));
    }
}
