// Stand-in for the IM SDK's TIMUserProfile: a user as the backend holds it.
package com.tencent;

import com.alibaba.fastjson.JSONObject;

public class TIMUserProfile {
    private final JSONObject j;

    TIMUserProfile(JSONObject j) {
        this.j = j;
    }

    public String getIdentifier() {
        return j.getString("id");
    }

    public String getNickName() {
        return j.getString("nick");
    }

    public String getRemark() {
        return j.getString("remark");
    }

    public String getFaceUrl() {
        return j.getString("face");
    }

    public TIMFriendAllowType getAllowType() {
        String a = j.getString("allow");
        return a == null ? null : TIMFriendAllowType.valueOf(a);
    }
}
