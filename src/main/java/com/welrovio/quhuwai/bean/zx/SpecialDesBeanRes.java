/*
 * Holds one public list of SpecialDesBean2 entries, null until assigned.
 */
package com.welrovio.quhuwai.bean.zx;

import java.util.List;

public class SpecialDesBeanRes {

	public List<SpecialDesBean2> bean2s;
}
