/*
 * Interpolates linearly on each axis between a keyframe's start scale and end scale.
 */
package unnamed;

import com.airbnb.lottie.value.ScaleXY;

import java.util.List;

/**
 * Plays scale keyframes; the one ScaleXY it returns is overwritten on every call.
 */
public class ScaleKeyframeAnimation extends GenericKeyframeAnimation<ScaleXY> {
    public final ScaleXY scaleXY = new ScaleXY();

    public ScaleKeyframeAnimation(List<Keyframe<ScaleXY>> keyframes) {
        super(keyframes);
    }

    @Override
    public ScaleXY getValueAt(Keyframe<ScaleXY> keyframe, float keyframeProgress) {
        ScaleXY start = keyframe.startValue;
        // A missing end value holds the start scale for the whole keyframe.
        ScaleXY end = keyframe.endValue == null ? start : keyframe.endValue;
        // Example: start (1, 1) and end (2, 3) at progress 0.5 give (1.5, 2).
        scaleXY.set(start.getScaleX() + keyframeProgress * (end.getScaleX() - start.getScaleX()),
                start.getScaleY() + keyframeProgress * (end.getScaleY() - start.getScaleY()));
        return scaleXY;
    }
}
