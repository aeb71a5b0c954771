/*
 * Static helpers for HTTP responses: reading Content-Length, deciding whether a response carries a
 * body, storing response cookies, and small scanners and number parsers for header values.
 */
package unnamed;

import java.util.List;

import okio.ByteString;

public final class HttpHeaders {
    static {
        ByteString.encodeUtf8("\"\\");
        ByteString.encodeUtf8("\t ,=");
    }

    public static long contentLength(Response response) {
        return contentLength(response.headers());
    }

    /**
     * Returns the index of the first character at or after pos that is neither a space (32) nor a
     * tab (9), or input.length() if there is none.
     */
    public static int skipWhitespace(String input, int pos) {
        for (; pos < input.length(); ++pos) {
            char c = input.charAt(pos);
            if (c != 32 && c != 9) {
                break;
            }
        }

        return pos;
    }

    public static long contentLength(Header2 headers) {
        return parseContentLength(headers.get("Content-Length"));
    }

    /**
     * Yields -1 for a missing or non-numeric value, so -1 doubles as unknown length.
     */
    public static long parseContentLength(String value) {
        if (value == null) {
            return -1L;
        } else {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                return -1L;
            }
        }
    }

    public static void receiveHeaders(CookieJar cookieJar, HttpUrl2 url, Header2 headers) {
        // Skips parsing when the jar is the no-op jar, and calls saveFromResponse only with a
        // non-empty cookie list.
        if (cookieJar == CookieJar.NO_COOKIES) {
            return;
        }

        List<Cookie> cookies = Cookie.parseAll(url, headers);
        if (cookies.isEmpty()) {
            return;
        }

        cookieJar.saveFromResponse(url, cookies);
    }

    public static boolean hasBody(Response response) {
        if (response.request().method().equals("HEAD")) {
            return false;
        }

        int responseCode = response.code();
        // Informational codes, 204 and 304 count as having no body unless a Content-Length or
        // chunked encoding says otherwise. For example, a 304 with neither header gives false,
        // while any 200 gives true.
        if ((responseCode < 100 || responseCode >= 200) && responseCode != 204 && responseCode != 304) {
            return true;
        } else {
            return contentLength(response) != -1
                    || "chunked".equalsIgnoreCase(response.header("Transfer-Encoding"));
        }
    }

    /**
     * Returns the first index at or after pos whose character is one of delimiters, or
     * input.length() if there is none.
     */
    public static int delimiterIndex(String input, int pos, String delimiters) {
        for (; pos < input.length(); pos++) {
            if (delimiters.indexOf(input.charAt(pos)) != -1) {
                break;
            }
        }
        return pos;
    }

    /**
     * Clamps the value to 0..Integer.MAX_VALUE: "-5" gives 0 and "9999999999" gives
     * Integer.MAX_VALUE. Non-numeric text, null included, gives defaultValue.
     */
    public static int parseSeconds(String value, int defaultValue) {
        try {
            long seconds = Long.parseLong(value);
            if (seconds > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            } else if (seconds < 0) {
                return 0;
            } else {
                return (int) seconds;
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
