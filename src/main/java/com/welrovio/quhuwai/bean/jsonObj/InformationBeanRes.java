/*
 * Exposes its list of InformationBean directly as a public field; the inner InformationBean class
 * is non-static and not Serializable.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.util.List;

public class InformationBeanRes extends BaseJsonObj{
	public List<InformationBean> resultList;
	public class InformationBean {
		public long info_id;
	    public String info_title;
	    public String info_cover;
	    public int view_count;
	    public String wapurl;
	    public String info_summary;
	    public String publish_time;
	}
}
