/*
 * Glide decoder that turns a GifDecoder's next frame into a Bitmap resource tied to the given
 * pool, and accepts every source.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Prepares {@link Bitmap}s from {@link GifDecoder}s using a bitmap pool.
 */
public final class GifBitmapDecoder implements ResourceDecoder<GifDecoder, Bitmap> {
    public final BitmapReusePool bitmapPool;

    public GifBitmapDecoder(BitmapReusePool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }


    @Override
    public Resource<Bitmap> decode(@NonNull GifDecoder source, int width, int height, @NonNull Options options) {
        // Width, height and options are ignored. Each call advances the decoder by one frame, and
        // BitmapResource.obtain returns null when that frame is null.
        return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
    }

    @SuppressWarnings("PMD.UnusedFormalParameter")
    @Override
    public boolean handles(@NonNull GifDecoder source, @NonNull Options options) {
        // Claims every GifDecoder, whatever the options.
        return true;
    }
}
