// Stand-in for the IM SDK's TIMElemType.
package com.tencent;

public enum TIMElemType {
    Text, Image, File, Sound, Custom, GroupSystem, GroupTips, ProfileTips, SNSTips
}
