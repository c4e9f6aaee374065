// Stand-in for the LanSo video editor SDK's LanSoEditor: the stand-in editor needs no native set-up.
package com.lansosdk.videoeditor;

import android.content.Context;

public class LanSoEditor {
	/**
	 * Does nothing here, unlike the SDK, which loads its native libraries.
	 */
	public static void initSo(Context context, String keyFile) {
	}
}
