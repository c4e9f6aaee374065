package com.welrovio.quhuwai.db.bean;

/**
 * 类别表
 */
public class ClubType{
	
}
