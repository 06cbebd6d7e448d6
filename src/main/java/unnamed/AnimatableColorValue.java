/*
 * Passes its colour keyframes, each an ARGB int, to BaseAnimatableValue, which keeps them.
 */
package unnamed;

import java.util.List;

/**
 * Colour (ARGB int) keyframes.
 */
public class AnimatableColorValue extends BaseAnimatableValue<Integer> {
    public AnimatableColorValue(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }
}
