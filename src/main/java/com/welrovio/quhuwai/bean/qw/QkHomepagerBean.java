/*
 * Serializable bundle of three lists (articles, scenes and BannerBean entries), each null until
 * assigned.
 */
package com.welrovio.quhuwai.bean.qw;

import com.welrovio.quhuwai.bean.jsonObj.BannerBean;

import java.io.Serializable;
import java.util.List;

public class QkHomepagerBean  implements Serializable{
	public List<InformationBean> infomation;
	public List<RealscenesBean> realScene;
	public List<BannerBean> promotion;
	
	
	
}
