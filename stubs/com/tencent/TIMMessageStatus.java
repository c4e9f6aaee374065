// Stand-in for the IM SDK's TIMMessageStatus.
package com.tencent;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
