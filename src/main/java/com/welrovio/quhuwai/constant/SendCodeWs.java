/*
 * Holds two code-type values, "0" and "1", and sendCode passes the given parameters directly to
 * WebServiceUtil, returning its Result.
 */
package com.welrovio.quhuwai.constant;

import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.net.WebserviceParam;

public class SendCodeWs {
	public static final String REGISTE_OR_NEWHONEVERIFY = "0";
	public static final String RESETPASSWORD_OR_OLDPHONEVERIFY = "1";
	public static Result sendCode(WebserviceParam param) {
		return WebServiceUtil.getDatasWithParm(param);
	}
	
}
