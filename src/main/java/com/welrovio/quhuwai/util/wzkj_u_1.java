/*
 * Gives Java access to a native video routine. Loading the class loads a set of native libraries.
 * shear_video passes an input video, an output file, an image path, and time and layout numbers to
 * the native jni_shearVideo, then prints its result code. Two more native methods are exposed with
 * no Java logic around them.
 */
package com.welrovio.quhuwai.util;

// Class name is bound by the native library's JNI symbols.
public class wzkj_u_1 {

	private static wzkj_u_1 single = null;

	static {
		// If any library is missing, loadLibrary throws UnsatisfiedLinkError and the class fails
		// to initialize, so getInstance can never be reached.
		System.loadLibrary("x264");
		System.loadLibrary("swscale-4");
		System.loadLibrary("swresample-2");
		System.loadLibrary("postproc-54");
		System.loadLibrary("avutil-55");
		System.loadLibrary("avformat-57");
		System.loadLibrary("avfilter-6");
		System.loadLibrary("avcodec-57");
		System.loadLibrary("avdevice-57");
		System.loadLibrary("Video");
	}

	public static wzkj_u_1 getInstance() {

		if (single == null) {
			single = new wzkj_u_1();
		}
		return single;

	}

	public void shear_video(String pInputVideoFileName,String pOutputFileName, String pInputImageFileName,
							int nOutStartTime, int nOutEndTime, int nOutVideoWidth, int nOutVideoHeight,
							int nLayoutX, int nLayoutY, int nLayoutWidth, int nLayoutHeight) {

		System.out.println();
		// Runs on the calling thread and returns only when the native call does; the result code
		// is printed, not returned to the caller.
		int result = jni_shearVideo(pInputVideoFileName, pOutputFileName, pInputImageFileName, nOutStartTime, nOutEndTime,
				nOutVideoWidth, nOutVideoHeight, nLayoutX, nLayoutY, nLayoutWidth, nLayoutHeight);
		System.out.println(result);
	}


	private native int jni_shearVideo(String pInputVideoFileName,String pOutputFileName, String pInputImageFileName,
									  int nOutStartTime, int nOutEndTime, int nOutVideoWidth, int nOutVideoHeight,
									  int nLayoutX, int nLayoutY, int nLayoutWidth, int nLayoutHeight);
	
	public native int jni_deleteProgress();

	public native int jni_getNProgress();

}
