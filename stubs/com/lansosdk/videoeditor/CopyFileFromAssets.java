// Stand-in for the LanSo video editor SDK's CopyFileFromAssets: copies an asset into a folder.
package com.lansosdk.videoeditor;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CopyFileFromAssets {
	public static void copy(Context context, String assetName, String dir, String fileName) {
		File d = new File(dir);
		d.mkdirs();
		try (InputStream in = context.getAssets().open(assetName)) {
			Files.copy(in, new File(d, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
