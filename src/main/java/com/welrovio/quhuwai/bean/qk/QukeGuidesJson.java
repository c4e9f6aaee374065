/*
 * Response wrapper exposing a public list of GuidesBean entries.
 */
package com.welrovio.quhuwai.bean.qk;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.util.List;

public class QukeGuidesJson extends BaseJsonObj {
    public List<GuidesBean> resultList;

}
