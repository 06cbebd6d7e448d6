/*
 * Animates document data without interpolation. At any progress the value is the current
 * keyframe's start value, so the data changes only at keyframe boundaries.
 */
package unnamed;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

public class DocumentKeyframeAnimation extends GenericKeyframeAnimation<DocumentData> {
    public DocumentKeyframeAnimation(List<Keyframe<DocumentData>> keyframes) {
        super(keyframes);
    }

    @Override
    public DocumentData getValueAt(Keyframe<DocumentData> keyframe, float keyframeProgress) {
        return keyframe.startValue;
    }
}
