/*
 * Adapts a bitmap transformation so it can run on drawables in the image-loading pipeline.
 * transform turns the incoming drawable into a bitmap using the loader's shared reuse pool. It
 * then applies the wrapped bitmap transformation and wraps a changed result back into a lazily
 * created bitmap drawable. Equality, hash code and the disk cache key all delegate to the wrapped
 * transformation, so two wrappers around equal bitmap transformations compare equal and share
 * cache keys whatever their isRequired flags.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import java.security.MessageDigest;

public class DrawableTransformation implements Transformation<Drawable> {
    public final Transformation<Bitmap> bitmapTransformation;
    /**
     * When true, a drawable that cannot become a bitmap is an error; when false it passes through
     * untransformed.
     */
    public final boolean isRequired;

    public DrawableTransformation(Transformation<Bitmap> bitmapTransformation, boolean isRequired) {
        this.bitmapTransformation = bitmapTransformation;
        this.isRequired = isRequired;
    }

    public final Resource<Drawable> convertToDrawable(Context context, Resource<Bitmap> bitmapResource) {
        return (Resource<Drawable>) (Resource) LazyBitmapDrawableResource.obtain(context.getResources(), bitmapResource);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DrawableTransformation) {
            return this.bitmapTransformation.equals(((DrawableTransformation) obj).bitmapTransformation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.bitmapTransformation.hashCode();
    }

    public Transformation<BitmapDrawable> asBitmapDrawable() {
        // The cast only reinterprets the generic type; the same instance is returned.
        return (Transformation<BitmapDrawable>) (Transformation) this;
    }

    @Override
    @NonNull
    public Resource<Drawable> transform(@NonNull Context context, @NonNull Resource<Drawable> resource, int outWidth, int outHeight) {
        BitmapReusePool pool = ImageLoader.get(context).getBitmapPool();
        Drawable drawable = resource.get();
        Resource<Bitmap> bitmapResource = DrawableBitmapConverter.convert(pool, drawable, outWidth, outHeight);
        // A null result means the converter could not produce a bitmap for this drawable.
        if (bitmapResource == null) {
            if (this.isRequired) {
                throw new IllegalArgumentException("Unable to convert " + drawable + " to a Bitmap");
            }
            return resource;
        }
        Resource<Bitmap> transformed = this.bitmapTransformation.transform(context, bitmapResource, outWidth, outHeight);
        // If the wrapped transformation returned the very resource it was given, nothing changed:
        // that intermediate bitmap resource is recycled and the original drawable resource is
        // returned.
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
