// Stand-in for the IM SDK's TIMConversationType.
package com.tencent;

public enum TIMConversationType {
    C2C, Group, System
}
