/*
 * Holds one HTTP request's start line and headers for an HttpSession and parses the method and
 * path from the start line on demand. The path is cached after the first getPath call until reset
 * or setPath is called. reset keeps requestLine, so the next getPath reparses the same line unless
 * it is replaced.
 */
package unnamed;

import java.util.HashMap;

public class RequestLine {
    public final HashMap<String, String> headers = new HashMap<>();
    public String path = null;
    public final HttpSession response;
    public String requestLine = "";

    public RequestLine(HttpSession httpSession) {
        this.response = httpSession;
    }

    public HttpSession getResponse() {
        return this.response;
    }

    public String getRequestLine() {
        return this.requestLine;
    }

    /**
     * Takes the text between the first space (32) and whichever comes first of '?' (63) or the
     * last space. "GET /a?x=1 HTTP/1.1" gives "/a". "GET /a HTTP/1.1" has no '?', so end is -1 and
     * altEnd 6 gives "/a". A line such as "GET /a", whose only space is the first one, is returned
     * whole.
     */
    public String getPath() {
        String str = this.path;
        if (str != null) {
            return str;
        }
        int firstSpace = this.requestLine.indexOf(32);
        if (firstSpace > 0) {
            int lastSpace = this.requestLine.lastIndexOf(32);
            int question = this.requestLine.indexOf(63);
            int end = Math.min(lastSpace, question);
            int altEnd = Math.max(lastSpace, question);
            if (altEnd > firstSpace) {
                this.path = this.requestLine.substring(firstSpace + 1, end > firstSpace ? end : altEnd);
                return this.path;
            }
        }
        this.path = this.requestLine;
        return this.path;
    }

    public void setRequestLine(String str) {
        this.requestLine = str;
    }

    public void setPath(String str) {
        this.path = str;
    }

    public String getMethod() {
        int firstSpace = this.requestLine.indexOf(32);
        return firstSpace > 0 ? this.requestLine.substring(0, firstSpace) : this.requestLine;
    }

    public long getContentLength() {
        String cl = this.headers.get("Content-Length");
        // The header is looked up by the exact key "Content-Length"; a missing header gives 0.
        return cl != null ? NumericUtils.parseLeadingLong(cl) : 0;
    }

    public void putHeader(String str, String str2) {
        this.headers.put(str, str2);
    }

    public void reset() {
        this.headers.clear();
        this.path = null;
    }
}
