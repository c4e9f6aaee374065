/*
 * Serializable record of one image's id, source path, thumbnail path and selection state, passed
 * in Intent extras.
 */
package com.welrovio.quhuwai.views.album.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
	
	private static final long serialVersionUID = -7188270558443739436L;
	public String imageId;
	public String sourcePath;
    public String thumbnailPath;
    public boolean isSelected = false;
}
