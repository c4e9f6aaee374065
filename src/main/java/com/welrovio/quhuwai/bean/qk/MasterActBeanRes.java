/*
 * Response wrapper adding a list of MasterActBean profiles to BaseJsonObj; the setter stores and
 * the getter returns the same reference.
 */
package com.welrovio.quhuwai.bean.qk;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.util.List;

public class MasterActBeanRes extends BaseJsonObj {

    private List<MasterActBean> resultList;

    public List<MasterActBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<MasterActBean> resultList) {
        this.resultList = resultList;
    }
}
