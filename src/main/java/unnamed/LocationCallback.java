/*
 * Receives the outcome of a location lookup: the position text on success, or a reason on failure.
 */
package unnamed;

public interface LocationCallback {

    void onSuccess(String location);

    void onFailure(String reason);
}
