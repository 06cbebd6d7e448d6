/*
 * Builds key paths by copying: addKey and resolve each return a new path and leave the original
 * unchanged. matches and fullyResolvesTo test one depth against a content name.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A path of content names (or "*" for any one name) that finds content in an animation;
 * a resolved path carries the element it found.
 */
public class KeyPath {
    public final List<String> keys;
    @Nullable public KeyPathElement resolvedElement;

    public KeyPath(String... keys) {
        // Copying into an ArrayList keeps later additions off the caller's array and lets addKey
        // append.
        this.keys = new ArrayList<>(Arrays.asList(keys));
    }

    public KeyPath addKey(String key) {
        KeyPath path = new KeyPath(keys.toArray(new String[0]));
        path.keys.add(key);
        return path;
    }

    public KeyPath resolve(KeyPathElement element) {
        KeyPath path = new KeyPath(keys.toArray(new String[0]));
        path.resolvedElement = element;
        return path;
    }

    /** Whether the key at depth names this content. */
    public boolean matches(String name, int depth) {
        if (depth >= keys.size()) {
            return false;
        }
        String key = keys.get(depth);
        return key.equals("*") || key.equals(name);
    }

    /** Whether the key at depth is the last one and names this content. */
    public boolean fullyResolvesTo(String name, int depth) {
        // With keys ["Layer", "*"], any name fully resolves at depth 1 but none at depth 0. An
        // empty path never fully resolves.
        if (depth != keys.size() - 1) {
            return false;
        }
        String key = keys.get(depth);
        return key.equals("*") || key.equals(name);
    }
}
