/*
 * Extends BaseJsonObj with a public ArrayList of RealscenesBean, null until assigned and with no
 * accessors.
 */
package com.welrovio.quhuwai.bean.qw;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.io.Serializable;
import java.util.ArrayList;

public class RealscenesBeanJson  extends BaseJsonObj implements Serializable{

	public ArrayList<RealscenesBean> resultList;
}
