/*
 * Strategy that computes one float size from the bounds passed in.
 */
package unnamed;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * Gives a size (such as a corner size) for the bounds it is asked about.
 */
public interface SizeProvider {
    float getSize(@NonNull RectF bounds);
}
