/*
 * Process-wide mutable static fields shared across the app, with no synchronization.
 */
package unnamed;

public final class GlobalState {
    public static boolean debugMode = false;
    public static String userToken;
    public static String deviceId;
    public static StateHolder stateHolder = new StateHolder();
}
