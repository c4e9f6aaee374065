/*
 * Builds the server addresses the app calls and turns stored file names into full image, thumbnail
 * and video URLs. Every constant is fixed once at class load from the quhuwai.server system
 * property: when it is unset the built-in hosts are used, otherwise each address is that prefix
 * plus a fixed path, so setting the property later has no effect.
 */
package com.welrovio.quhuwai.net;

/**
 * URL工具类
 */
public class MyURL {
	/** Server address, e.g. -Dquhuwai.server=http://127.0.0.1:8089; unset = the hosts below */
	private static final String S = System.getProperty("quhuwai.server");
	/** 服务Url */
	public static final String SERVICE_URL = S == null ? "http://www.service-host.example/webservice/" : S + "/webservice/";
	/** 服务Url */
	public static final String BASE_URL = S == null ? "http://www.service-host.example" : S;
	/** imageurl*/
	public static final String IMAGE_URL_START = "/chat/";

	/** webservice在线调用服务Url */
	public static final String WZSP_BASE_URL = "wzsp://relay-host.example:9000/";

	public static final String SERVICE_URL_HTTPS = S == null ? "https://www.service-host.example/webservice/" : S + "/webservice/";
	/** 服务Url */
	public static final String BASE_URL_HTTPS = S == null ? "https://www.service-host.example" : S;


	/**上传图片*/
	public static final String SERVICEBASE_URL_UPLOAD = S == null ? "http://www.service-host.example/uploadFile.do" : S + "/uploadFile.do";
	/**图片域名*/
	private static final String SERVICEBASE_UR_NOMARL = S == null ? "http://image.service-host.example/" : S + "/image/";
	/**缩略图*/
	private static final String SERVICEBASE_URL_SHRINK = S == null ? "http://imgshrink.service-host.example/" : S + "/imgshrink/";
	/**视频域名域名*/
	private static final String SERVICEBASE_URL_VIDEO = S == null ? "http://video.service-host.example/" : S + "/video/";
	/** 存储桶 (OSS_URL + bucket + "/" + key) 与 quhuwaiwap 桶 */
	public static final String OSS_URL = S == null ? "http://storage.example/" : S + "/oss/";
	public static final String WAP_BUCKET_URL = S == null ? "http://wap-bucket.storage.example/" : S + "/oss/quhuwaiwap/";
	/**二维码域名*/
	public static final String TWO_DIMENSION_URL = BASE_URL+"/app/QR";

	/**
	 * 获取图片的URL
	 * 
	 * @param imageUrl
	 * @return
	 */
	public static String getImageUrl(String imageUrl) {
		try {
			if(!"".equals(imageUrl)){
				// Keeps only the last path segment, so a full URL or a relative path like
				// a/b/c.jpg both become the image host plus c.jpg; a name without a slash is used
				// whole.
				String[] allImageName = imageUrl.split("/");
				String imageName = "";
				if (allImageName.length > 1) {
					imageName = allImageName[allImageName.length - 1];
				} else {
					imageName = imageUrl;
				}
				imageUrl =  SERVICEBASE_UR_NOMARL + imageName;
			}else{
				imageUrl="";
			}
		} catch (Exception e) {
			// A null argument passes the empty-string check, fails in split, and comes back here
			// unchanged as null.
			return imageUrl;
		}
		return imageUrl;
	}
	/**
	 * 获取缩略图的URL
	 * @param imageUrl
	 * @return
	 */
	public static String getImageUrlShrink(String imageUrl){
		try {
			if(!"".equals(imageUrl)){
				String[] allImageName = imageUrl.split("/");
				String imageName = "";
				if (allImageName.length > 1) {
					imageName = allImageName[allImageName.length - 1];
				} else {
					imageName = imageUrl;
				}
				// Same last-segment rule as getImageUrl, but pointing at the thumbnail host.
				imageUrl =  SERVICEBASE_URL_SHRINK + imageName;
			}else{
				imageUrl="";
			}
		} catch (Exception e) {
			return imageUrl;
		}
		return imageUrl;
	}
	/**
	 * 获取短视频的URL
	 * @param imageUrl
	 * @return
	 */
	public static String getVideoUrl(String imageUrl){
		try {
			if(!"".equals(imageUrl)){
				// Unlike the image helpers, the whole argument is appended, so any path inside it
				// is kept.
				imageUrl =  SERVICEBASE_URL_VIDEO + imageUrl;
			}else{
				imageUrl="";
			}
		} catch (Exception e) {
			return imageUrl;
		}
		return imageUrl;
	}

}
