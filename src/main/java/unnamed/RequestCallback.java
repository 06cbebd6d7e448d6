package unnamed;

/**
 * 网络请求结果回调，与 HttpCallback 相同
 */
public interface RequestCallback extends HttpCallback {
}
