/*
 * Callback that receives one result value of type S.
 */
package unnamed;

public interface ResultCallback<S> {

    public void onResult(S status);
}
