/*
 * Holds a group's name, its ordered content models and a hidden flag, which ShapeContentGroup
 * reads to build its children and to skip drawing.
 */
package unnamed;

import java.util.List;

/**
 * A named group of shape models, played together as one content group.
 */
public class ShapeGroupModel {
    public final String name;
    public final List<ContentModel> items;
    public final boolean hidden;

    public ShapeGroupModel(String name, List<ContentModel> items, boolean hidden) {
        this.name = name;
        this.items = items;
        this.hidden = hidden;
    }
}
