/*
 * Content that supplies an Android Path for drawing.
 */
package unnamed;

import android.graphics.Path;

/**
 * Content that gives a path to draw.
 */
public interface PathContent extends Content {
    Path getPath();
}
