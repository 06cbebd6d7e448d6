/*
 * The two outcomes of an HTTP request: the reply text on success, an error text otherwise.
 */
package unnamed;

/**
 * 网络请求结果回调，在主线程调用
 */
public interface HttpCallback {
    void onSuccess(String response);

    void onFailure(String errorMsg);
}
