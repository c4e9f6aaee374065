/*
 * Serializable holder for a single img_url string.
 */
package com.welrovio.quhuwai.bean.hwq;

import java.io.Serializable;

/**
 * @ClassName: ImgBean
 */
public class ImgBean implements Serializable
{
    public String img_url;
}
