/*
 * Resolves an image Uri to a file path by reading MediaStore's DATA column. Media-documents Uris
 * are first redirected to a lookup by image id.
 */
package com.welrovio.quhuwai.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class URIUtil {
	/** File path of a picked image (file:, content: or a media document); null when unknown. */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String selection = null;
		String[] args = null;
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			selection = MediaStore.Images.Media._ID + "=?";
			// The document id is split at ":" and its second part becomes the _ID argument. The
			// query then targets the external images table instead of the document Uri.
			args = new String[] { DocumentsContract.getDocumentId(uri).split(":")[1] };
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		// Other content Uris are queried directly with no selection.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row counts, and an empty cursor gives null. The finally block closes
			// the cursor on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
