/*
 * Holds one album's name, image list, count and selection flag.
 */
package com.welrovio.quhuwai.views.album.model;

import java.util.List;

public class ImageBucket {
	public int count=0;
	public String bucketName;
	public List<ImageItem> imageList;
	//相册名称是否选中
	public boolean selected = false;
}
