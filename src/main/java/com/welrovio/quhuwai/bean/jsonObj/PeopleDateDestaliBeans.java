/*
 * Like DestaliBeans but without the address: a date string plus its ShareBeanListFound list.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;
import java.util.List;

public class PeopleDateDestaliBeans implements Serializable {

	public List<ShareBeanListFound> list;

	public String dateStr;

}
