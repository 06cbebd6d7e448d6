package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifDecoder;

/**
 * Prepares {@link Bitmap}s from {@link GifDecoder}s using a bitmap pool.
 */
public final class GifBitmapDecoder implements SourceDecoder<GifDecoder, Bitmap> {
    public final BitmapReusePool bitmapPool;

    public GifBitmapDecoder(BitmapReusePool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }


    @Override
    public RecyclableResource<Bitmap> decode(@NonNull GifDecoder source, int width, int height, @NonNull DecodeOptions options) {
        // Width, height and options are ignored. The decoder's bitmap is wrapped together with
        // bitmapPool.
        return PooledBitmapResource.obtain(source.g(), bitmapPool);
    }

    @SuppressWarnings("PMD.UnusedFormalParameter")
    @Override
    public boolean canHandle(@NonNull GifDecoder source, @NonNull DecodeOptions options) {
        // Every GifDecoder source is accepted.
        return true;
    }
}
