/*
 * Carries the fixed name of the file FileLogger writes to; it is set once and never changes.
 */
package unnamed;

/**
 * Names the log file that FileLogger opens in its log directory.
 */
public class LogNameProvider {
    public final String fileName;

    public LogNameProvider(String fileName) {
        this.fileName = fileName;
    }
}
