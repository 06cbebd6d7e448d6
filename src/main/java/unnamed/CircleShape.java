/*
 * Immutable model of an ellipse. The constructor stores the name, the position and size
 * animatables and the two flags, and each getter returns its field unchanged. The fields are also
 * public final, so callers can read them either way. The animatables are kept by reference, not
 * copied.
 */
package unnamed;

import android.graphics.PointF;

/**
 * An ellipse shape: its name, animated position and size, direction and visibility.
 */
public class CircleShape {
    public final String name;
    public final AnimatableValue<PointF, PointF> position;
    public final AnimatableValue<PointF, PointF> size;
    public final boolean isReversed;
    public final boolean hidden;

    public CircleShape(String name, AnimatableValue<PointF, PointF> position,
                     AnimatableValue<PointF, PointF> size, boolean isReversed, boolean hidden) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.isReversed = isReversed;
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    public AnimatableValue<PointF, PointF> getPosition() {
        return position;
    }

    public AnimatableValue<PointF, PointF> getSize() {
        return size;
    }

    public boolean isReversed() {
        return isReversed;
    }

    public boolean isHidden() {
        return hidden;
    }
}
