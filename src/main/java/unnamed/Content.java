/*
 * Declares only the name getter and the neighbour setter; each implementation decides what it does
 * with the lists.
 */
package unnamed;

import java.util.List;

/**
 * A named piece of a shape layer, told which contents come before and after it.
 */
public interface Content {
    String getName();

    void setContents(List<Content> contentsBefore, List<Content> contentsAfter);
}
