// Stand-in for the IM SDK's TIMSNSSystemElem.
package com.tencent;

public class TIMSNSSystemElem extends TIMElem {
    TIMSNSSystemElem() {
        super("SNSTips");
    }
}
