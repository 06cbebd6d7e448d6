/*
 * Writes one log line under tag, formed as what, a colon and the outcome.
 */
package unnamed;

/**
 * Debug lines of the device-id glue: a step, what was checked and its outcome, in the app's log.
 */
public class DebugLog {

    public static void log(String tag, String what, boolean outcome) {
        Logger.log(tag, what + ": " + outcome);
    }
}
