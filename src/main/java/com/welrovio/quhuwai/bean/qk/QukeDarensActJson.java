/*
 * Response wrapper exposing a public list of ActsBean activities.
 */
package com.welrovio.quhuwai.bean.qk;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.util.List;

public class QukeDarensActJson extends BaseJsonObj {

    public List<ActsBean> resultList;

}
