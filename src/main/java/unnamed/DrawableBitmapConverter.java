/*
 * Turns a Drawable into a Bitmap resource, either by reusing a drawable's own bitmap or by drawing
 * into a bitmap taken from the pool. Only drawn bitmaps go back to that pool on recycle.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;

/**
 * Gives a Drawable's pixels as a Bitmap resource: a BitmapDrawable's own bitmap (never recycled),
 * or a pooled bitmap the drawable is drawn into. Animated drawables and unknown sizes give null.
 */
public final class DrawableBitmapConverter {
    /**
     * Its put does nothing, so recycling a resource that holds a drawable's own bitmap leaves that
     * bitmap untouched.
     */
    private static final BitmapPool NO_RECYCLE_POOL = new BitmapPoolAdapter() {
        @Override
        public void put(Bitmap bitmap) {
        }
    };

    @Nullable
    public static Resource<Bitmap> convert(BitmapPool pool, Drawable drawable, int width, int height) {
        // getCurrent gives the drawable now shown, such as a state list's current item, so the
        // type tests below see that item and not the wrapper.
        drawable = drawable.getCurrent();
        Bitmap result = null;
        boolean drawn = false;
        if (drawable instanceof BitmapDrawable) {
            result = ((BitmapDrawable) drawable).getBitmap();
        } else if (!(drawable instanceof Animatable)) {
            result = drawToBitmap(pool, drawable, width, height);
            drawn = true;
        }
        // A null result, from an animated drawable or a size that can't be resolved, makes obtain
        // return null.
        return BitmapResource.obtain(result, drawn ? pool : NO_RECYCLE_POOL);
    }

    @Nullable
    private static Bitmap drawToBitmap(BitmapPool pool, Drawable drawable, int width, int height) {
        // SIZE_ORIGINAL asks for the drawable's intrinsic size. Drawables without one report -1
        // and fail the check below.
        if (width == Target.SIZE_ORIGINAL) {
            width = drawable.getIntrinsicWidth();
        }
        if (height == Target.SIZE_ORIGINAL) {
            height = drawable.getIntrinsicHeight();
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.setBitmap(null);
        return bitmap;
    }
}
