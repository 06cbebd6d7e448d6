/*
 * A Glide transformation that hands back every resource unchanged, shared as one stateless
 * instance obtained through getInstance.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements Transformation<T> {

  /**
   * The raw type lets one instance serve every T; the unchecked cast in getInstance works because
   * transform only returns its own input.
   */
  @SuppressWarnings("rawtypes")
  public static final Transformation<?> IDENTITY = new IdentityTransformation();

  @NonNull
  @SuppressWarnings("unchecked")
  public static <T> IdentityTransformation<T> getInstance() {
    return (IdentityTransformation<T>) IDENTITY;
  }

  @NonNull
  @Override
  public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource,
      int outWidth, int outHeight) {
    return resource;
  }

  /**
   * Writes nothing into the digest, so applying this transformation leaves the disk cache key
   * unchanged.
   */
  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // Do nothing.
  }
}
