/*
 * Exposes Glide's LRU bitmap pool, bounded by the given size in bytes, as a BitmapReusePool.
 */
package unnamed;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

/**
 * Glide's LRU bitmap pool of the given size in bytes.
 */
public class LruBitmapReusePool extends LruBitmapPool implements BitmapReusePool {
    public LruBitmapReusePool(long maxSize) {
        super(maxSize);
    }
}
