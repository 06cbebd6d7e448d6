/*
 * Keeps PointF position keyframes and serves as both anchor point and point value; each
 * createAnimation call returns a new PointFKeyframeAnimation over the same list.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

/**
 * Position keyframes, played as a point animation.
 */
public class AnimatablePathValue extends BaseAnimatableValue<PointF> implements AnimatableAnchorPoint, AnimatablePoint {
    public AnimatablePathValue(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        return new PointFKeyframeAnimation(keyframes);
    }
}
