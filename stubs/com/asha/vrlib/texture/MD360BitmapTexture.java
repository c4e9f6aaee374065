// Stand-in for the MD360 VR library's bitmap texture: only its callback, which takes the image.
package com.asha.vrlib.texture;

import android.graphics.Bitmap;

public class MD360BitmapTexture {
	public interface Callback {
		void texture(Bitmap bitmap);
	}
}
