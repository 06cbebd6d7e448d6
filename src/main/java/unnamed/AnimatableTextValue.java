/*
 * Passes DocumentData keyframes, each a whole text document, to BaseAnimatableValue unchanged.
 */
package unnamed;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

/**
 * Text document keyframes.
 */
public class AnimatableTextValue extends BaseAnimatableValue<DocumentData> {
    public AnimatableTextValue(List<Keyframe<DocumentData>> keyframes) {
        super(keyframes);
    }
}
