// Stand-in for the IM SDK's TIMFriendAllowType.
package com.tencent;

public enum TIMFriendAllowType {
    TIM_FRIEND_NEED_CONFIRM
}
