/*
 * Holds one video's fields and is passed between screens as a Serializable intent extra.
 */
package com.welrovio.quhuwai.views.vi;

import java.io.Serializable;

/**
 * One video of the device's MediaStore; durations are in milliseconds.
 */
public class MediaModel implements Serializable {

	/**
	 * A fixed id keeps the serialized form readable after the class is rebuilt.
	 */
	private static final long serialVersionUID = 1L;
	private int _id;
	private String path;
	private int width;
	private int height;
	/**
	 * getDuration gives milliseconds; callers divide by 1000 for seconds.
	 */
	private long duration;
	private String name;

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setName(String name) {
		this.name = name;
	}
}
