/*
 * Serializable bundle of one Promotion plus lists of Darens and GuidesBean, all from the qk
 * package and all null until assigned.
 */
package com.welrovio.quhuwai.bean.qw;

import com.welrovio.quhuwai.bean.qk.Darens;
import com.welrovio.quhuwai.bean.qk.GuidesBean;
import com.welrovio.quhuwai.bean.qk.Promotion;

import java.io.Serializable;
import java.util.List;

public class QwHomepagerBean implements Serializable{
	public Promotion promotion;
	public List<Darens> daren;
	public List<GuidesBean> guide;
}
