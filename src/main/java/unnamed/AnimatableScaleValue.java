/*
 * Passes ScaleXY keyframes, each an x and y scale pair, to BaseAnimatableValue.
 */
package unnamed;

import com.airbnb.lottie.value.ScaleXY;

import java.util.List;

/**
 * Scale keyframes.
 */
public class AnimatableScaleValue extends BaseAnimatableValue<ScaleXY> {
    public AnimatableScaleValue(List<Keyframe<ScaleXY>> keyframes) {
        super(keyframes);
    }
}
