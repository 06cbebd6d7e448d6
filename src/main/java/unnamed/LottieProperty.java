/*
 * Key objects for the replaceable properties. Lookups compare references, so each constant must
 * stay a distinct object.
 */
package unnamed;

import android.graphics.PointF;

/**
 * The properties that value callbacks can replace, told apart by identity.
 */
public interface LottieProperty {
    PointF SIZE = new PointF();
    PointF POSITION = new PointF();
    /** Opacity in percent. */
    Float OPACITY = 100f;
}
