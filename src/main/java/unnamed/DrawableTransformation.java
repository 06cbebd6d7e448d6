package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * Applies a Bitmap transformation to a Drawable by first converting the drawable to a Bitmap.
 */
public class DrawableTransformation implements ResourceTransform<Drawable> {
    public final ResourceTransform<Bitmap> bitmapTransformation;
    public final boolean isRequired;

    public DrawableTransformation(ResourceTransform<Bitmap> bitmapTransformation, boolean isRequired) {
        this.bitmapTransformation = bitmapTransformation;
        this.isRequired = isRequired;
    }

    public final RecyclableResource<Drawable> convertToDrawable(Context context, RecyclableResource<Bitmap> bitmapResource) {
        return (RecyclableResource<Drawable>) (RecyclableResource) LazyDrawableResource.obtain(context.getResources(), bitmapResource);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash depend only on the wrapped transformation; isRequired is ignored.
        if (obj instanceof DrawableTransformation) {
            return this.bitmapTransformation.equals(((DrawableTransformation) obj).bitmapTransformation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.bitmapTransformation.hashCode();
    }

    /**
     * Unchecked cast. The transform still builds Drawable resources; only the declared type
     * changes.
     */
    public ResourceTransform<BitmapDrawable> asBitmapDrawable() {
        return (ResourceTransform<BitmapDrawable>) (ResourceTransform) this;
    }

    @Override
    @NonNull
    public RecyclableResource<Drawable> transform(@NonNull Context context, @NonNull RecyclableResource<Drawable> resource, int outWidth, int outHeight) {
        BitmapReusePool pool = ImageLoader.get(context).getBitmapPool();
        Drawable drawable = resource.get();
        RecyclableResource<Bitmap> bitmapResource = DrawableBitmapConverter.convert(pool, drawable, outWidth, outHeight);
        // A drawable that cannot become a Bitmap throws when isRequired is set. Otherwise it is
        // returned unchanged.
        if (bitmapResource == null) {
            if (this.isRequired) {
                throw new IllegalArgumentException("Unable to convert " + drawable + " to a Bitmap");
            }
            return resource;
        }
        RecyclableResource<Bitmap> transformed = this.bitmapTransformation.transform(context, bitmapResource, outWidth, outHeight);
        // If the transform returned the same bitmap resource, nothing changed. The temporary
        // bitmap is recycled and the original drawable resource is returned.
        if (!transformed.equals(bitmapResource)) {
            return convertToDrawable(context, transformed);
        }
        transformed.recycle();
        return resource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        this.bitmapTransformation.updateDiskCacheKey(messageDigest);
    }
}
