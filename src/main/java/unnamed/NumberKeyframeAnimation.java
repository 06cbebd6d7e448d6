/*
 * Interpolates numeric keyframes as floats for the animation base class, and lets an attached
 * value callback override each frame.
 */
package unnamed;

import java.util.List;

/**
 * Plays integer or float keyframes as a float going linearly from the start value to the end
 * value. A value callback's non-null answer wins.
 */
public class NumberKeyframeAnimation<N extends Number> extends BaseKeyframeAnimation<N, Float> {
    public NumberKeyframeAnimation(List<? extends Keyframe<N>> keyframes) {
        super(keyframes);
    }

    @Override
    public Float getValueAt(Keyframe<N> keyframe, float keyframeProgress) {
        float start = keyframe.startValue.floatValue();
        // A keyframe without an end value holds its start value for its whole span.
        float end = keyframe.endValue == null ? start : keyframe.endValue.floatValue();
        if (valueCallback != null) {
            Float value = valueCallback.getValue(keyframe.startFrame,
                    keyframe.endFrame == null ? Float.MAX_VALUE : keyframe.endFrame, start, end,
                    keyframeProgress, getLinearProgress(), getProgress());
            if (value != null) {
                return value;
            }
        }
        // This is a linear mix: start 0, end 100 and progress 0.25 give 25.
        return start + keyframeProgress * (end - start);
    }
}
