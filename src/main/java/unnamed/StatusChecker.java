/*
 * Three boolean queries (ready, enabled and active) that an implementer answers about its own
 * state.
 */
package unnamed;

public interface StatusChecker {
    boolean isReady();
    
    boolean isEnabled();
    
    boolean isActive();
}
