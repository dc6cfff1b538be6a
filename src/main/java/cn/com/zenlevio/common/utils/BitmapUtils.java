/*
 * Resolves an image picked through another app to a local file path, and saves bitmaps to files. A
 * file uri gives its path directly. Any other uri is queried for the MediaStore DATA column. Only
 * paths ending in jpg, jpeg or png are returned.
 */
package cn.com.zenlevio.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static String getPathFromIntent(Activity activity, Intent data) {
        return getPath(activity, data);
    }

    /** The file path of a picked image, or null when it can't be found or isn't a JPG or PNG. */
    public static String getPath(Context context, Intent data) {
        Uri uri = data.getData();
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        // Case is ignored, so IMG.JPG passes; a .gif or a path with no extension gives null.
        return path != null && path.toLowerCase().matches(".*\\.(jpe?g|png)") ? path : null;
    }

    public static boolean save(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 does not affect lossless formats such as PNG. False means compress failed
            // or opening or closing the file threw.
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
