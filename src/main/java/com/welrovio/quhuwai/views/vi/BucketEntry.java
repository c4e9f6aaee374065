/*
 * Describes one media folder, whose equality and hash depend only on bucketId.
 */
package com.welrovio.quhuwai.views.vi;

/**
 * A media folder: its id, name, the path of one of its videos (the cover) and its video count.
 * Entries are equal when their bucket ids are.
 */
public class BucketEntry {

	public int bucketId;
	public String bucketName;
	public String bucketUrl;
	/**
	 * Not set by the constructor and 0 until a caller fills it in.
	 */
	public int size;

	public BucketEntry(int bucketId, String bucketName, String bucketUrl) {
		this.bucketId = bucketId;
		this.bucketName = bucketName;
		this.bucketUrl = bucketUrl;
	}

	@Override
	public boolean equals(Object o) {
		// Two entries with the same id count as one folder whatever their names, so a set keeps
		// one entry per folder.
		return o instanceof BucketEntry && ((BucketEntry) o).bucketId == bucketId;
	}

	@Override
	public int hashCode() {
		return bucketId;
	}
}
