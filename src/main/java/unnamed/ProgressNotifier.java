/*
 * Both notifications take a value and do nothing with it.
 */
package unnamed;

public class ProgressNotifier {

    public static void notifyStart(int value) {
    }

    public static void notifyEnd(int value) {
    }
}
