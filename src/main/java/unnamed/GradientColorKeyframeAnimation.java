/*
 * Sizes one GradientColor buffer from the first keyframe's stop count at construction, then blends
 * each keyframe's start and end into it on every getValueAt.
 */
package unnamed;

import com.airbnb.lottie.model.content.GradientColor;

import java.util.List;

/**
 * Plays gradient keyframes, blending each stop's position and colour; the one GradientColor it
 * returns, sized like the first keyframe, is overwritten on every call.
 */
public class GradientColorKeyframeAnimation extends GenericKeyframeAnimation<GradientColor> {
    public final GradientColor gradientColor;

    public GradientColorKeyframeAnimation(List<Keyframe<GradientColor>> keyframes) {
        super(keyframes);
        // An empty keyframe list fails here at get(0), and a null first value gives a buffer with
        // no stops.
        GradientColor first = keyframes.get(0).startValue;
        int size = first == null ? 0 : first.getSize();
        gradientColor = new GradientColor(new float[size], new int[size]);
    }

    @Override
    public GradientColor getValueAt(Keyframe<GradientColor> keyframe, float keyframeProgress) {
        // A keyframe without an end value blends its start with itself, so the start's stops come
        // back at any progress.
        GradientColor end = keyframe.endValue == null ? keyframe.startValue : keyframe.endValue;
        gradientColor.lerp(keyframe.startValue, end, keyframeProgress);
        return gradientColor;
    }
}
