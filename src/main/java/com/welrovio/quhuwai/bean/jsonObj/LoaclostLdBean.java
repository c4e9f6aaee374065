/*
 * A lighter record holding a boolean state, the index kind flag and one media URL.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;

public class LoaclostLdBean implements Serializable {
	public boolean state;
	
	/**0:图，1广告*/
	public int index;
	
	/** 视频或图的url */
	public String fp_img;
}
