package unnamed;

import java.util.List;

/**
 * Float keyframes.
 */
public class AnimatableFloatProperty extends BaseAnimatableValue<Float> {
    public AnimatableFloatProperty(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }
}
