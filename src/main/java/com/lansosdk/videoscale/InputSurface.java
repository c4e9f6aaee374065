/*
 * Wraps an encoder's input Surface in its own EGL display, GLES 2 context and window surface, all
 * built in the constructor. For each frame, callers make it current, draw, set the frame time and
 * then swap. release() undoes the setup in reverse order and also releases the Surface it was
 * given.
 */
package com.lansosdk.videoscale;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * EGL window surface on the encoder's input Surface: what GLES draws while it is current goes to
 * the encoder at swapBuffers, stamped with the time given to setPresentationTime.
 */
public class InputSurface {

	/**
	 * Attribute key for EGL_RECORDABLE_ANDROID; set to 1 in the list below so the chosen config
	 * can feed a video encoder.
	 */
	private static final int EGL_RECORDABLE_ANDROID = 0x3142;
	private final EGLDisplay mEGLDisplay;
	private final EGLContext mEGLContext;
	private final EGLSurface mEGLSurface;
	private final Surface mSurface;

	public InputSurface(Surface surface) {
		mSurface = surface;
		mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		// The major and minor version land in version[0] and version[1]; nothing reads them
		// afterwards.
		EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1);
		int[] attribList = { EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1,
				EGL14.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		// Only the first matching config is kept; the count of matches goes into a throwaway
		// array.
		EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, 1, new int[1], 0);
		int[] contextAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
		mEGLContext = EGL14.eglCreateContext(mEGLDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
				contextAttribs, 0);
		mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, configs[0], mSurface,
				new int[] { EGL14.EGL_NONE }, 0);
	}

	public void makeCurrent() {
		EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
	}

	public void swapBuffers() {
		EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
	}

	/** Time of the next frame, in nanoseconds. */
	public void setPresentationTime(long nsecs) {
		EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface, nsecs);
	}

	public void release() {
		// The context is unbound first so that it and the surface can then be destroyed.
		EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
				EGL14.EGL_NO_CONTEXT);
		EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
		EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
		EGL14.eglTerminate(mEGLDisplay);
		mSurface.release();
	}
}
