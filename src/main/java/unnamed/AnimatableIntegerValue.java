package unnamed;

import com.airbnb.lottie.model.content.GradientColor;

import java.util.List;

/**
 * Gradient colour keyframes.
 */
public class AnimatableIntegerValue extends BaseAnimatableValue<GradientColor> implements AnimatableGradient {
    public AnimatableIntegerValue(List<Keyframe<GradientColor>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<GradientColor, GradientColor> createAnimation() {
        return new GradientColorKeyframeAnimation(keyframes);
    }
}
