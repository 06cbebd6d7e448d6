/*
 * Builds an HTTP/1.1 request line from an OkHttp request, such as GET /a?b=1 HTTP/1.1.
 */
package unnamed;

import java.net.Proxy;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class RequestLineUtil {

    public static String getRequestLine(Request request, Proxy.Type proxyType) {
        StringBuilder sb = new StringBuilder();
        sb.append(request.method());
        sb.append(' ');
        if (shouldUseAbsoluteUrl(request, proxyType)) {
            sb.append(request.url());
        } else {
            sb.append(getPathAndQuery(request.url()));
        }
        sb.append(" HTTP/1.1");
        return sb.toString();
    }

    public static boolean shouldUseAbsoluteUrl(Request request, Proxy.Type proxyType) {
        return !request.isHttps() && proxyType == Proxy.Type.HTTP;
    }

    public static String getPathAndQuery(HttpUrl url) {
        String encodedPath = url.encodedPath();
        String encodedQuery = url.encodedQuery();
        // With a null query the path stands alone and no ? is added; an empty but present query
        // still yields a trailing ?.
        return encodedQuery != null ? encodedPath + '?' + encodedQuery : encodedPath;
    }
}
