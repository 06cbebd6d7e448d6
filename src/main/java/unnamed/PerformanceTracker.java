/*
 * Holds one switch that stays off until setEnabled turns it on.
 */
package unnamed;

/**
 * Whether the composition records render performance.
 */
public class PerformanceTracker {
    public boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
