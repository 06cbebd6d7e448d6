package unnamed;

import java.util.List;

/**
 * Integer keyframes.
 */
public class AnimatableFloatValue extends BaseAnimatableValue<Integer> {
    public AnimatableFloatValue(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }
}
