/*
 * Resolves named subfolders under one storage root that init chooses once per process.
 * getDirectory creates the folder on demand. The other getters, including getConfig for the "chat"
 * folder, all route through it. The constants are the folder names and file suffixes that callers
 * pass in or append.
 */
package cn.com.zenlevio.common.utils;

import android.content.Context;

import java.io.File;

/** The app's storage folders, under its external files folder (its internal one when there is none). */
public class PhotoUtils {

    public static final String LOG_DIR = "log";
    public static final String IMAGE_CACHE_DIR = "image_cache";
    public static final String DIR_IMAGE = "image";
    public static final String PHOTO_DIR = "photo";
    public static final String CAMERA_DIR = "camera";
    public static final String LOG_SUFFIX = ".log";
    public static final String PHOTO_SUFFIX = ".jpg";
    public static final String IMAGE_SUFFIX = ".jpg";

    /**
     * This stays null until init runs, so init must come before any getDirectory call.
     */
    private static File root;

    public static void init(Context context) {
        File external = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; internal storage is
        // then used as the root.
        root = external != null ? external : context.getFilesDir();
    }

    /** The named folder, made when absent. */
    public static File getDirectory(String name) {
        File dir = new File(root, name);
        // mkdirs does nothing when the folder already exists, so repeat calls return the same path
        // cheaply.
        dir.mkdirs();
        return dir;
    }

    public static File getDir(String name) {
        return getDirectory(name);
    }

    public static File getStorageDir(String name) {
        return getDirectory(name);
    }

    /** The folder of the chat files. */
    public static File getConfig() {
        return getDirectory("chat");
    }
}
