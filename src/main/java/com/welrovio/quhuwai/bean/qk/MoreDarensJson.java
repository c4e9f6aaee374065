/*
 * Response wrapper exposing a public list of MoreDarensBean entries.
 */
package com.welrovio.quhuwai.bean.qk;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.util.List;

public class MoreDarensJson extends BaseJsonObj {

    public List<MoreDarensBean> resultList;

}
