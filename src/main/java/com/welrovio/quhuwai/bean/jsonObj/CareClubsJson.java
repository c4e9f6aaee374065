/*
 * A BaseJsonObj wrapper around a private list of CareClubs records, with a getter that returns the
 * stored list itself and a setter that replaces it.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.CareClubs;

import java.util.List;

public class CareClubsJson extends BaseJsonObj {
    private List<CareClubs> resultList;

    public List<CareClubs> getResultList() {
        return resultList;
    }

    public void setResultList(List<CareClubs> resultList) {
        this.resultList = resultList;
    }
}
