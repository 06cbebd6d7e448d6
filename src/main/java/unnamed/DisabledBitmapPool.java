package unnamed;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

/**
 * Keeps no bitmaps: each get makes a new one and each put recycles.
 */
public class DisabledBitmapPool extends BitmapPoolAdapter implements BitmapReusePool {
}
