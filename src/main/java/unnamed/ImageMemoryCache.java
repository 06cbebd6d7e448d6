/*
 * Keeps decoded images in memory and evicts the least recently used ones once maxSize is reached.
 */
package unnamed;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * Memory cache of decoded images, bounded by a byte size.
 */
public class ImageMemoryCache extends LruMemoryCache {

    public ImageMemoryCache(int maxSize) {
        super(maxSize);
    }
}
