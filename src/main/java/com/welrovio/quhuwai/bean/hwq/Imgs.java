/*
 * Serializable pair of an image URL and its description; Outdoors keeps a list of these.
 */
package com.welrovio.quhuwai.bean.hwq;

import java.io.Serializable;

/**
 * @ClassName: Imgs
 */
public class Imgs implements Serializable
{
    public String img_url;
    public String img_desc;
}
