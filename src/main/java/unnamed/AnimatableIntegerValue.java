/*
 * Passes a list of Integer keyframes to BaseAnimatableValue unchanged.
 */
package unnamed;

import java.util.List;

/**
 * Integer keyframes.
 */
public class AnimatableIntegerValue extends BaseAnimatableValue<Integer> {
    public AnimatableIntegerValue(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }
}
