/*
 * Response wrapper whose QukeBean items each pair one Promotion with a list of recommended Darens.
 */
package com.welrovio.quhuwai.bean.qk;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.io.Serializable;
import java.util.List;

public class QukeJson extends BaseJsonObj {
    public List<QukeBean> resultList;

    public class QukeBean implements Serializable {
        public Promotion promotion;
        public List<Darens> darens;
    }

}
