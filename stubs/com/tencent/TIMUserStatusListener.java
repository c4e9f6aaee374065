// Stand-in for the IM SDK's TIMUserStatusListener: the same user logged in elsewhere.
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();
}
