package unnamed;

/**
 * Marks a View whose expanded state ExpandableState keeps.
 */
public interface ExpandableComponent {
}
