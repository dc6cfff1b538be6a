/*
 * Keeps decoded chat thumbnails in one process-wide LRU map keyed by file path. The image and
 * video loaders put each decoded result here, so a later lookup by the same path skips disk and
 * network.
 */
package cn.com.zenlevio.common.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Chat thumbnails by path, kept in memory (an eighth of the heap). */
public class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    /**
     * The limit and sizeOf are both in bytes. A 256 MB heap ceiling gives 268435456 / 8 = 33554432
     * bytes of bitmaps before the least recently used one is evicted.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    /**
     * LruCache rejects null keys, so a null path is answered with null here instead of being
     * passed on.
     */
    public Bitmap getBitmap(String path) {
        return path == null ? null : cache.get(path);
    }

    public void put(String path, Bitmap bitmap) {
        if (path != null) {
            cache.put(path, bitmap);
        }
    }
}
