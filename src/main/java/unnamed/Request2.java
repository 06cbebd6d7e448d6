package unnamed;

public interface Request2 {

    void pause();


    void recycle();


    boolean isEquivalentTo(Request2 other);


    boolean isResourceSet();


    boolean isFailed();


    boolean isCancelled();


    boolean isComplete();


    boolean isRunning();


    void clear();


    void begin();


}
