package unnamed;

import com.airbnb.lottie.utils.Utils;

/**
 * Shared helpers of the animation copies.
 */
public class MiscUtils {
    public static float dpScale() {
        return Utils.dpScale();
    }
}
