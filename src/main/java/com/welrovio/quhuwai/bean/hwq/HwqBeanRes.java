/*
 * A BaseJsonObj whose resultCode, message and isSuccess are all strings, with the payload held as
 * a list of ResultList entries.
 */
package com.welrovio.quhuwai.bean.hwq;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.util.List;

/**
 * @ClassName: HwqBeanRes
 */
public class HwqBeanRes extends BaseJsonObj
{
    public String resultCode;
    public String message;
    /**
     * isSuccess is a String rather than a boolean, so test it by comparing its text.
     */
    public String isSuccess;
    public List<ResultList> resultList;
}
