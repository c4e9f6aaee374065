/*
 * A BaseJsonObj carrying an outdoors list of Outdoors and a praises list of Praises, the same pair
 * that ResultList holds.
 */
package com.welrovio.quhuwai.bean.hwq;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: HwqBean
 */
public class HwqBean extends BaseJsonObj implements Serializable
{
    public List<Outdoors> outdoors;
    public List<Praises> praises;
}
