/*
 * A BaseJsonObj wrapper around a private list of DiscussList entries; the getter returns the
 * stored list itself, so changes made through it alter this object.
 */
package com.welrovio.quhuwai.bean.hwq;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.util.List;

/**
 * @ClassName: MyFindDiscussRes2
 */
public class MyFindDiscussRes2 extends BaseJsonObj
{
    private List<DiscussList> resultList;

    /**
     * Returns null until a list has been set.
     */
    public List<DiscussList> getResultList() {
        return resultList;
    }

    public void setResultList(List<DiscussList> resultList) {
        this.resultList = resultList;
    }
}
