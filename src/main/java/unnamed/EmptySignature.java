/*
 * Shared cache key that adds no bytes to a disk cache digest, for loads that need a signature but
 * have nothing to tell them apart.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @NonNull
    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
