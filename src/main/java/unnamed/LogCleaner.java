package unnamed;

/**
 * Marks the strategy that FileLogger keeps for cleaning old log files.
 */
public interface LogCleaner {
}
