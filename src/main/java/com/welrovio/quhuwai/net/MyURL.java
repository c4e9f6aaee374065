package com.welrovio.quhuwai.net;

/**
 * URL工具类
 */
public class MyURL {
	/** 服务Url */
	public static final String SERVICE_URL = "http://www.service-host.example/webservice/";
	/** 服务Url */
	public static final String BASE_URL = "http://www.service-host.example";
	/** imageurl*/
	public static final String IMAGE_URL_START = "/chat/";

	/** webservice在线调用服务Url */
	public static final String WZSP_BASE_URL = "wzsp://relay-host.example:9000/";

	public static final String SERVICE_URL_HTTPS = "https://www.service-host.example/webservice/";
	/** 服务Url */
	public static final String BASE_URL_HTTPS = "https://www.service-host.example";


	/**上传图片*/
	public static final String SERVICEBASE_URL_UPLOAD="http://www.service-host.example/uploadFile.do";
	/**图片域名*/
	private static final String SERVICEBASE_UR_NOMARL="http://image.service-host.example/";
	/**缩略图*/
	private static final String SERVICEBASE_URL_SHRINK="http://imgshrink.service-host.example/";
	/**视频域名域名*/
	private static final String SERVICEBASE_URL_VIDEO="http://video.service-host.example/";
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
