/*
 * Serializable holder for a single integer collectFlg.
 */
package com.welrovio.quhuwai.bean;

import java.io.Serializable;

//收藏结果
public class CollectResult implements Serializable{

	public int collectFlg;
}
