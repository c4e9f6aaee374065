// Stand-in for the IM SDK's TIMImageType.
package com.tencent;

public enum TIMImageType {
    Thumb, Large
}
