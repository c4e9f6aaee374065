package com.welrovio.quhuwai.activity;

/**
 * 上传状态监听器
 *
 */
public interface WzUploadCallBack {

	/**
	 * 计算上传总进度以及已经上传的进度
	 * @param bytesWritten
	 * @param totalSize
	 */
	public abstract void uploading(long bytesWritten, long totalSize);
	/**
	 * 上传完成
	 * @param megKey 表示上传文件的一个key
	 * @param position 上传的第几个文件
	 * @param total 一共上传的文件总数
	 */
	public abstract void uploadOk(String megKey, int position,int total);
	/**
	 * 上传失败
	 * @param megKey 表示上传文件的一个key
	 * @param msg ：信息
	 */
	public abstract void uploadFailure(String megKey, String msg);

}
