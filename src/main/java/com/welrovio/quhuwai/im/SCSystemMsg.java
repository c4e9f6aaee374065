/*
 * Pairs an SDK element type with four element slots, for group system, group tips, profile system
 * and SNS system events, each null until assigned.
 */
package com.welrovio.quhuwai.im;

import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMProfileSystemElem;
import com.tencent.TIMSNSSystemElem;

public class SCSystemMsg {
	public TIMElemType type = null;
	public TIMGroupSystemElem  groupSystemElem = null;
	public TIMGroupTipsElem groupTipsElem = null;
	public TIMProfileSystemElem profileSystemElem = null;
	public TIMSNSSystemElem SNSSystemElem = null;
}
