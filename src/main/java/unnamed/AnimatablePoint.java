package unnamed;

import android.graphics.PointF;

/**
 * An animated point, such as a gradient's start or end.
 */
public interface AnimatablePoint extends AnimatableValue<PointF, PointF> {
}
