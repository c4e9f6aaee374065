/*
 * Image-pick entry with id, paths and selection flag; bitmap is transient, so Java serialization
 * skips it and it reads back as null.
 */
package com.welrovio.quhuwai.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected=false;
	public transient Bitmap bitmap;
}
