/*
 * Rounds a bitmap's corners through Glide's TransformationUtils. equals, hashCode and the disk
 * cache key all depend only on the radius, so Glide treats two instances with equal radius as the
 * same transformation and caches each radius separately.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of an icon by a radius in pixels.
 */
public class RoundCorners extends BitmapTransformation {
    private static final byte[] ID = "unnamed.RoundCorners".getBytes(StandardCharsets.UTF_8);
    private final int radius;

    public RoundCorners(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The target width and height are unused; only the source bitmap and the radius shape the
        // result.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCorners && ((RoundCorners) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return 31 * ID.length + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // The radius goes in as four big-endian bytes after the ID, so a radius of 8 adds 00 00 00
        // 08.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
