package unnamed;

/**
 * Takes one log line: level, tag and message.
 */
public interface Logger2 {
    void log(int level, String tag, String msg);
}
