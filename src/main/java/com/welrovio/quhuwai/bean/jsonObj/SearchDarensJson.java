/*
 * Exposes a public list of SearchDarensBean, a non-static inner profile record with vertical and
 * horizontal cover images. Creating one needs an enclosing SearchDarensJson instance.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;
import java.util.List;

public class SearchDarensJson extends BaseJsonObj{
	public List<SearchDarensBean> resultList;
	
	public class SearchDarensBean implements Serializable{
	    public long user_id;
	    public String intro;
	    public String nickname;
	    public int rate_id;
	    public String avatar;
	    public String is_auth;
	    public String member_type;
	    public String cover_vertical;
	    public String cover_horizontal;
	}
}
