package unnamed;

/**
 * Told about a file operation; FileOperation keeps it with its files.
 */
public interface FileCallback {
}
