/*
 * Serializable holder pairing one image's description text with its URL.
 */
package com.welrovio.quhuwai.bean;

import java.io.Serializable;

/** 
 * 类描述：集合照片的对象 
 */
public class Imgs implements Serializable{
    public String img_desc;

    public String img_url;
}
