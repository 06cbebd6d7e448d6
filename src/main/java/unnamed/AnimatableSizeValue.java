/*
 * Keeps sizes as PointF keyframes and animates them with the same PointFKeyframeAnimation used for
 * positions, a new one per createAnimation call.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

/**
 * Size keyframes, played as a point animation.
 */
public class AnimatableSizeValue extends BaseAnimatableValue<PointF> implements AnimatableValue<PointF, PointF> {
    public AnimatableSizeValue(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        return new PointFKeyframeAnimation(keyframes);
    }
}
