// Stand-in for the MD360 VR library: no GL renderer, nothing is drawn. Once built it asks the
// provider for the bitmap (on the main thread) and drops it; a finished touch is a click for the
// gesture listener.
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;

import com.asha.vrlib.texture.MD360BitmapTexture;

public class MDVRLibrary {
	public interface IBitmapProvider {
		void onProvideBitmap(MD360BitmapTexture.Callback callback);
	}

	public interface IOnSurfaceReadyCallback {
		void onSurfaceReady(Surface surface);
	}

	public interface IGestureListener {
		void onClick(MotionEvent e);
	}

	private IGestureListener gesture;

	public static Builder with(Activity activity) {
		return new Builder();
	}

	public void switchInteractiveMode(Activity activity, int mode) {
	}

	public void switchDisplayMode(Activity activity, int mode) {
	}

	public void setAntiDistortionEnabled(boolean enabled) {
	}

	public void onTextureResize(float width, float height) {
	}

	public boolean handleTouchEvent(MotionEvent event) {
		if (gesture == null) return false;
		if (event.getAction() == MotionEvent.ACTION_UP) gesture.onClick(event);
		return true;
	}

	public void onResume(Context context) {
	}

	public void onPause(Context context) {
	}

	public void onDestroy() {
	}

	public static class Builder {
		private IBitmapProvider provider;
		private IGestureListener gesture;

		public Builder displayMode(int mode) {
			return this;
		}

		public Builder interactiveMode(int mode) {
			return this;
		}

		public Builder asBitmap(IBitmapProvider provider) {
			this.provider = provider;
			return this;
		}

		// No GL texture, so no surface is handed out: a video plays without a picture.
		public Builder asVideo(IOnSurfaceReadyCallback callback) {
			return this;
		}

		public Builder gesture(IGestureListener gesture) {
			this.gesture = gesture;
			return this;
		}

		public Builder pinchEnabled(boolean enabled) {
			return this;
		}

		public MDVRLibrary build(int glViewId) {
			final MDVRLibrary lib = new MDVRLibrary();
			lib.gesture = gesture;
			final IBitmapProvider p = provider;
			if (p != null) new Handler(Looper.getMainLooper()).post(() -> p.onProvideBitmap(b -> { }));
			return lib;
		}
	}
}
