/*
 * Lifecycle operations and state queries of a load request, including equivalence to another
 * request.
 */
package unnamed;

public interface Request {

    void pause();


    void recycle();


    boolean isEquivalentTo(Request other);


    boolean isResourceSet();


    boolean isFailed();


    boolean isCancelled();


    boolean isComplete();


    boolean isRunning();


    void clear();


    void begin();


}
