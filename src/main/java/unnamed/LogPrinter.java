/*
 * Receives one log entry made of a level, a tag and a message.
 */
package unnamed;

/**
 * Takes one log line: level, tag and message.
 */
public interface LogPrinter {
    void log(int level, String tag, String msg);
}
