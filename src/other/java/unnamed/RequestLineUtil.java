/*
 * Composes an HTTP/1.1 request line from a connection's method and URL. It uses the full URL for
 * non-secure requests through an HTTP proxy, and the path with query otherwise.
 */
package unnamed;

import java.net.Proxy;

public final class RequestLineUtil {
    /** Returns the request status line, like "GET / HTTP/1.1". */
    public static String buildRequestLine(Connection connection, Proxy.Type proxyType) {
        StringBuilder result = new StringBuilder();
        result.append(connection.getMethod());
        result.append(' ');
        if (useAbsoluteUri(connection, proxyType)) {
            result.append(connection.getUrl());
        } else {
            result.append(buildRequestPath(connection.getUrl()));
        }
        result.append(" HTTP/1.1");
        return result.toString();
    }

    public static boolean useAbsoluteUri(Connection connection, Proxy.Type proxyType) {
        return !connection.isSecure() && proxyType == Proxy.Type.HTTP;
    }

    public static String buildRequestPath(HttpUrl2 url) {
        String out = url.getEncodedPath();
        final String query = url.getEncodedQuery();
        // Only a null query is left out; an empty one still adds "?". Path "/a" with query "b=1"
        // gives "/a?b=1".
        if(null != query) {
            out += "?";
            out += query;
        }
        return out;
    }

}
