/*
 * Element type of HwqBeanRes.resultList, holding outdoors and praises lists; this class is not
 * Serializable.
 */
package com.welrovio.quhuwai.bean.hwq;

import java.util.List;

/**
 * @ClassName: ResultList
 */
public class ResultList
{
    public List<Outdoors> outdoors;
    public List<Praises> praises;
}
