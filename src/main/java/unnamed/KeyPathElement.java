/*
 * Lets a key path walk into this content, collecting matched paths in the accumulator, and
 * attaches value callbacks to its properties.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Content that a key path can reach and give value callbacks to.
 */
public interface KeyPathElement extends Content {
    void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                        KeyPath currentPartialKeyPath);

    <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback);
}
