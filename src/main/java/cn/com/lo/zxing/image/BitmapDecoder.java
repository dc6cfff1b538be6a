/*
 * Decodes in two passes, first the bounds only and then the pixels at a power-of-two sample size.
 * An optional rotation read from the file's EXIF tag follows.
 */
package cn.com.lo.zxing.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class BitmapDecoder {

    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the image down-sampled to at most MAX_SIDE pixels a side and turned upright as its
     * EXIF orientation says; null when the file is no image.
     */
    public static Bitmap decodeFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions into options; no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // Halves until the long side fits: 4000 by 3000 tries 4000, then 2000, then 1000, so
        // sample is 4 and the result about 1000 by 750. An unreadable file leaves outWidth at -1,
        // so sample stays 1 and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        int degrees = rotation(file);
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new rotated bitmap with filtering; the unrotated one is not recycled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int rotation(File file) {
        try {
            switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations count as upright, as does a missing tag.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
