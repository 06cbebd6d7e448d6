package unnamed;

import android.graphics.PointF;

/**
 * The point of a layer or group that its transform turns and scales about.
 */
public interface AnimatableAnchorPoint extends AnimatableValue<PointF, PointF> {
}
