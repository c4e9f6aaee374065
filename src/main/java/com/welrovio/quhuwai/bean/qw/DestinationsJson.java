/*
 * Extends BaseJsonObj with a list of TopDestinations, reachable as a public field or through a
 * plain getter and setter; the list is null until assigned.
 */
package com.welrovio.quhuwai.bean.qw;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.util.List;

public class DestinationsJson extends BaseJsonObj {
    public List<TopDestinations> resultList;

    public List<TopDestinations> getResultList() {
        return resultList;
    }

    public void setResultList(List<TopDestinations> resultList) {
        this.resultList = resultList;
    }
}
