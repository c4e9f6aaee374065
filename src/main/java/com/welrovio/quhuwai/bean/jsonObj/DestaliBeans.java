/*
 * Groups a list of ShareBeanListFound items with an address string and a date string, all held in
 * public fields.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;
import java.util.List;

public class DestaliBeans implements Serializable {

	public List<ShareBeanListFound> list;
	
	public String addressStr;
	public String dateStr;

}
