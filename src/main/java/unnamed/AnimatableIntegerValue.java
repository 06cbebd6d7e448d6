package unnamed;

import com.airbnb.lottie.model.content.GradientColor;

import java.util.List;

/**
 * Gradient colour keyframes.
 */
public class AnimatableIntegerValue extends BaseAnimatableValue<GradientColor> {
    public AnimatableIntegerValue(List<Keyframe<GradientColor>> keyframes) {
        super(keyframes);
    }
}
