// Stand-in for the IM SDK's TIMUser: only the identifier matters to the relay.
package com.tencent;

public class TIMUser {
    String id;

    public void setAccountType(String type) {
    }

    public void setAppIdAt3rd(String appId) {
    }

    public void setIdentifier(String id) {
        this.id = id;
    }
}
