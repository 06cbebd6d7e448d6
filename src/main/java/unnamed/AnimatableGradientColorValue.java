/*
 * Keeps gradient colour keyframes and, as an AnimatableGradient, plays them through a new
 * GradientColorKeyframeAnimation over the same list on each createAnimation call.
 */
package unnamed;

import com.airbnb.lottie.model.content.GradientColor;

import java.util.List;

/**
 * Gradient colour keyframes.
 */
public class AnimatableGradientColorValue extends BaseAnimatableValue<GradientColor> implements AnimatableGradient {
    public AnimatableGradientColorValue(List<Keyframe<GradientColor>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<GradientColor, GradientColor> createAnimation() {
        return new GradientColorKeyframeAnimation(keyframes);
    }
}
