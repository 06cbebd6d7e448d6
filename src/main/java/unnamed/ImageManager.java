/*
 * Gives the Glide RequestManager for context, so loads follow the lifecycle Glide ties to that
 * context.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry of the app's Glide loads (app icons in the box lists).
 */
public class ImageManager {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
