/*
 * Resolves an image Uri to a path: a file Uri gives its own path, and any other Uri is looked up
 * in the media store.
 */
package org.cocos2dx.lib;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

	/**
	 * 选中图片的文件路径，找不到时为null
	 */
	public static String getImagePath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Only the first row's DATA column is read, and the cursor is closed whether or not a row
		// exists.
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
