/*
 * Holds a composition asset's id; matchesId compares with equals, so a null argument gives false.
 */
package unnamed;

/**
 * An asset of a composition, found by its id.
 */
public class Asset {
    public final String id;

    public Asset(String id) {
        this.id = id;
    }

    public boolean matchesId(String id) {
        return this.id.equals(id);
    }
}
