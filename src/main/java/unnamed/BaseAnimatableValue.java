/*
 * Keeps the keyframe list by reference, so a later change to that list shows through this object.
 */
package unnamed;

import java.util.List;

/**
 * The parsed keyframes of one animatable property.
 */
public class BaseAnimatableValue<V> {
    public final List<Keyframe<V>> keyframes;

    public BaseAnimatableValue(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }
}
