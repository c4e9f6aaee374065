/*
 * Serializable type with no fields; SpecialDesBeanRes holds a list of it.
 */
package com.welrovio.quhuwai.bean.zx;

import java.io.Serializable;

public class SpecialDesBean2 implements  Serializable{
	
}
