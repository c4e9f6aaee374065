/*
 * Extends BaseJsonObj with a private list of RealSceneJSON, reachable only through its getter and
 * setter; the list is null until assigned.
 */
package com.welrovio.quhuwai.bean.qw;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.util.List;

public class RealSceneJSONRes extends BaseJsonObj {

    private List<RealSceneJSON> resultList;

    public List<RealSceneJSON> getResultList() {
        return resultList;
    }

    public void setResultList(List<RealSceneJSON> resultList) {
        this.resultList = resultList;
    }

}
