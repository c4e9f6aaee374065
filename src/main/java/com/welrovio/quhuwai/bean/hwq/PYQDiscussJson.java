/*
 * A BaseJsonObj wrapper around a private list of PyqDiscussBean, each of which groups a praise
 * list and a discussion list; the getter returns the stored list, not a copy.
 */
package com.welrovio.quhuwai.bean.hwq;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.util.List;

/**
 * @ClassName: PYQDiscussJson
 */
public class PYQDiscussJson extends BaseJsonObj
{
    private List<PyqDiscussBean> resultList;

    public List<PyqDiscussBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<PyqDiscussBean> resultList) {
        this.resultList = resultList;
    }
}
