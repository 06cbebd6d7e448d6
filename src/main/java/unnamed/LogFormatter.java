/*
 * Turns a time in milliseconds, a level, a tag and a message into one output line.
 */
package unnamed;

/**
 * Turns one log entry into the line that FileLogger writes.
 */
public interface LogFormatter {
    CharSequence format(long timeMillis, int level, String tag, String message);
}
