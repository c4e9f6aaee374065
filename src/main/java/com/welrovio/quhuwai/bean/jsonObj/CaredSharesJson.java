/*
 * A BaseJsonObj wrapper holding a private list of Shares; the getter returns that same list
 * instance, which is null until the setter has run.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.Shares;

import java.util.List;

/**
 * @ClassName: CaredSharesJson
 */
public class CaredSharesJson extends BaseJsonObj {
    private List<Shares> resultList;

    public List<Shares> getResultList() {
        return resultList;
    }

    public void setResultList(List<Shares> resultList) {
        this.resultList = resultList;
    }
}
