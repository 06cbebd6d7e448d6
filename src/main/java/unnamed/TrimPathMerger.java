/*
 * Collects trim paths and applies each one to a path, turning its percent and degrees into the
 * fractions that Lottie's trim utility takes.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies every trim path added to it, in order, to a path.
 */
public class TrimPathMerger {
    public final List<TrimPathContent> contents = new ArrayList<>();

    public void addTrimPath(TrimPathContent trimPath) {
        contents.add(trimPath);
    }

    public void apply(Path path) {
        // Goes from the last one added back to the first. Example: start 25, end 75, offset 90
        // become 0.25, 0.75 and 0.25.
        for (int i = contents.size() - 1; i >= 0; i--) {
            TrimPathContent trim = contents.get(i);
            Utils.applyTrimPathIfNeeded(path, trim.start / 100f, trim.end / 100f, trim.offset / 360f);
        }
    }
}
