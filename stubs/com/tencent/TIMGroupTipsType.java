// Stand-in for the IM SDK's TIMGroupTipsType.
package com.tencent;

public enum TIMGroupTipsType {
    CancelAdmin, Join, Kick, ModifyGroupInfo, ModifyMemberInfo, Quit, SetAdmin
}
