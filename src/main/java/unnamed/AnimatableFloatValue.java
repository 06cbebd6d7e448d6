/*
 * Passes a list of Float keyframes to BaseAnimatableValue unchanged.
 */
package unnamed;

import java.util.List;

/**
 * Float keyframes.
 */
public class AnimatableFloatValue extends BaseAnimatableValue<Float> {
    public AnimatableFloatValue(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }
}
