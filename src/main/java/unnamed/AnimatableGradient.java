package unnamed;

import com.airbnb.lottie.model.content.GradientColor;

/**
 * Animated gradient colour stops.
 */
public interface AnimatableGradient extends AnimatableValue<GradientColor, GradientColor> {
}
