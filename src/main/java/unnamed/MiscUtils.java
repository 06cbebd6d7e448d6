/*
 * Bridges the Lottie library's dp scale and holds the key-path matching step that content classes
 * share.
 */
package unnamed;

import com.airbnb.lottie.utils.Utils;

import java.util.List;

/**
 * Shared helpers of the animation copies.
 */
public class MiscUtils {
    public static float dpScale() {
        return Utils.dpScale();
    }

    /**
     * Adds the content, resolved, to the accumulator when the key path ends at it.
     */
    public static void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                                      KeyPath currentPartialKeyPath, KeyPathElement content) {
        // A result is added only when the key path fully matches at this depth. The partial path
        // then gets the content's name appended and is bound to that content.
        if (keyPath.fullyResolvesTo(content.getName(), depth)) {
            accumulator.add(currentPartialKeyPath.addKey(content.getName()).resolve(content));
        }
    }
}
