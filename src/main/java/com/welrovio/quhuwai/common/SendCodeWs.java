/*
 * Holds the two type codes for a verification-code request and forwards prepared parameters to
 * WebServiceUtil, returning its Result unchanged.
 */
package com.welrovio.quhuwai.common;

import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.net.WebserviceParam;

public class SendCodeWs {

	//注册 或 新手机验证
	public static final String REGISTE_OR_NEWHONEVERIFY="0";
	//重置密码 或 旧手机验证
	public static final String RESETPASSWORD_OR_OLDPHONEVERIFY="1";
	
	public static Result sendCode(WebserviceParam wp) {
		return WebServiceUtil.getDatasWithParm(wp);
	}
	
}
