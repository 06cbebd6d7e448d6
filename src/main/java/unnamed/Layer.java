/*
 * Holds a shape layer's name and the shape models it draws; both are fixed at construction, and
 * getShapes returns the very list the constructor received.
 */
package unnamed;

import java.util.List;

/**
 * The model of a shape layer: its name and the shape models it draws.
 */
public class Layer {
    public final String name;
    public final List<ContentModel> shapes;

    public Layer(String name, List<ContentModel> shapes) {
        this.name = name;
        this.shapes = shapes;
    }

    public List<ContentModel> getShapes() {
        return shapes;
    }
}
