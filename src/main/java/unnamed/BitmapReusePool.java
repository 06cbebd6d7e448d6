package unnamed;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * The pool that GlideBuilder gives its instance: Glide's bitmap pool.
 */
public interface BitmapReusePool extends BitmapPool {
}
