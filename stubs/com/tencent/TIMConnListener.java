// Stand-in for the IM SDK's TIMConnListener: the relay became reachable / unreachable.
package com.tencent;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
